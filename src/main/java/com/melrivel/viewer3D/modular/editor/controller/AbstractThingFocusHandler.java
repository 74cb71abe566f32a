/*
 * Defines a strategy for aiming the camera at a thing. A handler reports whether it supports a
 * thing, computes the up axis, look point and camera position, then applies them to the camera.
 */
package com.melrivel.viewer3D.modular.editor.controller;

import com.melrivel.things.Thing;
import com.melrivel.viewer.rendering.camera.Camera;

public abstract class AbstractThingFocusHandler {

    public abstract boolean canHandle(Thing t);

    public abstract double[] getCameraUpAxis(Thing t);

    public abstract double[] getCameraLookPt(Thing t);

    public abstract double[] getCameraPt(Thing t, double thingOffsetDistance);
    
    public void changeView(Camera camera, double[] cameraPt, double[] lookPt, double[] cameraUpAxis) {
        camera.updateCamera(cameraPt, cameraUpAxis, lookPt);
    }

}
