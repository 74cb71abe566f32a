/*
 * Holds a frame's three direction vectors as ValuePoint3D objects, by default the unit basis built
 * with one parser. Numeric views come from evaluating those points. Import and export use the keys
 * "x-axis", "y-axis" and "z-axis". Updates and transforms change the three points in place, so
 * anyone holding them sees the change.
 */
package com.melrivel.space.axis;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.CoordinateChanger;

import java.util.List;
import java.util.Map;

public class Axis {
    private final ValuePoint3D x;

    public ValuePoint3D getX() {
        return x;
    }
    public double[] getXVec(){
        return x.getDPoint();
    }
    private final ValuePoint3D y;

    public ValuePoint3D getY() {
        return y;
    }   
    public double[] getYVec(){
        return y.getDPoint();
    }
    private final ValuePoint3D z;

    public ValuePoint3D getZ() {
        return z;
    }
    public double[] getZVec(){
        return z.getDPoint();
    }
    /**
     * Sums the three vectors, so the default basis gives {1, 1, 1}.
     */
    public double[] getDAxis(){
        return VecMath.add(VecMath.add(getXVec(), getYVec()), getZVec());
    }
    public Axis(){
        this(new Parser());
    }
    public Axis(Parser p){
        x = new ValuePoint3D(new double[]{1, 0, 0}, p);
        y = new ValuePoint3D(new double[]{0, 1, 0}, p);
        z = new ValuePoint3D(new double[]{0, 0, 1}, p);
    }
    public Axis(double[] x, double[] y, double[] z) {
        this(x, y, z, new Parser());
    }
    public Axis(double[] x, double[] y, double[] z, Parser p) {
        this.x = new ValuePoint3D(x, p);
        this.y = new ValuePoint3D(y, p);
        this.z = new ValuePoint3D(z, p);
    }
    /**
     * Stores the given points as they are, so they stay shared with the caller.
     */
    public Axis(ValuePoint3D x, ValuePoint3D y, ValuePoint3D z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    /**
     * Deep copy: each vector is copied through ValuePoint3D.copy.
     */
    public Axis(Axis axis) {
        this.x = axis.x.copy();
        this.y = axis.y.copy();
        this.z = axis.z.copy();
    }
    public Axis copy(){
        return new Axis(this);
    }
    /**
     * All three keys must be present, otherwise the map is logged and null is returned. A
     * BadFormulaException from any vector is logged too and also yields null. Each entry is cast
     * unchecked to a map.
     */
    public static Axis importYAML(Map<String,Object> attributeMap, Parser parser) {
        try{
            if(attributeMap.containsKey("x-axis") && attributeMap.containsKey("y-axis") && attributeMap.containsKey("z-axis")){
                Map<String,Object> xMap = (Map<String, Object>) attributeMap.get("x-axis");
                Map<String,Object> yMap = (Map<String, Object>) attributeMap.get("y-axis");
                Map<String,Object> zMap = (Map<String, Object>) attributeMap.get("z-axis");
                ValuePoint3D x = ValuePoint3D.importYAML(xMap, parser);
                ValuePoint3D y = ValuePoint3D.importYAML(yMap, parser);
                ValuePoint3D z = ValuePoint3D.importYAML(zMap, parser);
                return new Axis(x, y, z);
            }else{
                Logger.getInstance().addEntry("minor", "Could not find axis vectors: " + attributeMap.toString());
            }
        }catch(BadFormulaException ex){
            Logger.getInstance().addEntry("minor", "failed import " + attributeMap);
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return null;
    }
    /**
     * Writes into the caller's map instead of returning a new one.
     */
    public void exportPD(Map<String,Object> attributeMap) {
        attributeMap.put("x-axis", x.exportPD());
        attributeMap.put("y-axis", y.exportPD());
        attributeMap.put("z-axis", z.exportPD());
    }    
    /**
     * This is an overload taking a tolerance, not Object.equals, so a one-argument equals call on
     * an Axis compares references. Vectors are compared pairwise within the tolerance.
     */
    public boolean equals(Axis other, double tolerance) {
        if (other == null) return false;
        if(
                !VecMath.eq(this.x, other.x, tolerance) ||
                !VecMath.eq(this.y, other.y, tolerance) ||
                !VecMath.eq(this.z, other.z, tolerance)
        ){
            return false;
        }else{
            return true;
        }
    }
    /**
     * newAxis must hold at least three entries; the values are overwritten in place. The Y and Z
     * variants below work the same way.
     */
    public void updateXAxis(double[] newAxis){
        x.getX().setValStr(newAxis[0]);
        x.getY().setValStr(newAxis[1]);
        x.getZ().setValStr(newAxis[2]);
    }
    public void updateYAxis(double[] newAxis){
        y.getX().setValStr(newAxis[0]);
        y.getY().setValStr(newAxis[1]);
        y.getZ().setValStr(newAxis[2]);
    }
    public void updateZAxis(double[] newAxis){
        z.getX().setValStr(newAxis[0]);
        z.getY().setValStr(newAxis[1]);
        z.getZ().setValStr(newAxis[2]);
    }
    public void applyTransform(Transform3D transform){
        x.applyTransform(transform);
        y.applyTransform(transform);
        z.applyTransform(transform);
    }
    /**
     * Applies the transforms in list order, each to all three vectors.
     */
    public void applyTransforms(List<Transform3D> transforms){
        for(Transform3D transform: transforms) applyTransform(transform);
    }
    public void applyTransforms(CoordinateChanger changer) {
        x.applyTransform(changer);
        y.applyTransform(changer);
        z.applyTransform(changer);
    }
    public void applyInverseTransform(Transform3D transform){
        x.applyInverseTransform(transform);
        y.applyInverseTransform(transform);
        z.applyInverseTransform(transform);
    }
    /**
     * Inverses are applied in the given list order, not reversed: for [A, B] the inverse of A is
     * applied first, then the inverse of B.
     */
    public void applyInverseTransforms(List<Transform3D> transforms){
        for(Transform3D transform: transforms) applyInverseTransform(transform);
    }
}
