/*
 * Shared base for callout builders: each subclass fills the handlers map with one property handler
 * per display state and reads it back through getHandlerFor. mateCalloutToCircle places a finished
 * callout over a hole circle. It puts one mate point on the callout and a matching one on the face
 * that holds the circle, then links them with a transient RelativePlace.
 */
package com.melrivel.things.solids.callout3D.creators;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.solids.callout3D.AbstractCallout3DState;
import com.melrivel.things.solids.callout3D.SimpleCallout3D;
import com.melrivel.things.solids.callout3D.propertyhandlers.ICallout3DPropertyHandler;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.Circle;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractCallout3DCreator implements ICallout3DCreator {
    /**
     * Lookup uses the state's equals and hashCode, so a state with no matching entry makes
     * getHandlerFor return null.
     */
    protected final Map<AbstractCallout3DState, ICallout3DPropertyHandler> handlers = new HashMap<>();

    protected ICallout3DPropertyHandler getHandlerFor(AbstractCallout3DState callout3DState) {
        return handlers.get(callout3DState);
    }

    protected void mateCalloutToCircle(Circle circle, SimpleCallout3D callout3D) {
        ThickFace parentFace = circle.getContainingFace();
        double[] pushVector = getPushVector(circle);
        double[] center = circle.getRelativeBoundaryComponent().getCenterInRootCoords();
        // Keeps the x and y of the circle centre in root coordinates but sets z to the metal
        // thickness of the containing face.
        center = new double[] { center[0], center[1], parentFace.getMetal().getThickness() };

        Parser p = circle.getParser();
        ValuePoint3D arrowLocation = new ValuePoint3D(pushVector, p);
        ValuePoint3D faceLocation = new ValuePoint3D(center, p);

        // Circles on the top side get a 90 degree X rotation and bottom-side circles get none;
        // both mate points share these Value objects and the scale below.
        Value rotationX = new Value(circle.isOnBottom() ? 0.0 : 90.0, p);
        Value rotationY = new Value(0.0, p);
        Value rotationZ = new Value(0.0, p);

        // A z scale of -1 mirrors both mate points along their z axis.
        ValuePoint3D scale = new ValuePoint3D(1.0, 1.0, -1.0, p);

        boolean arrowOnBottom = circle.isOnBottom();

        SolidMatePt calloutPt = new SolidMatePt(callout3D, arrowOnBottom, arrowLocation, "Callout3Dcircle Pt " + circle.getID(),
                rotationX, rotationY, rotationZ);
        calloutPt.setScale(scale);
        callout3D.addAttachPt(calloutPt);

        SolidMatePt parentFacePt = new SolidMatePt(parentFace, arrowOnBottom, faceLocation,
                "PartToCallout3Dcircle Pt " + circle.getID(), rotationX, rotationY, rotationZ);
        parentFacePt.setScale(scale);
        parentFace.addAttachPt(parentFacePt);

        RelativePlace rp = new RelativePlace(parentFacePt, calloutPt, parentFace, callout3D, new Value(0.0, p), null);
        rp.setTransientConnection(true);
    }

    private double[] getPushVector(Circle circle) {
        ThickFace parentFace = circle.getContainingFace();

        boolean arrowOnBottom = circle.isOnBottom();
        double[] normal = parentFace.getNormalVector(arrowOnBottom);
        // With the default arrow height of -0.25 this gives -0.15. The next line negates it to
        // 0.15 for bottom-side circles before it scales the face normal for that side.
        double pushAmount = getArrowHeight() + 0.1;
        pushAmount *= circle.isOnBottom() ? -1.0 : 1.0;
        return VecMath.scale(normal, pushAmount);
    }

    protected float getArrowHeight() {
        return -0.25f;
    }
}
