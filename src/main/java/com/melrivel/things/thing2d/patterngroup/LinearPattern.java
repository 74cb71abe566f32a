/*
 * Models a row of evenly spaced copies with two stored values: a spacing, and an end point offset
 * from the first copy's origin. Length, angle and copy count are all derived from those two
 * values. Each full setter (angle, end, length, number, spacing) rewrites one or both stored
 * values so that the quantities the user did not touch stay fixed, then notifies changeObservers.
 * The setOnly methods change one value without notifying anyone. getTransforms turns the pair into
 * one translation per copy, and the remaining methods serve export, import, editor tools,
 * draggable handles and copying.
 */
package com.melrivel.things.thing2d.patterngroup;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.draggable.DraggableLine;
import com.melrivel.things.thing2d.draggable.DraggableLinearPattern;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.builders.contextbar.builders.EditorContextBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasAngle;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEndPt;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasNumber;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasSpacing;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools.PatternAngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools.PatternEndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools.PatternLengthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools.PatternNumberTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools.PatternSpacingTool;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LinearPattern extends Pattern implements HasAngle, HasEndPt, HasLength, HasNumber, HasSpacing {

    // DATA
    Value spacing;
    /**
     * Offset of the last copy from the first; its magnitude is the pattern length and its
     * direction is the pattern angle.
     */
    ValuePoint2D endPoint;

    public HasPattern.PATTERN_TYPE getPatternType() {
        return HasPattern.PATTERN_TYPE.LINEAR;
    }

    // Constructors
    public LinearPattern() {
        // The default end (4, 4) has length sqrt(32) ≈ 5.657, which divided by spacing sqrt(2)
        // gives 4 gaps, so getNumber reports five copies.
        Parser p = new Parser();
        spacing = new Value(Math.sqrt(2.0), p);
        endPoint = new ValuePoint2D(4.0, 4.0, p);
        changeObservers = new PatternChangedObservers(); // create a new one, not copy observers of the old one;
    }

    /**
     * Clones lp's spacing and end point so this pattern holds its own objects. If clone throws, it
     * falls back to the Value and ValuePoint2D copy constructors. lp's observers are never carried
     * over.
     */
    public LinearPattern(LinearPattern lp) {
        try {
            this.spacing = lp.getSpacing().clone();
            this.endPoint = lp.getEnd().clone();
        } catch (CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("error", "Clone not implemented properly");
            this.spacing = new Value(lp.getSpacing());
            this.endPoint = new ValuePoint2D(lp.getEnd());
        }
        changeObservers = new PatternChangedObservers(); // create a new one, not copy observers of the old one;
    }

    /**
     * Stores the given objects without copying them, so the caller and this pattern share them.
     */
    public LinearPattern(Value spacing, ValuePoint2D endPoint) {
        this.spacing = spacing;
        this.endPoint = endPoint;
        changeObservers = new PatternChangedObservers(); // create a new one, not copy observers of the old one;
    }

    /**
     * The last copy sits (qty - 1) spacings away along the angle in degrees; for example, qty 3,
     * spacing 2 and angle 90 give end (≈0, 4). A negative spacing is folded to its absolute value
     * before use.
     */
    public LinearPattern(int qty, double spacing, double angle, Parser p) {
        spacing = Math.abs(spacing);
        this.spacing = new Value(spacing, p);
        angle = Conversions.mod360(angle);

        double x = (qty - 1) * spacing * Math.cos(Math.toRadians(angle));
        double y = (qty - 1) * spacing * Math.sin(Math.toRadians(angle));

        endPoint = new ValuePoint2D(x, y, p);
        changeObservers = new PatternChangedObservers(); // create a new one, not copy observers of the old one
    }

    /**
     * Spacing is stored as its absolute value and the end point is taken as given, so the copy
     * count follows from their ratio.
     */
    public LinearPattern(double spacing, double ex, double ey, Parser p) {
        spacing = Math.abs(spacing);
        this.spacing = new Value(spacing, p);
        endPoint = new ValuePoint2D(ex, ey, p);
        changeObservers = new PatternChangedObservers(); // create a new one, not copy observers of the old one
    }

    // setters
    public void setOnlySpacing(double spacing, Parser p) {
        spacing = Math.abs(spacing);
        this.spacing = new Value(spacing, p);
    }

    /**
     * Moves the end point without rescaling the spacing or notifying observers, so the derived
     * count follows the new length.
     */
    public void setOnlyEnd(double ex, double ey, Parser p) {
        endPoint = new ValuePoint2D(ex, ey, p);
    }

    // Interface methods
    public double getAngle() {
        double x = endPoint.getX().getVal();
        double y = endPoint.getY().getVal();

        double angle = Conversions.rad2deg(Math.acos(x / getLength()));
        if (y < 0.0) {
            angle = 360. - angle;
        }
        return Conversions.mod360(angle, true);
    }

    /**
     * Rotates the end point about the origin while keeping its length, so spacing and count are
     * unchanged; length 4 at angle 0 set to 90 moves the end to (≈0, 4).
     */
    public void setAngle(double angle) {
        // get the length
        double length = getLength();

        angle = Conversions.mod360Inclusive(angle, true);
        // convert to absolute
        double newAngle = Conversions.deg2rad(angle);
        // compute the deltas
        double newX = length * Math.cos(newAngle);
        double newY = length * Math.sin(newAngle);
        // set the value
        endPoint = new ValuePoint2D(newX, newY, endPoint.getParser());

        changeObservers.notify(this);
    }

    public ValuePoint2D getEnd() {
        return endPoint;
    }

    /**
     * The count is read before the end point is replaced, so it is kept and the spacing is
     * rescaled to the new length. For example, three copies with a new end (6, 0) get spacing 6 /
     * 2 = 3. With one copy the spacing is left as it is.
     */
    public void setEnd(ValuePoint2D pt) {
        // get the quantity
        double qty = getNumber().getVal();
        // set the new end point
        endPoint = pt;
        // get the length
        double length = getLength();
        // set the spacing
        if (qty > 1.0) {
            spacing = new Value(length / (qty - 1.0), spacing.getParser());
        }

        changeObservers.notify(this);
    }

    public void setEnd(double x, double y) {
        // Builds the point with a fresh Parser, whereas setAngle and setLength reuse the current
        // end point's parser.
        setEnd(new ValuePoint2D(x, y, new Parser()));
    }

    /**
     * Text that is not a number makes Double.parseDouble throw NumberFormatException before any
     * state changes.
     */
    public void setEnd(String x, String y) throws BadFormulaException {
        setEnd(Double.parseDouble(x), Double.parseDouble(y));
    }

    /**
     * Builds a new point from the end point's current values, so changing the returned point does
     * not move the pattern.
     */
    public Point2D getEndAbsolute() {
        return new Point2D.Double(endPoint.getX().getVal(), endPoint.getY().getVal());
    }

    public void setEndAbsolute(Point2D pt) {
        double x = pt.getX();
        double y = pt.getY();
        setEnd(x, y);
    }

    public Double getLength() {
        return VecMath.magnitude(endPoint.getPt());
    }

    /**
     * A zero length is ignored, which keeps the end point off the origin. Otherwise the end point
     * moves along the current angle and the spacing is rescaled to keep the count; three copies
     * set to length 6 get spacing 6 / 2 = 3. A negative length points the end the opposite way,
     * while the spacing uses its absolute value.
     */
    public void setLength(double val) {
        if (val == 0.0) {
            return;
        }
        // get the angle
        double angle = Conversions.deg2rad(getAngle());
        // compute the deltas
        double newX = val * Math.cos(angle);
        double newY = val * Math.sin(angle);
        // get the quantity
        double qty = getNumber().getVal();
        // set the value
        endPoint = new ValuePoint2D(newX, newY, endPoint.getParser());
        // change the quantity so as to change the spacing
        val = Math.abs(val);
        if (qty > 1.0) {
            spacing = new Value(val / (qty - 1.0), spacing.getParser());
        }

        changeObservers.notify(this);
    }

    public void setLength(String val) throws BadFormulaException {
        double d = Double.parseDouble(val);
        setLength(d);
    }

    /**
     * Counts the whole spacings that fit in the length and adds one for the first copy. eps is
     * added to the length so that a rounding result like 3.9999999 still counts as 4. For example,
     * length 4 and spacing 2 give 2 + 1 = 3.
     */
    public Value getNumber() {
        Parser p = new Parser();
        double length = getLength() + Constants.eps;
        int num = (int) (length / spacing.getVal());
        return new Value(Double.valueOf(num), p).add(1.0);
    }

    public void setNumber(Value val) {
        setNumber(val.getVal());
    }

    /**
     * Counts below two are ignored, since a single copy would leave zero gaps to divide by.
     * Otherwise the length stays and the spacing splits it into qty - 1 gaps; length 8 and val 5
     * give spacing 2. Fractional and negative counts are truncated and made positive.
     */
    public void setNumber(double val) {
        if (Math.abs(val) < 2) {
            return;
        }
        int qty = (int) Math.abs(val);
        double length = getLength();
        spacing = new Value(length / (qty - 1), spacing.getParser());

        changeObservers.notify(this);
    }

    public void setNumber(String val) throws BadFormulaException {
        double d = Double.parseDouble(val);
        setNumber(d);
    }

    public Value getSpacing() {
        return spacing;
    }

    /**
     * Keeps the current count and direction and stretches the end point to (count - 1) spacings;
     * three copies given spacing 3 put the end at length 6. A zero spacing is ignored.
     */
    public void setSpacing(double val) {
        if (val == 0.0) {
            return;
        }
        // get the quantity, and subtract one to deal with a longer length
        double qty = getNumber().getVal() - 1.0;
        // change the length so as to hold the number constant
        double length = val * qty;
        // get the angle
        double angle = Conversions.deg2rad(getAngle());
        // compute the deltas
        double newX = length * Math.cos(angle);
        double newY = length * Math.sin(angle);
        // set the value
        endPoint = new ValuePoint2D(newX, newY, endPoint.getParser());
        // set the spacing
        spacing = new Value(Math.abs(val), spacing.getParser());

        changeObservers.notify(this);
    }

    public void setSpacing(String val) throws BadFormulaException {
        double d = Double.parseDouble(val);
        setSpacing(d);
    }

    /**
     * The end point's coordinates serve as the pattern's extent.
     */
    public double[] getWidthAndHeight() {
        return endPoint.getPt();
    }

    @Override
    public void addExportPDAttributes(Map<String, Object> attributeMap) {
        attributeMap.put("patternType", getPatternType().getValue());
        // use the formula translations
        attributeMap.put("XEndpoint", endPoint.getX().exportPD());
        attributeMap.put("YEndpoint", endPoint.getY().exportPD());
        attributeMap.put("spacing", spacing.exportPD());
    }

    /**
     * Parses each entry's string form as a number, so a missing key fails with
     * NullPointerException and a non-numeric value with NumberFormatException. The patternType
     * entry is not read here.
     */
    public static LinearPattern importYAML(Map<String, Object> patternMap) {
        Parser p = new com.melrivel.formula.Parser();
        double spacing2 = Double.parseDouble(patternMap.get("spacing").toString());
        double endPtX = Double.parseDouble(patternMap.get("XEndpoint").toString());
        double endPtY = Double.parseDouble(patternMap.get("YEndpoint").toString());
        LinearPattern p2 = new LinearPattern(spacing2, endPtX, endPtY, p);
        return p2;
    }

    @Override
    public List<AffineTransform> getTransforms() {

        double x = endPoint.getX().getVal();
        double y = endPoint.getY().getVal();
        double space = spacing.getVal();

        /*
            the length over the spacing must be computed using doubles, not with the Value so as to
            avoid any occurrances of a changed value of endPoint not triggering a compute in the
            Value, and thereby changing the number of items in the ArrayList
         */
        double length = getLength();
        double ratio = (length / space);
        // use < & > comparisons for the eps based equality if the value is near whole
        int total;
        // A ratio within eps of the next whole number rounds up; otherwise it is truncated, and
        // one is added for the first copy. Ratio 2 (length 4, spacing 2) and ratio 1.9999999 both
        // give 3 copies, and ratio 2.5 also gives 3.
        if (ScalarMath.equalAsPrimitives(ratio, Math.ceil(ratio), Constants.eps)) {
            total = (int) (Math.abs(Math.ceil(ratio)) + 1);
        } else {
            total = (int) (Math.abs(ratio) + 1.0);
        }

        ArrayList<AffineTransform> transforms = new ArrayList<>(total);
        // prefill
        for (int i = 0; i < total; i++) {
            transforms.add(new AffineTransform());
        }

        // The angle is taken from |y| and |x| and the signs are restored separately, so every quadrant
        // steps toward endPoint. When x is 0 and y is not, atan2 gives 90 degrees.
        double angle = Math.atan2(Math.abs(y), Math.abs(x));
        double dx = Math.signum(x) * space * Math.cos(angle);
        double dy = Math.signum(y) * space * Math.sin(angle);

        for (int i = 0; i < total; i++) {
            // Copy i is shifted by i steps, so copy 0 keeps the identity at the origin. The last
            // copy lands on the end point when the length is a whole number of spacings.
            transforms.get(i).concatenate(AffineTransform.getTranslateInstance(i * dx, i * dy));
        }
        return transforms;
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor context) {
        EditorPropertiesPanel props = new EditorPropertiesPanel(1, context);
        EditorContextBarBuilder bldr = new EditorContextBarBuilder(context);
        // Reuses the static tool list, so this panel shows the same tools in the same order as any
        // other caller of getTools.
        List<ContextTool> tools = LinearPattern.getTools(bldr);
        tools.stream().forEachOrdered((tool) -> {
            props.addFixedTool(tool);
        });
        return props;
    }

    /**
     * Tools are listed in a fixed order: spacing, length, angle, number, end point, each bound to
     * the builder's editor.
     */
    public static ArrayList<ContextTool> getTools(EditorContextBarBuilder builder) {
        ArrayList<ContextTool> patternTools = new ArrayList<ContextTool>();
        patternTools.add(new PatternSpacingTool(builder.getEditor()));
        patternTools.add(new PatternLengthTool(builder.getEditor()));
        patternTools.add(new PatternAngleTool(builder.getEditor()));
        patternTools.add(new PatternNumberTool(builder.getEditor()));
        patternTools.add(new PatternEndPtTool(builder.getEditor()));
        return patternTools;
    }

    @Override
    public LinearPattern clone() throws CloneNotSupportedException {
        LinearPattern copy = (LinearPattern) super.clone();
        copy.endPoint = this.endPoint.clone();
        copy.spacing = this.spacing.clone();
        return copy;
    }

    @Override
    public LinearPattern copy() {
        return new LinearPattern(this);
    }

    @Override
    public boolean duplicates(Pattern pattern) {
        if (!(pattern instanceof LinearPattern)) {
            return false;
        }
        LinearPattern lp = (LinearPattern) pattern;
        if (!((this.endPoint.getX().getVal().equals(lp.endPoint.getX().getVal()))
                & (this.endPoint.getY().getVal().equals(lp.endPoint.getY().getVal()))
                & (this.spacing.getVal().equals(lp.spacing.getVal())))) {
            return false;
        }
        return true;
    }

    @Override
    public List<Selectable2D> makePatternDraggables(HasPattern hp) {
        List<Selectable2D> draggables = new ArrayList<>();
        DraggableLinearPattern dl = new DraggableLinearPattern(hp);
        dl.setEditFlavor(DraggableLine.LINE_EDIT_FLAVOR.END);
        draggables.add(dl);
        dl = new DraggableLinearPattern(hp);
        dl.setEditFlavor(DraggableLine.LINE_EDIT_FLAVOR.ORIGIN);
        draggables.add(dl);
        return draggables;
    }

}
