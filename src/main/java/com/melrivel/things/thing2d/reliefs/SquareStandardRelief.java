/*
 * Describes a rectangular relief cut at one end of a single bend line, reported as the SQUARE
 * relief shape. getCorners derives its outline from the bend line's bend allowance and the relief
 * depth. Both makeCompositePath and makeGeneralPath trace those four corners as a closed loop that
 * starts and ends at the origin. The composite path stores relative steps between corners, while
 * the Path2D uses absolute coordinates. Only the relief depth decides whether the relief is empty.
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
import com.melrivel.things.solids.faces.faceoperations.SquareStandardReliefFaceOp;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

public class SquareStandardRelief extends StandardRelief {

    @Override
    public RELIEF_SHAPE getReliefShape() {
        return RELIEF_SHAPE.SQUARE;
    }

    public SquareStandardRelief(String name, Parser parser) {
        super(name, parser);
    }

    public SquareStandardRelief(Parser parser, BendReliefPartOp owner, List<BendLinePartOp> subParts, BendLine bendLine, double minRemnant) {
        super(parser, owner, subParts, bendLine, minRemnant);
    }

    public SquareStandardRelief(final String name, final Parser parser, BendReliefPartOp owner, List<BendLinePartOp> subParts, final String reliefWidthStr, final String reliefDepthStr, final String reliefRatioStr, final String minimumRemnantStr, final String bendID) throws BadFormulaException {
        super(name, parser, owner, subParts, reliefWidthStr, reliefDepthStr, reliefRatioStr, minimumRemnantStr, bendID);
    }

    public SquareStandardRelief(final String name, final Parser parser, final String reliefWidthStr, final String reliefDepthStr, final String reliefRatioStr, final String minimumRemnantStr, final String bendID) throws BadFormulaException {
        super(name, parser, reliefWidthStr, reliefDepthStr, reliefRatioStr, minimumRemnantStr, bendID);
    }

    public SquareStandardRelief(SquareStandardRelief bendRelief) {
        super(bendRelief);
    }

    @Override
    public boolean isFlat() {
        return false;
    }

    @Override
    public List<double[]> getCorners() {
        final List<double[]> verts = new ArrayList<double[]>();
        // The half-width S is half the bend allowance plus the depth, so the x extent comes from
        // allowance and depth rather than a relief width; with allowance 3 and depth 2, S = 3.5
        // and the corners are (3.5,0), (3.5,2), (-3.5,2), (-3.5,0).
        final double S = getBendLine().getBendAllowance() * .5 + getReliefDepth().getVal();

        verts.add(new double[]{S, 0, 0});
        verts.add(new double[]{S, getReliefDepth().getVal(), 0});
        verts.add(new double[]{-S, getReliefDepth().getVal(), 0});
        verts.add(new double[]{-S, 0, 0});
        return verts;
    }

    @Override
    public CompositePath makeCompositePath() {
        final CompositePath cp = new CompositePath();
        cp.setName("StandardRelief Path");
        cp.setParser(this.getParser(), true);
        cp.setType(this.getType());
        cp.getBrush().setFilled(this.getBrush().isFilled());
        try {
            // The colour string is copied onto the new path, and a rejected colour is only logged
            // at debug level, so the path is still built and returned.
            cp.getColorComponent().setColorStr(this.getColorComponent().getColorStr());
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", this.getClass().getName(), "getCompositePath", "should never be an InvalidColorException here");
            Logger.getInstance().addEntry("debug", this.getClass().getName(), "getCompositePath", ex.getMessage());
        } catch (NullPointerException e) {
        }

        // The steps below read corners 0 through 3 by index, so getCorners must return at least
        // four entries in this order.
        final List<double[]> corners = getCorners();

        // segments are relative: first corner, then the step between consecutive corners, then back
        final List<ValuePoint2D> points = new ArrayList<ValuePoint2D>();
        // Traced for S = 3.5 and depth 2, the steps are (3.5,0), (0,2), (-7,0), (0,-2), (3.5,0),
        // which visit (3.5,0), (3.5,2), (-3.5,2), (-3.5,0) and then the origin.
        double[] corner = corners.get(0);
        points.add(new ValuePoint2D(corner[0], corner[1], getParser()));
        corner = VecMath.subtract(corners.get(1), corner);
        points.add(new ValuePoint2D(corner[0], corner[1], getParser()));
        corner = VecMath.subtract(corners.get(2), corners.get(1));
        points.add(new ValuePoint2D(corner[0], corner[1], getParser()));
        corner = VecMath.subtract(corners.get(3), corners.get(2));
        points.add(new ValuePoint2D(corner[0], corner[1], getParser()));
        // The closing step reuses corner 0, which is (S, 0); because corner 3 is (-S, 0), adding
        // it lands exactly on the origin, for example (-3.5,0) + (3.5,0) = (0,0).
        points.add(new ValuePoint2D(corners.get(0)[0], corners.get(0)[1], getParser()));
        int i = 0;
        for (final ValuePoint2D point : points) {
            final LineSegment line = new LineSegment(point);
            // Ids join the running index 0 to 4 with this relief's id, one for each of the five
            // steps.
            line.getSegID().setId("SquareStandardReliefLineSegment" + (i++) + ": { SquareStandardRelief: " + this.getID() + " }");
            cp.addSegmentQuietly(line);
        }
        // No centring offset is added to the attachment here, unlike the corner relief, so the
        // loop's start and end point, the midpoint of the y = 0 edge, sits at the path's origin.
        setModsAndFixLoc(cp);

        return cp;
    }

    @Override
    public Path2D.Double makeGeneralPath() {

        final List<double[]> corners = getCorners();
        double[] corner = corners.get(0);

        final Path2D.Double gp = new Path2D.Double();

        // The path starts and ends at the origin and visits the corners in absolute coordinates,
        // giving the same outline as the composite path's relative steps; the origin splits the
        // bottom edge into two collinear lines.
        gp.moveTo(0, 0);
        gp.lineTo(corner[0], corner[1]);
        corner = corners.get(1);
        gp.lineTo(corner[0], corner[1]);
        corner = corners.get(2);
        gp.lineTo(corner[0], corner[1]);
        corner = corners.get(3);
        gp.lineTo(corner[0], corner[1]);
        gp.lineTo(0, 0);
        return gp;
    }

	@Override
    public boolean isEmpty() {
        // Only the depth is checked: a NaN or zero depth counts as empty even when the bend
        // allowance alone would still give the outline a nonzero width.
        return Double.isNaN(getReliefDepth().getVal()) || ((getReliefDepth().getVal() == 0));
    }

    @Override
    public SquareStandardRelief copy() {
        return new SquareStandardRelief(this);
    }

    @Override
    public SquareStandardReliefFaceOp createBendReliefFaceOp() {
        return new SquareStandardReliefFaceOp(this);
    }
}
