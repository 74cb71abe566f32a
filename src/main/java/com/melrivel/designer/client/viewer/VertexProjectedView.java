/*
 * Draws a CAD vertex as a circle of radius 6 in the 2D overlay. repaint projects the vertex centre
 * through its context view and the camera, moves the circle there, then recolours it. Colour
 * follows state, with selected taking precedence over hovered, and an idle vertex is fully
 * transparent, so it only shows once hovered or selected. translate moves the CAD vertex itself
 * and repaints.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.cad.model.CadVertex;
import com.melrivel.space.Translation3D;
import com.sun.javafx.geom.transform.GeneralTransform3D;

import javafx.geometry.Point2D;
import javafx.geometry.Point3D;
import javafx.scene.Camera;
import javafx.scene.Node;
import javafx.scene.SubScene;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

public class VertexProjectedView extends Circle implements ProjectedView {

    private static final Color HOVER_COLOR = Color.DEEPSKYBLUE;
    private static final Color SELECT_COLOR = Color.AQUA;
    private static final Color HIDDEN_COLOR = new Color(0, 0, 0, 0);

    private final CadVertex vertex;
    protected final Viewer viewer;
    private View context;
    private Camera camera;

    GeneralTransform3D transform;

    private boolean selected;
    private boolean hovered;


    public VertexProjectedView(CadVertex vertex, View context, Viewer viewer) {
        super(6);
        this.context = context;
        this.viewer = viewer;
        this.vertex = vertex;
    }

    /**
     * The camera is read lazily from the viewer's sub-scene and cached. While no sub-scene exists,
     * null is returned and nothing is cached, so a later call tries again.
     */
    public PerspectiveCamera camera() {
        if (null == camera) {
            SubScene subScene = viewer.subScene();
            if (null == subScene) {
                return null;
            }
            camera = subScene.getCamera();
        }
        return (PerspectiveCamera) camera;
    }

    public Viewer viewer() {
        return viewer;
    }

    @Override
    public void repaint() {
        // A view without a vertex keeps its current position and colour.
        if (null == vertex) {
            return;
        }

        double[] p3d = vertex.getCenter().getArray();
        Point2D p2d = project(p3d);

        setCenterX(p2d.getX());
        setCenterY(p2d.getY());

        updateCurveColor();
    }

    @Override
    public View context() {
        return context;
    }

    @Override
    public void setTransform(GeneralTransform3D transform) {
        this.transform = transform;
    }

    @Override
    public void setContext(View context) {
        this.context = context;
    }

    @Override
    public void setHovered(boolean hovered) {
        this.hovered = hovered;
        updateCurveColor();
    }

    @Override
    public boolean isHovered() {
        return hovered;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        updateCurveColor();
    }

    /**
     * Selection wins over hover, so a vertex that is both selected and hovered gets the selection
     * colour. With neither, it gets a colour with zero alpha.
     */
    private void updateCurveColor() {
        if (isSelected()) {
                setStroke(SELECT_COLOR);
                setFill(SELECT_COLOR);
        } else if (isHovered()) {
                setStroke(HOVER_COLOR);
                setFill(HOVER_COLOR);
        } else {
                setStroke(HIDDEN_COLOR);
                setFill(HIDDEN_COLOR);
        }
    }

    public CadVertex vertex() {
        return vertex;
    }

    /**
     * The vertex is moved by the same x, y and z offsets, then repaint projects its new centre.
     */
    public void translate(Point3D translation) {
        if (null != vertex) {
            vertex.transform(new Translation3D(translation.getX(), translation.getY(), translation.getZ()));
            repaint();
        }
    }

    @Override
    public Node getPhysicalNode() {
        return this;
    }

}
