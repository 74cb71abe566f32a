/*
 * Contract for views drawn in the 2D overlay that track a 3D context view. project maps a model
 * point through the context's physical node into scene space, then onto the screen with the
 * camera. unProject casts a ray from a screen x,y into the scene to recover a 3D point.
 */
package com.melrivel.designer.client.viewer;

import com.sun.javafx.geom.transform.GeneralTransform3D;

import javafx.geometry.Point2D;
import javafx.geometry.Point3D;
import javafx.scene.Scene;

public interface ProjectedView extends FxNodeSearchable, View {

    void repaint();

    View context();

    void setTransform(GeneralTransform3D transform);

    void setContext(View context);

    Scene getScene();

    /**
     * Only the x and y of scenePt are used; its z is ignored.
     */
    default double[] unProject(Viewer viewer, Point3D scenePt) {
        Point3D point = ViewUtils.rayCastPt(viewer, new Point2D(scenePt.getX(), scenePt.getY()), getScene());
        return new double[]{point.getX(), point.getY(), point.getZ()};
    }

    PerspectiveCamera camera();

    Viewer viewer();

    default double[] unProject(double[] scenePt) {
        Point3D point = ViewUtils.rayCastPt(viewer(), new Point2D(scenePt[0], scenePt[1]), getScene());
        return new double[]{point.getX(), point.getY(), point.getZ()};
    }

    default Point2D project(double[] modelPt) {
        return camera().projectOntoScreen(context().getPhysicalNode().localToScene(modelPt[0], modelPt[1], modelPt[2]));
    }

    default Point2D project(Point3D modelPt) {
        return camera().projectOntoScreen(context().getPhysicalNode().localToScene(modelPt));
    }

    void translate(Point3D translation);

}
