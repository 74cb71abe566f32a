/*
 * Keeps the 2D overlay in step with the 3D subject. recalculateView replaces the overlay's
 * children with one projected view per edge of each SolidView in the subject and makes them
 * selectable and hoverable. repaintView only refreshes the existing ProjectedView children with a
 * freshly computed model-to-screen transform.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.cad.model.CadCurveEnum;
import com.sun.javafx.geom.transform.Affine3D;
import com.sun.javafx.geom.transform.GeneralTransform3D;
import com.sun.javafx.scene.transform.TransformHelper;

public final class Viewer2DController {

    private final Viewer2D view2d;
    private final Viewer2DMouseBehavior mouseBehavior;
    private final Viewer viewer;

    public Viewer2DController(Viewer2D sketcher, Viewer viewer) {
        this.view2d = sketcher;
        this.viewer = viewer;
        this.mouseBehavior = new Viewer2DMouseBehavior();
        mouseBehavior.register(sketcher);
    }

    public Viewer2DMouseBehavior mouseBehavior() {
        return mouseBehavior;
    }

    public void repaintView() {
        // One transform is computed per repaint and shared by every projected child, so each uses
        // the same camera state.
        GeneralTransform3D transform3D = getProjectedViewTransform();
        view2d.getChildrenUnmodifiable().forEach(node -> {
            if (node instanceof ProjectedView) {
                ProjectedView projectedView = (ProjectedView) node;
                projectedView.setTransform(transform3D);
                projectedView.repaint();
            }
        });
    }

    public void recalculateView() {
        view2d.clear();
        View view = viewer.controller().getSubject();
        if (null == view) {
            return;
        }

        view.visit(node -> {
            // Only SolidView nodes add edges; other nodes found by visit add nothing to the
            // overlay.
            if (node instanceof SolidView) {
                SolidView solidView = (SolidView) node;
                solidView.solid().getEdges().stream().map(
                        // instantiate a visually different view based on type of curve
                        e -> {
                            // Edges whose 3D curve is a line get EdgeLineProjectedView; all
                            // others, including edges with no 3D curve, get EdgeProjectedView.
                            // Each edge is tied to the subject view, not to the SolidView.
                            if (e.getCurve3d().map(curve -> curve.getType() == CadCurveEnum.LINE).orElse(false)) {

                                EdgeLineProjectedView proj = new EdgeLineProjectedView(e, view, getProjectedViewTransform(), viewer);

                                return proj;

                            } else {
                                return new EdgeProjectedView(e, view, getProjectedViewTransform(), viewer);
                            }
                        }
                ).forEach(proj -> {
                    view2d.getChildren().add(proj);
                    mouseBehavior().makeSelectable(proj);
                    mouseBehavior().makeHoverable(proj);
                    proj.repaint();
                });
            }
        });
    }

    private GeneralTransform3D getProjectedViewTransform() {
        View view = viewer.controller().getSubject();
        GeneralTransform3D transform = new GeneralTransform3D(); // Identity

        if (null == view) {
            return transform;
        }

        // modelToAffineMap
        Affine3D localToSceneTrans = new Affine3D();
        TransformHelper.apply(view.getPhysicalNode().getLocalToSceneTransform(), localToSceneTrans);

        // modelToProjViewTransform
        transform.set(ViewUtils.getProjViewTransform(viewer, ViewUtils.camera(viewer)));
        // Multiplying the projection-view matrix by local-to-scene means a model point is taken
        // into scene space first and projected second.
        transform.mul(localToSceneTrans);

        return transform;
    }

    /**
     * Disabling only hides the overlay; its children and mouse handlers stay in place.
     */
    public void disable() {
        view2d.setVisible(false);
    }

    public void enable() {
        view2d.setVisible(true);
    }

    public Viewer2D view() {
        return view2d;
    }

}
