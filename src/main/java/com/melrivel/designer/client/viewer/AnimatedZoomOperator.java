/*
 * Zooms the viewer's model group about a screen point: it scales the group uniformly and shifts
 * its translation so the zoom stays centred on (x, y).
 */
package com.melrivel.designer.client.viewer;

import javafx.animation.Timeline;
import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.Node;

public class AnimatedZoomOperator {

    private final Viewer viewer;
    private Timeline timeline = new Timeline(60.0);

    public AnimatedZoomOperator(Viewer viewer) {
        this.viewer = viewer;
    }

    public void zoom(Node node, double zoomFactor, double x, double y) {

        Group view3d = viewer.viewModel();

        // won't zoom master mesh, nothing is there
        if (view3d.getChildren().isEmpty()) {
            return;
        }

        // The node passed in is replaced here, so the zoom always acts on the view model group.
        node = viewer.viewModel();

        final double scale = node.getScaleX();
        final double oldScale = scale;
        // Since oldScale equals scale, f is zoomFactor - 1. At a factor of 1.1, f is 0.1, so a
        // point 100 px right of the bounds centre shifts the group 10 px left.
        final double f = (scale * zoomFactor) / oldScale - 1;

        final Bounds bounds = node.localToScene(node.getBoundsInLocal());

        final double dx = (x - (bounds.getWidth() / 2 + bounds.getMinX()));
        final double dy = (y - (bounds.getHeight() / 2 + bounds.getMinY()));

        node.setTranslateX(node.getTranslateX() - f * dx);
        node.setTranslateY(node.getTranslateY() - f * dy);

        node.setScaleX(scale * zoomFactor);
        node.setScaleY(scale * zoomFactor);
        node.setScaleZ(scale * zoomFactor);
    }
}
