/*
 * Lets the keyboard redirect the perpendicular vector of a selected DimensionLine3D. On key
 * release, the arrow keys point it along the current view's left or up axis, but only while camera
 * rotation is locked. A and Z point it along a default direction or its reverse in any camera
 * state. setPerpendicular keeps the existing length, so only the direction changes. The line's
 * geometry is then regenerated.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.space.VecMath;
import com.melrivel.things.Selectable;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.KeyEvent;

public class DimensionLine3DKeyBehavior implements KeyBehavior {

    @Override
    public void onKeyReleased(DesignerActionEvent<KeyEvent> evt) {
        Selectable selection = evt.getSelectionManager().getSelected();
        if (!(selection instanceof DimensionLine3D)) {
            return;
        }

        // The source key event is optional; when it is absent, nothing changes and no regeneration
        // runs.
        evt.getSourceEvent().ifPresent(keyEvent
                -> changePerpendicular(keyEvent, (DimensionLine3D) selection, evt.getSource().getCamera(), evt.getTopThing3d().get()));
    }

    private void changePerpendicular(KeyEvent keyEvent, DimensionLine3D dimensionLine, Camera camera, Thing3D thing) {
        // Arrow keys do nothing unless the camera is locked, while A and Z work whatever the
        // camera state.
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                setLeftPerpendicular(dimensionLine, camera, thing);
                break;
            case KeyEvent.VK_RIGHT:
                setRightPerpendicular(dimensionLine, camera, thing);
                break;
            case KeyEvent.VK_UP:
                setUpPerpendicular(dimensionLine, camera, thing);
                break;
            case KeyEvent.VK_DOWN:
                setDownPerpendicular(dimensionLine, camera, thing);
                break;
            case KeyEvent.VK_A:
                setPerpendicular(dimensionLine, getDefaultPerp(camera, dimensionLine, thing));
                break;
            case KeyEvent.VK_Z:
                setPerpendicular(dimensionLine, VecMath.scale(getDefaultPerp(camera, dimensionLine, thing), -1));
                break;
            default:
                break;
        }

        // Regeneration runs after every key that reaches this method, including keys that changed
        // nothing.
        dimensionLine.getGeometryComponent().get().doRegen();

    }

    @Override
    public void onKeyPressed(DesignerActionEvent<KeyEvent> evt) {
        Selectable selection = evt.getSelectionManager().getSelected();
        if (!(selection instanceof DimensionLine3D)) {
            return;
        }
    }

    /**
     * Builds a unit direction at right angles to both the line and a reference normal. The normal
     * is the view normal when the camera is locked; otherwise it is the normal of the face
     * containing the footprint that owns the line's first referenced thing. For example, normal
     * (0, 0, 1) and line direction (1, 0, 0) give (0, 1, 0).
     */
    private double[] getDefaultPerp(Camera camera, DimensionLine3D dimensionLine, Thing3D thing) {

        double[] normal;

        // side view
        if (camera.isRotationLocked()) {

            ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint();
            normal = viewPoint.getNormal();
            // The view normal is in the top thing's frame, so it is re-expressed relative to the
            // dimension line, the frame in which p1, p2 and the perpendicular live.
            normal = thing.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(normal, dimensionLine, Connectable.CONNECTION_TYPE.AS_IS, true);

        } else {

            // Each Optional in this chain must be present; an empty one makes get() throw
            // NoSuchElementException.
            ThickFace face = dimensionLine.getFirstThingRef().get()
                    .getParentAssembly()
                    .get()
                    .getParentFootprint().get()
                    .getContainingFace();

            normal = face.getNormalRelativeTo(dimensionLine, true);
        }

        double[] p1 = dimensionLine.getP1();

        double[] p2 = dimensionLine.getP2();

        // The direction runs from p2 to p1. Swapping the operands would flip the cross product,
        // and with it the side that A and Z choose.
        double[] dimLineDir = VecMath.subtract(p1, p2);
        dimLineDir = VecMath.normalize(dimLineDir);

        double[] perp = VecMath.normalize(VecMath.cross(normal, dimLineDir));

        return perp;

    }

    /**
     * Left uses the view's left axis reversed, while setRightPerpendicular uses the left axis
     * unchanged. Both map the vector into the dimension line's frame first.
     */
    private void setLeftPerpendicular(DimensionLine3D dimensionLine, Camera camera, Thing3D thing) {
        if (camera.isRotationLocked()) {
            ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint();

            double[] normal = VecMath.scale(viewPoint.getLeftAxis(), -1d);

            normal = thing.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(normal, dimensionLine, Connectable.CONNECTION_TYPE.AS_IS, true);

            setPerpendicular(dimensionLine, normal);
        }

    }

    private void setRightPerpendicular(DimensionLine3D dimensionLine, Camera camera, Thing3D thing) {
        if (camera.isRotationLocked()) {
            ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint();

            double[] normal = viewPoint.getLeftAxis();
            normal = thing.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(normal, dimensionLine, Connectable.CONNECTION_TYPE.AS_IS, true);

            setPerpendicular(dimensionLine, normal);
        }

    }

    /**
     * Up uses the view's up direction as it is; setDownPerpendicular uses it reversed.
     */
    private void setUpPerpendicular(DimensionLine3D dimensionLine, Camera camera, Thing3D thing) {
        if (camera.isRotationLocked()) {
            ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint();

            double[] normal = viewPoint.getUpDir();
            normal = thing.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(normal, dimensionLine, Connectable.CONNECTION_TYPE.AS_IS, true);

            setPerpendicular(dimensionLine, normal);
        }
    }

    private void setDownPerpendicular(DimensionLine3D dimensionLine, Camera camera, Thing3D thing) {
        if (camera.isRotationLocked()) {
            ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint();

            double[] normal = VecMath.scale(viewPoint.getUpDir(), -1d);
            normal = thing.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(normal, dimensionLine, Connectable.CONNECTION_TYPE.AS_IS, true);

            setPerpendicular(dimensionLine, normal);
        }
    }

    /**
     * Keeps the current length of the perpendicular and replaces only its direction. For example,
     * an existing (0, 3, 4) has length 5, so a new direction (1, 0, 0) gives (5, 0, 0). A null or
     * zero perpendicular has no length to keep, so 0.25 is used.
     */
    private void setPerpendicular(DimensionLine3D dimensionLine, double[] perp) {
        double perpScale;
        if (null != dimensionLine.getPerpendicular() && !VecMath.isZeroVector(dimensionLine.getPerpendicular())) {
            perpScale = VecMath.magnitude(dimensionLine.getPerpendicular());
        } else {
            perpScale = .25;
        }

        dimensionLine.setPerpendicular(VecMath.scale(perp, perpScale));
    }

}
