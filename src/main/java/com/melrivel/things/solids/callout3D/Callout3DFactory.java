/*
 * Builds 3D callout markers for calloutable things and links each one into the model so it is
 * placed next to what it marks. The public entry first swaps a hardware solid for its footprint,
 * then picks a builder from the runtime type: PEM, circle with a countersink or tapped hole, weld,
 * any other 2D thing, or bend. The PEM, countersink, tapped-hole and generic 2D builders make a
 * coloured SimpleCallout3D and tie it to a body or face through two SolidMatePt points joined by a
 * transient RelativePlace. Weld and bend builders make a text NoteCallout3D and register it with
 * the part's annotation manager.
 */
package com.melrivel.things.solids.callout3D;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.space.TappedHole;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Calloutable3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.Units;
import com.melrivel.things.annotation.NoteCallout3D;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Bend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEMInterrogator;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.welds.Weld;
import com.melrivel.utils.Constants;
import com.melrivel.utils.gui.FontFamilies;

import java.awt.Color;
import java.util.Optional;

public class Callout3DFactory {

    /**
     * The type checks run in order, so a Circle with neither a tapped hole nor a countersink skips
     * the circle branch and is tested against the weld, 2D and bend branches. A type no branch
     * accepts is logged and gives null; the caller must handle null from every branch, since most
     * builders can also return null.
     */
    public IsCallout3D createCallout3DAttachItFor(Calloutable3D thingToCallout) {
        IsCallout3D callout3D = null;
        thingToCallout = mapToProperCalloutableThing(thingToCallout);
        if (thingToCallout instanceof PEM) {
            callout3D = createPemCallout3D((PEM) thingToCallout);
        } else if (thingToCallout instanceof Circle && hasTapOrCSK((Circle) thingToCallout)) {
            callout3D = createCountersinkOrTapCallout3D((Circle) thingToCallout);
        } else if (thingToCallout instanceof Weld) {
            callout3D = createCallout3DAndAttachItFor((Weld) thingToCallout);
        } else if (thingToCallout instanceof Thing2D) {
            // Any other 2D thing gets a fixed 0.5 diameter pink marker.
            callout3D = createCallout3DAndAttachItFor((Thing2D) thingToCallout, 0.5, Color.PINK);
        } else if (thingToCallout instanceof Bend) {
            callout3D = createCallout3DAndAttachItFor((Bend) thingToCallout);
        } else {
            Logger.getInstance().addEntry("debug", "Cannot make a Callout3D for." + thingToCallout.getClass().getSimpleName());
        }
        return callout3D;
    }

    /**
     * Only a Solid whose footprint is present and reports itself as hardware is replaced by that
     * footprint; every other input, including a solid without a footprint, is returned unchanged.
     */
    private Calloutable3D mapToProperCalloutableThing(final Calloutable3D thingToCallout) {
        if (thingToCallout instanceof Solid) {
            if (((Solid) thingToCallout).getFootPrint().isPresent()) {
                Footprint footprint = ((Solid) thingToCallout).getFootPrint().get();
                if (footprint.isHardware()) {
                    return footprint;
                }
            }
        }
        return thingToCallout;
    }

    /**
     * Returns null without building anything when no body cylinder is found in the PEM's assembly
     * or the PEM has no parent part. A BadFormulaException after the callout is constructed is
     * only logged, so a callout with partly set attach points can still be returned.
     */
    private IsCallout3D createPemCallout3D(PEM pem) {
        Parser p = pem.getParser();
        Cylinder body = Callout3DHelpers.getPemBody(pem);
        SimpleCallout3D callout3D = null;
        if (body == null || pem.getParentPart() == null) {
            Logger.getInstance().addEntry("debug", "Couldn't find body of pem " + pem.getName() + " id: " + pem.getID());
            return null;
        }
        try {
            float arrrowHeight = 0.25f;
            // The arrow is pushed against the bottom normal by the body height plus the 0.25 arrow
            // height plus 0.1. For a body height of 0.5 the scale factor is -0.5 - 0.25 - 0.1 =
            // -0.85, so the arrow point sits 0.85 beyond the body.
            double[] normal = body.getNormalVector(Solid.EDGE_TYPE.BOTTOM);
            //fudge amount for the callout so that the point can be seen
            double[] pushAmount = VecMath.scale(normal, (-1 * Math.abs(body.height)) - arrrowHeight - 0.1);
            callout3D = new SimpleCallout3D(pem, "Pem " + pem.getPartnumber() + " Callout3D ", arrrowHeight, pem.getDiam().getVal(), p);
            callout3D.setOffsetDistance(new Value(0d, p));
            // Green when the interrogator reports that the PEM sticks out, red otherwise.
            Color color = PEMInterrogator.sticksOutGreen(pem) ? Color.GREEN : Color.red;
            callout3D.getColorComponent().setColorOverride(color);
            callout3D.setDisplayName("Callout3D PEM " + pem.getPartnumber());
            // The VBO id is built from the colour and the part number only.
            callout3D.setSolidsVBOID("Callout3D PEM " + color + " " + pem.getPartnumber());

            ValuePoint3D arrowLocation = new ValuePoint3D(pushAmount[0], pushAmount[1], pushAmount[2], p);
            // The body point sits at the body's origin, so the whole offset comes from the arrow
            // point's location.
            ValuePoint3D bodyLocation = new ValuePoint3D(0d, 0d, 0d, p);

            Value rotationX = new Value(0d, p);
            Value rotationY = new Value(0d, p);
            Value rotationZ = new Value(0d, p);
            // The z scale of -1 mirrors along z; the same scale is set on both mate points.
            ValuePoint3D scale = new ValuePoint3D(1d, 1d, -1d, p);
            SolidMatePt arrowHightLightPt = new SolidMatePt(callout3D, true, arrowLocation, "Callout3Dbody Pt " + pem.getID(), rotationX, rotationY, rotationZ);
            arrowHightLightPt.setScale(scale);
            callout3D.addAttachPt(arrowHightLightPt);
            SolidMatePt bodyPt = new SolidMatePt(body, true, bodyLocation, "bodyCallout3D Pt " + pem.getID(), rotationX, rotationY, rotationZ);
            bodyPt.setScale(scale);
            body.addAttachPt(bodyPt);
            // Joins the body point to the callout point with zero offset; marking it transient
            // keeps it from being a lasting attachment.
            RelativePlace rp = new RelativePlace(bodyPt, arrowHightLightPt, body, callout3D, new Value(0d, p), null);
            rp.setTransientConnection(true);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Failed to make Callout3D.");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return callout3D;
    }

    /**
     * A circle that has both gets only the countersink callout, because that check comes first.
     */
    private IsCallout3D createCountersinkOrTapCallout3D(Circle circle) {
        IsCallout3D callout3D=null;
        if(circle.hasCountersink()){
                callout3D = createCallout3DAndAttachItFor(circle.getCountersink(), circle);
        }else if(circle.hasTappedHole()){
                callout3D = createCallout3DAndAttachItFor(circle.getTappedHole(), circle);
        }else{
            Logger.getInstance().addEntry("debug", "Cannot make a Callout3D for." + circle.getClass().getSimpleName());
        }

        return callout3D;
    }

    /**
     * Only a weld that belongs to a part gets a callout; otherwise the failure is logged and null
     * is returned. The text is the weld's class name, a line break, then Inside or Outside.
     */
    private IsCallout3D createCallout3DAndAttachItFor(Weld weld) {
        Optional<Part> opP = weld.getPart();
        if(opP.isPresent()){
            Part parentPart = opP.get();
            Parser p = parentPart.getParser();
            String calloutText = weld.getClass().getSimpleName() + Constants.eol + (weld.isInSide() ? "Inside" : "Outside");
            NoteCallout3D callout3D = new NoteCallout3D(calloutText, FontFamilies.getDefaultFont(), p);
            callout3D.addThingToCallout(weld);
            // Registering with the part's annotation manager is what places the note in the part;
            // it is the only attachment this path makes.
            parentPart.getAnnotation3DManager().add(callout3D);
            return callout3D;
        }
        Logger.getInstance().addEntry("silly", "Failed to create a callout for " + weld);
        return null;
    }

    /**
     * Always returns a callout. Without a parent part it uses a new Parser and is not added to any
     * annotation manager.
     */
    private IsCallout3D createCallout3DAndAttachItFor(Bend bend) {
        Parser p = bend.getParentPart().map(Thing::getParser).orElse(new Parser());
        // The outer radius is formatted in inches for the label.
        String bendORad = Units.formatedUnitsInches(bend.getoRad());
        String calloutText = bend.getClass().getSimpleName() + " Radius: " + bendORad;
        NoteCallout3D callout3D = new NoteCallout3D(calloutText, FontFamilies.getDefaultFont(), p);
        callout3D.addThingToCallout(bend);
        bend.getParentPart().map(Thing3D::getAnnotation3DManager).ifPresent(manager -> manager.add(callout3D));
        return callout3D;
    }

    /**
     * Returns null when the circle's 2D root has no parent face. The arrow side follows the
     * circle: arrowOnBottom selects both the face normal and the sign of the push.
     */
    private IsCallout3D createCallout3DAndAttachItFor(Countersink cSK, Circle parentCircle) {
        Parser p = parentCircle.getParser();
        ThickFace parentFace = parentCircle.get2DRoot().getParentFace();
        SimpleCallout3D callout3D = null;
        if (parentFace == null) {
            Logger.getInstance().addEntry("debug", "Couldn't find parent face of circle " + parentCircle.getName() + " id: " + parentCircle.getID());
            return null;
        }
        try {
            float arrowHeight = -0.25f;
            boolean arrowOnBottom = parentCircle.isOnBottom();
            double[] normal = parentFace.getNormalVector(arrowOnBottom);
            //fudge amount for the callout so that the point can be seen
            double pushAmount = arrowHeight + 0.1;
            pushAmount *= parentCircle.isOnBottom() ? -1 : 1;
            double[] pushVector = VecMath.scale(normal, pushAmount);
            double[] circleCenterInFace = parentCircle.getRelativeBoundaryComponent().getCenterInRootCoords();
            // Keeps the circle centre's x and y but sets z to the metal thickness, so the face
            // point lies at the sheet's thickness height.
            circleCenterInFace = new double[]{circleCenterInFace[0], circleCenterInFace[1], parentFace.getMetal().getThickness()};
            callout3D = new SimpleCallout3D(parentCircle, "Countersink " + parentCircle.getGeometry().getPartNumberForCallouts() + " Callout3D ", arrowHeight, cSK.getTopDiameter().getVal(), p);
            callout3D.setOffsetDistance(new Value(Double.valueOf(arrowHeight), p));
            Countersink.TOOL_COLORS tool_colors = cSK.getColorCode();
            // Colour comes from the countersink's tool colour code.
            Color color = tool_colors.getColorFromEnum(tool_colors);
            callout3D.getColorComponent().setColorOverride(color);
            callout3D.setDisplayName("Callout3D CSK " + parentCircle.getGeometry().getPartNumberForCallouts());
            callout3D.setSolidsVBOID("Callout3D CSK " + color + " " + parentCircle.getGeometry().getPartNumberForCallouts());
            ValuePoint3D arrowLocation = new ValuePoint3D(pushVector[0], pushVector[1], pushVector[2], p);
            ValuePoint3D faceLocation = new ValuePoint3D(circleCenterInFace[0], circleCenterInFace[1], circleCenterInFace[2], p);
            // The callout is rotated 90 degrees about x for a circle on top and not rotated for
            // one on the bottom.
            Value rotationX = new Value(parentCircle.isOnBottom() ? 0d : 90d, p);
            Value rotationY = new Value(0d, p);
            Value rotationZ = new Value(0d, p);
            ValuePoint3D scale = new ValuePoint3D(1d, 1d, -1d, p);
            SolidMatePt calloutPt = new SolidMatePt(callout3D, Boolean.valueOf(arrowOnBottom), arrowLocation, "Callout3Dcircle Pt " + parentCircle.getID(), rotationX, rotationY, rotationZ);
            calloutPt.setScale(scale);
            callout3D.addAttachPt(calloutPt);
            SolidMatePt parentFacePt = new SolidMatePt(parentFace, Boolean.valueOf(arrowOnBottom), faceLocation, "PartToCallout3Dcircle Pt " + parentCircle.getID(), rotationX, rotationY, rotationZ);
            parentFacePt.setScale(scale);
            parentFace.addAttachPt(parentFacePt);
            RelativePlace rp = new RelativePlace(parentFacePt, calloutPt, parentFace, callout3D, new Value(0d, p), null);
            rp.setTransientConnection(true);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Failed to make Callout3D.");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return callout3D;
    }

    /**
     * Returns null when the circle's 2D root has no parent face. Unlike the countersink path,
     * arrowOnBottom is fixed to true, the normal is always taken for the false side and the push
     * is always -0.15, while the x rotation still follows the circle.
     */
    private IsCallout3D createCallout3DAndAttachItFor(TappedHole tapHole, Circle parentCircle) {
        Parser p = parentCircle.getParser();
        ThickFace parentFace = parentCircle.get2DRoot().getParentFace();
        SimpleCallout3D callout3D = null;
        if (parentFace == null) {
            Logger.getInstance().addEntry("debug", "Couldn't find parent Face of circle " + parentCircle.getName() + " id: " + parentCircle.getID());
            return null;
        }
        try {
            boolean arrowOnBottom = true;
            float arrowHeight = -0.25f;
            double[] normal = parentFace.getNormalVector(!arrowOnBottom);
            //fudge amount for the callout so that the point can be seen
            double[] pushAmount = VecMath.scale(normal, arrowHeight + 0.1);
            double[] circleCenterInFace = parentCircle.getRelativeBoundaryComponent().getCenterInRootCoords();
            circleCenterInFace = new double[]{circleCenterInFace[0], circleCenterInFace[1], parentFace.getMetal().getThickness()};
            // The marker diameter is the tap's major diameter.
            callout3D = new SimpleCallout3D(parentCircle, "TappedHole " + parentCircle.getPartnumber() + " Callout3D ", arrowHeight, tapHole.getMajorDiameter(), p);
            callout3D.setOffsetDistance(new Value(Double.valueOf(arrowHeight), p));
            // Tapped holes are always yellow.
            callout3D.getColorComponent().setColorOverride(Color.yellow);
            callout3D.setDisplayName("Callout3D Tapped " + parentCircle.getGeometry().getPartNumberForCallouts());
            callout3D.setSolidsVBOID("Callout3D Tapped " + Color.yellow + " " + parentCircle.getGeometry().getPartNumberForCallouts());

            ValuePoint3D arrowLocation = new ValuePoint3D(pushAmount[0], pushAmount[1], pushAmount[2], p);
            ValuePoint3D faceLocation = new ValuePoint3D(circleCenterInFace[0], circleCenterInFace[1], circleCenterInFace[2], p);
            Value rotationX = new Value(parentCircle.isOnBottom() ? 0d : 90d, p);
            Value rotationY = new Value(0d, p);
            Value rotationZ = new Value(0d, p);
            SolidMatePt calloutPt = new SolidMatePt(callout3D, Boolean.valueOf(arrowOnBottom), arrowLocation, "Callout3Dcircle Pt " + parentCircle.getID(), rotationX, rotationY, rotationZ);
            callout3D.addAttachPt(calloutPt);
            SolidMatePt parentFacePt = new SolidMatePt(parentFace, Boolean.valueOf(arrowOnBottom), faceLocation, "PartToCallout3Dcircle Pt " + parentCircle.getID(), rotationX, rotationY, rotationZ);
            parentFace.addAttachPt(parentFacePt);
            RelativePlace rp = new RelativePlace(parentFacePt, calloutPt, parentFace, callout3D, new Value(0d, p), null);
            rp.setTransientConnection(true);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Failed to make Callout3D.");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return callout3D;
    }

    /**
     * Used for 2D things with no specific builder; the caller supplies diameter and colour.
     * Returns null when the thing's 2D root has no parent face.
     */
    private IsCallout3D createCallout3DAndAttachItFor(Thing2D thing, double calloutDiameter, java.awt.Color color) {
        Parser p = thing.getParser();
        ThickFace parentFace = thing.get2DRoot().getParentFace();
        SimpleCallout3D callout3D = null;
        if (parentFace == null) {
            Logger.getInstance().addEntry("debug", "Couldn't find parent Face of thing2D " + thing.getName() + " id: " + thing.getID());
            return null;
        }
        try {
            boolean arrowOnBottom = true;
            float arrowHeight = -0.25f;
            // Same fixed placement as the tapped-hole path: normal for the false side, pushed by
            // -0.25 + 0.1 = -0.15.
            double[] normal = parentFace.getNormalVector(!arrowOnBottom);
            //fudge amount for the callout so that the point can be seen
            double[] pushAmount = VecMath.scale(normal, arrowHeight + 0.1);
            double[] thingCenterInRootCoords = thing.getRelativeBoundaryComponent().getCenterInRootCoords();
            // The face point uses the thing's centre x and y, with z at the metal thickness.
            thingCenterInRootCoords = new double[]{thingCenterInRootCoords[0], thingCenterInRootCoords[1], parentFace.getMetal().getThickness()};
            callout3D = new SimpleCallout3D(thing, "Thing2D  Callout3D ", arrowHeight, calloutDiameter, p);
            callout3D.setOffsetDistance(new Value(Double.valueOf(arrowHeight), p));
            callout3D.getColorComponent().setColorOverride(color);
            callout3D.setDisplayName("Callout3D Thing2D ");
            // The VBO id depends only on the colour, so every generic callout of one colour gets
            // the same id string.
            callout3D.setSolidsVBOID("Callout3D Thing2D" + color);

            ValuePoint3D arrowLocation = new ValuePoint3D(pushAmount[0], pushAmount[1], pushAmount[2], p);
            ValuePoint3D faceLocation = new ValuePoint3D(
                    thingCenterInRootCoords[0],
                    thingCenterInRootCoords[1],
                    thingCenterInRootCoords[2],
                    p);

            // No rotation, and unlike the PEM and countersink paths, no scale is set on either
            // mate point.
            Value rotationX = new Value(0d, p);
            Value rotationY = new Value(0d, p);
            Value rotationZ = new Value(0d, p);
            SolidMatePt calloutPt = new SolidMatePt(callout3D, arrowOnBottom, arrowLocation, "Callout3Dthing2D Pt " + thing.getID(), rotationX, rotationY, rotationZ);
            callout3D.addAttachPt(calloutPt);
            SolidMatePt parentFacePt = new SolidMatePt(parentFace, arrowOnBottom, faceLocation, "PartToCallout3DThin2D Pt " + thing.getID(), rotationX, rotationY, rotationZ);
            parentFace.addAttachPt(parentFacePt);
            // Transient, like the other paths, so the placement link is not kept as a lasting attachment.
            RelativePlace rp = new RelativePlace(parentFacePt, calloutPt, parentFace, callout3D, new Value(0d, p), null);
            rp.setTransientConnection(true);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Failed to make Callout3D.");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return callout3D;
    }

    /**
     * True when the circle has either feature, so createCountersinkOrTapCallout3D always finds one
     * of its two cases.
     */
    private boolean hasTapOrCSK(Circle circle) {
        return circle.hasTappedHole() || circle.hasCountersink();
    }

}
