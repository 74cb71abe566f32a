/*
 * Represents a 2D point whose coordinates are two formula-backed Value objects, normally sharing
 * one parser. The point registers itself as a listener on both components and re-fires its own
 * change event whenever either one changes. Arithmetic works in one of two ways. Some methods
 * rewrite the formula strings inside the existing Value objects (scale(Double), the add overloads
 * taking a number or a Value, setInPlace). Others replace x and y with new Value results, moving
 * the listener to the new objects and firing once at the end. Points can be imported from XML
 * "dx"/"dy" attributes or from YAML lists or maps, and the numeric accessors evaluate each
 * component through getVal.
 */
package com.melrivel.space;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.undo.UnCloneable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.w3c.dom.Element;

public class ValuePoint2D extends ObservableValue implements UnCloneable, ValueChangedListener {

    /**
     * Null only after the no-argument constructor; most methods dereference x and y without a null
     * check.
     */
    private Value x;
    private Value y;

    /**
     * A null point is invalid; otherwise both components must pass Value.validate.
     */
    public static boolean validate(ValuePoint2D p) {
        if (p == null) {
            return false;
        } else {
            return Value.validate(p.x) && Value.validate(p.y);
        }
    }

    public Value getX() {
        return x;
    }

    /**
     * Detaches this point from the old component before initX attaches it to the new one;
     * otherwise a Value that is no longer part of the point would still trigger this point's
     * listeners.
     */
    public void setX(Value x) {
        if (null != this.x) {
            this.x.removeValueChangedListener(this);
        }
        
        initX(x);
    }
    
    private void initX(Value x) {
        this.x = x;
        if (null != this.x) {
            this.x.addValueChangedListener(this);
        }    
    }

    public Value getY() {
        return y;
    }

    public void setY(Value y) {
        if (null != this.y) {
            this.y.removeValueChangedListener(this);
        }

        initY(y);
    }
    
    private void initY(Value y) {
        this.y = y;
        if (null != this.y) {
            this.y.addValueChangedListener(this);
        }    
    }

    /**
     * Divides the evaluated y by x, with special cases when x is zero. For example, (2,3) gives
     * 1.5, (0,3) gives positive infinity, (0,-3) gives negative infinity and (0,0) gives NaN.
     */
    public Double getSlope() {
        double x = this.x.getVal();
        double y = this.y.getVal();
        if (x == 0) {
            if (y > 0) {
                return Double.POSITIVE_INFINITY;
            }

            if (y < 0) {
                return Double.NEGATIVE_INFINITY;
            }

            return Double.NaN;
        }

        return y / x;
    }

    /**
     * Rotates the evaluated coordinates numerically by the given degrees and writes the resulting
     * numbers back with setValStr, so any formula previously held in x or y is replaced by a plain
     * number.
     */
    public void rotate(double rotDegrees) {
        double[] pt = getPt();
        pt = VecMath.apply2DRotationDegrees(rotDegrees, pt);

        getX().setValStr(pt[0]);
        getY().setValStr(pt[1]);
    }
    
    /**
     * Uses x's parser, falls back to y's, and returns null only when both components are null.
     */
    public Parser getParser() {
        if (null != x) {
            return x.getParser();
        }
        if (null != y) {
            return y.getParser();
        }
        
        return null;
    }
    
    public void setParser(Parser parser) {
        if (x != null) {
            x.setParser(parser);
        }
        if (y != null) {
            y.setParser(parser);
        }
    }
    
    /**
     * True only when both points have non-null components and each axis duplicates the matching
     * axis of p.
     */
    public boolean duplicates(ValuePoint2D p) {
        return (
                p != null &&
                p.x != null &&
                p.y != null &&
                x != null && 
                y != null &&
                x.duplicates(p.x) &&
                y.duplicates(p.y));
        
    }

    public ValuePoint2D() {
        x = null;
        y = null;
    }

    public ValuePoint2D(Parser p) {
        initX(new Value(p));
        initY(new Value(p));
    }

    /**
     * Builds new Value objects from p's components, so this point listens to its own components
     * rather than to p's.
     */
    public ValuePoint2D(ValuePoint2D p) {
        initX(new Value(p.x));
        initY(new Value(p.y));
    }
    
    public ValuePoint2D(Double x, Double y, Parser p) {
        initX(new Value(x, p));
        initY(new Value(y, p));
    }

    public ValuePoint2D(double[] v, Parser p) {
        this(v[0], v[1], p);
    }
    
    public ValuePoint2D(Double x, Double y, ParameterSet parameterSet) {
        initX(new Value(x, parameterSet));
        initY(new Value(y, parameterSet));
    }

    /**
     * The same-parser check is an assert and runs only when assertions are enabled.
     */
    public ValuePoint2D(Value x, Value y) {
        assert x.getParser() == y.getParser() : "x & y must have same parser to make a point!";

        initX(x);
        initY(y);
    }

    public ValuePoint2D(String x, String y, Parser p) throws BadFormulaException {
        initX(new Value(x, p));
        initY(new Value(y, p));
    }

    public ValuePoint2D copy() {
        return new ValuePoint2D(this);
    }

    /**
     * The clone gets cloned components and listens to them through initX; clearing listeners
     * afterwards affects only the clone's own observers, not its registration on x and y.
     */
    @Override
    public ValuePoint2D clone() throws CloneNotSupportedException {
        ValuePoint2D clone = new ValuePoint2D();
        clone.initX(x.clone());
        clone.initY(y.clone());

        clone.clearValueChangedListeners();

        return clone;
    }

    @Override
    public void unClone(Object copy) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Reads the "dx" and "dy" attributes as formula strings parsed with the given parser; importV2
     * through importV5 build the point the same way.
     */
    public static ValuePoint2D importV1(Element doc, Parser parser) throws BadFormulaException {
        ValuePoint2D v = null;

        Value x = new Value(doc.getAttribute("dx"), parser);
        Value y = new Value(doc.getAttribute("dy"), parser);

        v = new ValuePoint2D(x, y);

        return v;
    }

    public static ValuePoint2D importV2(Element doc, Parser parser) throws BadFormulaException {
        ValuePoint2D v = null;

        Value x = new Value(doc.getAttribute("dx"), parser);
        Value y = new Value(doc.getAttribute("dy"), parser);

        v = new ValuePoint2D(x, y);

        return v;
    }

    public static ValuePoint2D importV3(Element doc, Parser parser) throws BadFormulaException {
        ValuePoint2D v = null;

        Value x = new Value(doc.getAttribute("dx"), parser);
        Value y = new Value(doc.getAttribute("dy"), parser);

        v = new ValuePoint2D(x, y);

        return v;
    }

    public static ValuePoint2D importV4(Element doc, Parser parser) throws BadFormulaException {
        ValuePoint2D v = null;

        Value x = new Value(doc.getAttribute("dx"), parser);
        Value y = new Value(doc.getAttribute("dy"), parser);

        v = new ValuePoint2D(x, y);

        return v;
    }

    public static ValuePoint2D importV5(Element doc, Parser parser) throws BadFormulaException {
        ValuePoint2D v = null;
        try {

            Value x = new Value(doc.getAttribute("dx"), parser);
            Value y = new Value(doc.getAttribute("dy"), parser);

            v = new ValuePoint2D(x, y);

        } catch (BadFormulaException ex) {
            throw ex;
        }

        return v;
    }

    /**
     * Dispatches on the YAML node's type. A list whose components cannot be built yields empty via
     * ofNullable, and any type other than a list or map also yields empty.
     */
    public static Optional<ValuePoint2D> importYAML(Object importMap, Parser parser) throws BadFormulaException {
        if(importMap instanceof List) {
            return Optional.ofNullable(importYAML((List)importMap, parser));
        }
        
        if(importMap instanceof Map) {
            return importYAML((Map)importMap, parser);
        }
        
        return Optional.empty();
    }
    
    /**
     * Uses the first two list elements, resolved against the parser's last parameter subset;
     * returns null if either component cannot be made. A list with fewer than two elements makes
     * List.get throw.
     */
    public static ValuePoint2D importYAML(List pointList, Parser parser) throws BadFormulaException {
        ValuePoint2D v = null;

        Value x = Value.makeValueFromYAML(pointList.get(0), parser.getLastParameterSubSet());
        Value y = Value.makeValueFromYAML(pointList.get(1), parser.getLastParameterSubSet());

        if (x != null && y != null) {
            v = new ValuePoint2D(x, y);

        }

        return v;
    }    

    /**
     * A map missing "x" or "y" is logged twice at "minor" level and yields empty. Otherwise the
     * components are rebuilt from their formula strings with the given parser, unlike the list
     * form, which keeps the Value objects it created.
     */
    public static Optional<ValuePoint2D> importYAML(Map<String, Object> map, Parser parser) throws BadFormulaException {
        if(!(map.containsKey("x") && map.containsKey("y"))) {
            Logger.getInstance().addEntry("minor", "Bad DoubleValuePoint2D import");
            Logger.getInstance().addEntry("minor", map.toString());
            return Optional.empty();
        } else {
            Value x = Value.makeValueFromYAML(map.get("x"), parser.getLastParameterSubSet());
            Value y = Value.makeValueFromYAML(map.get("y"), parser.getLastParameterSubSet());

            return Optional.of(new ValuePoint2D(x.getValStr(), y.getValStr(), parser));
        }
    }

    /**
     * Returns a two-element list holding x's export followed by y's.
     */
    public List<String> exportPD() {
        List<String> vector = new ArrayList<>();

        vector.add(getX().exportPD());
        vector.add(getY().exportPD());

        return vector;
    }

    /**
     * validate runs first, so a null component short-circuits before isNumeric is called on it.
     */
    public boolean isNumeric() {
        return validate(this) && x.isNumeric() && y.isNumeric();
    }

    /**
     * Returns null unless both components evaluate to finite numbers. Because x is checked first,
     * only x's problem is logged when both are bad, and null components return null without any
     * log entry.
     */
    public double[] getPt() {
        if (x != null && y != null) {
            Double xVal = x.getVal();
            if (xVal != null && !xVal.isInfinite() && !xVal.isNaN()) {
                Double yVal = y.getVal();
                if (yVal != null && !yVal.isInfinite() && !yVal.isNaN()) {
                    double[] vec = {xVal, yVal};
                    return vec;
                } else {
                    Logger.getInstance().addEntry("minor", "y value was not a number: " + y.getValStr());
                }
            } else  {
                Logger.getInstance().addEntry("minor", "x value was not a number: " + x.getValStr());
            }
        }

        return null;
    }

    /**
     * Reciprocals of the evaluated components; for example, (2,4) gives (0.5,0.25), and a zero
     * component gives infinity under double division.
     */
    public double[] getInvertedDPoint() {
        if (x != null && y != null) {
            double[] vec = {1 / x.getVal(), 1 / y.getVal()};
            return vec;
        }

        return null;
    }

    public java.awt.geom.Point2D getPoint2D() {
        if (x != null && y != null) {
            return new java.awt.geom.Point2D.Double(x.getVal(), y.getVal());
        }

        return null;
    }

    /**
     * Returns a 2x1 column matrix for use in matrix-vector products.
     */
    public double[][] getTDPoint() {
        if (x != null && y != null) {
            double[][] vec = {
                {x.getVal()},
                {y.getVal()}
            };
            return vec;
        }

        return null;
    }

    /**
     * Wraps each formula string in parentheses and appends "*fac". For example, "a+1" scaled by
     * 2.0 becomes "(a+1)*2.0", so the whole formula is scaled.
     */
    public void scale(Double fac) {
        // The exception is logged, not rethrown, so a failure on y leaves x already scaled.
        try {
            x.setValStr("(".concat(x.getValStr()).concat(")*").concat(fac.toString()));
            y.setValStr("(".concat(y.getValStr()).concat(")*").concat(fac.toString()));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("error", "Should not get a badformulaexception");
        }
    }
    
    /**
     * Delegates to each component's own scale, which allows a different factor per axis.
     */
    public void scaleInPlace(double sx, double sy) {
        x.scale(sx);
        y.scale(sy);
    }



    /**
     * Scales each axis by the formula string of the matching component of scaleFactors, so a
     * factor of (2,3) multiplies x by 2 and y by 3.
     */
    public void applyScaleFactors(ValuePoint2D scaleFactors) throws BadFormulaException {
        getX().scale(scaleFactors.getX().getValStr());
        getY().scale(scaleFactors.getY().getValStr());
    }

    /**
     * Replaces both components with product Values. Swapping Value objects raises no change event
     * by itself, which is why listeners are fired explicitly, once, after both axes are updated.
     */
    public void scale(Value fac) {
        assert (x.getParser().equals(fac.getParser())) : "Mismatched Parser in scale";
        assert (y.getParser().equals(fac.getParser())) : "Mismatched Parser in scale";
        
        x.removeValueChangedListener(this);
        setX(x.multiply(fac));
        y.removeValueChangedListener(this);
        setY(y.multiply(fac));
        fireValueChangedListeners();
    }

    /**
     * The string is parsed with x's parser, so the factor resolves names in the same parameter
     * space as the point.
     */
    public void scale(String ValStr) throws BadFormulaException {
        assert !ValStr.trim().isEmpty() : "Empty Value String being used to scale!";
        
        scale(new Value(ValStr, x.getParser()));
    }

    /**
     * Appends "+val" to both formula strings; for example, "a" with 2.0 becomes "a+2.0". A null or
     * zero value leaves the point untouched.
     */
    public void add(Double val) {
        if (val != null && val != 0) {
            try {
                x.setValStr(x.getValStr().concat("+").concat(val.toString()));
                y.setValStr(y.getValStr().concat("+").concat(val.toString()));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("debug", "Should not get a bad formula exception");
            }
        }
    }

    /**
     * Appends the same formula string of val to both axes; for example, x "a" and val "b" give
     * "a+b".
     */
    public void add(Value val) {
        if (val != null) {
            try {
                x.setValStr(x.getValStr().concat("+").concat(val.getValStr()));
                y.setValStr(y.getValStr().concat("+").concat(val.getValStr()));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("debug", "Should net get a bad formula exception here");
            }
        }
    }

    /**
     * Component-wise sum built as new Values, with one change event after both axes are replaced.
     */
    public void add(ValuePoint2D p) {
        if (p != null) {
            x.removeValueChangedListener(this);
            setX(x.add(p.x));
            y.removeValueChangedListener(this);
            setY(y.add(p.y));
            fireValueChangedListeners();
        }
    }

    /**
     * v[0] goes to x and v[1] to y, converted with Double.toString, so 1.5 is added as "1.5".
     */
    public void add(double[] v) {
        try {
            x.removeValueChangedListener(this);
            setX(x.add(Double.toString(v[0])));
            y.removeValueChangedListener(this);
            setY(y.add(Double.toString(v[1])));
            fireValueChangedListeners();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "should not get a bad formula excepiton");
        }
    }

    /**
     * Component-wise difference (this minus p), built as new Values with one change event at the
     * end.
     */
    public void subtract(ValuePoint2D p) {
        if (p != null) {
            x.removeValueChangedListener(this);
            setX(x.subtract(p.x));
            y.removeValueChangedListener(this);
            setY(y.subtract(p.y));
            fireValueChangedListeners();
        }
    }

    /**
     * Subtracts v[0] from x and v[1] from y as numeric strings, firing once after both axes
     * change.
     */
    public void subtract(double[] v) {
        try {
            x.removeValueChangedListener(this);
            setX(x.subtract(Double.toString(v[0])));
            y.removeValueChangedListener(this);
            setY(y.subtract(Double.toString(v[1])));
            fireValueChangedListeners();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Should not get this exception here.");
        }

    }

    /**
     * Builds x*p.x + y*p.y as a new Value without changing either point.
     */
    public Value dot(ValuePoint2D p) {
        return (x.multiply(p.x)).add(y.multiply(p.y));
    }

    /**
     * Builds sqrt(x^2 + y^2) as a Value, so (3,4) gives 5. Returns null only if building the
     * formula throws.
     */
    public Value magnitude() {
        try {
            return getX().power("2").add(getY().power("2")).sqrt();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Should not get this exception here.");
        }

        return null;
    }

    /**
     * Returns false and leaves the point unchanged when the magnitude is zero. A magnitude of one
     * returns true with no change and no event. Otherwise each axis is divided by the magnitude,
     * so (3,4) becomes (0.6,0.8).
     */
    public Boolean normalize() {
        Value mag = magnitude();
        if (mag.getVal() != 0) {
            if (mag.getVal() != 1) {
                x.removeValueChangedListener(this);
                setX(x.divide(mag));
                y.removeValueChangedListener(this);
                setY(y.divide(mag));
                fireValueChangedListeners();
            }
            return true;
        }
        return false;
    }

    /**
     * Applies acos to dot(p) divided by the product of both magnitudes.
     */
    public Value angle(ValuePoint2D p) {
        return ((this.dot(p)).divide(this.magnitude().multiply(p.magnitude()))).acos();
    }

    /**
     * atan2 with y first and x second, the usual argument order.
     */
    public Value angle() {
        return Value.atan2(getY(), getX());
    }

    /**
     * Passes this point's own x and y Value objects, not copies, with z set to "0" parsed by y's
     * parser.
     */
    public ValuePoint3D growDim() {
        try {
            return new ValuePoint3D(getX(), getY(), new Value("0", getY().getParser()));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "Should never get this exception here.");
        }

        return null;
    }

    /**
     * Only z is wrapped in a new Value; x and y are passed as they are.
     */
    public ValuePoint3D growDim(Value z) {
        return new ValuePoint3D(getX(), getY(), new Value(z));
    }

    public ValuePoint3D growDim(String Z) throws BadFormulaException {
        return new ValuePoint3D(getX(), getY(), new Value(Z, getY().getParser()));
    }

    /**
     * Works on a copy of p, so neither point is modified; the copy holds p minus this, whose
     * magnitude is the distance.
     */
    public Value dist(ValuePoint2D p) {
        // distance between this and p
        ValuePoint2D tmp = new ValuePoint2D(p);
        tmp.subtract(this);

        return tmp.magnitude();
    }

    /**
     * The identity check skips evaluation. Otherwise each axis must differ by no more than its own
     * tolerance, inclusive; for example, (1,2) and (1.05,2) with both deltas 0.1 are about equal.
     */
    public boolean aboutEqual(ValuePoint2D p, double deltaX, double deltaY) {
        if (this == p) {
            return true;
        }

        if (((Math.abs(getX().getVal() - p.getX().getVal())) <= deltaX) && ((Math.abs(getY().getVal() - p.getY().getVal())) <= deltaY)) {
            return true;
        }

        return false;
    }

    /**
     * Uses only x and y of the 3D point; its z component is ignored.
     */
    public Value dot(ValuePoint3D p) {
        return (getX().multiply(p.getX())).add(getY().multiply(p.getY()));
    }

    /**
     * Scales the unit vector of v1 by (v0·v1)/|v1|, both computed from the unmodified v1. For
     * example, v0=(2,3) and v1=(4,0) give unit (1,0) times 8/4, which is (2,0).
     */
    public static ValuePoint2D project(ValuePoint2D v0, ValuePoint2D v1) {
        ValuePoint2D proj = new ValuePoint2D(v1);

        proj.normalize();

        proj.scale(v0.dot(v1).divide(v1.magnitude()));

        return proj;
    }

    /**
     * Shows the formula strings, not evaluated numbers.
     */
    @Override
    public String toString() {
        return "Point2D:(" + x.getValStr() + ", " + y.getValStr() + ")";
    }

    /**
     * Overwrites the formulas inside the existing Value objects, so listener registrations stay in
     * place; the replacing operations above create new Values instead.
     */
    public void setInPlace(double[] v) {
        x.setValStr(v[0]);
        y.setValStr(v[1]);
    }

    public void setInPlace(double x, double y) {
        this.x.setValStr(x);
        this.y.setValStr(y);
    }

    public void setInPlace(String x, String y) throws BadFormulaException {
        this.x.setValStr(x);
        this.y.setValStr(y);
    }

    /**
     * Delegates to each component's addInPlace, keeping the same Value objects.
     */
    public void addInPlace(double x, double y) {
        this.x.addInPlace(x);
        this.y.addInPlace(y);
    }

    public void addInPlace(double[] v) {
        addInPlace(v[0], v[1]);
    }

    public void subtractInPlace(double x, double y) {
        this.x.subtractInPlace(x);
        this.y.subtractInPlace(y);
    }

    public void subtractInPlace(double[] v) {
        subtractInPlace(v[0], v[1]);
    }

    /**
     * Forwards any component change to this point's listeners; the argument is not inspected, so
     * either axis triggers the same event.
     */
    @Override
    public final void valueChanged(ObservableValue value) {
        this.fireValueChangedListeners();
    }

    /**
     * Detaches both components from their parser; null components are skipped.
     */
    public void dispose() {
        removeFromParser();
    }
    
    public void removeFromParser() {
        if (null != x) {
            x.removeFromParser();
        }
        if (null != y) {
            y.removeFromParser();
        }
    }
}
