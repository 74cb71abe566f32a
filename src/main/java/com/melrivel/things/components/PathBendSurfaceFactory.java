/*
 * Builds the OpenGL surfaces for a PathBend solid: a filled set made of quad and triangle strips,
 * and a wireframe set made of closed polygons. Both builders sample the bend's adjusted profile at
 * evenly spaced Y stations between the incoming and outgoing edges, taking a near and a far
 * boundary point at each station. Each station is then placed on a curved arc in Z, or extruded
 * flat by the metal thickness, to give bottom and top points. Side normals at each station come
 * from getNormalsBetween, which looks at neighbouring stations on the same boundary.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * The factory has no fields, so one instance can serve any bend. Every call recomputes everything
 * from the bend's current profile, edges, metal and colour.
 */
public class PathBendSurfaceFactory implements ISurfaceFactory<PathBend> {

    @Override
    public Stream<GLSurface> regenerateFillSurfaces(PathBend solid) {
        return createFillSurfaces(solid);
    }

    @Override
    public Stream<GLSurface> regenerateWireSurfaces(PathBend solid) {
        return createWireframeSurfaces(solid);
    }

    /**
     * No bend surface depends on the transform M, so each call returns a new, mutable, empty set.
     */
    @Override
    public Set<GLSurface> rengerateDynamicSurfaces(PathBend solid, Matrix M) {
        return new HashSet<>();
    }

    /**
     * Returns four surfaces in the order top, bottom, far side, near side. It returns an empty
     * stream when the metal is null, when the profile is null, empty or open (both cases are
     * logged), or when either edge is null (not logged).
     */
    private Stream<GLSurface> createFillSurfaces(PathBend bend) {
        MetalInfo metal = bend.getMetal();
        if (metal == null) {
            Logger.getInstance().addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");
        } else {

            CompositePath profile = bend.getProfileComponent().getAdjustedProfile();

            // The null test comes first so that isEmpty and isClosed are never called on a null
            // profile.
            if (profile == null || profile.isEmpty() || !profile.isClosed()) {
                Logger.getInstance().addEntry("debug", "should not have an empty path");
            } else if (bend.getIncomingEdge() == null || bend.getOutgoingEdge() == null) {
                return Stream.empty();
            } else {

                boolean isCCW = profile.isCCW();

                // maxY is the absolute Y of the outgoing edge's local origin. It sets the spacing
                // of the stations, and each station's angle is scaled by its Y over maxY. If maxY
                // is zero, then dy is zero and every sample is taken at Y 0.
                double maxY = bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[2])[1];
                double thickness = bend.getMetal().getThickness();
                // oRad is the getIRad value plus the metal thickness. The two values are the
                // distances of the two faces from the curve's centre. In the flat branch,
                // thickness is used directly.
                double oRad = bend.getIRad().getVal() + thickness;

                double[] bottomNormal = {0, 0, -1};
                double[] topNormal = {0, 0, 1};
                List<double[]> topLoop = new ArrayList<>();
                List<double[]> bottomLoop = new ArrayList<>();
                List<double[]> sideLoopNear = new ArrayList<>();
                List<double[]> sideLoopFar = new ArrayList<>();
                // The span is split into five equal steps. For example, maxY 10 gives dy 2, with
                // profile samples at Y 2, 4, 6 and 8. The two edge stations are added on either
                // side, so each boundary has at most six points.
                int numSurfs = 5;
                double dy = maxY / (double) numSurfs;
                List<double[]> nearEdge = new ArrayList<>();
                List<double[]> farEdge = new ArrayList<>();

                // The first station comes from the incoming edge: near is its local origin and far
                // is its end point, both converted to absolute coordinates.
                nearEdge.add(bend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0}));
                farEdge.add(bend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(bend.getIncomingEdge().getEnd().getPt()));

                for (int i = 1; i < numSurfs; i++) {
                    List<double[]> points = profile.getPointsAtY(dy * i);
                    // A Y value where the profile gives fewer than two crossings is skipped for
                    // both lists, so near and far always stay the same length. The first crossing
                    // returned goes to far and the last goes to near.
                    if (points.size() > 1) {
                        farEdge.add(points.get(0));
                        nearEdge.add(points.get(points.size() - 1));
                    }
                }

                // Compared with the incoming edge the roles are swapped: far takes the outgoing
                // edge's origin and near takes its end point.
                farEdge.add(bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0}));
                nearEdge.add(bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(bend.getOutgoingEdge().getEnd().getPt()));

                for (int i = 0; i < nearEdge.size(); i++) {

                    double[] bottomPtNear = null;
                    double[] topPtNear = null;

                    double[] bottomPtFar = null;
                    double[] topPtFar = null;

                    if (!bend.isFlat()) {
                        // The bend angle grows linearly with the station's Y. For example, a
                        // getbAng value of 90 at Y 5 with maxY 10 gives 45 degrees.
                        double ang = bend.getbAng().getVal() * nearEdge.get(i)[1] / maxY;

                        double s = Math.sin(Conversions.deg2rad(ang));
                        double c = Math.cos(Conversions.deg2rad(ang));

                        bottomNormal = new double[]{0, s, -c};
                        topNormal = new double[]{0, -s, c};
                        // For a non-negative angle, the points lie on arcs around a centre at
                        // height oRad. Each point is y = s·r and z = oRad − c·r, where r is oRad
                        // for the bottom and the getIRad value for the top. At 0 degrees the
                        // bottom z is 0 and the top z is the thickness, which matches the flat
                        // case. At 90 degrees the bottom point is (x, oRad, oRad).
                        if (bend.getbAng().getVal() >= 0) {
                            bottomPtNear = new double[]{nearEdge.get(i)[0], s * oRad, oRad - c * oRad};
                            topPtNear = new double[]{nearEdge.get(i)[0], s * bend.getIRad().getVal(), oRad - c * bend.getIRad().getVal()};

                            bottomPtFar = new double[]{farEdge.get(i)[0], s * oRad, oRad - c * oRad};
                            topPtFar = new double[]{farEdge.get(i)[0], s * bend.getIRad().getVal(), oRad - c * bend.getIRad().getVal()};
                        } else {
                            // For a negative angle, s is flipped so that y stays positive, the
                            // centre moves to z = −getIRad, and the radii swap: bottom uses
                            // getIRad and top uses oRad. At 0 degrees this again gives z 0 and
                            // thickness. The normals above were already computed from the
                            // unflipped s.
                            s = -s;
                            bottomPtNear = new double[]{nearEdge.get(i)[0], s * bend.getIRad().getVal(), -bend.getIRad().getVal() + c * bend.getIRad().getVal()};
                            topPtNear = new double[]{nearEdge.get(i)[0], s * oRad, -bend.getIRad().getVal() + c * oRad};

                            bottomPtFar = new double[]{farEdge.get(i)[0], s * bend.getIRad().getVal(), -bend.getIRad().getVal() + c * bend.getIRad().getVal()};
                            topPtFar = new double[]{farEdge.get(i)[0], s * oRad, -bend.getIRad().getVal() + c * oRad};
                        }
                    } else {
                        // In the flat case each station keeps its own profile Y. The normals keep
                        // whatever values they held when the loop reached this point.
                        bottomPtNear = new double[]{nearEdge.get(i)[0], nearEdge.get(i)[1], 0};
                        topPtNear = new double[]{nearEdge.get(i)[0], nearEdge.get(i)[1], thickness};

                        bottomPtFar = new double[]{farEdge.get(i)[0], farEdge.get(i)[1], 0};
                        topPtFar = new double[]{farEdge.get(i)[0], farEdge.get(i)[1], thickness};

                    }

                    // Far is pushed before near at every station, so each list alternates far and
                    // near across stations, which is the pairing the QUADSTRIP layout uses.
                    bottomLoop.add(VecMath.concatArrays(bottomPtFar, bottomNormal));
                    bottomLoop.add(VecMath.concatArrays(bottomPtNear, bottomNormal));

                    topLoop.add(VecMath.concatArrays(topPtFar, topNormal));
                    topLoop.add(VecMath.concatArrays(topPtNear, topNormal));

                    List<double[]> sideNormals = getNormalsBetween(nearEdge, farEdge, i, isCCW);

                    // The near side stores bottom then top and the far side stores top then
                    // bottom, so the two side strips wind in opposite directions.
                    sideLoopNear.add(VecMath.concatArrays(bottomPtNear, sideNormals.get(0)));
                    sideLoopNear.add(VecMath.concatArrays(topPtNear, sideNormals.get(0)));

                    sideLoopFar.add(VecMath.concatArrays(topPtFar, sideNormals.get(1)));
                    sideLoopFar.add(VecMath.concatArrays(bottomPtFar, sideNormals.get(1)));
                }

                GLSurface topSurf = createSurf(topLoop, bend, Solid.EDGE_TYPE.TOP, GLSurface.PolyType.QUADSTRIP);
                GLSurface bottomSurf = createSurf(bottomLoop, bend, Solid.EDGE_TYPE.BOTTOM, GLSurface.PolyType.QUADSTRIP);
                GLSurface sideSurfNear = createSurf(sideLoopNear, bend, Solid.EDGE_TYPE.SIDE, GLSurface.PolyType.TRISTRIP);
                GLSurface sideSurfFar = createSurf(sideLoopFar, bend, Solid.EDGE_TYPE.SIDE, GLSurface.PolyType.TRISTRIP);

                return Stream.of(topSurf, bottomSurf, sideSurfFar, sideSurfNear);
            }
        }
        return Stream.empty();
    }

    /**
     * Wraps the vertex list in a selectable surface in the bend's colour, then passes it through
     * ensureOrderOfPoints before it is returned.
     */
    private GLSurface createSurf(List<double[]> loop, PathBend bend, Solid.EDGE_TYPE edgeType, GLSurface.PolyType polyType) {
        GLSurface topSurf = new GLSelectableSurface(loop, bend, edgeType, bend.getColorComponent().getColor(), polyType);
        ensureOrderOfPoints(topSurf);
        return topSurf;
    }

    /**
     * Returns up to four closed polygons (top, bottom, near side, far side) collected in a HashSet
     * through addSurface. The empty cases are the same as for the filled surfaces. The number of
     * stations comes from Constants.PointsInBend instead of five.
     */
    private Stream<GLSurface> createWireframeSurfaces(PathBend bend) {
        Set<GLSurface> surfs = new HashSet<>();
        MetalInfo metal = bend.getMetal();
        if (metal == null) {
            Logger.getInstance().addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");
        } else {

            CompositePath profile = bend.getProfileComponent().getAdjustedProfile();

            if (profile == null || profile.isEmpty() || !profile.isClosed()) {
                Logger.getInstance().addEntry("debug", "should not have an empty path");
            } else if (bend.getIncomingEdge() == null || bend.getOutgoingEdge() == null) {
                return Stream.empty();
            } else {

                boolean isCCW = profile.isCCW();

                double maxY = bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0})[1];
                double thickness = bend.getMetal().getThickness();
                double oRad = bend.getIRad().getVal() + thickness;

                double[] bottomNormal = {0, 0, -1};
                double[] topNormal = {0, 0, 1};
                List<double[]> topLoopNear = new ArrayList<>();
                List<double[]> bottomLoopNear = new ArrayList<>();
                List<double[]> topLoopFar = new ArrayList<>();
                List<double[]> bottomLoopFar = new ArrayList<>();
                List<double[]> sideLoopNearBottomPts = new ArrayList<>();
                List<double[]> sideLoopNearTopPts = new ArrayList<>();
                List<double[]> sideLoopFarBottomPts = new ArrayList<>();
                List<double[]> sideLoopFarTopPts = new ArrayList<>();
                int numSurfs = Constants.PointsInBend;
                double dy = maxY / (double) numSurfs;
                List<double[]> nearEdge = new ArrayList<>();
                List<double[]> farEdge = new ArrayList<>();

                nearEdge.add(bend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0}));
                farEdge.add(bend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(bend.getIncomingEdge().getEnd().getPt()));

                for (int i = 1; i < numSurfs; i++) {
                    List<double[]> points = profile.getPointsAtY(dy * i);
                    if (points.size() > 1) {
                        farEdge.add(points.get(0));
                        nearEdge.add(points.get(points.size() - 1));
                    }
                }

                farEdge.add(bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0}));
                nearEdge.add(bend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(bend.getOutgoingEdge().getEnd().getPt()));

                // The points are built exactly as in the filled version, but near and far points
                // are kept in separate lists so they can be joined into outlines.
                for (int i = 0; i < nearEdge.size(); i++) {

                    double[] bottomPtNear = null;
                    double[] topPtNear = null;

                    double[] bottomPtFar = null;
                    double[] topPtFar = null;

                    if (!bend.isFlat()) {
                        double ang = bend.getbAng().getVal() * nearEdge.get(i)[1] / maxY;

                        double s = Math.sin(Conversions.deg2rad(ang));
                        double c = Math.cos(Conversions.deg2rad(ang));

                        bottomNormal = new double[]{0, s, -c};
                        topNormal = new double[]{0, -s, c};
                        if (bend.getbAng().getVal() >= 0) {
                            bottomPtNear = new double[]{nearEdge.get(i)[0], s * oRad, oRad - c * oRad};
                            topPtNear = new double[]{nearEdge.get(i)[0], s * bend.getIRad().getVal(), oRad - c * bend.getIRad().getVal()};

                            bottomPtFar = new double[]{farEdge.get(i)[0], s * oRad, oRad - c * oRad};
                            topPtFar = new double[]{farEdge.get(i)[0], s * bend.getIRad().getVal(), oRad - c * bend.getIRad().getVal()};
                        } else {
                            s = -s;
                            bottomPtNear = new double[]{nearEdge.get(i)[0], s * bend.getIRad().getVal(), -bend.getIRad().getVal() + c * bend.getIRad().getVal()};
                            topPtNear = new double[]{nearEdge.get(i)[0], s * oRad, -bend.getIRad().getVal() + c * oRad};

                            bottomPtFar = new double[]{farEdge.get(i)[0], s * bend.getIRad().getVal(), -bend.getIRad().getVal() + c * bend.getIRad().getVal()};
                            topPtFar = new double[]{farEdge.get(i)[0], s * oRad, -bend.getIRad().getVal() + c * oRad};
                        }
                    } else {
                        bottomPtNear = new double[]{nearEdge.get(i)[0], nearEdge.get(i)[1], 0};
                        topPtNear = new double[]{nearEdge.get(i)[0], nearEdge.get(i)[1], thickness};

                        bottomPtFar = new double[]{farEdge.get(i)[0], farEdge.get(i)[1], 0};
                        topPtFar = new double[]{farEdge.get(i)[0], farEdge.get(i)[1], thickness};

                    }

                    bottomLoopFar.add(VecMath.concatArrays(bottomPtFar, bottomNormal));
                    bottomLoopNear.add(VecMath.concatArrays(bottomPtNear, bottomNormal));

                    topLoopFar.add(VecMath.concatArrays(topPtFar, topNormal));
                    topLoopNear.add(VecMath.concatArrays(topPtNear, topNormal));

                    List<double[]> sideNormals = getNormalsBetween(nearEdge, farEdge, i, isCCW);

                    sideLoopNearBottomPts.add(VecMath.concatArrays(bottomPtNear, sideNormals.get(0)));
                    sideLoopNearTopPts.add(VecMath.concatArrays(topPtNear, sideNormals.get(0)));

                    sideLoopFarBottomPts.add(VecMath.concatArrays(bottomPtFar, sideNormals.get(1)));
                    sideLoopFarTopPts.add(VecMath.concatArrays(topPtFar, sideNormals.get(1)));

                }

                // The top outline runs near[0], far[0], far[1..], then near from last to first.
                // For example, with three stations it is n0 f0 f1 f2 n2 n1 n0, which ends back at
                // its start.
                List<double[]> topLoop = new ArrayList<>();
                topLoop.add(topLoopNear.get(0));
                topLoop.add(topLoopFar.get(0));

                for (int i = 1; i < topLoopFar.size(); i++) {
                    topLoop.add(topLoopFar.get(i));
                }
                int idx = topLoopNear.size();
                while (--idx >= 0) {
                    topLoop.add(topLoopNear.get(idx));
                }

                addSurface(surfs, new GLSelectableSurface(topLoop, bend, Solid.EDGE_TYPE.TOP, bend.getColorComponent().getColor(), GLSurface.PolyType.POLYGON));

                // The bottom outline follows the same order as the top, using the bottom points.
                List<double[]> bottomLoop = new ArrayList<>();
                bottomLoop.add(bottomLoopNear.get(0));
                bottomLoop.add(bottomLoopFar.get(0));

                for (int i = 1; i < bottomLoopFar.size(); i++) {
                    bottomLoop.add(bottomLoopFar.get(i));
                }

                idx = bottomLoopNear.size();
                while (--idx >= 0) {
                    bottomLoop.add(bottomLoopNear.get(idx));
                }
                addSurface(surfs, new GLSelectableSurface(bottomLoop, bend, Solid.EDGE_TYPE.BOTTOM, bend.getColorComponent().getColor(), GLSurface.PolyType.POLYGON));

                List<double[]> sideLoop = new ArrayList<>();
                int size = sideLoopNearBottomPts.size();
                // A side outline is built only when there are more than three stations. It lists
                // the bottom points in order, then the top points reversed, then the first bottom
                // point again. For example, four stations give b0 b1 b2 b3 t3 t2 t1 t0 b0.
                if (size > 3) {
                    sideLoop.clear();
                    for (double[] v : sideLoopNearBottomPts) {
                        sideLoop.add(v);
                    }
                    idx = sideLoopNearTopPts.size();
                    while (--idx >= 0) {
                        sideLoop.add(sideLoopNearTopPts.get(idx));
                    }
                    sideLoop.add(sideLoopNearBottomPts.get(0));
                    addSurface(surfs, new GLSelectableSurface(sideLoop, bend, Solid.EDGE_TYPE.SIDE, bend.getColorComponent().getColor(), GLSurface.PolyType.POLYGON));
                }
                // The far side follows the same pattern, reusing the same sideLoop list after
                // clearing it.
                size = sideLoopFarBottomPts.size();
                if (size > 3) {
                    sideLoop.clear();
                    for (double[] v : sideLoopFarBottomPts) {
                        sideLoop.add(v);
                    }
                    idx = sideLoopFarTopPts.size();
                    while (--idx >= 0) {
                        sideLoop.add(sideLoopFarTopPts.get(idx));
                    }
                    sideLoop.add(sideLoopFarBottomPts.get(0));
                    addSurface(surfs, new GLSelectableSurface(sideLoop, bend, Solid.EDGE_TYPE.SIDE, bend.getColorComponent().getColor(), GLSurface.PolyType.POLYGON));
                }
            }
        }
        return surfs.stream();
    }

    /**
     * Returns two unit normals for station edgeIndex: index 0 is for the near boundary and index 1
     * is for the far boundary. The end stations use their single neighbour and the inner stations
     * use the points on either side. Both lists always hold at least the two edge stations, so
     * these indexes exist.
     */
    private List<double[]> getNormalsBetween(List<double[]> nearEdge, List<double[]> farEdge, int edgeIndex, boolean isCCW) {
        List<double[]> sideNormals = new ArrayList<>();

        if (edgeIndex == 0) {
            double[] tmp1 = nearEdge.get(1);
            double[] tmp0 = nearEdge.get(0);
            // The near normal uses the points in station order for CCW profiles and reversed
            // otherwise.
            sideNormals.add(isCCW ? sideNormal(tmp0, tmp1) : sideNormal(tmp1, tmp0));

            tmp1 = farEdge.get(1);
            tmp0 = farEdge.get(0);
            // The far boundary takes the opposite argument order from the near one, so its normal
            // faces the other way.
            sideNormals.add(isCCW ? sideNormal(tmp1, tmp0) : sideNormal(tmp0, tmp1));

        } else if (edgeIndex == nearEdge.size() - 1) {
            double[] tmp1 = nearEdge.get(nearEdge.size() - 1);
            double[] tmp0 = nearEdge.get(nearEdge.size() - 2);
            sideNormals.add(isCCW ? sideNormal(tmp0, tmp1) : sideNormal(tmp1, tmp0));

            tmp1 = farEdge.get(farEdge.size() - 1);
            tmp0 = farEdge.get(farEdge.size() - 2);
            sideNormals.add(isCCW ? sideNormal(tmp1, tmp0) : sideNormal(tmp0, tmp1));

        } else {
            double[] tmp1 = nearEdge.get(edgeIndex + 1);
            double[] tmp0 = nearEdge.get(edgeIndex - 1);
            sideNormals.add(isCCW ? sideNormal(tmp0, tmp1) : sideNormal(tmp1, tmp0));

            tmp1 = farEdge.get(edgeIndex + 1);
            tmp0 = farEdge.get(edgeIndex - 1);
            sideNormals.add(isCCW ? sideNormal(tmp1, tmp0) : sideNormal(tmp0, tmp1));
        }

        return sideNormals;
    }

    /**
     * The unit normal (a.y - b.y, b.x - a.x, 0) of the side running from a to b.
     */
    private static double[] sideNormal(double[] a, double[] b) {
        // For example, a = (0,0) and b = (0,1) give (−1, 0, 0), the left side of travel. The
        // result lies in the XY plane.
        return VecMath.normalize(new double[]{a[1] - b[1], b[0] - a[0], 0});
    }

}
