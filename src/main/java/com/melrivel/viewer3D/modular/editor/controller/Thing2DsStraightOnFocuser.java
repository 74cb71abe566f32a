/*
 * Points the camera straight on at the given 2D things with the parent 3D thing as destination,
 * then sets the zoom distance to 30. The inherited isFocusOnBottom hook picks the side the camera
 * views from.
 */
package com.melrivel.viewer3D.modular.editor.controller;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.CameraModifier;

import java.util.List;

public class Thing2DsStraightOnFocuser extends Thing2DsFocuser {

    public Thing2DsStraightOnFocuser(Camera camera, Thing3D parentThing) {
        super(camera, parentThing);
    }

    @Override
    public void focusOn(List<Thing2D> things) {
        // With no observer on the parent, the camera and zoom stay unchanged.
        if (!parentThing.observerExists()) {
            return;
        }
        // Subclasses such as the sticks-out focuser override this hook to choose the side.
        boolean focusOnBottom = isFocusOnBottom(things);
        new CameraModifier(camera)
                .withSources(things)
                .withDestination(parentThing.get())
                .withFocusOnBottom(focusOnBottom)
                .focusCameraStraightOn(solidsToNotDraw);
        updateZoomDistance(30);
    }
}
