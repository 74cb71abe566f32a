/*
 * Draws one CAD edge as a 2D polyline: the mesher discretizes the edge and every sample is
 * projected into screen coordinates. The stroke shows the state. Selected wins over hovered,
 * hovered wins over an override colour, and with none of these the line is fully transparent. The
 * selection and hover setters recolour at once. translate moves the CAD edge itself and redraws
 * from its new geometry.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.occjava.Mesher;
import com.melrivel.space.Translation3D;
import com.sun.javafx.geom.transform.GeneralTransform3D;

import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Point2D;
import javafx.geometry.Point3D;
import javafx.scene.Camera;
import javafx.scene.Node;
import javafx.scene.SubScene;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polyline;

public class CurveProjectedView extends Polyline implements ProjectedView {

    private static final Color HOVER_COLOR = Color.DEEPSKYBLUE;
    private static final Color SELECT_COLOR = Color.AQUA;
    private static final Color HIDDEN_COLOR = new Color(0, 0, 0, 0);
    private Color overrideColor;
    private final CadEdge curve;
    protected final Viewer viewer;
    private View context;
    private Camera camera;
    GeneralTransform3D transform;
    private boolean selected;
    private boolean hovered;

    public CurveProjectedView(CadEdge curve, View context, Viewer viewer) {
        this.curve = curve;
        this.context = context;
        this.viewer = viewer;

        setStrokeWidth(4);
    }

    @Override
    public PerspectiveCamera camera() {
        // The camera is looked up lazily and cached. While the viewer has no sub-scene this
        // returns null, and the lookup runs again on the next call because the field stays null.
        if (null == camera) {
            SubScene subScene = viewer.subScene();
            if (null == subScene) {
                return null;
            }
            camera = subScene.getCamera();
        }
        return ((PerspectiveCamera) camera);
    }

    @Override
    public Viewer viewer() {
        return null;
    }

    /**
     * Takes effect at the next recolour, which repaint, setHovered or setSelected triggers;
     * setting it does not repaint by itself.
     */
    public void setOverrideColor(Color overrideColor) {
        this.overrideColor = overrideColor;
    }

    public CadEdge curve() {
        return curve;
    }

    @Override
    public void repaint() {
        // The curve is rediscretized on every call, so the sample count may change after a
        // transform. The flat array holds x then y for each sample, so 5 samples give 10 entries.
        List<double[]> points = Mesher.discretize(curve).collect(Collectors.toList());
        Double[] point2ds = new Double[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            double[] p3d = points.get(i);
            Point2D p2d = project(p3d);
            point2ds[2 * i] = p2d.getX();
            point2ds[2 * i + 1] = p2d.getY();
        }
        // setAll replaces the whole point list in one change instead of adding to the old samples.
        getPoints().setAll(point2ds);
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
        if (isSelected()) {
            setStroke(SELECT_COLOR);
        } else if (isHovered()) {
            setStroke(HOVER_COLOR);
        } else if (null != overrideColor) {
            setStroke(overrideColor);
        } else {
            setStroke(HIDDEN_COLOR);
        }
    }

    @Override
    public void translate(Point3D translation) {
        curve.transform(new Translation3D(new double[]{translation.getX(), translation.getY(), translation.getZ()}));
        repaint();
    }

    @Override
    public Node getPhysicalNode() {
        return this;
    }
}
