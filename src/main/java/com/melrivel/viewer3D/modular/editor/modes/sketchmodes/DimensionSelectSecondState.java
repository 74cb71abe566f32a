package com.melrivel.viewer3D.modular.editor.modes.sketchmodes;

import com.melrivel.space.VecMath;
import com.melrivel.things.Selectable;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.profiles.Segment2DTo3D;
import com.melrivel.things.profiles.Segment3D;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

import java.awt.event.MouseEvent;

/**
 * Second step: a left click on a segment or snap point sets the second reference, finishes the
 * line and returns to the first step.
 */
public class DimensionSelectSecondState extends Dimension3DState {

    @Override
    public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {
        // check to make sure we are getting a valid point from the model
        super.onMouseReleased(evt);

        boolean properMouseEvent = evt
            .getSourceEvent()
            .filter(mouseEvent -> null != mouseEvent)
            .filter(mosueEvent -> mosueEvent.getButton() == MouseEvent.BUTTON1)
            .isPresent();


        if (!properMouseEvent) {
            return;
        }

        final DimensionSketchMode dimSketchMode = getSketchMode(evt);

        // make sure a parent solid is set -- this is set in SelectFirstState
        if (null == dimSketchMode.getParentSolid()) {
            return;
        }

        // grab the line we are currently drawing
        final DimensionLine3D dimLine = dimSketchMode.getDrawThing();

        // this should not be null, but check anyway
        if (null == dimLine) {
            return;
        }

        // Only segments and snap points are taken as the second reference; a click on anything
        // else leaves the line waiting for one.
        Selectable hoverThing = evt
            .getHover()
            .getHoverThing()
            .orElse(null);

        if (!(hoverThing instanceof Segment3D) && !(hoverThing instanceof SnapPt3D)) {
            return;
        }
        dimLine.setSecondThingRef(new ThingIDReference<>((Thing3D) hoverThing));


        // set the default value of the perpendicular vector
        finishDrawObj(evt);
        dimLine.setPerpendicular(calcDefaultPerp(dimLine, evt.getSource().getCamera(), evt.getTopThing3d().get()));

        // set the state back to start for the next line
        dimSketchMode.setState(DimensionSketchMode.DIMENSION_STATE.FIRST_THING);
    }

    /**
     * The line's default perpendicular, in root's frame.
     */
    public static double[] getDefaultPerp(Camera camera, DimensionLine3D dimLine, Thing3D root) {
        double[] perp = calcDefaultPerp(dimLine, camera, root);
        return dimLine.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(perp, root, Connectable.CONNECTION_TYPE.AS_IS, true);
    }

    /**
     * The line's default offset direction, in its own frame, of length 0.25, taken from the cross
     * product of a normal and the line direction.
     */
    private static double[] calcDefaultPerp(DimensionLine3D dimLine, Camera camera, Thing3D root) {
        double[] normal;
        // With rotation locked the normal follows the current viewpoint, brought into the root's
        // coordinates relative to the line.
        if (camera.isRotationLocked()) {
            ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint();
            normal = viewPoint.getNormal();
            normal = root.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(normal, dimLine, Connectable.CONNECTION_TYPE.AS_IS, true);
            double[] p1p2 = VecMath.project(VecMath.subtract(dimLine.getP1(), dimLine.getP2()), normal);
            // The offset is skipped when the projection is a zero vector, for example when p1 and
            // p2 are the same point.
            if (!VecMath.isZeroVector(p1p2)) {
                dimLine.setP2Offset(p1p2);
            }

        } else {
            // segments take the face of their parent profile, other things the face of their parent footprint
            ThickFace face;
            if (dimLine.getFirstThingRef().get() instanceof Segment2DTo3D) {
                Segment2DTo3D profile = (Segment2DTo3D) dimLine.getFirstThingRef().get();
                face = profile.getParent().getContainingFace();
                normal = face.getNormalRelativeTo(dimLine, true);

            } else {
                // Assumes a thing that is not a segment sits in an assembly with a parent
                // footprint; the Optional gets throw otherwise.
                Footprint footprint = dimLine.getFirstThingRef().get().getParentAssembly().get().getParentFootprint().get();
                face = footprint.getContainingFace();
                normal = face.getNormalRelativeTo(dimLine, true);
            }
        }

        double[] p1 = dimLine.getP1();
        double[] p2 = dimLine.getP2();
        double[] dimension = VecMath.subtract(p1, p2);
        dimension = VecMath.normalize(dimension);

        // The perpendicular lies in the face or view plane: with normal (0,0,1) and direction
        // (1,0,0) it is (0,1,0), then scaled to 0.25.
        double[] perp = VecMath.cross(normal, dimension);
        perp = VecMath.normalize(perp);
        return VecMath.scale(perp, 0.25d);
    }

    @Override
    public String getDispalyName() { return "Select Second Snap Point"; }
}
