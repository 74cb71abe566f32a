/*
 * Points the camera straight on at the given 2D things with the parent 3D thing as destination,
 * always viewing from the bottom, then sets the zoom distance to 30.
 */
package com.melrivel.viewer3D.modular.editor.controller;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.CameraModifier;

import java.util.List;

public class Thing2DsStraightOnBottomFocuser extends Thing2DsFocuser {

    public Thing2DsStraightOnBottomFocuser(Camera camera, Thing3D parentThing) {
        super(camera, parentThing);
    }

    @Override
    public void focusOn(List<Thing2D> things) {
        // With no observer on the parent, the method returns before touching either the camera or
        // the zoom.
        if (!parentThing.observerExists()) {
            return;
        }
        new CameraModifier(camera)
                .withSources(things)
                .withDestination(parentThing.get())
                .withFocusOnBottom(true)
                .focusCameraStraightOn(solidsToNotDraw);
        updateZoomDistance(30);
    }
}
