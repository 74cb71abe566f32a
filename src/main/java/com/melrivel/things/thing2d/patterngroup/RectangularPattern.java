/*
 * Models a rectangular grid of repeated copies, defined by a total width and height and a spacing
 * along each axis; the number of copies per axis is never stored but derived as dimension divided
 * by spacing plus one. Setters for a dimension or spacing read that derived count first and then
 * rewrite the partner field so the count is kept, while count setters keep the dimension and
 * recompute the spacing; each such change notifies the pattern's observers. getTransforms turns
 * the four values into one translation per copy, and the remaining methods export and import those
 * values, supply editor tools and build drag handles.
 */
package com.melrivel.things.thing2d.patterngroup;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.draggable.DraggableRectangularPattern;
import com.melrivel.things.thing2d.draggable.DraggableWidthHeight;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.builders.contextbar.builders.EditorContextBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasHeight;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasWidth;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasXAndYNumbers;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasXAndYSpacings;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools.PatternHeightTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools.PatternWidthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools.PatternXNumberTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools.PatternXSpacingTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools.PatternYNumberTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools.PatternYSpacingTool;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Four Value fields fully describe the grid, so every derived quantity is recomputed on demand
 * rather than cached.
 */
public class RectangularPattern extends Pattern implements HasWidth, HasHeight, HasXAndYSpacings, HasXAndYNumbers {


    @Override
    public HasPattern.PATTERN_TYPE getPatternType() {
        return HasPattern.PATTERN_TYPE.RECTANGULAR;
    }

    /**
     * Spacings may be negative so the grid can grow leftwards or upwards; constructors taking raw
     * numbers force each spacing to share its dimension's sign.
     */
    Value spacingX, spacingY, width, height;

    /**
     * Defaults give 3 / 1.5 + 1 = 3 columns and 6 / 2.0 + 1 = 4 rows, so 12 copies.
     */
    public RectangularPattern() {
        Parser parser = new Parser();
        spacingX = new Value(1.5, parser);
        spacingY = new Value(2.0, parser);
        width = new Value(3.0, parser);
        height = new Value(6.0, parser);
        changeObservers = new PatternChangedObservers();
    }

    /**
     * Deep-copies the four values so later edits to either pattern do not reach the other.
     */
    public RectangularPattern(RectangularPattern pattern) {
        try {
            spacingX = pattern.getXSpacing().clone();
            spacingY = pattern.getYSpacing().clone();
            width = pattern.getWidth().clone();
            height = pattern.getHeight().clone();
        } catch (CloneNotSupportedException ex) {
            // The fallback still builds separate Value objects through Value's copy constructor,
            // so the copy stays independent even when cloning fails.
            Logger.getInstance().addEntry("error", "Clone not implemented properly");
            spacingX = new Value(pattern.getXSpacing());
            spacingY = new Value(pattern.getYSpacing());
            width = new Value(pattern.getWidth());
            height = new Value(pattern.getHeight());
        }
        // Observers are never carried over; the copy starts with an empty observer set.
        changeObservers = new PatternChangedObservers();
    }

    /**
     * The given width and height objects are stored as passed, and the spacings too unless the
     * sign rule replaces them.
     */
    public RectangularPattern(Value spacingX, Value spacingY, Value width, Value height) {
        Parser parser = new Parser();
        // A negative dimension flips the spacing so its sign matches, since the count
        // width/spacing + 1 must stay positive; a spacing that is already negative is kept as it
        // is.
        if (width.lessThan(Value.zero(parser)) && !spacingX.lessThan(Value.zero(parser))) {
            spacingX = spacingX.multiply(-1.0);
        }
        if (height.lessThan(Value.zero(parser)) && !spacingY.lessThan(Value.zero(parser))) {
            spacingY = spacingY.multiply(-1.0);
        }
        this.spacingX = spacingX;
        this.spacingY = spacingY;
        this.width = width;
        this.height = height;
        changeObservers = new PatternChangedObservers();
    }

    public RectangularPattern(double spacingX, double spacingY, double width, double height, Parser parser) {
        // each spacing takes the sign of its dimension
        if (width < 0.0) {
            spacingX = -Math.abs(spacingX);
        } else {
            spacingX = Math.abs(spacingX);
        }
        if (height < 0.0) {
            spacingY = -Math.abs(spacingY);
        } else {
            spacingY = Math.abs(spacingY);
        }

        this.spacingX = new Value(spacingX, parser);
        this.spacingY = new Value(spacingY, parser);
        this.width = new Value(width, parser);
        this.height = new Value(height, parser);
        changeObservers = new PatternChangedObservers();
    }

    /**
     * These four setters replace a single field without adjusting its partner and without
     * notifying observers, so the derived counts change silently; callers must notify if needed.
     */
    public void setOnlyWidth(double width, Parser parser) {
        this.width = new Value(width, parser);
    }

    public void setOnlyHeight(double height, Parser parser) {
        this.height = new Value(height, parser);
    }

    public void setOnlyFirstSpacing(double spacing, Parser parser) {
        this.spacingX = new Value(spacing, parser);
    }

    public void setOnlySecondSpacing(double spacing, Parser parser) {
        this.spacingY = new Value(spacing, parser);
    }

    @Override
    public Value getHeight() {
        return height;
    }

    @Override
    public void setHeight(Value val) {
        // A zero height is refused because it would collapse the rows and, on later reads, make
        // the count one.
        if(val.getVal() == 0.0) return;
        // The count must be read before the height is replaced: with height 6 and spacing 2 the
        // count is 4, so setHeight(9) gives spacing 9 / 3 = 3 and the grid keeps four rows.
        double qty = getYNumber().getVal();
        height = val;
        spacingY = new Value(val.getVal()/(qty - 1.0), spacingY.getParser());
        changeObservers.notify(this);
    }

    @Override
    public void setHeight(double val) {
        Parser parser = new Parser();
        setHeight(new Value(val, parser));
    }

    @Override
    public void setHeight(String val) throws BadFormulaException {
        // The string is parsed as a plain decimal number, not as a formula, and the result takes a
        // fresh Parser.
        setHeight(Double.parseDouble(val));
    }

    @Override
    public Value getXNumber() {
        // The count is returned unrounded, so width 3 and spacing 2 yield 2.5; callers that need
        // whole copies must round, as getTransforms does.
        double w = getWidth().getVal();
        double s = getXSpacing().getVal();
        return new Value(w/s + 1.0, new Parser());
    }

    @Override
    public void setXNumber(Value val) {
        setXNumber(val.getVal());
    }

    @Override
    public void setXNumber(double val) {
        // Fewer than two copies is refused since qty - 1 would be zero or negative in the division
        // below.
        if(Math.abs(val) < 2) return;
        // The sign is dropped and the fraction truncated, so -4.7 and 4.7 both mean 4 copies.
        int qty = (int)Math.abs(val);
        double w = getWidth().getVal();
        // Width stays fixed and only the spacing changes, so its sign follows the width; for width
        // 3 and 4 copies the spacing becomes 1.0.
        spacingX = new Value(w/(qty - 1), spacingX.getParser());
        changeObservers.notify(this);
    }

    @Override
    public void setXNumber(String val) throws BadFormulaException {
        setXNumber(Double.parseDouble(val));
    }

    @Override
    public Value getYNumber() {
        double h = getHeight().getVal();
        double s = getYSpacing().getVal();
        return new Value(h/s + 1.0, new Parser());
    }

    @Override
    public void setYNumber(Value val) {
        setYNumber(val.getVal());
    }

    @Override
    public void setYNumber(double val) {
        if(Math.abs(val) < 2) return;
        int qty = (int)Math.abs(val);
        double h = getHeight().getVal();
        spacingY = new Value(h/(qty - 1), spacingY.getParser());
        changeObservers.notify(this);
    }

    @Override
    public void setYNumber(String val) throws BadFormulaException {
        setYNumber(Double.parseDouble(val));
    }

    @Override
    public ValuePoint2D getXAndYNumbers() {
        return new ValuePoint2D(getXNumber(), getYNumber());
    }

    @Override
    public void setXAndYNumbers(Value x, Value y) {
        // Each axis is set separately, so observers may be notified twice, once after each axis.
        setXNumber(x);
        setYNumber(y);
    }

    @Override
    public Value getWidth() {
        return width;
    }

    @Override
    public void setWidth(Value val) {
        if(val.getVal() == 0.0) return;
        double qty = getXNumber().getVal();

        width = val;
        spacingX = new Value(val.getVal()/(qty - 1.0), spacingX.getParser());
        changeObservers.notify(this);
    }

    @Override
    public void setWidth(double val) {
        Parser parser = new Parser();
        setWidth(new Value(val, parser));
    }

    @Override
    public void setWidth(String val) throws BadFormulaException {
        setWidth(Double.parseDouble(val));
    }

    @Override
    public Value getXSpacing() {
        return spacingX;
    }

    @Override
    public void setXSpacing(double val) {
        // Zero spacing is refused because the count is computed by dividing by the spacing.
        if(val == 0.0) return;
        double qty = getXNumber().getVal();

        spacingX = new Value(val, spacingX.getParser());
        // The count is kept and the width rescaled: defaults give 3 columns, so setXSpacing(2)
        // makes the width 2 * 2 = 4, and a negative spacing flips the width's sign.
        width = new Value(val * (qty - 1.0), width.getParser());
        changeObservers.notify(this);
    }

    @Override
    public void setXSpacing(String val) throws BadFormulaException {
        setXSpacing(Double.parseDouble(val));
    }

    @Override
    public Value getYSpacing() {
        return spacingY;
    }

    @Override
    public void setYSpacing(double val) {
        if(val == 0.0) return;
        // As with X, the row count is read before the spacing is replaced so that height can be
        // rescaled to keep it.
        double qty = getYNumber().getVal();
        spacingY = new Value(val, spacingY.getParser());
        height = new Value(val * (qty - 1.0), height.getParser());
        changeObservers.notify(this);
    }

    @Override
    public void setYSpacing(String val) throws BadFormulaException {
        setYSpacing(Double.parseDouble(val));
    }

    @Override
    public double[] getWidthAndHeight() {
        return new double[]{width.getVal(), height.getVal()};
    }

    @Override
    public void addExportPDAttributes(Map<String, Object> attributeMap) {
        // importYAML reads back the four numeric keys written here; patternType is written so a
        // reader can choose the pattern class.
        attributeMap.put("patternType", getPatternType().getValue());
        attributeMap.put("width", width.exportPD());
        attributeMap.put("height", height.exportPD());
        attributeMap.put("XSpacing", spacingX.exportPD());
        attributeMap.put("YSpacing", spacingY.exportPD());
    }

    /**
     * Each of the four keys must be present, since a missing entry makes toString fail on null;
     * the values go through the numeric constructor, so spacing signs are forced to match their
     * dimensions on load.
     */
    public static RectangularPattern importYAML(Map<String, Object> patternMap) {
        Parser parser = new Parser();
        double width = Double.parseDouble(patternMap.get("width").toString());
        double height = Double.parseDouble(patternMap.get("height").toString());
        double xSpacing = Double.parseDouble(patternMap.get("XSpacing").toString());
        double ySpacing = Double.parseDouble(patternMap.get("YSpacing").toString());
        return new RectangularPattern(xSpacing, ySpacing, width, height, parser);
    }

    @Override
    public List<AffineTransform> getTransforms() {
        double x = width.getVal();
        double y = height.getVal();
        double spaceX = spacingX.getVal();
        double spaceY = spacingY.getVal();
        double ratioX = x/spaceX;
        double ratioY = y/spaceY;
        // a ratio just below a whole number counts as that whole number
        int totalX, totalY;
        // For width 3 and spacing 1.5 the ratio is 2.0, so totalX = 3; for ratio 2.6 the else
        // branch truncates to 2 + 1 = 3 columns, dropping the partial step.
        if (ScalarMath.equalAsPrimitives(ratioX, Math.ceil(ratioX), Constants.eps)) {
            // Math.abs makes negative ratios give a positive count, while the translations below
            // still use the signed spacing and so run in the negative direction.
            totalX = (int)(Math.abs(Math.ceil(ratioX)) + 1.0);
        }
        else {
            totalX = (int)(Math.abs(ratioX) + 1.0);
        }
        if (ScalarMath.equalAsPrimitives(ratioY, Math.ceil(ratioY), Constants.eps)) {
            totalY = (int)(Math.abs(Math.ceil(ratioY)) + 1.0);
        }
        else {
            totalY = (int)(Math.abs(ratioY) + 1.0);
        }
        int total = totalX * totalY;
        ArrayList<AffineTransform> transforms = new ArrayList<>(total);
        // Transforms are listed row by row: all columns of row 0 first, then row 1, so index = row
        // * totalX + column.
        for(int i = 0; i < totalY; i++) {
            for (int j = 0; j < totalX; j++) {
                AffineTransform at = new AffineTransform();
                // Copy (row i, column j) is offset by j spacings along X and i spacings along Y,
                // with the first copy at the origin.
                at.concatenate(AffineTransform.getTranslateInstance(spacingX.getVal() * j, spacingY.getVal() * i));
                transforms.add(at);
            }
        }
        return transforms;
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel props;
        props = new EditorPropertiesPanel(1, editor);
        EditorContextBarBuilder builder = new EditorContextBarBuilder(editor);
        List<ContextTool> tools = getTools(builder);
        // Tools are added in the order getTools returns them, which fixes their order in the
        // panel.
        tools.stream().forEachOrdered(tool -> props.addFixedTool(tool));
        return props;
    }

    /**
     * Static so a tool bar can be built without a pattern instance; the order is X spacing, Y
     * spacing, height, width, X count, Y count.
     */
    public static ArrayList<ContextTool> getTools(EditorContextBarBuilder builder) {
        ArrayList<ContextTool> patternTools = new ArrayList<>();
        patternTools.add(new PatternXSpacingTool(builder.getEditor()));
        patternTools.add(new PatternYSpacingTool(builder.getEditor()));
        patternTools.add(new PatternHeightTool(builder.getEditor()));
        patternTools.add(new PatternWidthTool(builder.getEditor()));
        patternTools.add(new PatternXNumberTool(builder.getEditor()));
        patternTools.add(new PatternYNumberTool(builder.getEditor()));
        return patternTools;
    }

    @Override
    public RectangularPattern clone() throws CloneNotSupportedException {
        // The four Value fields are cloned again after super.clone so the clone does not share
        // them with this pattern.
        RectangularPattern pattern = (RectangularPattern) super.clone();
        pattern.width = width.clone();
        pattern.height = height.clone();
        pattern.spacingX = spacingX.clone();
        pattern.spacingY = spacingY.clone();
        return pattern;
    }

    @Override
    public RectangularPattern copy() {
        return new RectangularPattern(this);
    }

    @Override
    public boolean duplicates(Pattern pattern) {
        // The instanceof test lets a subclass instance count as a match when its four values
        // agree.
        if (!(pattern instanceof RectangularPattern)) return false;
        var rectPattern = (RectangularPattern)pattern;
        // The non-short-circuit & evaluates all four comparisons; the result is true only when
        // width, height and both spacings all compare equal under ScalarMath.equal.
        if (!(ScalarMath.equal(Double.valueOf(width.getVal()), Double.valueOf(rectPattern.width.getVal()))
         & ScalarMath.equal(Double.valueOf(height.getVal()), Double.valueOf(rectPattern.height.getVal()))
         & ScalarMath.equal(Double.valueOf(spacingX.getVal()), Double.valueOf(rectPattern.spacingX.getVal()))
         & ScalarMath.equal(Double.valueOf(spacingY.getVal()), Double.valueOf(rectPattern.spacingY.getVal())))) return false;
        return true;
    }

    @Override
    public List<Selectable2D> makePatternDraggables(HasPattern hp) {
        // One handle per edge and corner, eight in all, added clockwise from the west edge; each
        // is bound to hp rather than to this pattern, so drags act through hp.
        List<Selectable2D> draggables = new ArrayList<>();
        DraggableRectangularPattern dwh = new DraggableRectangularPattern(hp);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.WEST_EDGE);
        draggables.add(dwh);
        dwh = new DraggableRectangularPattern(hp);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_WEST_EDGE);
        draggables.add(dwh);
        dwh = new DraggableRectangularPattern(hp);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EDGE);
        draggables.add(dwh);
        dwh = new DraggableRectangularPattern(hp);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EAST_EDGE);
        draggables.add(dwh);
        dwh = new DraggableRectangularPattern(hp);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.EAST_EDGE);
        draggables.add(dwh);
        dwh = new DraggableRectangularPattern(hp);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EAST_EDGE);
        draggables.add(dwh);
        dwh = new DraggableRectangularPattern(hp);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EDGE);
        draggables.add(dwh);
        dwh = new DraggableRectangularPattern(hp);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_WEST_EDGE);
        draggables.add(dwh);
        return draggables;
    }
}
