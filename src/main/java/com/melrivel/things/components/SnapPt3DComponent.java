package com.melrivel.things.components;

import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.Thing2D;

import java.lang.ref.WeakReference;

/**
 * Keeps the snap points of one solid current: on the next update after doRegen(), the 2D things
 * the solid holds directly (a face's flats, whose snap points are the face's profile) recalculate
 * their 2D and 3D snap points; what is drawn on them only gets its snap points made where they are
 * missing, so existing ones, and the callouts on them, are kept. After doSnapPtRefFixing() the
 * references to the flats' snap points are fixed too.
 */
public class SnapPt3DComponent implements IThingComponent {

    /**
     * Held weakly so this component does not keep its solid alive.
     */
    private final WeakReference<Solid> solidRef;
    /**
     * regen starts true so the first update after construction always regenerates.
     */
    private boolean regen;
    private boolean fixSnapPtRefs;

    public SnapPt3DComponent(Solid solid) {
        this.solidRef = new WeakReference<>(solid);
        this.regen = true;
        this.fixSnapPtRefs = false;
    }

    @Override
    public void update() {
        if (!regen) {
            return;
        }
        Solid solid = solidRef.get();
        if (null != solid) {
            // peek recalculates each directly held 2D thing before its nested things are streamed,
            // so what is drawn on a flat is updated against its new snap points. Only these direct
            // things receive fixSnapPtRefs.
            solid.streamExistingOneLevel()
                    .filter(Thing2D.class::isInstance)
                    .map(Thing2D.class::cast)
                    .peek(thing2D -> thing2D.recalcSnapPtComponent(null, fixSnapPtRefs))
                    .flatMap(thing2D -> thing2D.streamExistingIn2D())
                    .forEach(thing2D -> thing2D.updateSnapPtComponent(null));
        }
        // Both flags are cleared even when the solid is gone, so no more work happens until
        // doRegen is called again.
        regen = false;
        // Reference fixing applies to one regeneration only and has to be requested again.
        fixSnapPtRefs = false;
    }

    @Override
    public void doRegen() {
        regen = true;
    }

    /**
     * The next regeneration also points the references to these snap points at the new ones.
     */
    public void doSnapPtRefFixing() {
        fixSnapPtRefs = true;
    }
}
