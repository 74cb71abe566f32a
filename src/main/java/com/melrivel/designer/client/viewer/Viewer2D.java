package com.melrivel.designer.client.viewer;

import javafx.scene.layout.Pane;

/**
 * The 2D layer of the viewer: projected views, such as edge markers, drawn over the 3D scene.
 * Only the projected views themselves catch the mouse; elsewhere it reaches the 3D scene.
 */
public class Viewer2D extends Pane {

    private final Viewer2DController controller;

    public Viewer2D(Viewer viewer) {
        setPickOnBounds(false);
        // The controller registers its mouse behaviour on this pane while it is built.
        controller = new Viewer2DController(this, viewer);
    }

    public Viewer2DController controller() {
        return controller;
    }

    /**
     * Removes every projected view.
     */
    public void clear() {
        getChildren().clear();
    }
}
