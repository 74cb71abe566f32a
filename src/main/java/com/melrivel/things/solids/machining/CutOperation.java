/*
 * Removes material from a Thing's Geometry using solids lofted from the outer wires of a sketch.
 * These solids either run a fixed distance along a direction or reach through to a parallel face
 * of the incoming shape. The distance, direction and through flag are formula-backed values that
 * report changes to this operation. The tool solid is built lazily by shapeUsedForTheOperation,
 * named once, and cached until clear drops it. Constructor.update sets the before-shape and calls
 * clear before apply, which the through mode relies on to find its target faces.
 */
package com.melrivel.things.solids.machining;

import com.melrivel.cad.math.L3Space;
import com.melrivel.cad.model.CadCompound;
import com.melrivel.cad.model.CadEmptyShape;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.cad.model.CadWire;
import com.melrivel.cad.model.TopologicalNaming;
import com.melrivel.formula.Parser;
import com.melrivel.occjava.ShapeGraph;
import com.melrivel.occjava.ShapeOperations;
import com.melrivel.space.Point3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Translation3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;

import java.util.List;
import java.util.Map;

public class CutOperation extends Operation {

    /**
     * This is the cut depth along the direction; a through cut reads it only when no parallel face
     * is found.
     */
    private final Value amount;
    private final ValuePoint3D dir;
    /**
     * Stored as a number, 1.0 for true and 0.0 for false, and read through getTruth.
     */
    private final Value cutThrough;
    private CadShape cuttingShape;

    public CutOperation() {
        this(new Parser());
    }

    public CutOperation(Parser parser) {
        name = "Cut";
        amount = new Value(0.0, parser);
        dir = new ValuePoint3D(0.0, 0.0, 1.0, parser);
        cutThrough = new Value(0.0, parser);

        // Every new cut starts with one sketch on the XY plane, which createCutShape reads through
        // getSketch.
        Sketch sketch = new Sketch(L3Space.PLANE_XY);
        sketch.setParser(parser, false);
        getSketches().add(sketch);
        addChangeListeners();
    }

    @Override
    public void addSketch(Sketch sketch) {
        super.setSketch(sketch);
    }

    public CutOperation(CutOperation other) {
        super(other);
        amount = other.amount.copy();
        dir = other.dir.copy();
        cutThrough = other.cutThrough.copy();
        if (null != other.cuttingShape) {
            cuttingShape = other.cuttingShape.copy();
        }
        addChangeListeners();
    }

    private void addChangeListeners() {
        cutThrough.addValueChangedListener(this);
        amount.addValueChangedListener(this);
        dir.addValueChangedListener(this);
    }

    @Override
    public Operation copy() {
        return new CutOperation(this);
    }

    public boolean isCutThrough() {
        return cutThrough.getTruth();
    }

    public Value getCutThrough() {
        return cutThrough;
    }

    public void setCutThrough(boolean cutThrough) {
        this.cutThrough.setValStr(cutThrough ? 1.0 : 0.0);
    }

    public Value getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount.setVal(amount);
    }

    public ValuePoint3D getDir() {
        return dir;
    }

    @Override
    public void apply(Thing entity) {
        entity.getComponent(Geometry.class).ifPresent(this::apply);

    }

    @Override
    public void apply(Geometry geometry) {
        CadShape cut = shapeUsedForTheOperation();
        CadShape entityGeom = geometry.getShape();

        // An empty tool, such as one from an empty sketch or an invalid direction, leaves the
        // shape unchanged.
        if (cut.getFaces().isEmpty()) {
            return;
        }

        // When the current shape is absent or shares the tool's geometry ID, the tool itself
        // becomes the shape instead of being subtracted from it.
        if (null != entityGeom && !entityGeom.getGeometryID().equals(cut.getGeometryID())) {
            CadShape result = entityGeom.cut(cut);
            // A cut that would leave no faces is discarded, and the previous shape is kept.
            if (result.getFaces().isEmpty()) {
                return;
            }
            geometry.setShape(result);
        } else {
            geometry.setShape(cut);
        }
    }

    @Override
    public CadShape shapeUsedForTheOperation() {
        if (null == cuttingShape) {
            cuttingShape = createCutShape();
            new TopologicalNaming().name(cuttingShape, this);
        }
        return cuttingShape;
    }

    @Override
    public void clear() {
        cuttingShape = null;
    }

    private CadShape createCutShape() {
        Map<CadWire, List<CadWire>> wires = getSketch().wires();
        if (wires.isEmpty()
                || !Double.isFinite(dir.getX().getVal())
                || !Double.isFinite(dir.getY().getVal())
                || !Double.isFinite(dir.getZ().getVal())
                || VecMath.isZeroVector(dir.getDPoint())) {
            return new CadEmptyShape();
        }

        // This is checked before the amount, so a through cut still works with a zero or
        // non-finite amount.
        if (isCutThrough()) {
            return createThroughCutouts(wires);
        }

        if (ScalarMath.isZero(amount) || !Double.isFinite(amount.getVal())) {
            return new CadEmptyShape();
        }
        return createNormalCutouts(wires);
    }

    private CadShape createThroughCutouts(Map<CadWire, List<CadWire>> wires) {
        // The graph is built from the shape set before applying, so that shape must be set before
        // this runs.
        ShapeGraph graph = new ShapeGraph(getShapeBeforeApplying());

        CadCompound compound = CadShapeFactory.getFactory().newCompound();
        // Only each entry's outer wire is lofted; its inner wires are not read here.
        for (Map.Entry<CadWire, List<CadWire>> outerToInnerWire : wires.entrySet()) {
            CadWire wire = outerToInnerWire.getKey();
            CadFace parallelFace = graph.findParallelFace(getSketch().getSketchFace(), wire.getCenter());
            CadWire projWire;
            // Without a parallel face, the wire is moved by the amount along the direction; for
            // example, direction (0,0,2) with amount 5 gives an offset of (0,0,5).
            if (null == parallelFace) {
                Point3D dir = new Point3D(this.dir.getDPoint());
                Point3D offsetV = dir.normalize().scale(amount.getVal());
                projWire = (CadWire) wire.transform(new Translation3D(offsetV.getArray()));
            } else {
                // Projects the wire onto the face's surface along the direction, which gives the
                // far end of the loft.
                projWire = parallelFace.getGeomSurface().projectOnPlane(
                        wire, this.dir.getDPoint());
            }
            projWire = (CadWire) projWire.clean();
            // A ruled loft between the sketch wire and its moved copy forms one tool solid, and
            // all of these go into a single compound.
            compound.add(
                    ShapeOperations.loftSolidRuled(
                            false, wire, projWire));
        }
        return compound;
    }

    private CadShape createNormalCutouts(Map<CadWire, List<CadWire>> wires) {
        Point3D dir = new Point3D(this.dir.getDPoint());
        // The direction is normalized so that only the amount sets the depth; a negative amount
        // reverses the offset.
        Point3D offsetV = dir.normalize().scale(amount.getVal());

        CadCompound compound = CadShapeFactory.getFactory().newCompound();
        for (Map.Entry<CadWire, List<CadWire>> outerToInnerWire : wires.entrySet()) {
            CadWire wire = outerToInnerWire.getKey();
            CadWire projWire = (CadWire) wire.transform(new Translation3D(offsetV.getArray()));
            projWire = (CadWire) projWire.clean();
            compound.add(
                    ShapeOperations.loftSolidRuled(
                            false, wire, projWire));
        }
        return compound;
    }

    @Override
    public String toString() {
        return "Cut";
    }

    @Override
    public String getTopologicalInfo() {
        // For example, counter 3 with one sketch at count 7 gives c3,7.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("c");
        strBuilder.append(topologicalCount);
        for (Sketch sketch : getSketches()) {
            strBuilder.append(",");
            strBuilder.append(sketch.getTopologicalCount());
        }

        return strBuilder.toString();
    }

}
