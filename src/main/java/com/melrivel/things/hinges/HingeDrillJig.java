/*
 * Builds a flat stainless-steel template part sized from a piano hinge. The template has a slot
 * for the hinge pin and a row of small holes along each side of that slot. The constructor copies
 * the hinge dimensions into fields and sets the metal, then calls buildFace. buildFace creates the
 * face and adds the slot and the stud holes, and it adds the plug-weld holes only when the hinge
 * carries a cover or hinged-door attachment. connectToHinge is a separate public call that places
 * the finished template inside the hinge's assembly.
 */
package com.melrivel.things.hinges;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Point2D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;

public class HingeDrillJig extends Part {

    /**
     * Used as the name, display name, design ID and fixed part number, and as the suffix of the
     * ID.
     */
    private static final String JIG_NAME = "Drill Jig";

    /**
     * Each size is the hinge size plus 1, which leaves a 0.5 margin on each side; the hole methods
     * rely on that 0.5 margin. jigWidth runs along the hinge length and is used for y; jigLength
     * spans the open hinge and is used for x.
     */
    private double jigWidth;
    private double jigLength;

    /**
     * Adds 0.02 to the pin diameter so the slot is slightly wider than the pin.
     */
    private double pinCutoutWidth;
    private double pinCutoutHeight;

    private PianoHinge hinge;
    private Parser parser;

    public HingeDrillJig(PianoHinge hinge) {
        this.setName(JIG_NAME);
        this.setDisplayName(JIG_NAME);
        // The parent hinge's ID is part of this ID, so each hinge's template gets a distinct ID.
        this.setID("ParentHinge: " + hinge.getID() + " " + JIG_NAME);
        this.setDesignID(JIG_NAME);
        this.setPartnumber(new FixedPartnumber(JIG_NAME));
        this.setNotShippedToCustomer(true);

        this.hinge = hinge;

        // Example: a hinge 24 long and 3 wide when open gives jigWidth 25 and jigLength 4.
        jigWidth = hinge.getLength() + 1;
        jigLength = hinge.getOpenWidth() + 1;

        pinCutoutWidth = hinge.getPinDiameter() + .02;
        pinCutoutHeight = hinge.getLength();

        // This one parser is shared by the metal, the face values, the view transform and the slot
        // attachment.
        parser = new Parser();
        MetalInfo jigMetal = new MetalInfo("Stainless Steel", "No Finish", ".063", parser);
        this.setMetal(jigMetal);

        // Must run after the size fields are set, because every builder step reads them.
        buildFace();

        setVisibilityToList(new VisibilityList(new RestrictedVisibility("Admin", "MainEditor")));
    }

    private void buildFace() {
        RectFace face = new RectFace();
        face.setName(HingeDrillJig.JIG_NAME + " Face");

        // The face needs the parser before the width and length Values built on it are assigned.
        face.setParser(parser, true);
        face.setWidth(new Value(jigWidth, parser));
        face.setLength(new Value(jigLength, parser));
        ToViewCoordinateTransform trans = new ToViewCoordinateTransform(parser);

        face.setFaceTrans(trans);

        // Called for its effect before syncFlats; the returned profile is not kept.
        face.getProfileComponent().getAdjustedProfile();

        face.syncFlats();
        face.setPickable(false);
        face.getDesignTraits().setTemplate(true);

        // Attaches the face to this part at a fixed place.
        new AbsolutePlace(this, face);

        addCutout(face);

        addHolesForStuds(face);

        // Plug-weld holes are added only when a cover or hinged door will be welded to the hinge.
        if (hinge.hasCoverAttachment() || hinge.hasHingedDoorAttachment()) {
            addHolesForPlugWelds(face);
        }
    }

    /**
     * Places 0.125-radius holes on the low-x side of the pin slot, at x = jigLength/2 - pin radius
     * - half the right leaf width. There is one hole 1.0 in from each end of the template, with
     * evenly spaced holes between them. A BadFormulaException is printed and stops adding any
     * further holes.
     */
    private void addHolesForPlugWelds(RectFace face) {
        try {
            double holeRad = .125;
            double jigToHingeEdgeOffset = .5; //how far from the edge of the jig to the hinge.
            double offsetFromEdgeOfHinge = .5;
            double offsetFromHingePin = hinge.getRightLeaf().getWidth() / 2d;
            double distanceBetweenHoles = 2;

            TemplateBuilder.addCircle(face.getFlats(), PathType.CUTOUT, Point2D.xy(jigLength / 2 - hinge.getPinRadius() - offsetFromHingePin, jigToHingeEdgeOffset + offsetFromEdgeOfHinge), holeRad, true).getDesignTraits().setTemplate(true);
            TemplateBuilder.addCircle(face.getFlats(), PathType.CUTOUT, Point2D.xy(jigLength / 2 - hinge.getPinRadius() - offsetFromHingePin, jigWidth - (jigToHingeEdgeOffset + offsetFromEdgeOfHinge)), holeRad, true).getDesignTraits().setTemplate(true);

            // Example: hinge length 24 gives floor((24 - 1) / 2) = 11 gaps. When the length is
            // under 2.5 the result is 0: the double division then gives Infinity, the loop runs no
            // times, and only the two end holes remain.
            int holesBetween = (int) Math.floor((hinge.getLength() - offsetFromEdgeOfHinge * 2) / distanceBetweenHoles);
            // Widens the 2.0 step so the gaps fill the span exactly; for length 24 the step is 23
            // / 11 ≈ 2.09.
            distanceBetweenHoles = (hinge.getLength() - offsetFromEdgeOfHinge * 2) / (holesBetween);
            double holePlacement = offsetFromEdgeOfHinge;
            // Runs one time fewer than the gap count, because the last step would land on the far
            // end hole. For length 24 this puts holes at y = 1.0 + k·2.09 for k = 1..10, and the
            // end hole is at 24.0.
            for (int i = 0; i < holesBetween - 1; i++) {
                holePlacement += distanceBetweenHoles;
                TemplateBuilder.addCircle(face.getFlats(), PathType.CUTOUT, Point2D.xy(jigLength / 2 - hinge.getPinRadius() - offsetFromHingePin, jigToHingeEdgeOffset + holePlacement), holeRad, true).getDesignTraits().setTemplate(true);
            }

        } catch (BadFormulaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors addHolesForPlugWelds on the high-x side of the slot, with 0.0725-radius holes set
     * 0.05 farther out. The end inset is 0.25, so for length 24 there are 11 gaps of 23.5 / 11 ≈
     * 2.14 between y = 0.75 and y = 24.25.
     */
    private void addHolesForStuds(RectFace face) {
        try {
            double holeRad = .0725;
            double jigToHingeEdgeOffset = .5; //how far from the edge of the jig to the hinge.
            double offsetFromEdgeOfHinge = .25;
            double offsetFromHingePin = hinge.getRightLeaf().getWidth() / 2d + .05;
            double distanceBetweenHoles = 2;

            TemplateBuilder.addCircle(face.getFlats(), PathType.CUTOUT, Point2D.xy(jigLength / 2 + hinge.getPinRadius() + offsetFromHingePin, jigToHingeEdgeOffset + offsetFromEdgeOfHinge), holeRad, true).getDesignTraits().setTemplate(true);
            TemplateBuilder.addCircle(face.getFlats(), PathType.CUTOUT, Point2D.xy(jigLength / 2 + hinge.getPinRadius() + offsetFromHingePin, jigWidth - (jigToHingeEdgeOffset + offsetFromEdgeOfHinge)), holeRad, true).getDesignTraits().setTemplate(true);

            int holesBetween = (int) Math.floor((hinge.getLength() - offsetFromEdgeOfHinge * 2) / distanceBetweenHoles);
            distanceBetweenHoles = (hinge.getLength() - offsetFromEdgeOfHinge * 2) / (holesBetween);
            double holePlacement = offsetFromEdgeOfHinge;
            for (int i = 0; i < holesBetween - 1; i++) {
                holePlacement += distanceBetweenHoles;
                TemplateBuilder.addCircle(face.getFlats(), PathType.CUTOUT, Point2D.xy(jigLength / 2 + hinge.getPinRadius() + offsetFromHingePin, jigToHingeEdgeOffset + holePlacement), holeRad, true).getDesignTraits().setTemplate(true);
            }
        } catch (BadFormulaException e) {
            e.printStackTrace();
        }
    }

    /**
     * The slot is pin diameter + 0.02 wide and as long as the hinge. The x offset centres it
     * across jigLength, and it starts at y = 0.49.
     */
    private void addCutout(RectFace face) {
        Rectangle pinCutout = new Rectangle();
        pinCutout.setType(PathType.CUTOUT);
        pinCutout.setWidth(pinCutoutWidth);
        pinCutout.setHeight(pinCutoutHeight);
        pinCutout.getDesignTraits().setTemplate(true);

        new Attachment2D(face.getFlats(), pinCutout, jigLength / 2 - pinCutoutWidth / 2, .49, 0, this.parser);
    }

    /**
     * Must be called after construction. The translation moves the template's mid-x line onto the
     * assembly's x origin and drops the template by its 0.5 end margin.
     */
    public void connectToHinge() {
        AbsolutePlace absolutePlace = new AbsolutePlace(hinge.getAssembly(), this);
        absolutePlace.addTransform(new Translation3D(-jigLength / 2, -.5, 0), parser);
    }

}
