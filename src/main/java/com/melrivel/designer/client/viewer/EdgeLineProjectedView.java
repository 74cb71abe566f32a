/*
 * Draws a CAD edge as one straight 2D line from its first vertex to its last, projected onto the
 * viewer pane by a supplied 3D transform. The end points are copied from the edge once, in the
 * constructor, and every repaint reprojects those copies. If either end falls outside the clip
 * depth, the line is hidden and takes no mouse events. The stroke colour follows the answers of
 * isSelected and isHovered, then an override colour, with full transparency as the fallback.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadPnt;
import com.melrivel.space.Translation3D;
import com.sun.javafx.geom.Vec3d;
import com.sun.javafx.geom.transform.GeneralTransform3D;

import javafx.geometry.Point3D;
import javafx.scene.Camera;
import javafx.scene.Node;
import javafx.scene.SubScene;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Line;

public class EdgeLineProjectedView extends Line implements ProjectedView {

    private static final Color HOVER_COLOR = Color.DEEPSKYBLUE;
    private static final Color SELECT_COLOR = Color.AQUA;
    private static final Color HIDDEN_COLOR = new Color(0, 0, 0, 0);
    private Color overrideColor;
    private final CadEdge edge;
    private final Vec3d startPoint;
    private final Vec3d endPoint;
    protected final Viewer viewer;
    private View context;
    private Camera camera;
    GeneralTransform3D transform;
    private boolean selected;
    private boolean hovered;

    public EdgeLineProjectedView(CadEdge edge, View context, GeneralTransform3D transform, Viewer viewer) {
        this.context = context;
        this.viewer = viewer;
        this.edge = edge;
        // updateEdge runs at the end of the constructor and dereferences both the transform and
        // the viewer pane, so both must be non-null here. repaint, by contrast, skips a null
        // transform.
        this.transform = transform;

        setStrokeWidth(3);
        setStroke(HIDDEN_COLOR);

        CadPnt firstPoint = edge.firstVert().pnt();
        CadPnt lastPoint = edge.lastVert().pnt();
        this.startPoint = new Vec3d(firstPoint.X(), firstPoint.Y(), firstPoint.Z());
        this.endPoint = new Vec3d(lastPoint.X(), lastPoint.Y(), lastPoint.Z());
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
        // Projected x and y are mapped from the -1..1 range to pane pixels, with y flipped because
        // screen y grows downward. On an 800x600 pane, (0.5, 0.5) lands at (600, 150).
        final double halfViewWidth = view.getWidth() / 2;
        final double halfViewHeight = view.getHeight() / 2;
        boolean clipped = false;
        final double clipZThreshold = 1;
        final Vec3d startp3d2d = transform.transform(startPoint, null);
        final Vec3d endp3d2d = transform.transform(endPoint, null);
        // A depth magnitude of 1 or more at either end hides the whole line; no partial clipping
        // is done.
        if (Math.abs(startp3d2d.z) >= clipZThreshold || Math.abs(endp3d2d.z) >= clipZThreshold) {
            clipped = true;
        }
        if (clipped) {
            // Hidden lines are also made mouse-transparent, and both flags are reset together when
            // the line comes back into range.
            setMouseTransparent(true);
            setVisible(false);
        } else {
            setVisible(true);
            setMouseTransparent(false);
            setStartX(halfViewWidth * (1 + startp3d2d.x));
            setStartY(halfViewHeight * (1 - startp3d2d.y));
            setEndX(halfViewWidth * (1 + endp3d2d.x));
            setEndY(halfViewHeight * (1 - endp3d2d.y));
        }
    }

    @Override
    public void setHovered(boolean hovered) {
        this.hovered = hovered;
        updateCurveColor();
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        updateCurveColor();
    }

    @Override
    public boolean isHovered() {
        return false;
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

        // The paints are compared by reference, so setStroke is skipped when the same constant or
        // override object is already set.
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
