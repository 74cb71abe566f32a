/*
 * Turns a rectangular cutout into a hinged-door group, doing all the work in the constructor. It
 * copies a piano hinge from the parts library at the cutout's width, attaches it to the face, and
 * groups it with the cutout. It then turns and places the hinge, hangs a door panel from the
 * hinge's left leaf, and mounts a door keeper with two studs. Last, it sizes the group's bounds
 * and covers them with an exclusion zone. If the hinge attachment cannot be found in the group, it
 * logs an error and skips every step after grouping. getGroup returns the result.
 */
package com.melrivel.things.hinges;

import com.melrivel.designerAPI.FileReader;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Point2D;
import com.melrivel.space.Value;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.GroupFactory;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.utils.UUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class HingedDoorGroup {

    private static final String HINGED_DOOR_NAME = "Hinged Door";
    /**
     * The gap between the hinge leaf and the door panel, used as the panel's y offset on the leaf.
     */
    private static final double DOOR_TOLERANCE = .005;

    private Thing2D group;

    public HingedDoorGroup(Rectangle rect, String hingePartNumber) {

        PianoHinge pianoHinge = getHingeForCutout(rect, hingePartNumber);

        ThickFace containingFace = rect.getContainingFace();
        FaceFlats flats = containingFace.getInitialFace().getFlats();
        // The hinge is attached to the face at the origin before grouping, so the grouping step
        // sees it as a face item next to the cutout.
        addHingeToFace(flats, pianoHinge);

        group = createPartsGroup(rect, flats, pianoHinge);

        group.setName(HINGED_DOOR_NAME);
        group.setDisplayName(HINGED_DOOR_NAME);
        group.setType(PathType.EXCLUSION);

        // The first attachment in the group whose child is a PianoHinge is taken as the hinge just
        // added.
        Optional<Attachment2D> opHingeAttachment = group.getAttachment2Ds().stream()
                .filter(a -> a.getChild() instanceof PianoHinge)
                .findFirst();

        if (opHingeAttachment.isPresent()) {
            Attachment2D hingeAttachment = opHingeAttachment.get();

            // Turns the hinge a quarter turn clockwise.
            hingeAttachment.setRotCCW(new Value(-90.0, hingeAttachment.getParser()));

            // Example: a cutout 10 wide puts the hinge at x = 10, or at x = 0 when the face's view
            // transform flips X.
            double x = rect.getWidth().getVal();
            if (flats.getFaceTrans().isInvertX()) {
                x = 0;
            }
            hingeAttachment.setLocation(x, 0);

            PianoHinge hinge = (PianoHinge)hingeAttachment.getChild();
            Footprint panel = HingedDoorPartsFactory.buildHingedDoorPanel(rect, hinge, group.getMetal());
            attachPanelToHinge(hinge, panel);

            Footprint doorKeeper = HingedDoorPartsFactory.buildDoorKeeper(containingFace, panel);
            attachDoorKeeper(doorKeeper, group);

            // makeRectBounds must run first, because createExclusionZoneForGroup sizes and places
            // its rectangle from getRectBounds.
            getGroup().makeRectBounds();
            createExclusionZoneForGroup();
        } else {
            Logger.getInstance().addEntry("error","Failed to find attachment2D for "+pianoHinge.getName()+" in group when creating hinged-door.");
        }
    }

    /**
     * Creates an exclusion zone covering the bounds of the group, attached relative to the group
     */
    private void createExclusionZoneForGroup() {
        // This local shadows the field and refers to the same object.
        Thing2D group = getGroup();
        Rectangle groupExclusion = new Rectangle(group.getRectBounds().getWidth(), group.getRectBounds().getHeight(), group.getParser());

        groupExclusion.setType(PathType.EXCLUSION);
        groupExclusion.getDesignTraits().setTemplate(true);

        // Placed at the bounds' corner so the rectangle covers exactly the group's bounds.
        Attachment2D a = new Attachment2D(group, groupExclusion, group.getRectBounds().getX(), group.getRectBounds().getY(), 0, group.getParser());
        a.setOnSameSide(true);
    }

    public Thing2D getGroup() {
        return group;
    }

    private PianoHinge getHingeForCutout(Rectangle rect, String hingePartNumber) {
        // Works on a fresh copy of the library hinge. Each cast throws ClassCastException if the
        // part number resolves to some other kind of item.
        PianoHinge pianoHinge = (PianoHinge) ((FileTreeItem) PartsManager.Instance().getItemByPartNum(hingePartNumber)).getItemCopy(null);
        // The hinge length follows the cutout width; the angle is set to 180 and the length is
        // locked against edits.
        pianoHinge.setLength(rect.getWidth());
        pianoHinge.setAngle(new Value(180.0, pianoHinge.getParser()));
        pianoHinge.setLengthEditable(false);

        return pianoHinge;
    }

    private void addHingeToFace(FaceFlats flats, PianoHinge hinge) {
        Parser p = flats.getParser();

        Attachment2D a = new Attachment2D(flats, hinge, 0, 0, 0, p);

        a.setOnSameSide(true);
    }

    private Thing2D createPartsGroup(Rectangle rect, FaceFlats flats, PianoHinge pianoHinge) {
        List<Thing2D> thingsToGroup = new ArrayList<>();
        thingsToGroup.add(rect);
        thingsToGroup.add(pianoHinge);

        return GroupFactory.groupThing2Ds(thingsToGroup, flats, true);
    }

    private void attachPanelToHinge(PianoHinge hinge, Footprint panel) {
        ThickFace leftLeaf = hinge.getLeftLeaf();

        Parser p = leftLeaf.getParser();

        // The panel sits on the left leaf's flats at x = 0 and DOOR_TOLERANCE up. generatePaths
        // then rebuilds the hinge's paths with the panel present.
        Attachment2D a = new Attachment2D(leftLeaf.getFlats(), panel, 0, DOOR_TOLERANCE, 0, p);
        a.setOnSameSide(true);

        hinge.generatePaths();
    }

    private void attachDoorKeeper(Footprint doorKeeper, Thing2D group) {
        // Treats the first CUTOUT Rectangle in the group as the door cutout.
        Optional<Rectangle> opCutout = group.getAttachment2Ds().stream()
                .filter(a -> a.getChild() instanceof Rectangle)
                .filter(a -> a.getChild().getType() == PathType.CUTOUT)
                .map(a -> (Rectangle)a.getChild())
                .findFirst();

        if (opCutout.isPresent()) {
            Rectangle cutout = opCutout.get();

            Parser p = group.getContainingFace().getParser();
            Attachment2D a = new Attachment2D(group.getContainingFace().getFlats(), doorKeeper, 0, 0, 0, p);

            a.setOnSameSide(false);
            // The keeper is created on the face's flats, then taken off that parent and added
            // under the group. Its location is set only after that move.
            a.removeThis();
            group.addAttachment(a);

            // Example: for a 10 × 8 cutout the keeper origin is (4, 7.5). The studs go to (5.7,
            // 8.25) and (4.3, 8.25). The keeper holes at (0.3, 0.75) and (1.7, 0.75) land on those
            // same points.
            a.setLocation(cutout.getWidth().getVal()/2 - 1, cutout.getHeight().getVal() - .5);

            addPEM(group, p, cutout.getWidth().getVal()/2 + .7, cutout.getHeight().getVal() + .25);
            addCutout(doorKeeper.getAssembly().getInitialFace(), .3, .75);
            addPEM(group, p, cutout.getWidth().getVal()/2 - .7, cutout.getHeight().getVal() + .25);
            addCutout(doorKeeper.getAssembly().getInitialFace(), 1.7, .75);
        } else {
            Logger.getInstance().addEntry("error", "Failed to find cutout in group attachments when creating door keeper.");
        }
    }

    /**
     * Each stud gets fresh random IDs, so the two studs stay distinct. It uses the same attach,
     * detach and re-add pattern as the keeper. onPlacementInFace and regeneratePaths run only
     * after the location is set.
     */
    private void addPEM(Thing2D group, Parser p, double x, double y) {
        PEM pem = FileReader.importPEMByPartNum("FH4-632-4", p);

        pem.setID(UUID.randomUUID().toString());
        pem.setInParentID(UUID.randomUUID().toString());

        pem.getDesignTraits().setTemplate(true);

        pem.setHasDrilledHole(false);

        Attachment2D pemAttachment = new Attachment2D(group.getContainingFace().getFlats(), pem, 0, 0, 0, p);
        pemAttachment.setOnSameSide(false);
        pemAttachment.removeThis();
        group.addAttachment(pemAttachment);

        pemAttachment.setLocation(x, y);
        pem.onPlacementInFace();
        pem.regeneratePaths();
    }

    /**
     * Adds a 0.0725-radius hole, the same size as the stud holes in the drill template. On failure
     * it logs an error and no hole is made.
     */
    private void addCutout(ThickFace face, double x, double y) {
        try {
            TemplateBuilder.addCircle(face, PathType.CUTOUT, Point2D.xy(x,y), .0725, false);
        } catch (BadFormulaException e) {
            Logger.getInstance().addEntry("error", "failed to add cutout for stud in face "+face);
        }
    }
}
