/*
 * Describes a square relief at the corner where two bend lines meet, sized by a single relief
 * width S. It builds the same S-by-S square in three forms: raw vertices anchored at the origin, a
 * CompositePath of relative line steps placed on a new Attachment2D made from the inherited
 * attachment, and a Path2D rectangle centred on the origin. The composite path lines up with the
 * centred rectangle because its attachment location is shifted by half the square, turned by the
 * attachment's rotation.
 */
package com.melrivel.things.thing2d.reliefs;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.solids.faces.faceoperations.SquareCornerReliefFaceOp;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class SquareCornerRelief extends CornerRelief {

    @Override
    public RELIEF_SHAPE getReliefShape() {
        return RELIEF_SHAPE.SQUARE;
    }

    public SquareCornerRelief(String name, Parser parser, BendReliefPartOp partOperation, List<BendLinePartOp> bendLinePartOps, String reliefSize, String minimumRemnant, String bendID1, String bendID2) throws BadFormulaException {
        super(name, parser, partOperation, bendLinePartOps, reliefSize, minimumRemnant, bendID1, bendID2);
    }

    public SquareCornerRelief(String name, Parser parser, BendLine bend, BendLine bend2, String reliefSize, String minimumRemnant) throws BadFormulaException {
        super(name, parser, bend, bend2, reliefSize, minimumRemnant);
    }

    public SquareCornerRelief(Parser parser, BendReliefPartOp owner, List<BendLinePartOp> subParts, BendLine mainBend, BendLine incidentBend, double minRemnant) {
        super(parser, owner, subParts, mainBend, incidentBend, minRemnant);
    }

    public SquareCornerRelief(SquareCornerRelief bendRelief) {
        super(bendRelief);
    }

    @Override
    public boolean isFlat() {
        return false;
    }

    @Override
    public List<double[]> getCorners() {
        // Unlike the two paths below, these vertices are not centred: they go counterclockwise
        // from the origin around an S-by-S square in the z = 0 plane, so for S = 4 they are (0,0),
        // (4,0), (4,4), (0,4).
        final List<double[]> verts = new ArrayList<double[]>();
        final double S = getReliefWidth();

        verts.add(new double[]{0, 0, 0});
        verts.add(new double[]{S, 0, 0});
        verts.add(new double[]{S, S, 0});
        verts.add(new double[]{0, S, 0});
        return verts;
    }

    @Override
    public CompositePath makeCompositePath() {
        final CompositePath cp = new CompositePath();
        cp.setName("Corner Relief Path");
        cp.setParser(this.getParser(), true);
        cp.setType(this.getType());
        cp.getBrush().setFilled(this.getBrush().isFilled());
        // The colour string is copied onto the new path, and a rejected colour is only logged at
        // debug level, so the path is still built and returned.
        try {
            cp.getColorComponent().setColorStr(this.getColorComponent().getColorStr());
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", this.getClass().getName(), "getCompositePath", "should never be an InvalidColorException here");
            Logger.getInstance().addEntry("debug", this.getClass().getName(), "getCompositePath", ex.getMessage());
        } catch (NullPointerException e) {
        }

        final double S = getReliefWidth();

        // Each point is a relative step, not an absolute position: starting at the attachment
        // point, (S,0), (0,S), (-S,0), (0,-S) walk the four sides and return to the start, so for
        // S = 4 the visited corners are (4,0), (4,4), (0,4), (0,0).
        final List<ValuePoint2D> points = new ArrayList<ValuePoint2D>();
        points.add(new ValuePoint2D(S, 0.0, getParser()));
        points.add(new ValuePoint2D(0.0, S, getParser()));
        points.add(new ValuePoint2D(-S, 0.0, getParser()));
        points.add(new ValuePoint2D(0.0, -S, getParser()));
        int i = 0;
        for (final ValuePoint2D point : points) {
            final LineSegment line = new LineSegment(point);
            // Segment ids join the running index 0 to 3 with this relief's id, so the four
            // segments stay distinct within this relief.
            line.getSegID().setId("SquareCornerReliefLineSegment" + (i++) + "{ squareCornerRelief: " + this.getID() + " }");
            cp.addSegmentQuietly(line);
        }
        cp.regenerateSegments();

        final Attachment2D attachment = new Attachment2D(getAttach2D());
        cp.setAttach2D(attachment);

        // shift by half the square so it is centred on the attachment point, following its rotation
        double[] loc = new double[]{-S * .5, -S * .5};
        // Rotation is applied only when a rotation is set and is nonzero; otherwise the offset
        // stays (-S/2, -S/2), for example (-2, -2) for S = 4, which puts the square's centre on
        // the original attachment point.
        if ((attachment.getRotCCW() != null) && (attachment.getDRotCCW() != 0)) {
            loc = VecMath.apply2DRotationDegrees(attachment.getDRotCCW(), loc);
        }
        cp.getAttach2D().getLocation().addInPlace(loc[0], loc[1]);

        setModsAndFixLoc(cp);
        return cp;
    }

    @Override
    public Path2D.Double makeGeneralPath() {
        final Path2D.Double gp = new Path2D.Double();

        final double S = getReliefWidth();
        // The rectangle spans -S/2 to S/2 on both axes, matching the centred composite path; for S
        // = 4 it covers (-2,-2) to (2,2).
        final double x0 = -S * .5;
        final double y0 = -S * .5;
        final double width = S;
        final double height = S;
        final Rectangle2D.Double rect = new Rectangle2D.Double(x0, y0, width, height);
        gp.append(rect, false);
        return gp;
    }

	@Override
    public boolean isEmpty() {
        // A NaN or exactly zero width counts as empty; a negative width is not treated as empty
        // here.
        return getReliefWidth().isNaN() || (getReliefWidth() == 0);
    }

    @Override
    public SquareCornerReliefFaceOp createBendReliefFaceOp() {
        return new SquareCornerReliefFaceOp(this);
    }

    @Override
    public SquareCornerRelief copy() {
        return new SquareCornerRelief(this);
    }
}
