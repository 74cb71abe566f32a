/*
 * Builds an arrow callout for a PEM fastener and pins it to the fastener's extruded body. Three
 * display states each get their own property handler. Each handler supplies the colour, the push
 * vector that offsets the arrow from the body, and whether the arrow's mate point is flipped on z.
 * canCreateFor requires both the extrusion and a parent part, and mateCalloutToPem relies on that
 * check because getExtrusion().get() throws when the Optional is empty. The callout and body mate
 * points are joined by a transient RelativePlace with zero offset.
 */
package com.melrivel.things.solids.callout3D.creators;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Calloutable3D;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.callout3D.AbstractCallout3DState;
import com.melrivel.things.solids.callout3D.IsCallout3D;
import com.melrivel.things.solids.callout3D.OperatorViewCallout3DState;
import com.melrivel.things.solids.callout3D.PemOperatorViewCallout3DStrategy;
import com.melrivel.things.solids.callout3D.SimpleCallout3D;
import com.melrivel.things.solids.callout3D.propertyhandlers.PemInsertionSideCallout3DPropertyHandler;
import com.melrivel.things.solids.callout3D.propertyhandlers.PemOperatorViewCallout3DPropertyHandler;
import com.melrivel.things.solids.callout3D.propertyhandlers.PemSticksOutSideCallout3DPropertyHandler;
import com.melrivel.things.thing2d.fasteners.PEM;

public class PemCallout3DCreator extends AbstractCallout3DCreator {
    public PemCallout3DCreator() {
        handlers.put(AbstractCallout3DState.STICKS_OUT_SIDE, new PemSticksOutSideCallout3DPropertyHandler());
        handlers.put(new OperatorViewCallout3DState().withStrategy(new PemOperatorViewCallout3DStrategy()),
                new PemOperatorViewCallout3DPropertyHandler());
        handlers.put(AbstractCallout3DState.INSERTION_SIDE, new PemInsertionSideCallout3DPropertyHandler());
    }

    @Override public boolean canCreateFor(Calloutable3D calloutable) {
        if (!(calloutable instanceof PEM)) return false;
        PEM pem = (PEM) calloutable;
        // Both must be present; if either is missing, the PEM is refused and a debug entry is
        // logged.
        if (pem.getExtrusion().isPresent() && pem.getParentPart().isPresent()) return true;
        Logger.getInstance().addEntry("debug", "Couldn't find body of pem " + pem.getName() + " id: " + pem.getID());
        return false;
    }

    @Override public IsCallout3D createFor(Calloutable3D calloutable, AbstractCallout3DState callout3DState) {
        PEM pem = (PEM) calloutable;
        Parser p = pem.getParser();
        // Uses a fixed arrow height of 0.25 with zero offset, unlike the circle creators, which
        // take the inherited -0.25 as both height and offset.
        float arrowHeight = 0.25f;
        SimpleCallout3D callout3D = new SimpleCallout3D(pem,  "Pem " + pem.getPartnumber() + " Callout3D ", arrowHeight, pem.getDiam().getVal(), p);
        callout3D.setOffsetDistance(new Value(0.0, p));
        callout3D.getColorComponent().setUseOverrideColorForFill(true);
        callout3D.getColorComponent().setColorOverride(getHandlerFor(callout3DState).getCalloutColor(pem, callout3DState));
        callout3D.setDisplayName("Callout3D PEM " + pem.getPartnumber());
        mateCalloutToPem(pem, callout3D, callout3DState);
        return callout3D;
    }

    private void mateCalloutToPem(PEM pem, SimpleCallout3D callout3D, AbstractCallout3DState callout3DState) {
        Cylinder body = pem.getExtrusion().get();

        // The push vector comes from the handler for this state, so the arrow's offset from the
        // body depends on the display state. An unregistered state gives a null handler here.
        double[] pushVector = getHandlerFor(callout3DState).getPushVector(pem);

        Parser p = pem.getParser();
        ValuePoint3D arrowLocation = new ValuePoint3D(pushVector[0], pushVector[1], pushVector[2], p);
        // The body point sits at the body's local origin with zero rotation, and no scale is set
        // on it.
        ValuePoint3D bodyLocation = new ValuePoint3D(0.0, 0.0, 0.0, p);

        Value rotationX = new Value(0.0, p);
        Value rotationY = new Value(0.0, p);
        Value rotationZ = new Value(0.0, p);

        // When the handler reports a flip, the arrow point gets a z scale of -1; otherwise the
        // scale is 1.
        double matePtZScale = getHandlerFor(callout3DState).isFlipMatePt(pem) ? -1.0 : 1.0;
        ValuePoint3D scale = new ValuePoint3D(1.0, 1.0, matePtZScale, p);

        SolidMatePt arrowHightLightPt = new SolidMatePt(callout3D,  true, arrowLocation,  "Callout3Dbody Pt " + pem.getID(), rotationX, rotationY, rotationZ);
        arrowHightLightPt.setScale(scale);
        callout3D.addAttachPt(arrowHightLightPt);

        SolidMatePt bodyPt = new SolidMatePt(body, true, bodyLocation, "bodyCallout3D Pt " + pem.getID(), rotationX,  rotationY, rotationZ);
        body.addAttachPt(bodyPt);

        RelativePlace rp = new RelativePlace(bodyPt, arrowHightLightPt, body, callout3D, new Value(0.0, p),null);
        rp.setTransientConnection(true);
    }
}
