/*
 * Decides whether the inherited straight-on camera move views from below. The answer is yes when
 * at least one source counts as sticking out green, and no when none does.
 */
package com.melrivel.viewer3D.modular.editor.controller;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.viewer.rendering.camera.Camera;

import java.util.List;

public class Thing2DsSticksOutSideStraightOnFocuser extends Thing2DsStraightOnFocuser {

    public Thing2DsSticksOutSideStraightOnFocuser(Camera camera, Thing3D parentThing) {
        super(camera, parentThing);
    }

    @Override
    public boolean isFocusOnBottom(List<Thing2D> things) {
        // An empty list makes allMatch true, so this returns false and the camera does not focus
        // on the bottom.
        return !hasAllSourcesStickingOutRed(things);
    }

    private boolean hasAllSourcesStickingOutRed(List<Thing2D> sources) {
        return sources.stream()
                .map(this::isSticksOutGreen)
                .allMatch(onBottom -> !onBottom);
    }

    private boolean isSticksOutGreen(Thing2D thing2D) {
        // A null entry counts as sticking out, so a single null in the list makes isFocusOnBottom
        // return true.
        if (null == thing2D) return true;

        // Footprints are judged by ThingInterrogator. Every other Thing2D uses its own isOnBottom
        // flag.
        if (thing2D instanceof Footprint) {
            return ThingInterrogator.isSticksOutGreen(thing2D);
        }

        return thing2D.isOnBottom();
    }
}
