/*
 * Wraps an OpenCascade TopoDS_Shape behind the CadShape interface, so callers can query and
 * combine CAD shapes without touching native topology. Sub-shape sets, bounding boxes, center and
 * volume are worked out on first request and cached in fields. Geometry-producing operations
 * (copy, transforms, booleans, reverse) return a new wrapper from OccShapeFactory that carries
 * this shape's extended data, while clean() swaps the native shape in place. setShape must run
 * before any other method, because nearly every method dereferences myShape.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.math.OrientatedBoundingBox;
import com.melrivel.cad.model.CadCompSolid;
import com.melrivel.cad.model.CadCompound;
import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadEmptyShape;
import com.melrivel.cad.model.CadExplorer;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadPnt;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeEnum;
import com.melrivel.cad.model.CadShapeExtendedData;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.cad.model.CadShell;
import com.melrivel.cad.model.CadSolid;
import com.melrivel.cad.model.CadVertex;
import com.melrivel.cad.model.CadWire;
import com.melrivel.cad.model.TopologicalNaming;
import com.melrivel.geom.twodimensional.AxisAlignedBoundingBox;
import com.melrivel.logger.Logger;
import com.melrivel.occjava.OccInterop;
import com.melrivel.occjava.Optimization;
import com.melrivel.occjava.ShapeOperations;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.Point3D;
import com.melrivel.space.Transform3D;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.welvalix.opencascade.jni.BRepBndLib;
import org.welvalix.opencascade.jni.BRepFilletAPI_MakeFillet;
import org.welvalix.opencascade.jni.BRepGProp;
import org.welvalix.opencascade.jni.Bnd_Box;
import org.welvalix.opencascade.jni.Bnd_OBB;
import org.welvalix.opencascade.jni.GProp_GProps;
import org.welvalix.opencascade.jni.TopAbs_Orientation;
import org.welvalix.opencascade.jni.TopoDS_Edge;
import org.welvalix.opencascade.jni.TopoDS_Face;
import org.welvalix.opencascade.jni.TopoDS_Iterator;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Solid;
import org.welvalix.opencascade.jni.TopoDS_Vertex;
import org.welvalix.opencascade.jni.TopoDS_Wire;

public class OccShape implements CadShape {

    /**
     * The wrapped native shape; null until setShape runs, and every query below reads it directly.
     */
    protected TopoDS_Shape myShape = null;
    protected GProp_GProps props;
    private CadShapeExtendedData extendedData;
    private String geometryID;
    private String topologicalName;
    /**
     * Filled by the plain BRepBndLib.add pass, whereas bounds uses addOptimal; the two boxes can
     * therefore differ for the same shape.
     */
    protected AxisAlignedBoundingBox fastBoundBox;
    private AxisAlignedBoundingBox bounds;
    private OrientatedBoundingBox orientatedBounds;
    protected OccPnt center;
    /**
     * Lazily filled sub-shape caches; null means "not yet explored", and clearCache returns them
     * to that state.
     */
    private LinkedHashSet<CadFace> faces;
    private LinkedHashSet<CadEdge> edges;
    private LinkedHashSet<CadVertex> vertices;
    private LinkedHashSet<CadWire> wires;
    private LinkedHashSet<CadSolid> solids;
    private LinkedHashSet<CadCompSolid> compSolids;
    private LinkedHashSet<CadShell> shells;
    private LinkedHashSet<CadCompound> compounds;

    /**
     * Package-private, so instances come from the factory or subclasses, which must then call
     * setShape.
     */
    OccShape() {

    }

    /**
     * Replaces the native shape without touching any cache; clean() decides separately whether the
     * caches must be dropped.
     */
    final void setShape(TopoDS_Shape shape) {
        myShape = shape;
    }

    public TopoDS_Shape getOccShape() {
        return myShape;
    }

    /**
     * Picks the wrapper subclass from the native type so the reversed shape keeps its typed
     * behaviour; shells, compounds and compsolids fall through to a plain OccShape. Unlike
     * reverse(), no extended data is carried over.
     */
    @Override
    public OccShape reversed() {
        OccShape s;
        if (myShape instanceof TopoDS_Vertex) {
            s = new OccVertex();
        } else if (myShape instanceof TopoDS_Edge) {
            s = new OccEdge();
        } else if (myShape instanceof TopoDS_Face) {
            s = new OccFace();
        } else if (myShape instanceof TopoDS_Solid) {
            s = new OccSolid();
        } else if (myShape instanceof TopoDS_Wire) {
            s = new OccWire();
        } else {
            s = new OccShape();
        }
        s.setShape(myShape.reversed());
        return s;
    }

    @Override
    public TopAbs_Orientation orientation() {
        return myShape.orientation();
    }

    /**
     * Changes the orientation of the wrapped native shape in place rather than building a new
     * wrapper.
     */
    @Override
    public void orientation(TopAbs_Orientation orientation) {
        myShape.orientation(orientation);
    }

    @Override
    public boolean isOrientationForward() {
        return myShape.orientation() == TopAbs_Orientation.FORWARD;
    }

    /**
     * Equality delegates to the native shape, so wrappers of different subclasses around equal
     * native shapes compare equal; hashCode delegates the same way to keep the two consistent for
     * the LinkedHashSet caches.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof OccShape)) {
            return false;
        }
        OccShape that = (OccShape) o;
        return myShape.equals(that.myShape);
    }

    /**
     * The cast is unchecked: a non-OccShape argument throws ClassCastException.
     */
    @Override
    public boolean isSame(Object o) {
        OccShape that = (OccShape) o;
        return myShape.isSame(that.myShape);
    }

    @Override
    public final int hashCode() {
        return myShape.hashCode();
    }

    /**
     * Builds the ID from a hash of the contained geometry.
     *
     * @return the geometry ID
     */
    @Override
    public String getGeometryID() {
        // A vertex hashes its single point; any other shape folds the hashes of its vertex points
        // into one value in explorer order, so the same points in a different order give a
        // different ID. The result is cached and is not reset by clearCache, so an explicit
        // setGeometryID overrides it for good.
        if (null == geometryID) {
            HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
            if (this instanceof CadVertex) {
                geometryID = Integer.toString(new Point3D(((CadVertex) this).pnt().getArray()).hashCode());
            } else {
                this.getVertices().stream()
                        .map(CadVertex::pnt)
                        .map(CadPnt::getArray)
                        .map(Point3D::new)
                        .forEach(point3d -> hashCodeBuilder.append(point3d.hashCode()));
                geometryID = Integer.toString(hashCodeBuilder.toHashCode());
            }
        }
        return geometryID;
    }

    @Override
    public void setGeometryID(String id) {
        geometryID = id;
    }

    @Override
    public OccShape copy() {
        // Deep-copies the native shape and then transfers topological names, so each sub-shape of
        // the copy can be matched by name to the sub-shape it came from; fillet depends on that
        // matching.
        OccShape shape = OccShapeFactory.newShape(OccInterop.copy(myShape));
        shape.setExtendedData(extendedData);
        new TopologicalNaming().transfer(this, shape);
        return shape;
    }

    @Override
    public CadShape transform(double[] tHeadMat) {
        // Unlike the matrix overload below, this path has no identity short-circuit and always
        // builds a new native shape.
        CadShape shape = OccShapeFactory.newShape(OccInterop.transform(getOccShape(), tHeadMat));
        shape.setExtendedData(extendedData);
        return shape;
    }

    @Override
    public CadShape transform(double[][] tHeadMat) {
        // An identity matrix returns copy(), which also transfers topological names; a real
        // transform builds a new wrapper without them.
        if (MatrixMath.isIdentity(tHeadMat)) {
            return copy();
        }
        CadShape shape = OccShapeFactory.newShape(OccInterop.transform(getOccShape(), tHeadMat, true));
        shape.setExtendedData(extendedData);
        return shape;
    }

    @Override
    public CadShape transform(Transform3D transform) {
        CadShape shape = OccShapeFactory.newShape(OccInterop.transform(getOccShape(), transform.getMatrix().getArray(), true));
        shape.setExtendedData(extendedData);
        return shape;
    }

    @Override
    public CadShape fuse(CadShape other) {
        // Only OccShape arguments can be combined; a null argument fails with NullPointerException
        // while the message is built. The result takes this shape's extended data, never the other
        // operand's.
        if (!(other instanceof OccShape)) {
            throw new IllegalArgumentException("Cannot perform fuse operation on " + other.getClass());
        }
        CadShape shape = OccShapeFactory.newShape(ShapeOperations.fuse(getOccShape(), ((OccShape) other).getOccShape(), false));
        shape.setExtendedData(extendedData);
        return shape;
    }

    @Override
    public CadShape common(CadShape other) {
        if (!(other instanceof OccShape)) {
            throw new IllegalArgumentException("Cannot perform common operation on " + other.getClass());
        }
        CadShape shape = OccShapeFactory.newShape(ShapeOperations.common(getOccShape(), ((OccShape) other).getOccShape(), false));
        shape.setExtendedData(extendedData);
        return shape;
    }

    @Override
    public CadShape cut(CadShape other) {
        if (!(other instanceof OccShape)) {
            throw new IllegalArgumentException("Cannot perform cuting operation on " + other.getClass());
        }
        CadShape shape = OccShapeFactory.newShape(ShapeOperations.cut(getOccShape(), ((OccShape) other).getOccShape(), false));
        shape.setExtendedData(extendedData);
        return shape;
    }

    @Override
    public CadShape extrude(double[] vector) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public CadShape fillet(List<CadEdge> edges, double radius) {
        // The fillet works on a copy so this shape stays untouched. Edges on the copy are matched
        // to the requested edges by topological name, so requested edges with no name match are
        // silently dropped. Edges on the copy with no name are skipped.
        OccShape copy = copy();
        List<CadEdge> edgesOnCopy = new ArrayList<>();
        for (CadEdge edge : copy.getEdges()) {
            for (CadEdge operationEdge : edges) {
                if (edge.getTopologicalName() != null && edge.getTopologicalName().equals(operationEdge.getTopologicalName())) {
                    edgesOnCopy.add(edge);
                }
            }
        }
        // The builder works on the copy's native shape, which is why the edges added to it must
        // come from the copy rather than from the caller's list.
        BRepFilletAPI_MakeFillet filletBuilder = new BRepFilletAPI_MakeFillet(copy.getOccShape());
        for (CadEdge edge : edgesOnCopy) {
            filletBuilder.add(radius, ((OccEdge) edge).getOccShape());
        }
        try {
            // Any faulty contour yields an empty shape instead of a partial result, and a thrown
            // exception is logged and also turns into an empty shape. The result comes from
            // CadShapeFactory and does not carry this shape's extended data.
            if (filletBuilder.NbFaultyContours() == 0) {
                TopoDS_Shape shape = filletBuilder.shape();
                CadShape result = CadShapeFactory.getFactory().newShape(shape);
                return result;
            } else {
                return new CadEmptyShape();
            }
        } catch (Exception ex) {
            Logger.getInstance().addEntry("error", ex.getMessage());
            return new CadEmptyShape();
        }
    }

    @Override
    public CadShape reverse() {
        // Same result type as reversed(), but built through the factory and carrying this shape's
        // extended data.
        CadShape shape = OccShapeFactory.newShape(this.getOccShape().reversed());
        shape.setExtendedData(extendedData);
        return shape;
    }

    @Override
    public Optional<CadShapeExtendedData> findExtendedData() {
        return Optional.ofNullable(extendedData);
    }

    @Override
    public void setExtendedData(CadShapeExtendedData data) {
        // An OccExtendedData is rebuilt around this shape so each shape owns its own instance; any
        // other implementation is stored by reference and thus shared with the caller.
        if (data instanceof OccExtendedData) {
            extendedData = new OccExtendedData((OccExtendedData) data, this);
        } else {
            extendedData = data;
        }
    }

    @Override
    public CadPnt getCenter() {
        // The center is the middle of the fast bounding box, not the centroid of mass. The native
        // box is deleted straight after use because only the computed center is kept.
        if (null == center) {
            Bnd_Box bndBox = new Bnd_Box();
            BRepBndLib.add(myShape, bndBox);
            center = new OccPnt(OccInterop.bounds(bndBox).getCenterVector());
            bndBox.delete();
        }
        return center;
    }

    @Override
    public Point3D getCenterP() {
        return new Point3D(getCenter().getArray());
    }

    @Override
    public LinkedHashSet<CadFace> getFaces() {
        // Every sub-shape getter follows this pattern: explore once, cache the LinkedHashSet and
        // hand back that same instance, so a caller mutating it changes later results. Insertion
        // order follows the explorer, which getGeometryID relies on.
        if (null == faces) {
            CadExplorer explorer = CadShapeFactory.getFactory().newExplorer();
            explorer.init(this, CadShapeEnum.FACE);
            faces = explorer.getAll(CadFace.class);
        }
        return faces;
    }

    @Override
    public LinkedHashSet<CadEdge> getEdges() {
        if (null == edges) {
            CadExplorer explorer = CadShapeFactory.getFactory().newExplorer();
            explorer.init(this, CadShapeEnum.EDGE);
            edges = explorer.getAll(CadEdge.class);
        }
        return edges;
    }

    @Override
    public LinkedHashSet<CadVertex> getVertices() {
        if (null == vertices) {
            CadExplorer explorer = CadShapeFactory.getFactory().newExplorer();
            explorer.init(this, CadShapeEnum.VERTEX);
            vertices = explorer.getAll(CadVertex.class);
        }
        return vertices;
    }

    @Override
    public LinkedHashSet<CadWire> getWires() {
        if (null == wires) {
            CadExplorer explorer = CadShapeFactory.getFactory().newExplorer();
            explorer.init(this, CadShapeEnum.WIRE);
            wires = explorer.getAll(CadWire.class);
        }
        return wires;
    }

    @Override
    public LinkedHashSet<CadSolid> getSolids() {
        if (null == solids) {
            CadExplorer explorer = CadShapeFactory.getFactory().newExplorer();
            explorer.init(this, CadShapeEnum.SOLID);
            solids = explorer.getAll(CadSolid.class);
        }
        return solids;
    }

    @Override
    public LinkedHashSet<CadCompSolid> getCompSolids() {
        if (null == compSolids) {
            CadExplorer explorer = CadShapeFactory.getFactory().newExplorer();
            explorer.init(this, CadShapeEnum.COMPSOLID);
            compSolids = explorer.getAll(CadCompSolid.class);
        }
        return compSolids;
    }

    @Override
    public LinkedHashSet<CadShell> getShells() {
        if (null == shells) {
            CadExplorer explorer = CadShapeFactory.getFactory().newExplorer();
            explorer.init(this, CadShapeEnum.SHELL);
            shells = explorer.getAll(CadShell.class);
        }
        return shells;
    }

    @Override
    public LinkedHashSet<CadCompound> getCompounds() {
        if (null == compounds) {
            CadExplorer explorer = CadShapeFactory.getFactory().newExplorer();
            explorer.init(this, CadShapeEnum.COMPOUND);
            compounds = explorer.getAll(CadCompound.class);
        }
        return compounds;
    }

    @Override
    public LinkedHashSet<CadShape> getDirectChildren() {
        // Not cached: each call builds a fresh set of wrappers for the immediate children only.
        // Each child receives this shape's extended data, which setExtendedData rebuilds per child
        // when it is an OccExtendedData.
        TopoDS_Iterator iterator = new TopoDS_Iterator(myShape);
        LinkedHashSet<CadShape> children = new LinkedHashSet<>();
        while (iterator.more()) {
            TopoDS_Shape childShape = iterator.value();
            iterator.next();
            CadShape childCadShape = CadShapeFactory.getFactory().newShape(childShape);
            childCadShape.setExtendedData(extendedData);
            children.add(childCadShape);
        }
        return children;
    }

    @Override
    public boolean overlaps(CadShape otherShape) {
        return false;
    }

    @Override
    public boolean isPointOn(CadPnt pt3d) {
        return false;
    }

    @Override
    public boolean boundsIntersects(CadPnt pt3d) {
        // The point becomes a box reaching eps past it on every axis. The test runs in both
        // directions, so a hit from either box's intersects check counts.
        AxisAlignedBoundingBox ptBox = new AxisAlignedBoundingBox(List.of(
                new double[]{pt3d.X() + Constants.eps, pt3d.Y() + Constants.eps, pt3d.Z() + Constants.eps},
                new double[]{pt3d.X() - Constants.eps, pt3d.Y() - Constants.eps, pt3d.Z() - Constants.eps}));
        return this.getBounds().intersects(ptBox) || ptBox.intersects(this.getBounds());
    }

    @Override
    public boolean boundsIntersects(CadShape otherShape) {
        // Tested both ways, as for the point overload, and uses the tight bounds of both shapes.
        return this.getBounds().intersects(otherShape.getBounds()) || otherShape.getBounds().intersects(this.getBounds());
    }

    @Override
    public AxisAlignedBoundingBox getBounds() {
        if (null == bounds) {
            Bnd_Box box = new Bnd_Box();
            // Uses the exact geometry rather than any triangulation and widens the box by the
            // shape tolerance.
            BRepBndLib.addOptimal(myShape, box, false, true);
            bounds = new AxisAlignedBoundingBox(OccInterop.bounds(box).getBoxCorners());
        }
        return bounds;
    }

    @Override
    public AxisAlignedBoundingBox getFastBoundBox() {
        if (null == fastBoundBox) {
            Bnd_Box box = new Bnd_Box();
            BRepBndLib.add(myShape, box);
            fastBoundBox = new AxisAlignedBoundingBox(OccInterop.bounds(box).getBoxCorners());
        }
        return fastBoundBox;
    }

    @Override
    public OrientatedBoundingBox getOrientatedBoundingBox() {
        if (null == orientatedBounds) {
            Bnd_OBB box = new Bnd_OBB();
            // Triangulation is used if present and the optimal fitting is requested; the result is
            // cached like the axis-aligned boxes.
            BRepBndLib.addOBB(myShape, box, true, true);
            orientatedBounds = new OrientatedBoundingBox(box);
        }
        return orientatedBounds;
    }

    @Override
    public double volume() {
        // props caches the volume properties only; surfaceArea() computes its own on each call.
        if (null == props) {
            props = new GProp_GProps();
            // For volume properties the mass is the enclosed volume, since no density is applied.
            BRepGProp.volumeProperties(myShape, props);
        }
        return props.mass();
    }

    @Override
    public double surfaceArea() {
        // Computed afresh on each call; the value is never cached.
        GProp_GProps areaProps = new GProp_GProps();
        BRepGProp.surfaceProperties(myShape, areaProps);
        return areaProps.mass();
    }

    @Override
    public CadShape clean() {
        // The shape is cleaned in place and this same wrapper is returned. The hash taken before
        // cleaning decides whether the sub-shape caches are stale: if Optimization.clean hands
        // back a shape with the same hashCode, the caches are kept.
        int occHash = getOccShape().hashCode();
        setShape(Optimization.clean(getOccShape()));
        if (occHash != getOccShape().hashCode()) {
            clearCache();
        }
        return this;
    }

    /**
     * Only the sub-shape sets are reset; bounds, center, volume and geometry ID keep their earlier
     * values.
     */
    protected void clearCache() {
        wires = null;
        edges = null;
        faces = null;
        shells = null;
        solids = null;
        compounds = null;
        compSolids = null;
        vertices = null;
    }

    /**
     * Set on copies by TopologicalNaming.transfer and compared by fillet to find matching edges;
     * null means the shape has no name and cannot be matched.
     */
    @Override
    public String getTopologicalName() {
        return topologicalName;
    }

    @Override
    public void setTopologicalName(String topologicalName) {
        this.topologicalName = topologicalName;
    }
}
