/*
 * Builds the rendered geometry of a 3D dimension annotation from its points: two extension lines,
 * a measurement line split or shortened to leave room for the label, and two triangular
 * arrowheads. Wire pieces are line segments from createLine, each given as a start point plus an
 * offset. Fill pieces are the arrowheads, which are built from the label height and then rotated
 * and moved into the annotation's working plane by orientate. The extension lines end at, and the
 * arrows sit at, points offset by the same perpendicular vector, so all pieces meet on one line.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Translation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfaceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Has no fields; each call reads only the annotation passed in.
 */
public class DimensionLineGeometryFactory implements ISurfaceFactory<DimensionLine3D> {

    @Override
    public Stream<GLSurface> regenerateFillSurfaces(DimensionLine3D dimensionLine) {
        List<GLSurface> surfs = new ArrayList<>();
        surfs.addAll(createArrows(dimensionLine));

        return surfs.stream();
    }

    /**
     * Returns an offset from p2, not an end point: p2 + (perpendicular - (p2 - parallelP)) =
     * parallelP + perpendicular, so the line reaches the measurement line's upper end and runs
     * tailLength further. For p2 = parallelP = (10,0,0), perpendicular (0,5,0) and tailLength 1,
     * this gives (0,6,0), which ends at (10,6,0).
     */
    public double[] calcLineEnd2( double[] perpendicular, double[] p2, double[] parallelP, double tailLength) {
        // projection of P2 onto ray defined by parallelPoint-perpendicular ray
                var sideLine = VecMath.subtract(perpendicular, VecMath.subtract(p2, parallelP));
                // extend by tailLength very slightly to the side from projection
                return VecMath.add(sideLine, VecMath.scale(VecMath.normalize(sideLine), tailLength));
    }

        // projection of P1 onto ray defined by parallelPoint-perpendicular ray
        public double[] calcLineEnd1(double[] perpendicular, double tailLength) {
                // extend by tailLength very slightly to the side from projection
                return VecMath.add(perpendicular, VecMath.scale(VecMath.normalize(perpendicular), tailLength));
        }

    /**
     * By default each arrow points outward, away from the other end, and invertArrows flips both.
     */
    private List<GLSurface> createArrows(DimensionLine3D dimensionLine) {
        var paraP = dimensionLine.getParallelPoint();
        var p1 = dimensionLine.getP1();
        Plane plane = dimensionLine.createWorkingPlane();
        var planeNormal = plane.getNormal();

        var startPt = VecMath.add(dimensionLine.getPerpendicular(), paraP);
        double[] arrowDirection1 = VecMath.normalize(VecMath.subtract(paraP, p1));
        if (dimensionLine.isInvertArrows()) arrowDirection1 = VecMath.scale(arrowDirection1, -1);
        var textHeight = dimensionLine.getText2D().getHeight();
        var firstTriangle = GLSurfaceFactory.createTriangle(textHeight, textHeight / 2, dimensionLine);
        orientate(firstTriangle, planeNormal, arrowDirection1, startPt);

        startPt = VecMath.add(dimensionLine.getPerpendicular(), p1);
        var arrowDirection2 = VecMath.normalize(VecMath.subtract(p1, paraP));
        if (dimensionLine.isInvertArrows()) arrowDirection2 = VecMath.scale(arrowDirection2, -1);
        var secondTriangle = GLSurfaceFactory.createTriangle(textHeight, textHeight / 2, dimensionLine);
        orientate(secondTriangle, planeNormal, arrowDirection2, startPt);

        return Arrays.asList(firstTriangle, secondTriangle);
    }

    /**
     * Rotations act about the origin, so they must run before the translation. The first turns +Z
     * onto the plane normal. -X goes through that same rotation, so the second angle, which turns
     * it onto left, is measured in the tilted frame.
     */
    private void orientate(GLSurface surf, double[] up, double[] left, double[] startPt) {
        double[] zDir = new double[]{0.0, 0.0, 1.0};
        double[] xDir = new double[]{1.0, 0.0, 0.0};
        double planeAngle = VecMath.angleDegrees(up, zDir);
        double[] planeRotAxis = VecMath.normalize(VecMath.cross(zDir, up));
        double[][] planeRotMatrix = MatrixMath.rotationMatrix(planeAngle, planeRotAxis);
        surf.applyMatrixTransform(new Matrix(planeRotMatrix));

        var yDirInPlane = VecMath.scale(xDir, -1);
        yDirInPlane = MatrixMath.multiply(planeRotMatrix, yDirInPlane);
        double upAngle = VecMath.angleDegrees(left, yDirInPlane);
        double[] upRotAxis = VecMath.normalize(VecMath.cross(yDirInPlane, left));
        double[][] upRotMatrix = MatrixMath.rotationMatrix(upAngle, upRotAxis);
        surf.applyMatrixTransform(new Matrix(upRotMatrix));

        surf.applyTransform(new Translation3D(startPt));
    }

    /**
     * Each vertex is a new six-component array, zero-padded past the given length.
     */
    private GLSurface createLine(double[] point, double[] moveVector, DimensionLine3D dimensionLine) {
        List<double[]> vertsFenceLine1 = new ArrayList<>();
        vertsFenceLine1.add(Arrays.copyOf(point, 6));
        vertsFenceLine1.add(Arrays.copyOf(VecMath.add(point, moveVector), 6));
        return new GLSelectableSurface(vertsFenceLine1, dimensionLine, Solid.EDGE_TYPE.SIDE, dimensionLine.getColorComponent().getVisibleLineColor(true), GLSurface.PolyType.LINE);
    }

    @Override
    public Stream<GLSurface> regenerateWireSurfaces(DimensionLine3D dimensionLine) {
        List<GLSurface> surfs = new ArrayList<>();

        double[] p1 = dimensionLine.getP1();
        var p2 = dimensionLine.getP2();
        double[] parallelP = dimensionLine.getParallelPoint();
        double[] perpendicular = dimensionLine.getPerpendicular();

        // Half the label width sets both the tail past the measurement line and the half gap
        // around the label.
        var textWidth = dimensionLine.getText2D().getWidth();
        var tailLength = textWidth/2;
        var line1End = calcLineEnd1(perpendicular, tailLength);
        surfs.add(createLine(p1, line1End, dimensionLine));
        var line12End = calcLineEnd2(perpendicular, p2, parallelP, tailLength);
        surfs.add(createLine(p2, line12End, dimensionLine));

        // These ends match where both extension lines arrive before their tails.
        var upperP1 = VecMath.add(p1, perpendicular);
        var upperP2 = VecMath.add(parallelP, perpendicular);
        var upperDir = VecMath.normalize(VecMath.subtract(upperP2, upperP1));

        // Detect if there's a middle point, if not, only draw one line
        // need to leave room for text in the line somewhere.

        var textPosition = dimensionLine.calculateTextPosition();
        var dist = VecMath.distance(upperP2, upperP1);
        var textDist1 = VecMath.distance(textPosition, upperP1);
        var textDist2 = VecMath.distance(textPosition, upperP2);
        var textShift = VecMath.scale(upperDir, (textWidth/2));

        // The distances sum to the length only when the label lies on the segment, within
        // Constants.eps. For ends (0,0,0) and (10,0,0), a label at (5,0,0) gives 5+5=10. With
        // textWidth 2, the segments stop at (4,0,0) and (6,0,0), leaving a gap of 2.
        if (ScalarMath.equal(dist, textDist1 + textDist2, Constants.eps)) {
            // text should be in the center.
            // two segments two shortened segments
            double[] upperP1ToText = VecMath.subtract(textPosition, textShift);
            double[] measureLineEnd1 = VecMath.subtract(upperP1ToText, upperP1);
            surfs.add(createLine(upperP1, measureLineEnd1, dimensionLine));
            double[] upperP2FromText = VecMath.add(textPosition, textShift);
            double[] measureLineEnd2 = VecMath.subtract(upperP2FromText, upperP2);
            surfs.add(createLine(upperP2, measureLineEnd2, dimensionLine));

        } else if (textDist1 < textDist2) {
            // text is close to p1 and far from p2.
            double[] upperP1ToText = VecMath.add(textPosition, textShift);
            // Only one segment is drawn. With a label at (-3,0,0) and textWidth 2, it runs from
            // upperP1 to (-2,0,0).
            double[] measureLineEnd1 = VecMath.subtract(upperP1ToText, upperP1);
            surfs.add(createLine(upperP1, measureLineEnd1, dimensionLine));

        } else {
            // text is close to p2 and far from p1.
            double[] upperP2FromText = VecMath.subtract(textPosition, textShift);
            // This branch is also taken for a label off the segment at equal distance from both
            // ends.
            double[] measureLineEnd2 = VecMath.subtract(upperP2FromText, upperP2);
            surfs.add(createLine(upperP2, measureLineEnd2, dimensionLine));

        }
        return surfs.stream();
    }

    /**
     * Always returns a new empty set, and M is never read.
     */
    @Override
    public Set<GLSurface> rengerateDynamicSurfaces(DimensionLine3D dimensionLine, Matrix M) {
        return new HashSet<>();
    }

}
