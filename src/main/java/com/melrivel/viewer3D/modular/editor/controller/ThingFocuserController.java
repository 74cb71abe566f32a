/*
 * Focuses the camera on a thing by taking the first registered handler that accepts it. That
 * handler's up axis, camera point and look point are fed to its own changeView. Handlers sit in a
 * static set shared by every controller.
 */
package com.melrivel.viewer3D.modular.editor.controller;

import com.melrivel.things.Thing;
import com.melrivel.viewer.rendering.camera.Camera;

import java.util.Collection;
import java.util.HashSet;

public class ThingFocuserController implements IThingFocusController {

    
    private final Camera camera;
    private static final Collection<AbstractThingFocusHandler> THING_HANDLERS;
    static {
        THING_HANDLERS = new HashSet<>();
    }
    
    public ThingFocuserController(Camera camera) {
        THING_HANDLERS.add(new Thing2DFocusHandler());
        this.camera = camera;
    }
    
    @Override
    public void focusOn(Thing t) {
        AbstractThingFocusHandler handler = getHandlerFor(t);
        double[] cameraUpAxis = handler.getCameraUpAxis(t);
        // The camera is always placed a fixed distance of 10 from the thing.
        double[] cameraPt = handler.getCameraPt(t, 10);
        double[] lookPt = handler.getCameraLookPt(t);
        handler.changeView(camera, cameraPt, lookPt, cameraUpAxis);
    }

    private AbstractThingFocusHandler getHandlerFor(Thing t) {
        return THING_HANDLERS.stream().
                filter((h)->h.canHandle(t)).
                findFirst().
                orElseGet(UnhandledThingFocusHandler::new);
    }
}
