/*
 * Holds the degree and the four integer flags of a rational B-spline curve, plus an optional unit
 * normal, each as a padded value that the curve adds to its parameter list directly. Each scalar
 * has a setter taking an int and an Int getter that reads the numeric value back.
 */
package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;

import java.util.ArrayList;
import java.util.List;

public class IgesRationalBSplineCurveProperties {

    private final PaddedVariable degree;
    private final PaddedVariable prop1;
    private final PaddedVariable prop2;
    private final PaddedVariable prop3;
    private final PaddedVariable prop4;
    private final List<PaddedVariable> unitNormal;

    /**
     * Flags start at 0, while degree starts from the no-argument value, so its Int getter falls
     * back to 0 until setDegree is called.
     */
    public IgesRationalBSplineCurveProperties() {
        degree = new PaddedVariable();
        prop1 = new PaddedVariable("0");
        prop2 = new PaddedVariable("0");
        prop3 = new PaddedVariable("0");
        prop4 = new PaddedVariable("0");
        unitNormal = new ArrayList<>();
    }

    public PaddedVariable getDegree() {
        return degree;
    }

    /**
     * Returns 0 when degree holds no numeric value; createFrom passes this result as the
     * interpolation degree.
     */
    public int getDegreeInt() {
        return degree.getValNum().orElse(0);
    }

    public void setDegree(int degree) {
        this.degree.setValStr(degree);
    }

    public PaddedVariable getProp1() {
        return prop1;
    }

    public int getProp1Int() {
        return prop1.getValNum().orElse(0);
    }

    public void setProp1(int prop1) {
        this.prop1.setValStr(prop1);
    }

    public PaddedVariable getProp2() {
        return prop2;
    }

    public int getProp2Int() {
        return prop2.getValNum().orElse(0);
    }

    public void setProp2(int prop2) {
        this.prop2.setValStr(prop2);
    }

    public PaddedVariable getProp3() {
        return prop3;
    }

    public int getProp3Int() {
        return prop3.getValNum().orElse(0);
    }

    public void setProp3(int prop3) {
        this.prop3.setValStr(prop3);
    }

    public PaddedVariable getProp4() {
        return prop4;
    }

    public int getProp4Int() {
        return prop4.getValNum().orElse(0);
    }

    public void setProp4(int prop4) {
        this.prop4.setValStr(prop4);
    }

    public List<PaddedVariable> getUnitNormal() {
        return unitNormal;
    }

    /**
     * Replaces the whole normal. The array length is not checked, so every element given becomes
     * one parameter.
     */
    public void setUnitNormal(final float[] unitNormal) {
        this.unitNormal.clear();
        for (float n : unitNormal) {
            this.unitNormal.add(new PaddedVariable(Float.toString(n)));
        }
    }

}
