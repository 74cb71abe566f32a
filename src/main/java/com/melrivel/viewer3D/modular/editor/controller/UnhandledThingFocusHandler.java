/*
 * Fallback handler that accepts any thing and returns null for every camera value. Instead of
 * moving the camera, it logs an error entry.
 */
package com.melrivel.viewer3D.modular.editor.controller;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.viewer.rendering.camera.Camera;

public class UnhandledThingFocusHandler extends AbstractThingFocusHandler {

    @Override
    public boolean canHandle(Thing t) {
        return true;
    }

    @Override
    public double[] getCameraUpAxis(Thing t) {
        return null;
    }

    @Override
    public double[] getCameraLookPt(Thing t) {
        return null;
    }

    @Override
    public double[] getCameraPt(Thing t, double thingOffsetDistance) {
        return null;
    }

    @Override
    public void changeView(Camera camera, double[] cameraPt, double[] lookPt, double[] cameraUpAxis) {
        // The null arrays reach only this method, which ignores them, so the camera stays where it
        // was.
        Logger.getInstance().addEntry("error", "unhandled thing focuser, can't change view");
    }
    
}
