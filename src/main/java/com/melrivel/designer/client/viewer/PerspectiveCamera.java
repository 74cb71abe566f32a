/*
 * Extends the JavaFX perspective camera with a public method that projects a 3D scene point to 2D
 * coordinates through JavaFX's internal CameraHelper.
 */
package com.melrivel.designer.client.viewer;

import com.sun.javafx.scene.CameraHelper;

import javafx.geometry.Point2D;
import javafx.geometry.Point3D;

public class PerspectiveCamera extends javafx.scene.PerspectiveCamera {

    public PerspectiveCamera() { super(); }
    public PerspectiveCamera(boolean b) { super(b); }

    public Point2D projectOntoScreen(Point3D point){
        return CameraHelper.project(this, point);
    }

}
