/*
 * Builds recognised machining and bend feature objects from faces that have already been
 * classified, filling in their fields and working out measured values. The three pocket builders
 * follow one path. They store the faces and set a default corner radius of 1. They then take an
 * axis-aligned box over the meshed side faces, map its three extents onto depth, width and height
 * according to which axis a face direction lies along, and finally replace the radius with the
 * smallest cylindrical side radius. Bend creation compares the flat-edge spans of two cylindrical
 * faces in surface UV space. Hole, boss and wall builders only copy their arguments into a new
 * feature.
 */
package com.melrivel.cad.model;

import com.melrivel.cad.math.OrientatedBoundingBox;
import com.melrivel.occjava.Mesher;
import com.melrivel.occjava.ShapeInterrogator;
import com.melrivel.occjava.Trianglulation;
import com.melrivel.occjava.model.OccFace;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema3D;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class FeatureFactory {

    /**
     * Fields are filled before the helpers run, because both helpers read sideFaces and endFace
     * from the feature rather than from the arguments.
     */
    public static BlindPocketFeature createBlindPocket(CadFace base, CadFace end, HashSet<CadFace> sides) {
        BlindPocketFeature blindPocket = new BlindPocketFeature();
        blindPocket.baseFace = base;
        blindPocket.endFace = end;
        blindPocket.sideFaces = sides;
        // The pocket boundary is taken from the end face's outer wire only.
        blindPocket.boundary = end.outerWire().getEdges();
        // This distance survives only when the end face normal lies along none of the axes;
        // otherwise assignBlindPocketDimension overwrites depth with a box extent.
        blindPocket.depth = ShapeInterrogator.distanceBetween(base, end);
        // Default kept when no side face is cylindrical.
        blindPocket.cornerRadius = 1d;
        Extrema3D.Double pocketBounds = calculate3DpocketBounds(sides);
        assignBlindPocketDimension(blindPocket, pocketBounds);
        assignBlindPocketCornerRadius(blindPocket);
        return blindPocket;
    }

    /**
     * Picks the cylindrical side face with the smallest radius and rounds that radius to three
     * decimals, e.g. 2.34567 gives Math.round(2345.67) = 2346, then 2.346; with no cylindrical
     * side the existing radius stays.
     */
    private static void assignBlindPocketCornerRadius(BlindPocketFeature blindPocket) {
        Optional<CadFace> smallestFilletSideFace = blindPocket.sideFaces.stream()
                .filter(cadFace -> cadFace.getGeomSurface().isCylindrical())
                .min(Comparator.comparing(CadFace::getRadius));
        smallestFilletSideFace.ifPresent(cadFace -> blindPocket.cornerRadius = Math.round(cadFace.getRadius() * 1000) / 1000d);
    }

    /**
     * The extent measured along the end face normal's axis becomes depth. For a Z normal, X gives
     * width and Y gives height. For a Y normal, X gives width and Z gives height. For an X normal,
     * Z gives width and Y gives height. A normal along no axis leaves all three fields untouched.
     */
    private static void assignBlindPocketDimension(BlindPocketFeature blindPocket, Extrema3D.Double pocketBounds) {
        double possiblyWidth = pocketBounds.getWidthX();
        double possiblyHeight = pocketBounds.getWidthY();
        double possiblyDepth = pocketBounds.getWidthZ();

        double[] endFaceNormal = blindPocket.endFace.getNormalAtCenter();
        if (VecMath.isZVector(endFaceNormal) || VecMath.isNegZVector(endFaceNormal)) {
            blindPocket.depth = possiblyDepth;
            blindPocket.width = possiblyWidth;
            blindPocket.height = possiblyHeight;
        }
        else if (VecMath.isYVector(endFaceNormal) || VecMath.isNegYVector(endFaceNormal)) {
            blindPocket.depth = possiblyHeight;
            blindPocket.width = possiblyWidth;
            blindPocket.height = possiblyDepth;
        }
        else if (VecMath.isXVector(endFaceNormal) || VecMath.isNegXVector(endFaceNormal)) {
            blindPocket.depth = possiblyWidth;
            blindPocket.width = possiblyDepth;
            blindPocket.height = possiblyHeight;
        }
    }

    /**
     * Meshes each side face and widens one shared extrema box with every vertex; the points array
     * is read as consecutive x, y, z triples, hence the step of three.
     */
    private static Extrema3D.Double calculate3DpocketBounds(HashSet<CadFace> sides) {
        Extrema3D.Double extrema3D = new Extrema3D.Double();
        for (CadFace side : sides) {
            Trianglulation tris = Mesher.processPoly(side);
            for (int i = 0; i < tris.points.length; i += 3) {
                extrema3D.checkAgainst(new double[]{tris.points[i], tris.points[i + 1], tris.points[i + 2]});
            }
        }
        return extrema3D;
    }


    /**
     * Boss height is the straight distance between base and end faces, with no bounding-box step.
     */
    public static BossFeature createBoss(CadFace base, CadFace end, HashSet<CadFace> sides) {
                BossFeature boss = new BossFeature();
                boss.baseFace = base;
                boss.sideFaces = sides;
                boss.endFace = end;
                boss.height = ShapeInterrogator.distanceBetween(base, end);
                return boss;
    }

    /**
     * End edges become the inner boundary and base edges the outer boundary; depth follows the
     * same overwrite rule as the blind pocket, but keyed on the base face normal.
     */
    public static ThroughPocketFeature createThroughPocket(CadFace base, CadFace end, CadWire baseWire,
                                                            CadWire endWire, HashSet<CadEdge> baseEdges,
                                                            HashSet<CadEdge> endEdges, HashSet<CadFace> sideFaces) {
        ThroughPocketFeature throughPocket = new ThroughPocketFeature();
        throughPocket.baseFace = base;
        throughPocket.endFace = end;
        throughPocket.sideFaces = sideFaces;
        throughPocket.inBoundary = endEdges;
        throughPocket.outBoundary = baseEdges;
        throughPocket.baseWire = baseWire;
        throughPocket.endWire = endWire;
        throughPocket.depth = ShapeInterrogator.distanceBetween(base, end);
        throughPocket.cornerRadius = 1d;
        Extrema3D.Double pocketBounds = calculate3DpocketBounds(sideFaces);
        assignThroughPocketDimension(throughPocket, pocketBounds);
        assignThroughPocketCornerRadius(throughPocket);
        return throughPocket;
    }

    private static void assignThroughPocketCornerRadius(ThroughPocketFeature throughPocket) {
        Optional<CadFace> smallestFilletSide = throughPocket.sideFaces.stream()
                .filter(cadFace -> cadFace.getGeomSurface().isCylindrical())
                .min(Comparator.comparing(CadFace::getRadius));
        smallestFilletSide.ifPresent(cadFace -> throughPocket.cornerRadius = Math.round(cadFace.getRadius() * 1000) / 1000d);
    }

    /**
     * Same axis mapping as the blind pocket, but driven by the base face normal at its centre
     * instead of the end face.
     */
    private static void assignThroughPocketDimension(ThroughPocketFeature throughPocket, Extrema3D.Double pocketBounds) {
        double possiblyWidth = pocketBounds.getWidthX();
        double possiblyHeight = pocketBounds.getWidthY();
        double possiblyDepth = pocketBounds.getWidthZ();
        double[] baseFaceNormal = throughPocket.baseFace.getNormalAtCenter();
        if (VecMath.isZVector(baseFaceNormal) || VecMath.isNegZVector(baseFaceNormal)) {
            throughPocket.depth = possiblyDepth;
            throughPocket.width = possiblyWidth;
            throughPocket.height = possiblyHeight;
        }
        else if (VecMath.isYVector(baseFaceNormal) || VecMath.isNegYVector(baseFaceNormal)) {
            throughPocket.depth = possiblyHeight;
            throughPocket.width = possiblyWidth;
            throughPocket.height = possiblyDepth;
        }
        else if (VecMath.isXVector(baseFaceNormal) || VecMath.isNegXVector(baseFaceNormal)) {
            throughPocket.depth = possiblyWidth;
            throughPocket.width = possiblyDepth;
            throughPocket.height = possiblyHeight;
        }
    }

    /**
     * Returns null unless the base is an OccFace and both faces have equal flat-edge spans in UV;
     * only the base is type-checked. If neither face has exactly two flat edges, both spans are 0,
     * compare equal, and a bend is still built.
     */
    public static BendFeature createBendFeature(CadFace base, CadFace end, HashSet<CadFace> sides) {
        if (base instanceof OccFace) {
            double baseBendAngle = getCylinderProperties(base).getArcLengthInUV();
            double endBendAngle = getCylinderProperties(end).getArcLengthInUV();
            if (ScalarMath.equal(baseBendAngle, endBendAngle)) {
                // Thickness is the distance between the two cylindrical faces.
                double thickness = ShapeInterrogator.distanceBetween(base, end);
                BendFeature bend = new BendFeature();
                bend.baseFace = base;
                bend.endFace = end;
                bend.thickness = thickness;
                bend.sideFaces = sides;
                // The smaller radius marks the inner face; on equal radii the base becomes inner.
                // Angle, taper and side edges are then read from the inner face.
                if (getRadius(end) < getRadius(base)) {
                    bend.innerRadius = getRadius(end);
                    bend.innerFace = end;
                    bend.outerFace = base;
                    setAngleAndTapper(end, bend);
                } else {
                    bend.innerRadius = getRadius(base);
                    bend.innerFace = base;
                    bend.outerFace = end;
                    setAngleAndTapper(base, bend);

                }
                return bend;
            }
        }
        return null;
    }

    /**
     * Copies the inner face's span and taper and its two flat edges. It then splits the remaining
     * outer-wire edges into the run lying strictly between E1 and E2 and everything else. For a
     * wire [a, E1, b, c, E2, d] this gives sideEdges1 = [b, c] and sideEdges2 = [a, d].
     */
    private static void setAngleAndTapper(CadFace face, BendFeature bend) {
        CylinderProperties cylinderProperties = getCylinderProperties(face);
        bend.angle = cylinderProperties.getArcLengthInUV();
        bend.tapper = cylinderProperties.getTapperInUV();
        bend.edge2 = cylinderProperties.getE2();
        bend.edge1 = cylinderProperties.getE1();
        List<CadEdge> edges = new ArrayList<>(face.outerWire().getEdges());
        // Both edges are null when the face did not yield exactly two flat edges, and then both
        // side-edge lists are left unset.
        if (null != bend.edge1 && null != bend.edge2) {
            // subList needs E1 to sit before E2 in the list; both come from this wire's edges,
            // filtered in order.
            bend.sideEdges1 = new ArrayList<>(edges.subList(edges.indexOf(cylinderProperties.getE1()) + 1, edges.indexOf(cylinderProperties.getE2())));
            edges.removeAll(bend.sideEdges1);
            edges.remove(cylinderProperties.getE1());
            edges.remove(cylinderProperties.getE2());
            bend.sideEdges2 = edges;
        }
    }

    /**
     * Measures, in the face's UV parameter space, how far apart the two flat edges are across and
     * along their own direction. A face without exactly two flat edges gives zero span, zero taper
     * and null edges.
     */
    public static CylinderProperties getCylinderProperties(CadFace face) {
        //cylinder centerline
        double[] axis = face.getGeomSurface().Cylinder().Axis();
        // Elements 3 to 5 of the axis array are used as the cylinder direction.
        double[] cylinderDir = new double[]{axis[3], axis[4], axis[5]};
        //get the flat edges of the bend
        List<CadEdge> edgeList = getFlatEdgesOfBend(face, cylinderDir);
        if (edgeList.size() != 2) return new CylinderProperties(0d, 0d, null, null);
        CadEdge e1 = edgeList.get(0);
        CadEdge e2 = edgeList.get(1);
        //params
        double[] pt1 = face.param(e1.firstVert().pnt()).getArray();
        double[] dirE1 = VecMath.normalize(VecMath.subtract(face.param(e1.lastVert().pnt()).getArray(), pt1));
        // A 90-degree turn of the UV edge direction, giving the across-edge direction.
        double[] orthoDir1 = new double[]{-dirE1[1], dirE1[0]};
        double[] pt2;
        // Which end of e2 is used depends on whether the two edges share orientation.
        if (e1.orientation() != e2.orientation()) {
            pt2 = face.param(e2.firstVert().pnt()).getArray();
        } else {
            pt2 = face.param(e2.lastVert().pnt()).getArray();
        }
        // Example: pt1 = (0,0) and e1 ends at (0,5), so dirE1 = (0,1) and orthoDir1 = (-1,0). With
        // pt2 = (1.57,0.2), distUV = (-1.57,-0.2), the span is 1.57 and the taper is 0.2.
        double[] distUV = VecMath.subtract(pt1, pt2);
        double arcLen = VecMath.magnitude(VecMath.project(distUV, orthoDir1));
        double tapper = VecMath.magnitude(VecMath.project(distUV, dirE1));
        return new CylinderProperties(arcLen, tapper, e1, e2);
    }

    /**
     * Keeps, in wire order, edges whose 3D curve is a line or a two-knot B-spline and whose
     * first-to-last-vertex chord is parallel to the cylinder direction within Constants.eps.
     */
    private static List<CadEdge> getFlatEdgesOfBend(CadFace face, double[] cylinderDir) {
        return face.outerWire().getEdges().stream()
                .filter(edge -> edge.getCurve3d().isPresent())
                .filter(edge -> {
                    CadGeomCurve3d curve = edge.getCurve3d().get();
                    return (curve.getType() == CadCurveEnum.LINE)
                            || (curve.getType() == CadCurveEnum.BSPLINE && curve.numKnots() == 2);
                })
                .filter(edge -> {
                    double[] curveDir = VecMath.normalize(VecMath.subtract(edge.lastVert().pnt().getArray(), edge.firstVert().pnt().getArray()));
                    return VecMath.parallel(curveDir, cylinderDir, Constants.eps);
                }).collect(Collectors.toList());
    }

    //gets the radius if cylindrical cylinder face. Otherwise returns 0
    private static double getRadius(CadFace face) {
        if (!face.getGeomSurface().isCylindrical()) return 0;
        return  face.getGeomSurface().Cylinder().Radius();
    }

    public static WallFeature createWallFeature(CadFace base, CadFace end, HashSet<CadFace> sides) {
        // Wall thickness is the distance between base and end faces.
        double thickness = ShapeInterrogator.distanceBetween(base, end);
        WallFeature wallFeature = new WallFeature();
        wallFeature.baseFace = base;
        wallFeature.endFace = end;
        wallFeature.thickness = thickness;
        wallFeature.sideFaces = sides;
        return wallFeature;
    }

    /**
     * Only stores the given faces; no dimensions are computed for holes.
     */
    public static BlindHoleFeature createBlindHoleFeature(CadFace end, HashSet<CadFace> sides, HashSet<CadFace> conicals) {
        BlindHoleFeature blindHole = new BlindHoleFeature();
        blindHole.endFace = end;
        blindHole.sideFaces = sides;
        blindHole.conicalEndFaces = conicals;
        return blindHole;
    }

    public static ThroughHoleFeature createThroughHoleFeature(HashSet<CadFace> sides) {
        ThroughHoleFeature throughHole = new ThroughHoleFeature();
        throughHole.sideFaces = sides;
        return throughHole;
    }

    public static CounterBoreHoleFeature createCounterBoreHoleFeature(CadFace end, HashSet<CadFace> sides, HashSet<CadFace> bores, HashSet<CadFace> bottoms) {
        CounterBoreHoleFeature counterBoreHole = new CounterBoreHoleFeature();
        counterBoreHole.endFace = end;
        counterBoreHole.sideFaces = sides;
        counterBoreHole.boreFaces = bores;
        counterBoreHole.bottomFaces = bottoms;
        return counterBoreHole;
    }

    /**
     * isDoubleFeature is stored as passed; nothing here derives it.
     */
    public static CounterSunkHoleFeature createCounterSunkHoleFeature(HashSet<CadFace> sides,
                                                                      HashSet<CadFace> sinks,
                                                                      CadFace end,
                                                                      CadFace adjacentConicalFce,
                                                                      boolean isDoubleFeature) {

        CounterSunkHoleFeature counterSunkHole = new CounterSunkHoleFeature();
        counterSunkHole.sideFaces = sides;
        counterSunkHole.sinkFaces = sinks;
        counterSunkHole.endFace = end;
        counterSunkHole.adjacentConicalEndFace = adjacentConicalFce;
        counterSunkHole.isDoubleFeature = isDoubleFeature;
        return counterSunkHole;
    }

    public static TappedCounterSinkHoleFeature createTappedCounterSinkHoleFeature(HashSet<CadFace> sides,
                                                                                  HashSet<CadFace> adjacentSides,
                                                                                  HashSet<CadFace> tappedCylindricalFaces,
                                                                                  CadFace end,
                                                                                  CadFace adjacentConicalFce) {
        TappedCounterSinkHoleFeature tappedcounterSunkHole = new TappedCounterSinkHoleFeature();
        tappedcounterSunkHole.sideFaces = sides;
        tappedcounterSunkHole.adjacentCylindricalSideFaces = adjacentSides;
        tappedcounterSunkHole.tappedCylindricalFaces = tappedCylindricalFaces;
        tappedcounterSunkHole.endFace = end;
        tappedcounterSunkHole.adjacentConicalEndFace = adjacentConicalFce;
        return tappedcounterSunkHole;
    }

    public static TappedHoleFeature createTappedHoleFeature(HashSet<CadFace> tappedsides,
                                                            CadFace tappedEndFace,
                                                            HashSet<CadFace> nonTappedsides,
                                                            CadFace nonTappedsidesEndFace) {
        TappedHoleFeature tappedHole = new TappedHoleFeature();
        tappedHole.sideFaces = tappedsides;
        tappedHole.endFace = tappedEndFace;
        tappedHole.sideFacesOfendFace = nonTappedsides;
        tappedHole.endFaceOfendFace = nonTappedsidesEndFace;
        return tappedHole;
    }

    public static TappedCounterBoreHoleFeature createTappedCounterBoreHoleFeature(HashSet<CadFace> sides,
                                                                     CadFace endOfTappedCylinder,
                                                                     HashSet<CadFace> sidesOfendEndFace,
                                                                     HashSet<CadFace> tappedSides,
                                                                     CadFace endOfTappedSides,
                                                                     CadFace adjacentConicalEndFace) {
        TappedCounterBoreHoleFeature tappedCounterBoreHole = new TappedCounterBoreHoleFeature();
        tappedCounterBoreHole.sideFaces = sides;
        tappedCounterBoreHole.endFace = endOfTappedCylinder;
        tappedCounterBoreHole.sideFacesOfendFace = sidesOfendEndFace;
        tappedCounterBoreHole.tappedCylindricalFaces = tappedSides;
        tappedCounterBoreHole.endFaceOfTappedCylinder = endOfTappedSides;
        tappedCounterBoreHole.adjacentConicalEndFace = adjacentConicalEndFace;
        return tappedCounterBoreHole;
    }

    public static CounterBoreCounterSinkHoleFeature createCounterBoreCounterSinkHoleFeature(CadFace baseFace,
                                                                         HashSet<CadFace> innerSides,
                                                                         HashSet<CadFace> outerSides,
                                                                         HashSet<CadFace> holeFacesOfOuter,
                                                                         HashSet<CadFace> endConicalFacesOfinner) {

        CounterBoreCounterSinkHoleFeature CombinedHoleFeature = new CounterBoreCounterSinkHoleFeature();
        CombinedHoleFeature.baseFace = baseFace;
        CombinedHoleFeature.sideFaces = innerSides;
        CombinedHoleFeature.boreFaces = outerSides;
        CombinedHoleFeature.holeFaces = holeFacesOfOuter;
        CombinedHoleFeature.endConicalFaces = endConicalFacesOfinner;
        return CombinedHoleFeature;
    }

    /**
     * Uses the same bounds and radius steps as the other pockets, but the axis choice comes from
     * the base face's oriented bounding box, and the pocket type can replace one extent.
     */
    public static OpenPocketFeature createOpenPocketFeature(CadFace baseFace, HashSet<CadFace> sides, OpenPocketFeature.PocketType type) {
        OpenPocketFeature openPocket = new OpenPocketFeature();
        openPocket.baseFace = baseFace;
        openPocket.sideFaces = sides;
        openPocket.type = type;
        openPocket.cornerRadius = 1d;
        Extrema3D.Double pocketBounds = calculate3DpocketBounds(sides);
        assignOpenPocketDimension(openPocket, pocketBounds);
        assignOpenPocketCornerRadius(openPocket);
        return openPocket;
    }

    private static void assignOpenPocketCornerRadius(OpenPocketFeature openPocket) {
        Optional<CadFace> smallestFilletSide = openPocket.sideFaces.stream()
                .filter(cadFace -> cadFace.getGeomSurface().isCylindrical())
                .min(Comparator.comparing(CadFace::getRadius));
        smallestFilletSide.ifPresent(cadFace -> openPocket.cornerRadius = Math.round(cadFace.getRadius() * 1000) / 1000d);
    }

    /**
     * The axis is read from the base face box's depth direction. Any direction not along Z or Y
     * falls to the last branch. For STEP pockets, height (Z case) or width (Y case) is taken from
     * the base face box rather than the side-face extents.
     */
    private static void assignOpenPocketDimension(OpenPocketFeature openPocket, Extrema3D.Double pocketBounds) {
        double possiblyWidth = pocketBounds.getWidthX();
        double possiblyHeight = pocketBounds.getWidthY();
        double possiblyDepth = pocketBounds.getWidthZ();
        OrientatedBoundingBox boundingBox = openPocket.baseFace.getOrientatedBoundingBox();
        double[] normal = boundingBox.getDepthDirection();
        if (VecMath.isZVector(normal) || VecMath.isNegZVector(normal)) {
            if (openPocket.type == OpenPocketFeature.PocketType.STEP) {
                openPocket.height = openPocket.baseFace.getOrientatedBoundingBox().getHeight();
            } else {
                openPocket.height = possiblyHeight;
            }
            openPocket.depth = possiblyDepth;
            openPocket.width = possiblyWidth;
        }
        else if (VecMath.isYVector(normal) || VecMath.isNegYVector(normal)) {
            if (openPocket.type == OpenPocketFeature.PocketType.STEP) {
                openPocket.width = openPocket.baseFace.getOrientatedBoundingBox().getWidth();
            } else {
                openPocket.width = possiblyWidth;
            }
            openPocket.depth = possiblyHeight;
            openPocket.height = possiblyDepth;
        }
        else {
            openPocket.depth = possiblyWidth;
            openPocket.width = possiblyDepth;
            openPocket.height = possiblyHeight;
        }
    }

}
