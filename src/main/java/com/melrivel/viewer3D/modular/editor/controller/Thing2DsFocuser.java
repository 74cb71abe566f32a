package com.melrivel.viewer3D.modular.editor.controller;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.util.List;

/**
 * Points the camera at a group of 2D things inside a parent 3D thing, which is held weakly.
 * By default the camera looks at the bottom only when every thing is on the bottom.
 */
public abstract class Thing2DsFocuser {

    protected final Camera camera;
    protected final WeakObserver<Thing3D> parentThing;
    protected final SolidsToNotDraw solidsToNotDraw = new SolidsToNotDraw();

    public Thing2DsFocuser(Camera camera, Thing3D parentThing) {
        this.camera = camera;
        this.parentThing = new WeakObserver<>(parentThing);
    }

    /**
     * Subclasses choose the camera placement for the given things.
     */
    public abstract void focusOn(List<Thing2D> things);

    /**
     * An empty list never counts as focusing on the bottom, although allMatch alone would return
     * true for it.
     */
    public boolean isFocusOnBottom(List<Thing2D> things) {
        return !things.isEmpty() && things.stream().allMatch(Thing2D::isOnBottom);
    }

    /**
     * Moves the camera to this distance from its look point; the camera clamps it.
     */
    protected void updateZoomDistance(double zoomDistance) {
        camera.setZoomDistance(zoomDistance);
    }
}
