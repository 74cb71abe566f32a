/*
 * A 3D rotation given by a counterclockwise angle about a normal axis, both held as Values so they
 * can be formulas. getTransform3D evaluates them into a numeric Rotation3D for the actual math.
 * getInverse negates the angle, combineWith merges another rotation numerically and writes only
 * the resulting angle back, and isValid and makeValid test for and enforce a unit-length normal.
 * exportPD and importYAML use the same map keys.
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValueRotation3D extends ValueTransform3D {
    /**
     * Package-private; the rotation attaches no listeners to these.
     */
    Value ccwAngle;
    ValuePoint3D normal;

    public Value getCCWAngle() {
        return ccwAngle;
    }

    public void setCcwAngle(Value ccwAngle) {
        this.ccwAngle = ccwAngle;
    }

    public ValuePoint3D getNormal() {
        return normal;
    }

    public void setNormal(ValuePoint3D normal) {
        this.normal = normal;
    }

    @Override
    public boolean isNumeric() {
        // Both fields must be non-null, or the call throws.
        return ccwAngle.isNumeric() && normal.isNumeric();
    }

    @Override
    public void dispose() {
        ccwAngle.dispose();
        dispose(normal);
    }

    public ValueRotation3D(Value ccwAngle, ValuePoint3D normal) {
        this.ccwAngle = ccwAngle;
        this.normal = normal;
    }

    public ValueRotation3D(ValueRotation3D rotation) {
        // The normal is copied through ValuePoint3D.copy, and the angle through the Value copy
        // constructor.
        this.ccwAngle = new Value(rotation.getCCWAngle());
        this.normal = rotation.normal.copy();
    }

    @Override
    public Rotation3D getTransform3D() {
        // Evaluates the angle and normal now, so the returned Rotation3D does not follow later
        // formula changes.
        return new Rotation3D(this.ccwAngle.getVal(), this.normal.getDPoint());
    }

    @Override
    public ValueRotation3D getInverse() throws BadFormulaException {
        // Keeps the angle symbolic by multiplying it by -1, so 30 becomes -30 about a copy of the
        // same axis.
        Value angle = ccwAngle.multiply("-1.");
        ValuePoint3D n = normal.copy();
        return new ValueRotation3D(angle, n);
    }

    @Override
    public Parser getParser() {
        if (ccwAngle != null) {
            return ccwAngle.getParser();
        }
        return new Parser();
    }

    /*
     * Export
     */
    @Override
    public Map<String, Object> exportPD() {
        // The keys "CCW Angle" and "Normal" must match those read by importYAML.
        Map<String, Object> exportMap = new LinkedHashMap<String, Object>();
        exportMap.put("type", "Rotation3D");
        exportMap.put("CCW Angle", this.ccwAngle.exportPD());
        exportMap.put("Normal", this.normal.exportPD());
        return exportMap;
    }
    /*
     * Import
     */

    public static ValueRotation3D importYAML(Map<String, Object> transformMap, Parser parser)
    throws BadFormulaException {
        ValueRotation3D rot = null;
        Value angle;
        ValuePoint3D normal;

        // Both keys are required, and "Normal" must hold a nested map. If that map lacks a
        // coordinate, ValuePoint3D.importYAML returns null and the rotation is built with a null
        // normal.
        if (transformMap.containsKey("Normal") && transformMap.containsKey("CCW Angle")) {
            angle = new Value(transformMap.get("CCW Angle").toString(), parser);
            normal = ValuePoint3D.importYAML((Map<String, Object>) transformMap.get("Normal"), parser);
            rot = new ValueRotation3D(angle, normal);
        } else {
            Logger.getInstance().addEntry("minor", "missing angle or normal from import map");
        }
        return rot;
    }

    @Override
    public ValueRotation3D copy() {
        return new ValueRotation3D(this);
    }

    @Override
    public void combineWith(ValueTransform3D other) {
        // Rotations of another kind are ignored, as decided by canCombineWith. Only the combined
        // angle is written back, as a plain number that replaces any formula; the normal is left
        // unchanged.
        if (canCombineWith(other)) {
            ValueRotation3D otherValueRotation = (ValueRotation3D) other;
            Rotation3D rotation3D = this.getTransform3D();
            Rotation3D otherRotation3D = otherValueRotation.getTransform3D();
            rotation3D.combineWith(otherRotation3D);
            ccwAngle.setValStr(rotation3D.getRotation());
        }
    }

    @Override
    public boolean isValid() {
        // Checked on the evaluated normal, so a formula normal counts only through its current
        // numbers.
        return VecMath.isNormalVector(this.normal.getDPoint());
    }

    @Override
    public void makeValid() {
        // The normalized numbers overwrite the normal's coordinates, replacing any formulas in
        // them.
        double[] n = VecMath.normalize(this.normal.getDPoint());
        this.normal.getX().setValStr(n[0]);
        this.normal.getY().setValStr(n[1]);
        this.normal.getZ().setValStr(n[2]);
    }
}
