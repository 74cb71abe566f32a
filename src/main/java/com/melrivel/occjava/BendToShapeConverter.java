/*
 * Turns a PathBend into an OpenCascade shape, either wrapped around the bend radius or laid out
 * flat as a blank, depending on the requested connection type. Both builders sample the bend's
 * adjusted profile at even y steps into paired near and far point lists, then lift those points
 * into top and bottom 3D edges. They stitch the edges into faces, using connectEdges for two-point
 * closing segments and reverse to flip point order. The bent builder gathers six faces into an
 * unsewn compound, while the flat one sews three lofts into a solid. Each then moves its result by
 * the bend's transforms from its root and passes it through Optimization.clean.
 */
package com.melrivel.occjava;

import com.melrivel.formula.Conversions;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeSolid;
import org.welvalix.opencascade.jni.BRepBuilderAPI_Sewing;
import org.welvalix.opencascade.jni.BRepLib;
import org.welvalix.opencascade.jni.BRep_Builder;
import org.welvalix.opencascade.jni.Geom_CylindricalSurface;
import org.welvalix.opencascade.jni.TopoDS_Compound;
import org.welvalix.opencascade.jni.TopoDS_Face;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Shell;
import org.welvalix.opencascade.jni.TopoDS_Wire;

public class BendToShapeConverter extends ThingToShapeConverter {

    public BendToShapeConverter() {
        super();
    }

    public BendToShapeConverter(ShapeConverterOptions options) {
        super(options);
    }

    @Override
    public Optional<TopoDS_Shape> convert(Thing thing, Optional<IStatusCollector> statusCollector) {
        // Default entry point passes AS_IS, which the dispatcher below routes to the bent builder,
        // because only FLAT selects the flat one.
        return convert(thing, Connectable.CONNECTION_TYPE.AS_IS, statusCollector);
    }

    @Override
    public Optional<TopoDS_Shape> convert(Thing thing, Connectable.CONNECTION_TYPE connection, Optional<IStatusCollector> statusCollector) {
        // Any Thing other than a PathBend yields an empty Optional and no status message.
        if (!(thing instanceof PathBend)) {
            return Optional.empty();
        }
        statusCollector.ifPresent(sc -> sc.appendStatus("Bend conversion of " + thing.getID()));
        PathBend pathBend = (PathBend) thing;
        
        // Only FLAT gives the unrolled blank; AS_IS, BENT and any other value get the wrapped
        // shape.
        if (connection == Connectable.CONNECTION_TYPE.FLAT) {
            return createFlatBend(pathBend, statusCollector);
        } 
        return createBentBend(pathBend, statusCollector);
    }

    
    /**
     * Builds the bend wrapped around its radius: profile y from 0 to maxY maps linearly onto
     * 0..bAng degrees, and x stays as the position along the bend axis. Top and bottom edges on
     * each side become ruled side walls, the top and bottom skins are faces on two concentric
     * cylinders, and the two ends are planar caps.
     */
    private Optional<TopoDS_Shape> createBentBend(PathBend pathBend, Optional<IStatusCollector> statusCollector) {
        CompositePath profile = pathBend.getProfileComponent().getAdjustedProfile();
        
        // maxY is the y of the outgoing edge's start in the absolute frame and serves as the full
        // length of the bend zone; it is split into PointsInBend steps below.
        double maxY = pathBend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0,0})[1];
        double thickness = pathBend.getMetal().getThickness();
        double iRad = pathBend.getIRad().getVal();
        // Outer radius is the inner radius plus metal thickness, e.g. iRad 2 and thickness 1 give
        // oRad 3.
        double oRad = iRad + thickness;
        
        // sample points on planes along the path.
        List<double[]> topEdgeNear = new ArrayList<>();  // this is the wire near the y = 0 plane... 
        List<double[]> bottomEdgeNear = new ArrayList<>(); // each having an x coordinate
        List<double[]> topEdgeFar = new ArrayList<>();
        List<double[]> bottomEdgeFar = new ArrayList<>();
        
        // first, sample the profile to figure out the end points...
        int numPoints = Constants.PointsInBend;
        // Step between sample rows; with maxY 10 and 5 points, rows fall at y 2, 4, 6 and 8, while
        // the two end pairs come from the edges themselves.
        double dy = maxY / numPoints;
        
        // these are points in 2D
        List<double[]> nearEdge = new ArrayList<>();  // this is the wire near the y = 0 plane... 
        List<double[]> farEdge = new ArrayList<>();  // each having an x coordinate
        
        // The incoming edge supplies the first pair: its local origin becomes the near start and
        // its end point the far start.
        nearEdge.add(pathBend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0,0}));
        farEdge.add(pathBend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(pathBend.getIncomingEdge().getEnd().getPt()));
        
        for (int i=1; i<numPoints; i++) {
            List<double[]> points = profile.getPointsAtY(dy * i);
            // A row is used only if the profile crosses it at least twice; the first crossing goes
            // far and the last goes near. Both lists grow together, so their indexes stay paired,
            // and a skipped row just shortens both.
            if (points.size() > 1) {
                farEdge.add(points.get(0));
                nearEdge.add(points.get(points.size() - 1));
            }
        }
        // The outgoing edge is paired the other way round: its origin closes the far list and its
        // end point closes the near list.
        farEdge.add(pathBend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0,0}));
        nearEdge.add(pathBend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(pathBend.getOutgoingEdge().getEnd().getPt()));
        
        // next, keep the x coordinate, but put the Y coordinate around the radii.
        for (int i = 0; i<nearEdge.size(); i++) {
            // Angle in degrees grows linearly with the near point's y, e.g. bAng 90 and y = maxY/2
            // give 45; the same angle is applied to the far point at this index.
            double ang = pathBend.getbAng().getVal() * nearEdge.get(i)[1] / maxY;
            double s = Math.sin(Conversions.deg2rad(ang));
            double c = Math.cos(Conversions.deg2rad(ang));
            
            double[] bottomPtNear;
            double[] topPtNear;
            double[] bottomPtFar;
            double[] topPtFar;
            
            // Non-negative angles wrap around an axis parallel to x at z = oRad, with bottom on
            // the outer radius and top on the inner. At angle 0, bottom sits at z 0 and top at z
            // thickness; at 90 with iRad 2 and oRad 3, bottom lands at (x,3,3) and top at (x,2,3).
            if (pathBend.getbAng().getVal() >= 0) {
                bottomPtNear = new double[]{nearEdge.get(i)[0], s * oRad, oRad-c*oRad};
                topPtNear = new double[]{nearEdge.get(i)[0], s* iRad, oRad-c* iRad};
                bottomPtFar = new double[]{farEdge.get(i)[0], s*oRad, oRad-c*oRad};
                topPtFar = new double[]{farEdge.get(i)[0], s*iRad, oRad-c*iRad};
            } else {
                // Negative angles wrap around an axis at z = -iRad with the radii swapped;
                // negating s makes the sine positive for angles between 0 and -180. At angle 0,
                // bottom still sits at z 0 and top at z thickness.
                s = -s;
                bottomPtNear = new double[]{nearEdge.get(i)[0], s* iRad, -iRad+c*iRad};
                topPtNear = new double[]{nearEdge.get(i)[0], s* oRad, -iRad+c*oRad};
                bottomPtFar = new double[]{farEdge.get(i)[0], s*iRad, -iRad+c*iRad};
                topPtFar = new double[]{farEdge.get(i)[0], s*oRad, -iRad+c*oRad};
            }
                
            // next, add in the points...
            bottomEdgeFar.add(bottomPtFar);
            bottomEdgeNear.add(bottomPtNear);
            topEdgeFar.add(topPtFar);
            topEdgeNear.add(topPtNear);
        }
        
        // make wires to loft over, with reversed copies for ordering.
        double[] topEdgeNear1D = OccInterop.points1DArray(topEdgeNear);
        double[] bottomEdgeNear1D = OccInterop.points1DArray(bottomEdgeNear);
        double[] topEdgeFar1D = OccInterop.points1DArray(topEdgeFar);
        double[] bottomEdgeFar1D = OccInterop.points1DArray(bottomEdgeFar);
        double[] topEdgeFar1DRev = reverse(topEdgeFar1D);
        double[] topEdgeNear1DRev = reverse(topEdgeNear1D);
        double[] bottomEdgeFar1DRev = reverse(bottomEdgeFar1D);
        
        // need to make 6 faces, 2 are loft-ruled.
        TopoDS_Wire wireTopNear = ApproximateShapes.createBSplineWireForm(
                new double[][]{topEdgeNear1DRev});
        TopoDS_Wire wireBottomnear = ApproximateShapes.createBSplineWireForm(
                new double[][]{bottomEdgeNear1D});
        // Near side wall is a ruled surface between the near top and bottom edges, flipped with
        // reversed(); the far wall is left as lofted, so the two walls differ in orientation.
        TopoDS_Shape nearFace = ShapeOperations.loftRuled(wireTopNear, wireBottomnear).reversed();
                
        TopoDS_Wire wireTopFar = ApproximateShapes.createBSplineWireForm(
                new double[][]{topEdgeFar1DRev});
        TopoDS_Wire wireBottomFar = ApproximateShapes.createBSplineWireForm(
                new double[][]{bottomEdgeFar1D});
        TopoDS_Shape farFace = ShapeOperations.loftRuled(wireTopFar, wireBottomFar);
        
        // next two connect the far and near top edges.
        double[] midEdgeFarTopPts1D = new double[6];
        // Closing segments run from the far top's first point to the near top's first point, and
        // from the near top's last point to the far top's last point. Far-reversed, segment, near,
        // segment therefore form one closed loop.
        connectEdges(midEdgeFarTopPts1D, topEdgeFar1DRev, topEdgeNear1D);
        double[] midEdgeNearTopPts1D = new double[6];
        connectEdges(midEdgeNearTopPts1D, topEdgeNear1D, topEdgeFar1DRev);
        
        // Element 2 is set to the wrap-axis height and element 3 to 1 along x. For a down bend,
        // height -iRad with radius oRad matches the negative-angle branch; otherwise oRad with
        // radius iRad matches the positive one.
        double[] topA3 = new double[6];
        topA3[2] = pathBend.isADownBend() ? -iRad : oRad;
        topA3[3] = 1;
        Geom_CylindricalSurface topSurf = new Geom_CylindricalSurface(topA3, pathBend.isADownBend() ? oRad : iRad);
        TopoDS_Wire wireTop;
        // Down bends feed each of the four pieces reversed point for point, keeping the same piece
        // order.
        if (pathBend.isADownBend()) {
            wireTop = ApproximateShapes.createBSplineWireForm(
                reverse(topEdgeFar1DRev), reverse(midEdgeFarTopPts1D), reverse(topEdgeNear1D),reverse(midEdgeNearTopPts1D));

        } else {
            wireTop = ApproximateShapes.createBSplineWireForm(
                    topEdgeFar1DRev, midEdgeFarTopPts1D, topEdgeNear1D, midEdgeNearTopPts1D); 
                
        }
        // Builds 3D curves for the wire's edges before the wire bounds a face on the cylinder.
        BRepLib.buildCurves3d(wireTop);
        
        // Top face is reversed; the bottom face built below is not.
        TopoDS_Face topFace = new FaceBuilder().surface(topSurf).boundary(wireTop).reverse(true).build();
        
        //now the bottom...
        double[] midEdgeFarBottomPts1D = new double[6];
        // Same closing-segment pattern as the top loop, applied to the bottom edges.
        connectEdges(midEdgeFarBottomPts1D, bottomEdgeFar1DRev,bottomEdgeNear1D );
        double[] midEdgeNearBottomPts1D = new double[6];
        connectEdges(midEdgeNearBottomPts1D, bottomEdgeNear1D, bottomEdgeFar1DRev);
        
        TopoDS_Wire wireBottom;
        if (pathBend.isADownBend()) {
            wireBottom = ApproximateShapes.createBSplineWireForm(
                reverse(bottomEdgeFar1DRev), reverse(midEdgeFarBottomPts1D), reverse(bottomEdgeNear1D),reverse(midEdgeNearBottomPts1D));

        } else {
            wireBottom = ApproximateShapes.createBSplineWireForm(
                    bottomEdgeFar1DRev, midEdgeFarBottomPts1D, bottomEdgeNear1D, midEdgeNearBottomPts1D); 
                
        }
        BRepLib.buildCurves3d(wireBottom);
        
        double[] bottomA3 = new double[6];
        bottomA3[2] = pathBend.isADownBend() ? -iRad : oRad;
        bottomA3[3] = 1;
        // Bottom skin shares the top's axis but uses the other radius: iRad for a down bend, oRad
        // otherwise.
        Geom_CylindricalSurface bottomSurf = new Geom_CylindricalSurface(bottomA3, pathBend.isADownBend() ? iRad : oRad);
        
        TopoDS_Face bottomFace = new FaceBuilder().surface(bottomSurf).boundary(wireBottom).build();
                
        // now the end caps.
        double[] sideEdgeNearBottomPts1D = new double[6];
        // Cap at the incoming end: segments run from near top start to near bottom start, and from
        // far top start to far bottom start. Reversing the far one and bridging the two pairs
        // gives the loop near top, near bottom, far bottom, far top.
        connectEdges(sideEdgeNearBottomPts1D, topEdgeNear1DRev, bottomEdgeNear1D);
        double[] sideEdgeFarBottomPts1D = new double[6];
        connectEdges(sideEdgeFarBottomPts1D, topEdgeFar1DRev, bottomEdgeFar1D);
        
        double[] cap1Side1Pts1D = new double[6];
        double[] sideEdgeFarBottomPts1DRev = reverse(sideEdgeFarBottomPts1D);
        connectEdges(cap1Side1Pts1D,  sideEdgeNearBottomPts1D, sideEdgeFarBottomPts1DRev);
        double[] cap1Side2Pts1D = new double[6];
        connectEdges(cap1Side2Pts1D, sideEdgeFarBottomPts1DRev, sideEdgeNearBottomPts1D);
        TopoDS_Wire wireCap1 = ApproximateShapes.createBSplineWireForm(sideEdgeNearBottomPts1D, cap1Side1Pts1D, sideEdgeFarBottomPts1DRev, cap1Side2Pts1D);
        // All four corners share one wrap angle, so they lie in a plane through the bend axis,
        // which a planar face can fill.
        TopoDS_Shape cap1Face = ApproximateShapes.createPlanarFace(wireCap1);
        
        double[] sideEdgeNearTopPts1D = new double[6];
        // Cap at the outgoing end, built the same way from the last points: near bottom, near top,
        // far top, far bottom.
        connectEdges(sideEdgeNearTopPts1D, bottomEdgeNear1D, topEdgeNear1DRev);
        double[] sideEdgeFarTopPts1D = new double[6];
        connectEdges(sideEdgeFarTopPts1D, bottomEdgeFar1D, topEdgeFar1DRev);
        
        double[] cap2Side1Pts1D = new double[6];
        double[] sideEdgeFarTopPts1DRev = reverse(sideEdgeFarTopPts1D);
        connectEdges(cap2Side1Pts1D,  sideEdgeNearTopPts1D, sideEdgeFarTopPts1DRev);
        double[] cap2Side2Pts1D = new double[6];
        connectEdges(cap2Side2Pts1D, sideEdgeFarTopPts1DRev, sideEdgeNearTopPts1D);
        TopoDS_Wire wireCap2 = ApproximateShapes.createBSplineWireForm(sideEdgeNearTopPts1D, cap2Side1Pts1D, sideEdgeFarTopPts1DRev, cap2Side2Pts1D);
        TopoDS_Shape cap2Face = ApproximateShapes.createPlanarFace(wireCap2);
        
               
        // collect the faces into a compound.
        TopoDS_Compound comp = new TopoDS_Compound();
        BRep_Builder b = new BRep_Builder();
        b.makeCompound(comp);
        // The two cylinder faces go in as copies via OccInterop.copy; the other four are added as
        // they are.
        b.add(comp, OccInterop.copy(topFace));
        b.add(comp, OccInterop.copy(bottomFace));
        b.add(comp, cap2Face);
        b.add(comp, cap1Face);
        b.add(comp, nearFace);
        b.add(comp, farFace);
        
        TopoDS_Shape result = comp;
               
        // Placement uses the BENT transform chain from the root, including when called with AS_IS.
        List<Transform3D> trans = pathBend.getTransformsBetween(pathBend.getRoot(), Connectable.CONNECTION_TYPE.BENT, true);
        double[][] tMat = Transform3DHelpers.getMatrixTransform(trans);
        result = OccInterop.transform(result, tMat);
        statusCollector.ifPresent(sc -> sc.appendStatus("Bend conversion done."));
        return Optional.of(Optimization.clean(result));
    }
    
    /**
     * Builds the unrolled blank using the same sampling as the bent builder, but each point keeps
     * its profile x and y, with bottom at z 0 and top at z thickness. Two closed side loops are
     * lofted into the top, bottom and end faces, two ruled side walls are added, and the three
     * pieces are sewn and made into a solid.
     */
    private Optional<TopoDS_Shape> createFlatBend(PathBend pathBend, Optional<IStatusCollector> statusCollector) {
        CompositePath profile = pathBend.getProfileComponent().getAdjustedProfile();
        
        double maxY = pathBend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0,0})[1];
        double thickness = pathBend.getMetal().getThickness();
        
        // actual 3d...
        List<double[]> topEdgeNear = new ArrayList<>();  // this is the wire near the y = 0 plane... 
        List<double[]> bottomEdgeNear = new ArrayList<>(); // each having an x coordinate
        List<double[]> topEdgeFar = new ArrayList<>();
        List<double[]> bottomEdgeFar = new ArrayList<>();
        
        // first, sample the profile to figure out the end points...
        int numPoints = Constants.PointsInBend;
        double dy = maxY / numPoints;
        
        // these are points in 2D
        List<double[]> nearEdge = new ArrayList<>();  // this is the wire near the y = 0 plane... 
        List<double[]> farEdge = new ArrayList<>();  // each having an x coordinate
        
        nearEdge.add(pathBend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0,0}));
        farEdge.add(pathBend.getIncomingEdge().getAbsoluteFromLocalSegmentCoordinates(pathBend.getIncomingEdge().getEnd().getPt()));
        
        for (int i=1; i<numPoints; i++) {
            List<double[]> points = profile.getPointsAtY(dy * i);
            if (points.size() > 1) {
                farEdge.add(points.get(0));
                nearEdge.add(points.get(points.size() - 1));
            }
        }
        farEdge.add(pathBend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(new double[]{0,0}));
        nearEdge.add(pathBend.getOutgoingEdge().getAbsoluteFromLocalSegmentCoordinates(pathBend.getOutgoingEdge().getEnd().getPt()));
        
        // next, keep the x and y coordinates, and put the thickness in the Z.
        for (int i = 0; i<nearEdge.size(); i++) {
            // A profile point (4, 7) gives bottom (4,7,0) and top (4,7,thickness).
            double[] bottomPtNear = {nearEdge.get(i)[0], nearEdge.get(i)[1], 0};
            double[] topPtNear = {nearEdge.get(i)[0], nearEdge.get(i)[1], thickness};
            double[] bottomPtFar = {farEdge.get(i)[0], farEdge.get(i)[1], 0};
            double[] topPtFar = {farEdge.get(i)[0], farEdge.get(i)[1], thickness};
            
            // next, add in the points...
            bottomEdgeFar.add(bottomPtFar);
            bottomEdgeNear.add(bottomPtNear);
            topEdgeFar.add(topPtFar);
            topEdgeNear.add(topPtNear);
        }
        
        // make wires to loft over, with reversed copies for ordering.
        double[] topEdgeNear1D = OccInterop.points1DArray(topEdgeNear);
        double[] bottomEdgeNear1D = OccInterop.points1DArray(bottomEdgeNear);
        double[] topEdgeFar1D = OccInterop.points1DArray(topEdgeFar);
        double[] bottomEdgeFar1D = OccInterop.points1DArray(bottomEdgeFar);
        double[] topEdgeFar1DRev = reverse(topEdgeFar1D);
        double[] topEdgeNear1DRev = reverse(topEdgeNear1D);
        
        // implement some mid-line lines.
        
        double[] sideEdgeNearBottomPts1D = new double[6];
        // Near side loop runs along the near top from end to start, down to the bottom start,
        // along the bottom to its end, then up to the top end; the far loop below is built the
        // same way.
        connectEdges(sideEdgeNearBottomPts1D, topEdgeNear1DRev, bottomEdgeNear1D);
        double[] sideEdgeNearTopPts1D = new double[6];
        connectEdges(sideEdgeNearTopPts1D, bottomEdgeNear1D, topEdgeNear1DRev);
        TopoDS_Wire wireNear = ApproximateShapes.createBSplineWireForm(
                topEdgeNear1DRev, sideEdgeNearBottomPts1D, bottomEdgeNear1D, sideEdgeNearTopPts1D);
        BRepLib.buildCurves3d(wireNear);
        TopoDS_Wire wireTopNear = ApproximateShapes.createBSplineWireForm(
                new double[][]{topEdgeNear1DRev});
        TopoDS_Wire wireBottomnear = ApproximateShapes.createBSplineWireForm(
                new double[][]{bottomEdgeNear1D});
        TopoDS_Shape nearFace = ShapeOperations.loftRuled(wireTopNear, wireBottomnear);
                
        double[] sideEdgeFarBottomPts1D = new double[6];
        connectEdges(sideEdgeFarBottomPts1D, topEdgeFar1DRev, bottomEdgeFar1D);
        double[] sideEdgeFarTopPts1D = new double[6];
        connectEdges(sideEdgeFarTopPts1D, bottomEdgeFar1D, topEdgeFar1DRev);
        TopoDS_Wire wireFar = ApproximateShapes.createBSplineWireForm(
                topEdgeFar1DRev, sideEdgeFarBottomPts1D, bottomEdgeFar1D, sideEdgeFarTopPts1D);
        BRepLib.buildCurves3d(wireFar);
        
        TopoDS_Wire wireTopFar = ApproximateShapes.createBSplineWireForm(
                new double[][]{topEdgeFar1DRev});
        TopoDS_Wire wireBottomFar = ApproximateShapes.createBSplineWireForm(
                new double[][]{bottomEdgeFar1D});
        TopoDS_Shape farFace = ShapeOperations.loftRuled(wireTopFar, wireBottomFar);
        
        // Ruling between the two closed side loops gives the tube of top, bottom and both end
        // faces, which the two side walls close off.
        TopoDS_Shape bendShape = ShapeOperations.loftRuled(wireFar, wireNear);
        
        BRepBuilderAPI_Sewing sew = new BRepBuilderAPI_Sewing();
        sew.add(bendShape);
        sew.add(nearFace);
        sew.add(farFace);
        
        // Sewing joins the three pieces along shared edges; the sewn shape is then cast to a shell
        // for the solid maker.
        sew.perform();
        BRepBuilderAPI_MakeSolid solidMaker = new BRepBuilderAPI_MakeSolid((TopoDS_Shell) sew.sewedShape());
        TopoDS_Shape result = solidMaker.shape();
        // Flips the solid's orientation in place before placement.
        result.reverse();
               
        // Placed with the FLAT transform chain from the root.
        List<Transform3D> trans = pathBend.getTransformsBetween(pathBend.getRoot(), Connectable.CONNECTION_TYPE.FLAT, true);
        double[][] tMat = Transform3DHelpers.getMatrixTransform(trans);
        result = OccInterop.transform(result, tMat);
        statusCollector.ifPresent(sc -> sc.appendStatus("Bend conversion done."));
        return Optional.of(Optimization.clean(result));
    }
    
    // source & target are [x1,y1,z1,x2,y2,z2,...]
    // also, requires that each edge have a multiple of 3 size...
    protected void connectEdges(double[] connectorEdge, double[] edge0, double[] edge1) {
        // Writes a two-point piece: the last point of edge0, then the first point of edge1, into a
        // connectorEdge of at least 6 slots. For example, edge0 ending at (1,2,3) and edge1
        // starting at (4,5,6) give {1,2,3,4,5,6}.
        connectorEdge[0] = edge0[edge0.length - 3];
        connectorEdge[1] = edge0[edge0.length - 2];
        connectorEdge[2] = edge0[edge0.length - 1];
      
        connectorEdge[3] = edge1[0];
        connectorEdge[4] = edge1[1];
        connectorEdge[5] = edge1[2];
    }
    
    // controlPoints array is of the form {x1,y1,z1,x2,y2,z2,...}
    private double[] reverse(double[] array) {
        // Reverses point order while keeping each x,y,z triple intact, e.g. {1,2,3,4,5,6} becomes
        // {4,5,6,1,2,3}. A length not divisible by 3 throws ArrayIndexOutOfBoundsException.
        double[] result = new double[array.length];
        for (int i = 0; i<array.length; i += 3) {
            // Output triple at i takes the input triple starting at length - 3 - i.
            result[i] = array[array.length - 1 - i - 2];
            result[i+1] = array[array.length - 1 - i - 1];
            result[i+2] = array[array.length - 1 - i];
        }
        return result;
    }
}
