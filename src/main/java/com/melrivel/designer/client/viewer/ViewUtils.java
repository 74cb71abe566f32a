package com.melrivel.designer.client.viewer;

import com.sun.javafx.geom.PickRay;
import com.sun.javafx.geom.transform.Affine3D;
import com.sun.javafx.geom.transform.GeneralTransform3D;
import com.sun.javafx.geom.transform.NoninvertibleTransformException;
import com.sun.javafx.scene.CameraHelper;
import com.sun.javafx.scene.transform.TransformHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javafx.geometry.Point2D;
import javafx.geometry.Point3D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.PickResult;

/**
 * Camera and node-tree helpers of the viewer. The viewer's camera keeps its eye away from the
 * camera origin: the projection plane is the camera's z = 0 plane, the size of the 3D view, and
 * the eye sits in front of its centre at the distance the field of view gives. Points are in the
 * coordinates of the 3D view (its subscene) unless said otherwise.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Calls the visitor on every node under the parent, depth first, parents before children.
     */
    public static void visit(Parent parent, Consumer<Node> visitor) {
        for (Node child : parent.getChildrenUnmodifiable()) {
            // The visitor sees a parent before its children, and the walk recurses once per tree
            // level.
            visitor.accept(child);
            if (child instanceof Parent) {
                visit((Parent) child, visitor);
            }
        }
    }

    /**
     * The node and the nodes under it that are of the given type, depth first.
     */
    public static <T> Stream<T> streamNodeBy(Node root, Class<T> type) {
        List<Node> nodes = new ArrayList<>();
        // The root goes in first, and the list is filled before streaming, so the stream reflects
        // the tree as it was at the call.
        nodes.add(root);
        if (root instanceof Parent) {
            visit((Parent) root, nodes::add);
        }
        return nodes.stream().filter(type::isInstance).map(type::cast);
    }

    public static PerspectiveCamera camera(Viewer viewer) {
        // Throws ClassCastException if the viewer's camera is not this package's
        // PerspectiveCamera.
        return (PerspectiveCamera) viewer.camera();
    }

    /**
     * The eye in the camera's own coordinates.
     */
    public static Point3D specialCamOffset(Viewer viewer) {
        PerspectiveCamera camera = camera(viewer);
        double halfWidth = viewer.subScene().getWidth() / 2;
        double halfHeight = viewer.subScene().getHeight() / 2;
        double half = camera.isVerticalFieldOfView() ? halfHeight : halfWidth;
        // E.g. an 800x600 view with a 30 degree vertical field of view: half = 300, tan 15° ≈
        // 0.268, eye distance ≈ 1120, giving (400, 300, -1120).
        double eyeDistance = half / Math.tan(Math.toRadians(camera.getFieldOfView()) / 2);
        return new Point3D(halfWidth, halfHeight, -eyeDistance);
    }

    public static Point3D cameraPositionInView(Viewer viewer) {
        // For a node inside the subscene, localToScene gives the 3D view's coordinates.
        return camera(viewer).localToScene(specialCamOffset(viewer));
    }

    /**
     * The picked point, or the origin of the model when nothing was picked.
     */
    public static Point3D getPotentialZoomingToPoint(Viewer viewer, PickResult pickResult) {
        if (null != pickResult && null != pickResult.getIntersectedNode()) {
            // The picked point is in the intersected node's own coordinates and is mapped into
            // those of the 3D view.
            return pickResult.getIntersectedNode().localToScene(pickResult.getIntersectedPoint());
        }
        return viewer.viewModel().localToScene(Point3D.ZERO);
    }

    /**
     * The ray from the eye through a point of the scene that holds the viewer.
     */
    public static PickRay computePickRayPerspec(Viewer viewer, Point2D scenePt) {
        PerspectiveCamera camera = camera(viewer);
        // The ray math uses the subscene's width and height, so the point must first be made local
        // to the subscene.
        Point2D viewPt = viewer.subScene().sceneToLocal(scenePt);
        return PickRay.computePerspectivePickRay(viewPt.getX(), viewPt.getY(), false,
                viewer.subScene().getWidth(), viewer.subScene().getHeight(), camera.getFieldOfView(),
                camera.isVerticalFieldOfView(), cameraToView(camera), camera.getNearClip(), camera.getFarClip(), null);
    }

    /**
     * The point of the camera's projection plane under a point of the 3D view.
     */
    public static Point3D rayCastPt(Viewer viewer, Point2D viewPt, Scene scene) {
        PerspectiveCamera camera = camera(viewer);
        return camera.localToScene(CameraHelper.pickProjectPlane(camera, viewPt.getX(), viewPt.getY()));
    }

    /**
     * Maps points of the 3D view to normalised device coordinates: x and y from -1 to 1 across the
     * view, y upwards, and z from -1 at the near clip to 1 at the far clip.
     */
    public static GeneralTransform3D getProjViewTransform(Viewer viewer, PerspectiveCamera camera) {
        double width = viewer.subScene().getWidth();
        double height = viewer.subScene().getHeight();
        Point3D eye = specialCamOffset(viewer);
        // From the camera's coordinates (y down, looking along +z) to the eye's (y up, looking
        // along -z).
        Affine3D view = new Affine3D();
        view.scale(1, -1, -1);
        view.translate(-eye.getX(), -eye.getY(), -eye.getZ());
        try {
            // Each call multiplies on the right, so a point is first taken from view to camera
            // coordinates, then shifted so the eye is the origin, then flipped.
            view.concatenate(cameraToView(camera).createInverse());
        } catch (NoninvertibleTransformException ex) {
            throw new IllegalStateException("The camera cannot be inverted", ex);
        }
        GeneralTransform3D projView = new GeneralTransform3D().perspective(camera.isVerticalFieldOfView(),
                Math.toRadians(camera.getFieldOfView()), width / height, camera.getNearClip(), camera.getFarClip());
        return projView.mul(view);
    }

    private static Affine3D cameraToView(PerspectiveCamera camera) {
        Affine3D transform = new Affine3D();
        TransformHelper.apply(camera.getLocalToSceneTransform(), transform);
        return transform;
    }
}
