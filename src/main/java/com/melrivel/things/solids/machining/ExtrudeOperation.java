/*
 * Adds or removes material on a Thing's Geometry with a solid swept from its first sketch's wires
 * along a direction by an amount. The cut flag chooses subtraction over fusion. The amount,
 * direction and flag are formula-backed values that notify this operation when they change. The
 * swept solid is built on first request, named once, and cached until clear drops it. apply
 * records a copy of the incoming shape as the before-shape, then combines that shape with the
 * cached solid.
 */
package com.melrivel.things.solids.machining;

import com.melrivel.cad.math.L3Space;
import com.melrivel.cad.model.CadCompound;
import com.melrivel.cad.model.CadEmptyShape;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.cad.model.CadWire;
import com.melrivel.cad.model.TopologicalNaming;
import com.melrivel.formula.Parser;
import com.melrivel.occjava.ShapeOperations;
import com.melrivel.space.Point3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;

import java.util.List;
import java.util.Map;

public class ExtrudeOperation extends Operation {

    private final Value amount;
    private final ValuePoint3D dir;
    /**
     * Stored as 1.0 or 0.0 and read through getTruth; true subtracts the solid and false fuses it.
     */
    private final Value cut;
    private CadShape extrusionShape;

    /**
     * This package-private default constructor uses a fresh parser.
     */
    ExtrudeOperation() {
        this(new Parser());
    }

    public ExtrudeOperation(Parser parser) {
        name = "Extrude";
        cut = new Value(0.0, parser);
        amount = new Value(0.0, parser);
        dir = new ValuePoint3D(
                0.0, 0.0, 1.0, parser);

        // A new extrusion starts with one sketch on the XY plane, and only the first sketch is
        // extruded.
        Sketch sketch = new Sketch(L3Space.PLANE_XY);
        sketch.setParser(parser, false);
        getSketches().add(sketch);
        addChangeListeners();
    }

    @Override
    public void addSketch(Sketch sketch) {
        super.setSketch(sketch);
    }

    public ExtrudeOperation(ExtrudeOperation other) {
        super(other);
        amount = other.amount.copy();
        dir = other.dir.copy();
        cut = other.cut.copy();
        if (null != other.extrusionShape) {
            extrusionShape = other.extrusionShape.copy();
        }
        addChangeListeners();
    }

    private void addChangeListeners() {
        cut.addValueChangedListener(this);
        amount.addValueChangedListener(this);
        dir.addValueChangedListener(this);
    }

    @Override
    public Operation copy() {
        return new ExtrudeOperation(this);
    }

    public boolean isCut() {
        return cut.getTruth();
    }

    public Value getCut() {
        return cut;
    }

    public void setCut(boolean cut) {
        this.cut.setValStr(cut ? 1.0 : 0.0);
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
        CadShape extrusion = shapeUsedForTheOperation();
        CadShape entityGeom = geometry.getShape();

        // An empty solid, which comes from no wires or an invalid amount or direction, leaves the
        // shape unchanged.
        if (extrusion.getFaces().isEmpty()) {
            return;
        }

        // An absent current shape, or one with the solid's geometry ID, is replaced by the solid
        // rather than combined with it.
        if (null != entityGeom && !entityGeom.getGeometryID().equals(extrusion.getGeometryID())) {
            setShapeBeforeApplying(entityGeom.copy());
            CadShape result;
            if (isCut()) {
                result = entityGeom.cut(extrusion);
            } else {
                result = entityGeom.fuse(extrusion);
            }
            // A result with no faces is dropped, and the earlier shape is kept.
            if (result.getFaces().isEmpty()) {
                return;
            }
            geometry.setShape(result);
        } else {
            geometry.setShape(extrusion);
        }
    }

    @Override
    public CadShape shapeUsedForTheOperation() {
        if (null == extrusionShape) {
            extrusionShape = createExtrusionShape();
            new TopologicalNaming().name(extrusionShape, this);
        }
        return extrusionShape;
    }

    @Override
    public void clear() {
        extrusionShape = null;
    }

    private CadShape createExtrusionShape() {
        Map<CadWire, List<CadWire>> wires = getSketches().get(0).wires();
        // A zero, infinite or NaN amount, or a zero or non-finite direction, gives an empty shape
        // instead of a sweep.
        if (wires.isEmpty()
                || ScalarMath.isZero(amount) || !Double.isFinite(amount.getVal())
                || !Double.isFinite(dir.getX().getVal()) || !Double.isFinite(dir.getY().getVal())
                || !Double.isFinite(dir.getZ().getVal())
                || VecMath.isZeroVector(dir.getDPoint())) {
            return new CadEmptyShape();
        }

        Point3D dir = new Point3D(this.dir.getDPoint());
        // The offset is the unit direction times the amount; for example, direction (3,0,4) with
        // amount 10 gives (6,0,8).
        Point3D offsetV = dir.normalize().scale(amount.getVal());
        // A single outer wire is swept on its own, without a compound wrapper.
        if (wires.size() == 1) {
            Map.Entry<CadWire, List<CadWire>> entry = wires.entrySet().iterator().next();
            CadWire outerWire = entry.getKey();
            List<CadWire> innerWires = entry.getValue();
            return ShapeOperations.extrude(offsetV.getArray(), outerWire, innerWires, false);
        }

        // Several outer wires are swept separately, each with its own inner wires, and gathered
        // into one compound.
        CadCompound compound = CadShapeFactory.getFactory().newCompound();
        for (Map.Entry<CadWire, List<CadWire>> outerToInnerWire : wires.entrySet()) {
            compound.add(ShapeOperations.extrude(offsetV.getArray(), outerToInnerWire.getKey(), outerToInnerWire.getValue(), false));
        }
        return compound;
    }

    @Override
    public String toString() {
        return "Extrude";
    }

    @Override
    public String getTopologicalInfo() {
        StringBuilder strBuilder = new StringBuilder();
        // The tag is the letter e, then the counter, then each sketch's count after a comma; for
        // example, counter 1 with one sketch at count 4 gives e1,4.
        strBuilder.append("e");
        strBuilder.append(topologicalCount);
        for (Sketch sketch : getSketches()) {
            strBuilder.append(",");
            strBuilder.append(sketch.getTopologicalCount());
        }

        return strBuilder.toString();
    }
}
