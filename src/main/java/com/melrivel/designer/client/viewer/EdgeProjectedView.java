/*
 * Draws a CAD edge as a 2D polyline through its mesher samples, projected onto the viewer pane by
 * a supplied 3D transform. The samples are taken once, in the constructor, and each repaint reuses
 * a scratch list of screen coordinates sized to match them. If any sample falls outside the clip
 * depth, the whole polyline is hidden and ignores the mouse. The stroke colour goes selected, then
 * hovered, then an override colour, then fully transparent.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.occjava.Mesher;
import com.melrivel.space.Translation3D;
import com.sun.javafx.geom.Vec3d;
import com.sun.javafx.geom.transform.GeneralTransform3D;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Point3D;
import javafx.scene.Camera;
import javafx.scene.Node;
import javafx.scene.SubScene;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Polyline;

public class EdgeProjectedView extends Polyline implements ProjectedView {

    private static final Color HOVER_COLOR = Color.DEEPSKYBLUE;
    private static final Color SELECT_COLOR = Color.AQUA;
    private static final Color HIDDEN_COLOR = new Color(0, 0, 0, 0);
    private Color overrideColor;
    private final CadEdge edge;
    List<Vec3d> points;
    /**
     * Holds interleaved x, y screen coordinates, two entries per sample, so its length stays at
     * twice points.size().
     */
    ArrayList<Double> point2ds;
    protected final Viewer viewer;
    private View context;
    private Camera camera;
    GeneralTransform3D transform;
    private boolean selected;
    private boolean hovered;

    public EdgeProjectedView(CadEdge edge, View context, GeneralTransform3D transform, Viewer viewer) {
        this.context = context;
        this.viewer = viewer;
        this.edge = edge;
        this.transform = transform;

        setStrokeWidth(3);
        setStroke(HIDDEN_COLOR);

        points = Mesher.discretize(edge).
                map(p3d -> new Vec3d(p3d[0], p3d[1], p3d[2])).
                collect(Collectors.toList());

        // Filled with zeros so that updateEdge can write by index with set; set on an empty
        // ArrayList would throw.
        point2ds = new ArrayList<>(points.size() * 2);
        for (int i = 0; i < points.size(); i++) {
            point2ds.add(0d);
            point2ds.add(0d);
        }
        // Needs a non-null transform and viewer pane, since updateEdge is called here without the
        // null check that repaint uses.
        updateEdge();
    }

    @Override
    public PerspectiveCamera camera() {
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

    @Override
    public void repaint() {
        if (null != edge && null != transform) {
            updateEdge();
        }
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

    private void updateEdge() {
        Pane view = viewer.pane();
        final double halfViewWidth = view.getWidth() / 2;
        final double halfViewHeight = view.getHeight() / 2;
        boolean clipped = false;
        final double clipZThreshold = 1;
        // Pixels follow halfWidth * (1 + x) and halfHeight * (1 - y). On an 800x600 pane, x = -1
        // maps to column 0 and y = 1 maps to the top row 0.
        for (int i = 0; i < points.size(); i++) {
            Vec3d p3d2d = transform.transform(points.get(i), null);
            if (Math.abs(p3d2d.z) >= clipZThreshold) {
                clipped = true;
                // Stopping at the first clipped sample leaves later entries from the previous pass
                // in the list. The list is only applied when nothing was clipped, and the next
                // full pass overwrites every entry.
                break;
            }
            point2ds.set(2 * i, halfViewWidth * (1 + p3d2d.x));
            point2ds.set(2 * i + 1, halfViewHeight * (1 - p3d2d.y));
        }
        if (clipped) {
            setMouseTransparent(true);
            setVisible(false);
        } else {
            setVisible(true);
            setMouseTransparent(false);
            // The whole list is copied into the polyline at once, so its points only change when
            // every sample is in range.
            getPoints().setAll(point2ds);
        }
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
        final Paint color;
        if (isSelected()) {
            color = SELECT_COLOR;
        } else if (isHovered()) {
            color = HOVER_COLOR;
        } else if (null != overrideColor) {
            color = overrideColor;
        } else {
            color = HIDDEN_COLOR;
        }

        // Comparing by reference avoids a stroke property change when the paint object is the
        // same.
        if (color != getStroke()) {
            setStroke(color);
        }
    }

    @Override
    public void translate(Point3D translation) {
        if (null != edge) {
            edge.transform(new Translation3D(translation.getX(), translation.getY(), translation.getZ()));
            repaint();
        }
    }

    @Override
    public Node getPhysicalNode() {
        return this;
    }

    public void setOverrideColor(Color color) {
        this.overrideColor = color;
    }
}
