/*
 * Builds render geometry for a solid made by turning a 2D profile path around the z axis. Each
 * public entry first runs preCalcValues, which fills the instance fields with the profile's
 * (radius, height) points, their normals and a table of ring angles. The private create methods
 * read those fields, so they must run after it. Fill output is two end caps plus one closed quad
 * strip per profile step, and wire output is four rings. Dynamic output draws the profile at one
 * angle taken from a matrix, and again on the opposite side.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.space.RendererHelper;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.RotationalSolid;
import com.melrivel.things.solids.Solid.EDGE_TYPE;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.surfaces.GLDegenerateSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLDynamicSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface.PolyType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class RotationalSurfaceFactory
implements ISurfaceFactory<RotationalSolid> {

    /**
     * Angular resolution used by every ring, cap and fill strip.
     */
    private final int numPts = Constants.PointsInCylinder;
    /**
     * Profile points, each with a zero third coordinate, and one path normal per point in
     * radialNormals. There is one more point than there are path pieces, and both lists are
     * rebuilt on every public call.
     */
    private List<double[]> radialPoints;
    private List<double[]> radialNormals;
    /**
     * Cosine and sine of numPts evenly spaced ring angles, shared by the fill and wire builders.
     */
    private double[] coss;
    private double[] sins;

    @Override
    public Stream<GLSurface> regenerateFillSurfaces(RotationalSolid solid) {
        preCalcValues(solid);
        return createFillSurfaces(solid);
    }

    @Override
    public Stream<GLSurface> regenerateWireSurfaces(RotationalSolid solid) {
        preCalcValues(solid);
        return createWireFrameSurfaces(solid);
    }

    @Override
    public Set<GLSurface> rengerateDynamicSurfaces(RotationalSolid solid, Matrix M) {
        preCalcValues(solid);
        Set<GLSurface> surfs = new HashSet<>();
        addSurfaces(surfs, createDynamicSurfaces(solid, M));
        return surfs;
    }

    private void preCalcValues(RotationalSolid solid) {
        radialPoints = new ArrayList<>();
        radialNormals = new ArrayList<>();
        PathObject path = solid.getPath();
        path.setIterator(Constants.PointsInSweep);
        double[] pathPiece = path.getNextPathPiece();
        double[] accumulator = {0, 0};
        // Without an attached 2D location the profile starts at the origin.
        if (path.getAttach2D() != null) {
            accumulator = path.getAttach2D().getDLocation();
        }
        // The offset distance is added to the second coordinate, the height, of the start point.
        // Every later point is built from this start, so the whole profile shifts with it.
        accumulator[1] += solid.getOffsetDistance().getVal();
        // Padding to three values adds a zero third coordinate.
        accumulator = Arrays.copyOf(accumulator, 3);
        radialPoints.add(accumulator);
        radialNormals.add(path.getThisPathNormal());
        // Each piece is a step added to the previous point, so the list holds running sums. For
        // example, start (2, 0) with pieces (1, 1) and (0, 2) gives (2, 0), (3, 1), (3, 3).
        while (pathPiece != null) {
            accumulator = VecMath.add(accumulator, pathPiece);
            radialPoints.add(accumulator);
            radialNormals.add(path.getThisPathNormal());
            pathPiece = path.getNextPathPiece();
        }

        coss = new double[numPts];
        sins = new double[numPts];

        for (int k = 0; k < numPts; k++) {
            // Angles run 2πk/numPts for k below numPts, so the last step stops short of a full
            // turn. With numPts 4 they are 0, 90, 180 and 270 degrees.
            final double delta = 2.0 * k * Math.PI / numPts;
            coss[k] = Math.cos(delta);
            sins[k] = Math.sin(delta);
        }
    }

    private Stream<GLSurface> createFillSurfaces(RotationalSolid solid) {
        Set<GLSurface> surfs = new HashSet<>();

        // The first profile point becomes the bottom cap and the last profile point the top cap.
        addCrossSectionSurface(surfs, solid, radialPoints.get(0), coss, sins, EDGE_TYPE.BOTTOM, solid.getColorComponent().getColor());
        addCrossSectionSurface(surfs, solid, radialPoints.get(radialPoints.size() - 1), coss, sins, EDGE_TYPE.TOP, solid.getColorComponent().getColor());

        for (int iStrip = 0; iStrip < radialPoints.size() - 1; iStrip++) {
            double[] radialPoint0 = radialPoints.get(iStrip);
            double[] radialPoint1 = radialPoints.get(iStrip + 1);
            // Index 0 of a profile point is its radius and index 1 its height.
            double r = radialPoint0[0];
            double z = radialPoint0[1];
            double R = radialPoint1[0];
            double Z = radialPoint1[1];

            double[] normal0 = radialNormals.get(iStrip);
            double[] normal1 = radialNormals.get(iStrip + 1);
            // The fill strips negate the path normals. Their first component is then turned around
            // z by the ring angle, and the second component becomes the z normal.
            double n0 = -normal0[0];
            double n1 = -normal0[1];
            double N0 = -normal1[0];
            double N1 = -normal1[1];

            List<double[]> aLoop = new ArrayList<>();
            // Vertices alternate between the lower ring (r, z) and the upper ring (R, Z) at the
            // same angle, as a quad strip expects.
            for (int k = 0; k < numPts; k++) {
                aLoop.add(new double[]{r * coss[k], r * sins[k], z, n0 * coss[k], n0 * sins[k], n1});
                aLoop.add(new double[]{R * coss[k], R * sins[k], Z, N0 * coss[k], N0 * sins[k], N1});
            }
            // ensure we connect end of loop with beginning of loop
            aLoop.add(aLoop.get(0));
            // Repeating the first pair gives 2 × numPts + 2 vertices and closes the quad between
            // the last angle and angle 0.
            aLoop.add(aLoop.get(1));
            GLSurface surf = new GLSelectableSurface(aLoop, solid, EDGE_TYPE.SIDE, solid.getColorComponent().getColor(), PolyType.QUADSTRIP);
            surfs.add(surf);
        }
        return surfs.stream();
    }

    private Stream<GLSurface> createWireFrameSurfaces(RotationalSolid solid) {
        Set<GLSurface> surfs = new HashSet<>();

        // All four wire rings are tagged SIDE, so addCrossSectionSurface gives them the +z normal
        // and none of them counts as a cap.
        addCrossSectionSurface(surfs, solid, radialPoints.get(0), coss, sins, EDGE_TYPE.SIDE, solid.getColorComponent().getColor());
        addCrossSectionSurface(surfs, solid, radialPoints.get(radialPoints.size() - 1), coss, sins, EDGE_TYPE.SIDE, solid.getColorComponent().getColor());
        // Rings sit at the first, last, middle and second-to-last profile points; with 11 points
        // these are indices 0, 10, 5 and 9. The size - 2 lookup needs at least two points.
        int mid = radialPoints.size() / 2;
        addCrossSectionSurface(surfs, solid, radialPoints.get(mid), coss, sins, EDGE_TYPE.SIDE, solid.getColorComponent().getColor());
        addCrossSectionSurface(surfs, solid, radialPoints.get(radialPoints.size() - 2), coss, sins, EDGE_TYPE.SIDE, solid.getColorComponent().getColor());

        return surfs.stream();
    }

    private Set<GLSurface> createDynamicSurfaces(RotationalSolid solid, Matrix M) {
        Set<GLSurface> surfs = new HashSet<>();

        // The profile is rebuilt into local lists that shadow the fields, using the same steps as
        // preCalcValues.
        List<double[]> radialPoints = new ArrayList<>();
        List<double[]> radialNormals = new ArrayList<>();
        PathObject path = solid.getPath();
        path.setIterator(Constants.PointsInSweep);
        double[] pathPiece = path.getNextPathPiece();
        double[] accumulator = {0, 0};
        if (path.getAttach2D() != null) {
            accumulator = path.getAttach2D().getDLocation();
        }
        accumulator[1] += solid.getOffsetDistance().getVal();
        accumulator = Arrays.copyOf(accumulator, 3);
        radialPoints.add(accumulator);
        radialNormals.add(path.getThisPathNormal());
        while (pathPiece != null) {
            accumulator = VecMath.add(accumulator, pathPiece);
            radialPoints.add(accumulator);
            radialNormals.add(path.getThisPathNormal());
            pathPiece = path.getNextPathPiece();
        }

        // The GL-space origin is mapped into the solid's coordinates through M. Turning the XY
        // part of that point by 90 degrees gives the direction along which the profile is drawn.
        double[] bottomCenter = RendererHelper.fromGLSpaceCoords(new double[]{0, 0, 0}, M, solid);
        double[] bottomCross = VecMath.normalize(new double[]{-bottomCenter[1], bottomCenter[0], 0});
        // If normalize returns null, nothing is drawn and the empty set is returned.
        if (bottomCross == null) {
            return surfs;
        }
        // For example, a mapped point at (3, 0) gives the direction (0, 1), and the profile is
        // laid out at that direction's angle.
        double angle = VecMath.angle2DRadians(Arrays.copyOf(bottomCross, 2));
        Set<GLSurface> radialSurfaces = getRadialSurfacesAtAngle(solid, angle, radialPoints, radialNormals, solid.getColorComponent().getColor());
        surfs.addAll(radialSurfaces);

        // Each radial strip is mirrored through the z axis by negating x and y of both position
        // and normal, which draws the profile on the opposite side as well.
        for (GLSurface radialSurface : radialSurfaces) {
            List<double[]> radialVerts = new ArrayList<>();
            for (double[] v : radialSurface.getOuterVerts()) {
                radialVerts.add(new double[]{-v[0], -v[1], v[2], -v[3], -v[4], v[5]});
            }
            surfs.add(new GLDynamicSurface(radialVerts, solid, EDGE_TYPE.SIDE, solid.getColorComponent().getColor(), PolyType.QUADSTRIP));
        }

        return surfs;
    }

    /**
     * Builds a ring of PointsInCylinder vertices at the point's height as one polygon. BOTTOM gets
     * a -z normal, and TOP and SIDE get +z.
     */
    private void addCrossSectionSurface(Set<GLSurface> surfs, RotationalSolid solid, double[] radialPoint, double[] coss, double[] sins, EDGE_TYPE edgeType, Color surfColor) {
        List<double[]> crossSectionLoop = new ArrayList<>();
        double r = radialPoint[0];
        // A radius within Constants.eps of zero would collapse the ring to a point, so a
        // degenerate surface with an empty loop is added instead.
        if (Math.abs(r) > Constants.eps) {
            double z = radialPoint[1];
            double[] n = (edgeType == EDGE_TYPE.BOTTOM) ? new double[]{0, 0, -1} : new double[]{0, 0, 1};
            for (int k = 0; k < Constants.PointsInCylinder; k++) {
                crossSectionLoop.add(new double[]{r * coss[k], r * sins[k], z, n[0], n[1], n[2]});
            }
            // The surface is created empty, given its normal, and then filled one vertex at a
            // time.
            GLSelectableSurface surf = new GLSelectableSurface(solid, edgeType, surfColor, PolyType.POLYGON);
            surf.setNormal(n);
            crossSectionLoop.forEach(surf::addOuterVert);
            surfs.add(surf);
        } else {
            surfs.add(new GLDegenerateSurface(crossSectionLoop, solid, edgeType, surfColor, PolyType.POLYGON));
        }
    }

    /**
     * Draws each profile step as a four-vertex quad strip v1, v2, v1, v2 with no width, which
     * renders as the segment from (r, z) to (R, Z) at the given angle. A profile with p points
     * yields p - 1 surfaces. Unlike the fill strips, these normals are not negated.
     */
    private Set<GLSurface> getRadialSurfacesAtAngle(RotationalSolid solid, double angle, List<double[]> radialPoints, List<double[]> radialNormals, Color surfColor) {
        Set<GLSurface> surfs = new HashSet<>();
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        for (int iStrip = 0; iStrip < radialPoints.size() - 1; iStrip++) {
            double[] radialPoint0 = radialPoints.get(iStrip);
            double[] radialPoint1 = radialPoints.get(iStrip + 1);
            double r = radialPoint0[0];
            double z = radialPoint0[1];
            double R = radialPoint1[0];
            double Z = radialPoint1[1];

            double[] normal0 = radialNormals.get(iStrip);
            double[] normal1 = radialNormals.get(iStrip + 1);
            double n0 = normal0[0];
            double n1 = normal0[1];
            double N0 = normal1[0];
            double N1 = normal1[1];

            double[] v1 = new double[]{r * cos, r * sin, z, n0 * cos, n0 * sin, n1};
            double[] v2 = new double[]{R * cos, R * sin, Z, N0 * cos, N0 * sin, N1};

            List<double[]> aLoop = new ArrayList<>();
            aLoop.add(v1);
            aLoop.add(v2);
            aLoop.add(v1);
            aLoop.add(v2);
            surfs.add(new GLDynamicSurface(aLoop, solid, EDGE_TYPE.SIDE, surfColor, PolyType.QUADSTRIP));
        }
        return surfs;
    }

}
