/*
 * Builds an arrow callout for a PEM flush nut and pins it to the nut's insert cylinder. It follows
 * the same steps as the general PEM creator, but splits mate-point creation into helpers. The
 * constructor registers the same three state handlers, and each one supplies the colour, the push
 * vector and the z-flip decision. canCreateFor demands a present insert and a parent part, and
 * every later getInsert().get() relies on that check. createFor builds and colours the callout;
 * mateCalloutToPem then attaches the arrow point to the callout and the body point to the insert,
 * and joins them.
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
import com.melrivel.things.thing2d.fasteners.PemFlushNut;

public class PemFlushNutCallout3DCreator extends AbstractCallout3DCreator {
    public PemFlushNutCallout3DCreator() {
        handlers.put(AbstractCallout3DState.STICKS_OUT_SIDE, new PemSticksOutSideCallout3DPropertyHandler());
        handlers.put(new OperatorViewCallout3DState().withStrategy(new PemOperatorViewCallout3DStrategy()),
                new PemOperatorViewCallout3DPropertyHandler());
        handlers.put(AbstractCallout3DState.INSERTION_SIDE, new PemInsertionSideCallout3DPropertyHandler());
    }

    @Override public boolean canCreateFor(Calloutable3D calloutable) {
        if (!(calloutable instanceof PemFlushNut)) return false;
        PemFlushNut pem = (PemFlushNut) calloutable;
        // A missing insert or a missing parent part refuses the nut and logs a debug entry that
        // mentions the insert.
        if (pem.getInsert().isPresent() && pem.getParentPart().isPresent()) return true;
        Logger.getInstance().addEntry("debug", "Couldn't find insert of flush nut " + pem.getName() + " id: " + pem.getID());
        return false;
    }

    @Override public IsCallout3D createFor(Calloutable3D calloutable, AbstractCallout3DState callout3DState) {
        PemFlushNut pem = (PemFlushNut) calloutable;
        Parser p = pem.getParser();
        // Uses the same fixed 0.25 arrow height and zero offset as the general PEM creator.
        float arrowHeight = 0.25f;
        SimpleCallout3D callout3D = new SimpleCallout3D(pem,  "Pem " + pem.getPartnumber() + " Callout3D ", arrowHeight, pem.getDiam().getVal(), p);
        callout3D.setOffsetDistance(new Value(0.0, p));
        callout3D.getColorComponent().setUseOverrideColorForFill(true);
        // The colour comes from the handler registered for the given state. An unregistered state
        // yields a null handler, and this call then throws NullPointerException.
        callout3D.getColorComponent().setColorOverride(getHandlerFor(callout3DState).getCalloutColor(pem, callout3DState));
        callout3D.setDisplayName("Callout3D PEM " + pem.getPartnumber());
        mateCalloutToPem(pem, callout3D, callout3DState);
        return callout3D;
    }

    /**
     * The parameter type is PEM, and the flush nut is passed in as one. The get() on its insert
     * relies on canCreateFor having found the insert present.
     */
    private void mateCalloutToPem(PEM pem, SimpleCallout3D callout3D, AbstractCallout3DState callout3DState) {
        Cylinder insert = pem.getInsert().get();

        SolidMatePt arrowHighLightPt = createArrowHighLightMatePt(pem, callout3D, callout3DState);
        callout3D.addAttachPt(arrowHighLightPt);

        SolidMatePt bodyPt = createBodyMatePt(pem);
        insert.addAttachPt(bodyPt);

        // A zero-offset RelativePlace from the insert point to the arrow point, marked transient.
        RelativePlace rp = new RelativePlace(bodyPt, arrowHighLightPt, insert, callout3D, new Value(0.0, pem.getParser()),null);
        rp.setTransientConnection(true);
    }

    private SolidMatePt createArrowHighLightMatePt(PEM pem, SimpleCallout3D callout3D, AbstractCallout3DState callout3DState) {
        Parser p = pem.getParser();
        // The arrow location is the handler's push vector, copied component by component into a
        // ValuePoint3D.
        double[] pushVector = getHandlerFor(callout3DState).getPushVector(pem);
        ValuePoint3D arrowLocation = new ValuePoint3D(pushVector[0], pushVector[1], pushVector[2], p);

        Value rotationX = new Value(0.0, p);
        Value rotationY = new Value(0.0, p);
        Value rotationZ = new Value(0.0, p);

        // When the handler reports a flip, the arrow point is mirrored on z with a scale of -1;
        // otherwise the scale stays 1, 1, 1.
        double matePtZScale = getHandlerFor(callout3DState).isFlipMatePt(pem) ? -1.0 : 1.0;
        ValuePoint3D scale = new ValuePoint3D(1.0, 1.0, matePtZScale, p);

        SolidMatePt arrowHightLightPt = new SolidMatePt(callout3D,  true, arrowLocation,  "Callout3Dbody Pt " + pem.getID(), rotationX, rotationY, rotationZ);
        arrowHightLightPt.setScale(scale);
        return arrowHightLightPt;
    }

    private SolidMatePt createBodyMatePt(PEM pem) {
        Parser p = pem.getParser();
        // The insert point sits at the insert's local origin with zero rotation, and unlike the
        // arrow point it has no scale set.
        ValuePoint3D insertLocation = new ValuePoint3D(0.0, 0.0, 0.0, p);
        Value rotationX = new Value(0.0, p);
        Value rotationY = new Value(0.0, p);
        Value rotationZ = new Value(0.0, p);
        return new SolidMatePt(pem.getInsert().get(), true, insertLocation, "bodyCallout3D Pt " + pem.getID(), rotationX, rotationY, rotationZ);
    }
}
