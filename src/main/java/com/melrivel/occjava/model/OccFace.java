/*
 * Wraps an OpenCASCADE face as a CadFace and answers geometric queries by delegating to the face's
 * underlying surface, its wires and OpenCASCADE tools. Derived data (the surface, UV bounds,
 * centre normal, centre point, wires and the line intersector) is computed on first request and
 * kept in fields, and nothing in this class resets it. Normals come from the surface and are
 * flipped when the face orientation is reversed. Overlap testing combines surface-type exclusions,
 * a bounding-box test, an outer-wire vertex comparison and normal checks at shared vertices.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadExplorer;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadGeomSurface;
import com.melrivel.cad.model.CadLine;
import com.melrivel.cad.model.CadPnt;
import com.melrivel.cad.model.CadPnt2d;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeEnum;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.cad.model.CadSurfaceEnum;
import com.melrivel.cad.model.CadVertex;
import com.melrivel.cad.model.CadWire;
import com.melrivel.logger.Logger;
import com.melrivel.occjava.ShapeOperations;
import com.melrivel.space.Point3D;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import com.melrivel.geom.twodimensional.AxisAlignedBoundingBox;

import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeFace;
import org.welvalix.opencascade.jni.BRepTools;
import org.welvalix.opencascade.jni.BRep_Tool;
import org.welvalix.opencascade.jni.HandleGeomSurface;
import org.welvalix.opencascade.jni.IntCurvesFace_Intersector;
import org.welvalix.opencascade.jni.TopAbs_Orientation;
import org.welvalix.opencascade.jni.TopoDS_Face;
import org.welvalix.opencascade.jni.TopoDS_Shape;

public class OccFace extends OccShape implements CadFace {

    /**
     * Built lazily by getGeomSurface from the face's surface and its UV bounds.
     */
    private OccGeomSurface surface;
    /**
     * UV bounds in the order uMin, uMax, vMin, vMax, as read by the centre calculations and
     * getRegularHeight; filled once by getRange.
     */
    private double[] range;
    private double[] centerNormal;
    private CadWire outerWire;
    private LinkedHashSet<CadWire> innerWires;
    /**
     * Created on the first intersects call with tolerance Constants.eps and reused for every later
     * line.
     */
    private IntCurvesFace_Intersector intersector;

    @Override
    public final TopoDS_Face getOccShape() {
        // Throws ClassCastException if the wrapped shape is not a face.
        return (TopoDS_Face) myShape;
    }

    @Override
    public OccGeomSurface getGeomSurface() {

        if (null == surface) {
            surface = new OccGeomSurface();
            // Calling getRange here also caches the UV bounds as a side effect.
            surface.setSurface(new HandleGeomSurface(BRep_Tool.surface(getOccShape())), getRange());
        }
        return surface;
    }

    @Override
    public boolean overlaps(CadShape otherShape) {

        if (!(otherShape instanceof OccFace)) {
            // Non-OccFace shapes are rejected before the unchecked cast in quickOverlaps.
            throw new IllegalArgumentException("Can only check overlap of the same type.");
        }

        return quickOverlaps(otherShape);
    }

    public boolean quickOverlaps(CadShape otherShape) {

        // quickOverlaps is public, so a caller that skips overlaps and passes a non-CadFace gets a
        // ClassCastException here.
        CadFace otherFace = (CadFace) otherShape;

        // plane vs sphere can never overlap
        if (((otherFace.getGeomSurface().getType() == CadSurfaceEnum.SPHERE) && (this.getGeomSurface().getType() == CadSurfaceEnum.PLANE))
                || ((this.getGeomSurface().getType() == CadSurfaceEnum.SPHERE) && (otherFace.getGeomSurface().getType() == CadSurfaceEnum.PLANE))) {
            return false;
        }

        // plane vs cylinder can never overlap
        if (((otherFace.getGeomSurface().getType() == CadSurfaceEnum.CYLINDER) && (this.getGeomSurface().getType() == CadSurfaceEnum.PLANE))
                || ((this.getGeomSurface().getType() == CadSurfaceEnum.CYLINDER) && (otherFace.getGeomSurface().getType() == CadSurfaceEnum.PLANE))) {
            return false;
        }

        // plane vs cone can never overlap
        if (((otherFace.getGeomSurface().getType() == CadSurfaceEnum.CONE) && (this.getGeomSurface().getType() == CadSurfaceEnum.PLANE))
                || ((this.getGeomSurface().getType() == CadSurfaceEnum.CONE) && (otherFace.getGeomSurface().getType() == CadSurfaceEnum.PLANE))) {
            return false;
        }


        // the two bounding boxes must intersect
        if (!getFastBoundBox().intersects(otherShape.getFastBoundBox())) {
            return false;
        }

        // A matching outer wire counts as an overlap without any normal check.
        if (hasSameOuterWire(otherFace)) {
            return true;
        }

        // count how many times we've seen colinar normals
        int numSharedPoints = 0;
        int numOfNonBoundaryPoints = 0;

        // if any vertices of this shape are on the other and have the same normals, or other way around, then this shape overlaps.
        for (CadVertex vertex : outerWire().getVertices())
            if (otherFace.isPointOn(vertex.pnt())) {

                // want points that share a normal
                double[] otherNormal = otherFace.getNormalAt(vertex.pnt());
                // Each vertex of this outer wire that lies on the other face must have a parallel
                // normal there; a single non-parallel pair ends the whole test with false.
                double[] normal = getNormalAt(vertex.pnt());


                // if the normals aren't parallel, then there's no overlap
                if (!VecMath.parallel(otherNormal, normal, 0.001)) {
                    return false;
                }

                // if we're parallel, note we've seen a point on the other 
                numSharedPoints++;

                // keep track of how man points aren't on a boundary - no overlaps can be found with no overlapping points in a boundary
                if (!otherFace.outerWire().isPointOn(vertex.pnt())) {
                    numOfNonBoundaryPoints++;
                }

                // if it at least one point is on the other and not on a boundary between them then we have an overlap
                if (numOfNonBoundaryPoints != 0 && numSharedPoints != 0) {
                    // numSharedPoints was just incremented, so this returns true as soon as one
                    // vertex lies on the other face but not on its outer wire. Example: two
                    // coplanar squares sharing only an edge have their common corners on both
                    // outer wires, so neither corner returns true here.
                    return true;
                }
            }

        // Same test in the other direction, catching a face that lies inside this one; the
        // counters carry over from the first loop.
        for (CadVertex vertex : otherFace.outerWire().getVertices())
            if (isPointOn(vertex.pnt())) {

                double[] otherNormal = otherFace.getNormalAt(vertex.pnt());
                double[] normal = getNormalAt(vertex.pnt());

                if (!VecMath.parallel(otherNormal, normal, 0.001)) {
                    return false;
                }
                numSharedPoints++;

                if (!outerWire().isPointOn(vertex.pnt())) {
                    numOfNonBoundaryPoints++;
                }

                if (numOfNonBoundaryPoints != 0 && numSharedPoints != 0) {
                    return true;
                }
            }

        // Reached when no vertex of either outer wire lies on the other face away from its
        // boundary.
        return false;
    }

    public boolean hasSameOuterWire(CadFace otherFace) {

        Set<Point3D> otherVertices = otherFace.outerWire().getVertices().stream().
                map(vertex -> new Point3D(vertex.pnt().getArray()))
                .collect(Collectors.toSet());

        Set<Point3D> vertices = outerWire().getVertices().stream()
                .map(vertex -> new Point3D(vertex.pnt().getArray()))
                .collect(Collectors.toSet());

        // Only vertices of this wire that the other wire lacks remain.
        vertices.removeAll(otherVertices);

        // A subset test: true when every vertex of this outer wire is also a vertex of the other,
        // even if the other has more; a triangle whose three corners are corners of a square
        // counts as the same.
        boolean sameOuterWire = vertices.isEmpty();

        return sameOuterWire;
    }

    @Override
    public boolean isPointOn(CadPnt pt3d) {
        // A point outside the fast bounding box is rejected without a surface test.
        if (!getFastBoundBox().contians(new AxisAlignedBoundingBox(List.of(pt3d.getArray())))) {
            return false;
        }
        return getGeomSurface().isPointOn(pt3d);
    }

    @Override
    public CadWire outerWire() {
        if (null == outerWire) {
            // The factory maps the OpenCASCADE wire to a CadWire, which is then cached.
            outerWire = (CadWire) CadShapeFactory.getFactory().newShape(BRepTools.outerWire(getOccShape()));
        }
        return outerWire;
    }

    @Override
    public HashSet<CadWire> innerWires() {
        if (null == innerWires) {
            CadExplorer explorer = CadShapeFactory.getFactory().newExplorer();
            explorer.init(this, CadShapeEnum.WIRE);
            innerWires = explorer.getAll(CadWire.class);
            // The explorer yields every wire of the face, so the outer wire is removed to leave
            // only the holes; the same set object is returned on later calls.
            innerWires.remove(outerWire());
        }
        return innerWires;
    }

    @Override
    public double[] getNormalAtCenter() {
        // Normal at the UV midpoint: for bounds 0, 6.28, 0, 10 it is taken at u = 3.14, v = 5.
        double[] uvRange = getRange();
        if (null == centerNormal) {
            centerNormal = getNormalAt(
                    (uvRange[1] + uvRange[0]) / 2.0,
                    (uvRange[3] + uvRange[2]) / 2.0);
        }
        return centerNormal;
    }

    @Override
    public double[] getNormalAt(CadPnt pt) {
        double[] normal = getGeomSurface().normal(pt);
        if (orientation() == TopAbs_Orientation.REVERSED) {
            // Makes the normal follow the face orientation rather than the raw surface
            // parametrisation.
            normal = VecMath.scale(normal, -1.0);
        }

        return normal;
    }

    @Override
    public double[] getNormalAt(double[] point) {
        // Wraps the coordinates in an OccPnt so the same orientation handling applies.
        return getNormalAt(new OccPnt(point));
    }

    @Override
    public double[] getNormalAt(double u, double v) {
        double[] normal = getGeomSurface().normal(u, v);
        if (orientation() == TopAbs_Orientation.REVERSED) {
            normal = VecMath.scale(normal, -1.0);
        }

        return normal;
    }

    @Override
    public CadPnt2d param(CadPnt pt) {
        // Returns the surface parameters nearest to the point.
        return getGeomSurface().nearestParams(pt);
    }

    @Override
    public double[] getRange() {
        if (null == range) {
            range = new double[4];
            // uvBounds writes uMin, uMax, vMin, vMax into the four slots.
            BRepTools.uvBounds(getOccShape(), range);
        }
        return range;
    }

    @Override
    public CadFace copyWithRange(double u1, double u2, double v1, double v2) {
        try {

            // Builds a new face on the same underlying surface, trimmed to the given parameter box
            // with tolerance 1.0e-9.
            BRepBuilderAPI_MakeFace faceMaker = new BRepBuilderAPI_MakeFace(getGeomSurface().getOrgSurface(), u1, u2, v1, v2, 1.0e-9);

            TopoDS_Shape face = faceMaker.shape();
            faceMaker.delete();

            OccFace occFace = new OccFace();
            occFace.setShape(face);

            return (CadFace) occFace.clean();

        } catch (Exception ex) {
            // Any failure is logged and the method returns null, so callers must handle a null
            // face.
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
        return null;
    }

    @Override
    public boolean intersects(CadLine line) {

        // Only OccLine is accepted; any other CadLine throws ClassCastException.
        OccLine occLine = (OccLine) line;

        if (null == intersector) {
            intersector = new IntCurvesFace_Intersector(getOccShape(), Constants.eps);
        }

        // The search is limited to the line's own parameter interval, from firstParam to
        // lastParam.
        intersector.Perform(occLine.getOcc(), occLine.firstParam(), occLine.lastParam());
        // True when at least one intersection point is found; the points themselves are not
        // returned.
        return (0 != intersector.NbPnt());
    }

    @Override
    public CadPnt getCenter() {
        if (null == center) {
            double[] uvRange = getRange();
            // The surface point at the UV midpoint; on a curved or trimmed face this can differ
            // from the geometric centroid.
            center = (OccPnt) getGeomSurface().value((uvRange[1] + uvRange[0]) / 2.0, (uvRange[3] + uvRange[2]) / 2.0);
        }

        return center;
    }

    @Override
    public CadShape extrude(double[] vector) {
        return CadShapeFactory.getFactory().newShape(ShapeOperations.extrude(getOccShape(), vector, false));
    }

    @Override
    public double getHeight() {

        CadGeomSurface surface = getGeomSurface();

        // Heights are defined only for cylindrical, planar and conical surfaces; any other surface
        // gives 0.
        if (!surface.isCylindrical() && !surface.isPlanar() && !surface.isConical()) {
            return 0;
        }

        return getRegularHeight(surface);
    }

    private double getRegularHeight(CadGeomSurface surface) {
        double[] uvRange = getRange();
        double height;
        // On a U-periodic surface the height runs along V at fixed uMin, from vMin to vMax;
        // otherwise it is the distance along U at the V upper bound, uvRange[3].
        if (surface.isUPeriodic()) {
            double vMin = uvRange[2];
            double vMax = uvRange[3];
            double uMin = uvRange[0];
            CadPnt pntMin = surface.value(uMin, vMin);
            CadPnt pntMax = surface.value(uMin, vMax);
            // For example, a cylinder with V from 0 to 10 gives two points 10 apart along its
            // axis, so the height is 10.
            height = pntMin.distance(pntMax);
        }

        // regular transform for linear surfaces
        else {

            double uMin = uvRange[0];
            double uMax = uvRange[1];
            double vMax = uvRange[3];

            CadPnt pntMin = surface.value(uMin, vMax);
            // Planes are not U-periodic and land here; with U from 0 to 4 the two points are 4
            // apart, giving height 4.
            CadPnt pntMax = surface.value(uMax, vMax);

            height = pntMin.distance(pntMax);
        }

        return height;
    }


    private double getConicalHeight(CadGeomSurface surface) {
        return surface.Cone().majorRadius();
    }

    @Override
    public double getRadius() {
        CadGeomSurface geomSurface = getGeomSurface();


        if (geomSurface.isCylindrical()) {
            return geomSurface.Cylinder().Radius();
        }
        if (geomSurface.isConical()) {
            return geomSurface.Cone().Radius();
        }
        // Surfaces that are neither cylindrical nor conical return 0.
        return 0;
    }

}
