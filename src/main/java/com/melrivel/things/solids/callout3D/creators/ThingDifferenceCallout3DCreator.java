package com.melrivel.things.solids.callout3D.creators;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Calloutable3D;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifference;
import com.melrivel.things.solids.callout3D.AbstractCallout3DState;
import com.melrivel.things.solids.callout3D.IsCallout3D;
import com.melrivel.things.solids.callout3D.SimpleCallout3D;
import com.melrivel.things.solids.callout3D.propertyhandlers.ThingDifferenceCallout3DPropertyHandler;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

/**
 * Builds callouts for a ThingDifference whose referenced thing is a Thing2D on a face; placement
 * is taken from that referenced thing.
 */
public class ThingDifferenceCallout3DCreator extends AbstractCallout3DCreator {
    public ThingDifferenceCallout3DCreator() {
        handlers.put(AbstractCallout3DState.STICKS_OUT_SIDE, new ThingDifferenceCallout3DPropertyHandler());
        handlers.put(AbstractCallout3DState.OPERATOR_VIEW, new ThingDifferenceCallout3DPropertyHandler());
        handlers.put(AbstractCallout3DState.INSERTION_SIDE, new ThingDifferenceCallout3DPropertyHandler());
    }

    /**
     * Both the reference type and its containing face must hold, because createFor casts and
     * dereferences them without checks.
     */
    public boolean canCreateFor(Calloutable3D calloutable) {
        if (!(calloutable instanceof ThingDifference)) {
            return false;
        }
        
        ThingDifference thingDifference = (ThingDifference) calloutable;
        return (thingDifference.getThingRef() instanceof Thing2D) && (null != ((Thing2D) thingDifference.getThingRef()).getContainingFace());
    }

    public IsCallout3D createFor(Calloutable3D calloutable, AbstractCallout3DState callout3DState) {
        ThingDifference thingDiff = (ThingDifference) calloutable;
        Thing2D thing = (Thing2D) thingDiff.getThingRef();
        Parser parser = thing.getParser();
        ThickFace parentFace = thing.getContainingFace();

        // Used both to pick the normal direction and as the bottom flag of both mate points, so
        // they stay consistent.
        boolean arrowOnBottom = true;

        // Push distance is arrowHeight plus extraOffset, -0.25 + 0.1 = -0.15 along the normal,
        // while the offset distance stays at -0.25.
        float arrowHeight = -0.25f;
        double extraOffset = 0.1;

        // the next two lines should account for the flip doing the call separately for each output if we need a different vector
        // for the flipped outputs
        double[] arrowToSolidMatePt = parentFace.getNormalVector(!arrowOnBottom);
        arrowToSolidMatePt = VecMath.scale(arrowToSolidMatePt, arrowHeight + extraOffset);

        double[] fromSmpToCircleCenter = thing.getRelativeBoundaryComponent().getCenterInRootCoords();
        // As with plain Thing2D callouts, Z is pinned to the metal thickness so the point lies on
        // the face surface.
        fromSmpToCircleCenter = new double[] { fromSmpToCircleCenter[0], fromSmpToCircleCenter[1], parentFace.getMetal().getThickness() };
        SimpleCallout3D callout3D = new SimpleCallout3D(thing, "Thing2D " + " Callout3D ", arrowHeight, 0.5, parser);

        callout3D.setOffsetDistance(new Value(Double.valueOf(arrowHeight), parser));
        callout3D.getColorComponent().setUseOverrideColorForFill(true);
        // Colour comes from the handler for the given view state, so it can differ per state.
        DesignerColor color = getHandlerFor(callout3DState).getCalloutColor(calloutable, callout3DState);
        callout3D.getColorComponent().setColorOverride(color);
        callout3D.getColorComponent().setUseOverrideColorForFill(true);
        callout3D.setDisplayName("Callout3D Thing2D ");

        // define the arrow tip location relative to the arrow/chip
        ValuePoint3D pushVector = new ValuePoint3D(arrowToSolidMatePt[0], arrowToSolidMatePt[1], arrowToSolidMatePt[2], parser);

        // define the mating pt on part B that will be used to place the center of the callout, aka polygon mate point
        ValuePoint3D origin = new ValuePoint3D(fromSmpToCircleCenter[0], fromSmpToCircleCenter[1], fromSmpToCircleCenter[2], parser);

        // rotations of the mate points around each axis
        Value rotAroundXAxis = new Value(0.0, parser);
        Value rotAroundYAxis = new Value(0.0, parser);
        Value rotAroundZAxis = new Value(0.0, parser);
        
        // No Z flip scale is applied here; direction comes only from the computed normal push
        // vector.
        SolidMatePt partBArrowPoint = new SolidMatePt(callout3D, arrowOnBottom, pushVector, "Callout3Dthing2D Pt " + thing.getID(), rotAroundXAxis, rotAroundYAxis, rotAroundZAxis);
        callout3D.addAttachPt(partBArrowPoint);

        SolidMatePt partBOriginPoint = new SolidMatePt(parentFace, arrowOnBottom, origin, "PartToCallout3DThin2D Pt " + thing.getID(), rotAroundXAxis, rotAroundYAxis, rotAroundZAxis);
        parentFace.addAttachPt(partBOriginPoint);

        // place the callout relative to the parent face
        new RelativePlace(partBOriginPoint, // on part B
                partBArrowPoint, // arrow point associated with callout
                parentFace, // part B object
                callout3D, // part A object
                new Value(0.0, parser), null); // offset from B to A

        return callout3D;
    }
}
