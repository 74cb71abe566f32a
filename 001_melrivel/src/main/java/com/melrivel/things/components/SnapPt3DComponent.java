package com.melrivel.things.components;

import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.Thing2D;

import java.lang.ref.WeakReference;

/**
 * Keeps the snap points of one solid current: on the next update after doRegen(), every existing
 * 2D thing the solid holds (a face's flats and what is drawn on them) recalculates its 2D and 3D
 * snap points. After doSnapPtRefFixing() the references to those snap points are fixed as well.
 */
public class SnapPt3DComponent implements IThingComponent {

    /**
     * Held weakly so this component does not keep its solid alive.
     */
    private final WeakReference<Solid> solidRef;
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
            solid.streamExistingOneLevel()
                    .filter(Thing2D.class::isInstance)
                    .map(Thing2D.class::cast)
                    .flatMap(thing2D -> thing2D.streamExistingIn2D())
                    .forEach(thing2D -> thing2D.recalcSnapPtComponent(null, fixSnapPtRefs));
        }
        regen = false;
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
