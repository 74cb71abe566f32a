/*
 * Builds the part operations for a part's flat pattern under one connection type. generateFor
 * walks the part's faces. Each path face contributes its non-profile cutouts, a placeholder for
 * each PEM and its fundamental WI things, and each path bend contributes its bend line. Every 2D
 * thing is first ascended to the part and then wrapped, either as an Attachment2DPartOp inserted
 * at index 0 or as a BendLinePartOp added without an index. The part is held only through a weak
 * observer, so a face visited after the part is gone adds no cutouts, PEMs or WI things.
 */
package com.melrivel.things.partoperations;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Conversions;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.PlaceholderFootprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.paths.ParsedBendLine;
import com.melrivel.things.thing2d.paths.PathBendLine;
import com.melrivel.things.thing2d.utils.Attachment2DModifierFactory;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.utils.WeakObserver;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class FlatpatternPartOperationsGenerator {
    private final WeakObserver<Part> part;
    /**
     * One manager per generator; every visit adds into it and getPartOps reads the collected map
     * back.
     */
    private final PartOperationsManager partOpsManager = new PartOperationsManager();
    private final Connectable.CONNECTION_TYPE connectionType;

    private FlatpatternPartOperationsGenerator(Connectable.CONNECTION_TYPE connectionType, Part part) {
        this.connectionType = connectionType;
        this.part = new WeakObserver<Part>().setObserver(part);
    }

    public void visitABend(PathBend bend) {
        addBendLinePartOp(bend);
    }

    public void visitAFace(PathFace f) {
        part.getObserver().ifPresent(p -> {
            addCutouts(f, p);
            addPlaceholderPems(f, p);
            addWIThings(f, p);
        });
    }

    private void addCutouts(PathFace f, Part p) {
        ThingInterrogator.streamCutoutsIn(f.getFlats())
                .filter(cutout -> ! ThingInterrogator.isProfileCutout(cutout))
                .map(cutout -> Attachment2DModifierFactory.ascendThing2DToNoRecursion(cutout, p))
                .forEach(this::addAttachment2DPartOpToFront);
    }

    private void addPlaceholderPems(PathFace f, Part p) {
        ThingExplorer.streamPEMs(f.getFlats())
                .map(pem -> createPlaceholderPem(pem, p))
                .forEach(this::addAttachment2DPartOpToFront);
    }

    private void addWIThings(PathFace f, Part p) {
        // Only existing, non-transient things that are both WI things and fundamental are kept;
        // one that is a PathBendLine becomes a bend-line operation through addPartOp.
        f.getFlats().streamExistingNonTransientIn2D()
                .filter(ThingInterrogator::isWIThing)
                .filter(Thing2D::isFundamentalThing2D)
                .map(wiThing -> Attachment2DModifierFactory.ascendThing2DTo(wiThing, p))
                .forEach(this::addPartOp);
    }

    private static PlaceholderFootprint createPlaceholderPem(PEM pem, Part part) {
        // The placeholder reuses the PEM's ID and in-parent ID, and both of its names are
        // "Placeholder: " followed by its own part number.
        PlaceholderFootprint placeholder = new PlaceholderFootprint(pem);
        placeholder.setID(pem.getID());
        placeholder.setInParentID(pem.getInParentID());
        placeholder.setName("Placeholder: " + placeholder.getPartnumber());
        placeholder.setDisplayName("Placeholder: " + placeholder.getPartnumber());

        // Starts from a fresh attachment built with the part's parser; the same-side flag copies
        // whether the PEM sits on the bottom.
        Attachment2D a = new Attachment2D(0.0, 0.0, 0.0, part.getParser());
        a.setOnSameSide(pem.isOnBottom());
        placeholder.setAttach2D(a);

        setPlaceholderLocation(placeholder, pem, part);
        setPlaceholderOrientation(placeholder, pem, part);
        return placeholder;
    }

    private static void setPlaceholderLocation(PlaceholderFootprint placeholder, PEM pem, Part part) {
        // The PEM's local origin is mapped into the part's flat coordinates, and that point
        // becomes the placeholder's location.
        double[] ascendedOrigin =
                pem.getCoordinateTransformerD()
                        .getLocationRelativeTo(new double[]{0, 0}, part, Connectable.CONNECTION_TYPE.FLAT);
        placeholder.updateLocation(ascendedOrigin[0], ascendedOrigin[1]);
    }

    private static void setPlaceholderOrientation(PlaceholderFootprint placeholder, PEM pem, Part part) {
        double[] ascendedXDir =
                pem.getCoordinateTransformerD()
                        .getOrientationRelativeTo(new double[]{1, 0}, part, Connectable.CONNECTION_TYPE.FLAT);
        double[] ascendedYDir =
                pem.getCoordinateTransformerD()
                        .getOrientationRelativeTo(new double[]{0, 1}, part, Connectable.CONNECTION_TYPE.FLAT);

        // The placeholder's rotation is the direction angle of the PEM's x axis as seen in the
        // part.
        double angleX = Conversions.mod360(VecMath.angle2DDegrees(ascendedXDir), true);
        Attachment2D placeholderAttachment = placeholder.getAttach2D();
        placeholderAttachment.getRotCCW().setValStr(angleX);

        // Undoing that rotation on the y axis shows whether the frame is mirrored. With x mapped
        // to (0,1), angleX is 90: a y axis mapped to (-1,0) rotates back to (0,1) at 90 degrees
        // and is not flipped, while one mapped to (1,0) rotates back to (0,-1) at 270, strictly
        // between 180 and 360, so the Y scale becomes -1.
        ascendedYDir = VecMath.apply2DRotationDegrees(-angleX, ascendedYDir);
        double angleY = Conversions.mod360(VecMath.angle2DDegrees(ascendedYDir), true);
        boolean flipY = ScalarMath.isStrictlyBetween(angleY, 180.0, 360.0, Constants.eps);
        placeholderAttachment.getScaleFactor().getX().setValStr(1.0);
        placeholderAttachment.getScaleFactor().getY().setValStr(flipY ? -1.0 : 1.0);
    }

    private void addPartOp(Thing2D t) {
        if (t instanceof PathBendLine) {
            addBendLinePartOp((PathBendLine)t);
        }
        else {
            addAttachment2DPartOpToFront(t);
        }
    }

    private void addAttachment2DPartOpToFront(Thing2D t) {
        // Things without an attachment and DXF root things are skipped; for the rest, the
        // attachment's 3D parent is cleared before the thing is wrapped.
        if (Thing2DInterrogator.hasAttach2D(t) &&
                ! (t instanceof IsRootThing2DForDXFExport)) {
            Attachment2D a = t.getAttach2D();
            a.setParent3D(null);

            partOpsManager.add(0, connectionType, new Attachment2DPartOp(t, connectionType));
        }
    }

    private void addBendLinePartOp(PathBend bend) {
        if(bend != null) {
            addBendLinePartOp(bend.getBendLine());
        }
    }
    private void addBendLinePartOp(PathBendLine bendLine) {
        // The bend line is ascended to the part and then wrapped in a ParsedBendLine, which the
        // BendLinePartOp constructor registers itself on.
        bendLine = Attachment2DModifierFactory.ascendBendLineToPart(bendLine, connectionType);
        ParsedBendLine parsedBendLine = new ParsedBendLine(bendLine);
        partOpsManager.add(connectionType, new BendLinePartOp(parsedBendLine, connectionType));
    }

    public Map<Connectable.CONNECTION_TYPE, List<PartOperation>> getPartOps() {
        return partOpsManager.getPartOperations();
    }

    public static Map<Connectable.CONNECTION_TYPE, List<PartOperation>> generateFor(Part part, Connectable.CONNECTION_TYPE connectionType) {
        // A null part yields an empty map keyed by connection type rather than null.
        if (part == null) {
            return new EnumMap<>(Connectable.CONNECTION_TYPE.class);
        }

        FlatpatternPartOperationsGenerator generator = new FlatpatternPartOperationsGenerator(connectionType, part);

        ThingExplorer.streamFaces(part).forEach(face -> {
            // Faces that are neither a PathFace nor a PathBend contribute nothing.
            if(face instanceof PathFace) {
                generator.visitAFace((PathFace)face);
            }
            else if(face instanceof PathBend) {
                generator.visitABend((PathBend)face);
            }
        });

        return generator.getPartOps();
    }
}
