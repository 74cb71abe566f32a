/*
 * Draws a 3D point as a small circle in a 2D overlay, placing it by projecting the stored point
 * and colouring it by selection and hover state. The viewer supplies the subscene, whose camera is
 * looked up on first use and then cached. Calls to repaint, translate, setHovered and setSelected
 * each refresh the circle. Selection colour wins over hover, and with neither set the circle is
 * made fully transparent rather than removed.
 */
package com.melrivel.designer.client.viewer;

import com.sun.javafx.geom.transform.GeneralTransform3D;

import javafx.geometry.Point2D;
import javafx.geometry.Point3D;
import javafx.scene.Camera;
import javafx.scene.Node;
import javafx.scene.SubScene;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

public class PointProjectedView extends Circle implements ProjectedView {

    private static final Color HOVER_COLOR = Color.DEEPSKYBLUE;
    private static final Color SELECT_COLOR = Color.AQUA;
    private static final Color HIDDEN_COLOR = new Color(0,0,0,0);
    private Point3D point;
    protected final Viewer viewer;
    private View context;
    private Camera camera;
    GeneralTransform3D transform;
    private boolean selected;
    private boolean hovered;

    /**
     * Position and colour are not set here; they are first applied by repaint or by a state
     * change.
     */
    public PointProjectedView(Point3D point, View context, Viewer viewer) {
        // The circle radius is 6.
        super(6);
        this.context = context;
        this.viewer = viewer;
        this.point = point;
    }


    @Override
    public PerspectiveCamera camera() {
        // The cache is filled only once a subscene exists, so calls made before then return null
        // and try again next time.
        if(null==camera){
            SubScene subScene = viewer.subScene();
            if(null==subScene) return null;
            camera = subScene.getCamera();
        }
        // The cast requires the subscene's camera to be this package's PerspectiveCamera subclass;
        // any other camera type throws ClassCastException.
        return (PerspectiveCamera)camera;
    }

    @Override
    public Viewer viewer() {
        return viewer;
    }

    @Override
    public void repaint() {
        // With no point there is nothing to place, so both position and colour stay unchanged.
        if(null==point) return;

        Point2D p2d = project(point);

        setCenterX(p2d.getX());
        setCenterY(p2d.getY());

        updateCurveColor();
    }

    @Override
    public View context() {
        return null;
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
    public void setHovered(boolean hover) {
        this.hovered = hover;
        updateCurveColor();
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

    @Override
    public boolean isHovered() {
        return hovered;
    }

    private void updateCurveColor() {
        if(isSelected()){
            setStroke(SELECT_COLOR);
            setFill(SELECT_COLOR);
        }else {
            if (isHovered()) {
                setStroke(HOVER_COLOR);
                setFill(HOVER_COLOR);
            } else {
                // A transparent stroke and fill hide the marker while keeping it in the scene
                // graph.
                setStroke(HIDDEN_COLOR);
                setFill(HIDDEN_COLOR);
            }
        }
    }

    public Point3D point(){
        return point;
    }

    @Override
    public void translate(Point3D translation) {
        if(null!=point) {
            // Point3D is immutable, so add returns a new point that replaces the stored one before
            // the circle is moved.
            point = point.add(translation.getX(),translation.getY(),translation.getZ());
            repaint();
        }
    }

    @Override
    public Node getPhysicalNode() {
        return this;
    }
}
