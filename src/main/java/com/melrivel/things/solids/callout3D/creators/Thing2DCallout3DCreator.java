/*
 * Builds a 3D callout for a 2D feature lying on a face and places it on that face through a pair
 * of mate points. canCreateFor requires a Thing2D with a containing face, and createFor relies on
 * that face when it reads the metal thickness and attaches a mate point to it. The property
 * handler for the given state supplies the push vector, the colour and whether the callout's mate
 * point is flipped. The callout is then tied to the face by a transient RelativePlace with zero
 * offset.
 */
package com.melrivel.things.solids.callout3D.creators;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Calloutable3D;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.solids.callout3D.AbstractCallout3DState;
import com.melrivel.things.solids.callout3D.IsCallout3D;
import com.melrivel.things.solids.callout3D.SimpleCallout3D;
import com.melrivel.things.solids.callout3D.propertyhandlers.Thing2DCallout3DPropertyHandler;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

public class Thing2DCallout3DCreator extends AbstractCallout3DCreator {
    public Thing2DCallout3DCreator() {
        handlers.put(AbstractCallout3DState.STICKS_OUT_SIDE, new Thing2DCallout3DPropertyHandler());
        handlers.put(AbstractCallout3DState.OPERATOR_VIEW, new Thing2DCallout3DPropertyHandler());
        handlers.put(AbstractCallout3DState.INSERTION_SIDE, new Thing2DCallout3DPropertyHandler());        
    }

    public boolean canCreateFor(Calloutable3D calloutable) {
        return (calloutable instanceof Thing2D) && (null != ((Thing2D) calloutable).getContainingFace());
    }

    public IsCallout3D createFor(Calloutable3D calloutable, AbstractCallout3DState callout3DState) {
        Thing2D thing = (Thing2D) calloutable;
        Parser parser = thing.getParser();
        ThickFace parentFace = thing.getContainingFace();
        
        // This negative height serves both as the callout's arrow height and as its offset
        // distance.
        float arrowHeight = -0.25f;

        // the call below accounts for the flip doing difference, don't double account here
        double[] arrowToSolidMatePt = getHandlerFor(callout3DState).getPushVector(calloutable);

        double[] fromSmpToCircleCenter = thing.getRelativeBoundaryComponent().getCenterInRootCoords();
        // Keeps the feature centre's X and Y but replaces Z with the metal thickness, so the
        // origin sits at the thickness height; a centre of (3, 4, 0) on 0.06 metal becomes (3, 4,
        // 0.06).
        fromSmpToCircleCenter = new double[] { fromSmpToCircleCenter[0], fromSmpToCircleCenter[1], parentFace.getMetal().getThickness() };
        // Unlike the tapped hole callout, the size here is a fixed 0.5 rather than one derived
        // from the feature.
        SimpleCallout3D callout3D = new SimpleCallout3D(thing, "Thing2D " + " Callout3D ", arrowHeight, 0.5, parser);

        callout3D.setOffsetDistance(new Value(Double.valueOf(arrowHeight), parser));
        callout3D.getColorComponent().setUseOverrideColorForFill(true);
        callout3D.getColorComponent().setColorOverride(getHandlerFor(callout3DState).getCalloutColor(calloutable, callout3DState));        
        callout3D.setDisplayName("Callout3D Thing2D ");

        // define the arrow tip location relative to the arrow/chip
        ValuePoint3D pushVector = new ValuePoint3D(arrowToSolidMatePt[0], arrowToSolidMatePt[1], arrowToSolidMatePt[2], parser);

        // define the mating pt on part B that will be used to place the center of the callout, aka polygon mate point
        ValuePoint3D origin = new ValuePoint3D(fromSmpToCircleCenter[0], fromSmpToCircleCenter[1], fromSmpToCircleCenter[2], parser);

        // rotations of the mate points around each axis
        Value rotAroundXAxis = new Value(0.0, parser);
        Value rotAroundYAxis = new Value(0.0, parser);
        Value rotAroundZAxis = new Value(0.0, parser);
        
        // A Z scale of -1 mirrors only the callout-side mate point along Z when the handler asks
        // for a flip; the face-side point is left unscaled here.
        double matePtZScale = 1;
        
        if (getHandlerFor(callout3DState).isFlipMatePt(calloutable)) {
            matePtZScale = -1;
        }        
        
        ValuePoint3D matePtScale = new ValuePoint3D(1.0, 1.0, matePtZScale, parser);

        // The same three zero rotation Values are passed to both mate points.
        SolidMatePt partBArrowPoint = new SolidMatePt(callout3D, true, pushVector, "Callout3Dthing2D Pt " + thing.getID(), rotAroundXAxis, rotAroundYAxis, rotAroundZAxis);
        partBArrowPoint.setScale(matePtScale);
        
        callout3D.addAttachPt(partBArrowPoint);

        SolidMatePt partBOriginPoint = new SolidMatePt(parentFace, true, origin, "PartToCallout3DThin2D Pt " + thing.getID(), rotAroundXAxis, rotAroundYAxis, rotAroundZAxis);
        parentFace.addAttachPt(partBOriginPoint);

        // place the callout relative to the parent face
        RelativePlace relativePlace = new RelativePlace(partBOriginPoint, // on part B
                partBArrowPoint, // arrow point associated with callout
                parentFace, // part B object
                callout3D, // part A object
                new Value(0.0, parser), null); // offset from B to A
        relativePlace.setTransientConnection(true);                
        return callout3D;
    }
}
