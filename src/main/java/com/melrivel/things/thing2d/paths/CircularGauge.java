/*
 * Draws a gauge made of an arc, ticks and text labels, and lets the editor change it. Nothing is
 * cached: createArc builds an Arc from the radius, starting angle and sweep each time it is
 * called. getTickSpacing divides that sweep, getTickPositionAt and getTickDirectionAt give each
 * tick's point and normal, and createTicks and createLabels build on them. draw moves the graphics
 * to the arc center, then draws the arc, ticks and labels in that order. Each setter updates a
 * Value, refreshes the rect bounds and notifies observers. The copy constructor, clone,
 * backUpClone and unClone differ in which objects the result shares with its source.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.calculators.local.CircularGaugeLocalGeneralPathCalculator;
import com.melrivel.things.thing2d.draggable.DraggableRadius;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.svg.exporters.CircularGaugeSvgExporter;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.EditLabelsTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontFamilyTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontSizeTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.LineThicknessTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.TickThicknessTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.AngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.LabelGapTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.NumOfTicksTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.StartingAngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.TickLengthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasAngle;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLabelFont;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLabelGap;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasMultipleLineThickness;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasStartingAngle;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasTicks;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/** A gauge with labelled ticks on an arc. */
public class CircularGauge extends Thing2D implements HasRadius, HasAngle, HasStartingAngle, HasTicks,
        HasLabelGap, HasLabelFont, HasMultipleLineThickness {

    private Value tickLength;
    private Value numOfTicks;
    private Value fontSize;
    private int fontStyle;
    private String fontFamily;
    private Value labelGap;
    private Value innerRadius;
    private Value startingAngle;
    private Value angle;
    private Value tickThickness;
    private Value innerArcLineThickness;
    /**
     * Null until labels are imported or copied, or createLabels runs; createLabels then replaces
     * the list with exactly one label per tick.
     */
    private List<Text2D> labels;
    // set when the angle is 359.999 so ticks are spaced over the whole circle
    private boolean isFullCircle = false;

    /**
     * Builds a half-circle gauge (sweep 180, start 0) of radius 1 with three ticks 0.3 long. All
     * Values share one new Parser, and the type is GRAPHIC.
     */
    public CircularGauge() {
        super();
        setName("Circular Gauge");

        Parser parser = new Parser();
        this.innerRadius = new Value(1.0, parser);
        this.angle = new Value(180.0, parser);
        this.startingAngle = new Value(0.0, parser);
        this.tickLength = new Value(0.3, parser);
        this.numOfTicks = new Value(3.0, parser);
        this.fontSize = new Value(20.0, parser);
        this.fontStyle = Font.PLAIN;
        this.fontFamily = "Arial";
        this.labelGap = new Value(0.2, parser);
        this.tickThickness = new Value(2.0, parser);
        this.innerArcLineThickness = new Value(4.0, parser);
        setType(PathType.GRAPHIC);
    }

    /**
     * Copies the source's Values and labels, so editing one gauge leaves the other as it was.
     */
    public CircularGauge(CircularGauge cg) {
        // A null label list on the source stays null here; createLabels fills it on first use.
        super(cg);
        innerRadius = new Value(cg.getInnerRadius());
        angle = new Value(cg.getAngleValue());
        startingAngle = new Value(cg.getStartingAngleValue());
        tickLength = new Value(cg.getTickLength());
        numOfTicks = new Value(cg.getNumOfTicks());
        fontSize = new Value(cg.getFontSize());
        fontStyle = cg.getFontStyle();
        fontFamily = cg.getFontFamily();
        labelGap = new Value(cg.getLabelGap());
        if (null != cg.getLabels()) {
            labels = new ArrayList<>();
            cg.getLabels().forEach(label -> labels.add(new Text2D(label)));
        }
        innerArcLineThickness = new Value(cg.getInnerArcLineThickness());
        tickThickness = new Value(cg.getTickThickness());
        isFullCircle = cg.getIsFullCircle();
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        // Children are drawn first, unless the options say not to, so the gauge's own shapes are
        // painted over them.
        if (isExist()) {
            LayerDrawOptions drawOptions = drawAction.getDrawOptions();
            if (this.getType() == null) {
                Logger.getInstance().addEntry("debug", "There should not be a thing that has no type but has path objects");
            } else if (drawOptions.doDraw(this)) {

                if (!drawAction.getDrawOptions().doNotDrawChildren) {
                    super.draw(drawAction);
                }

                // The arc is rebuilt only to find its center. Every tick and label position below
                // comes from an arc with the same geometry, so all parts line up around that
                // center.
                double[] center = createArc().getArcSegment().getCenter();
                double centerX = center[0];
                double centerY = center[1];
                // translate to center to draw rotationally
                drawAction.getGraphics().translate(-centerX, -centerY);

                // The showing-bottom flag is forced on while the gauge parts draw, then restored
                // so later things see the caller's setting.
                boolean oldOnShowingBottom = drawOptions.isShowingBottom();
                drawOptions.setShowingBottom(true);

                drawInnerArc(drawAction);
                drawTicksOnArc(drawAction);
                drawLabels(drawAction);
                // Undoes the earlier translate; the helpers above restore their own transforms, so
                // this leaves the graphics as they were on entry.
                drawAction.getGraphics().translate(centerX, centerY);

                drawOptions.setShowingBottom(oldOnShowingBottom);
            }
        }
    }

    // Creates an Arc according to its attributes and draws it.
    private void drawInnerArc(CanvasDrawAction drawAction) {
        Arc innerArc = createArc();
        innerArc.draw(drawAction);
    }

    // Draws each tick from createTicks() translated to its position on the arc, then
    // undoes the translation so the graphics stay at the gauge center.
    private void drawTicksOnArc(CanvasDrawAction drawAction) {
        // Spacing is computed once and reused for every tick, matching the spacing used by
        // createTicks and drawLabels.
        double spacing = getTickSpacing();
        List<Line> ticks = createTicks();
        for (int i = 0; i < ticks.size(); i++) {
            Line tick = ticks.get(i);
            if (tick != null) {
                AffineTransform transform = new AffineTransform();
                double[] pts = getTickPositionAt(spacing, i);
                // The tick thickness Value is divided by 72, treating it as points converted to
                // inches.
                double tickThicknessInches = getTickThickness().getVal() / 72.0;
                // for that pretty rounded edge on the circular gauge
                if (i == 0 && getStartingAngle() == 0.0) {
                    transform.setToTranslation(pts[0], tickThicknessInches / 2.0);
                    drawAction.getGraphics().transform(transform);
                    tick.draw(drawAction);
                } else if (i == ticks.size() - 1 && getAngle() == 180.0 && getStartingAngle() == 0.0) {
                    transform.setToTranslation(pts[0], tickThicknessInches / 2.0);
                    drawAction.getGraphics().transform(transform);
                    tick.draw(drawAction);
                } else {
                    transform.setToTranslation(pts[0], pts[1]);
                    drawAction.getGraphics().transform(transform);
                    tick.draw(drawAction);
                }
                // get rid of the translate, leaving drawAction where it was in the first place
                try {
                    // A pure translation is always invertible, so applying the inverse puts the
                    // graphics back before the next tick is placed.
                    transform.invert();
                    drawAction.getGraphics().transform(transform);
                } catch (NoninvertibleTransformException e) {
                    // doing nothing with this exception since
                    // it shouldn't happen for simple transforms
                }

            }
        }
    }

    // Centers each label on its position, moves it past the end of its tick by the label gap,
    // draws it and restores the original transform.
    private void drawLabels(CanvasDrawAction drawAction) {
        // createLabels also rewrites the stored label list, so drawing keeps that list at one
        // label per tick.
        double spacing = getTickSpacing();
        List<Text2D> labels = createLabels();
        AffineTransform oldTransform = drawAction.getGraphics().getTransform();
        for (int i = 0; i < labels.size(); i++) {
            Text2D label = labels.get(i);
            // Type, color and font are copied onto every label at each draw, so labels built with
            // other fonts or colors still follow the gauge's current settings.
            label.setType(getType());
            label.getColorComponent().setColor(getColorComponent().getColor());
            label.setFontSize(Integer.valueOf(fontSize.getInt()));
            label.setFontFamily(fontFamily);
            label.setFontStyle(fontStyle);
            double labelHeight = label.getHeight().getVal();
            double labelWidth = label.getWidth().getVal();
            AffineTransform transform = new AffineTransform();
            // Shifting by half the label's width and height makes the label's center, not its
            // corner, land on the computed position.
            transform.translate(-labelWidth / 2, -labelHeight / 2);
            drawAction.getGraphics().transform(transform);
            double[] labelPosition = getTickPositionAt(spacing, i);
            double[] padjusted = getTickDirectionAt(labelPosition);
            // The label goes past the end of its tick by the label gap. With the defaults (tick
            // 0.3, gap 0.2) and a unit direction, its center sits 0.5 from the arc point.
            double[] adjusted = getLabelPosition(padjusted, labelPosition, (tickLength.getVal() + labelGap.getVal()));
            transform = new AffineTransform();
            transform.setToTranslation(adjusted[0], adjusted[1]);
            drawAction.getGraphics().transform(transform);
            label.draw(drawAction);
            // Restores the transform captured before the loop, so each label's two translations
            // are dropped before the next label is placed.
            drawAction.getGraphics().setTransform(oldTransform);

        }
    }

    public boolean getIsFullCircle() {
        return isFullCircle;
    }

    /**
     * Returns this gauge itself, never empty.
     */
    public Optional<CircularGauge> getCircularGauge() {
        return Optional.of(this);
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);

        propsPanel.addFixedTool(new AngleTool(editor, false));
        propsPanel.addFixedTool(new StartingAngleTool(editor, false));
        propsPanel.addFixedTool(new RadiusTool(editor, false));
        propsPanel.addFixedTool(new NumOfTicksTool(editor, false));
        propsPanel.addFixedTool(new TickLengthTool(editor, false));
        propsPanel.addFixedTool(new LabelGapTool(editor, false));
        propsPanel.addFixedTool(new LineThicknessTool(editor, false));
        propsPanel.addFixedTool(new TickThicknessTool(editor, false));
        propsPanel.addFixedTool(new FontSizeTool(editor, false));
        propsPanel.addFixedTool(new FontFamilyTool(editor, false));
        propsPanel.addFixedTool(new FontStyleTool(editor, false));
        propsPanel.addFixedTool(new EditLabelsTool(editor, false));

        return propsPanel;
    }

    @Override
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    @Override
    public Optional<Thing2D> getReference() {
        return Optional.of(this);
    }

    // Gets the position of the tick at i
    //
    // Returns the point on the Arc at a certain length given the iteration.
    //
    // @param spacing the number to multiply each integer by to determine the next tick
    // @param multiple the iteration of the tick to position
    // @return a double array, representing a point (x,y) on the arc
    public double[] getTickPositionAt(double spacing, int multiple) {
        // The point is looked up on a freshly built arc at a distance of spacing times index.
        // Index 0 is the arc's start point.
        Arc arc = createArc();
        return arc.getArcSegment().getPointAlongSegment(spacing * multiple);
    }

    // Gets the direction of a tick at a point on the arc
    //
    // Returns the normal of the arc at the point, flipped when the angle is negative.
    //
    // @param pt an x,y point on the Arc from which to retrieve the direction.
    // @return a vector (x, y) denoting the direction
    public double[] getTickDirectionAt(double[] pt) {
        double angle = getAngle();
        double scalar = 1.0;
        // Rotating the arc's tangent counterclockwise gives the normal, which is the direction
        // each tick points.
        double[] unit = createArc().getArcSegment().getTangentVec(pt);
        unit = VecMath.perpCCW(unit);
        if (angle < 0) {
            scalar = -1;
            // A negative sweep reverses the arc's direction of travel, so the normal is flipped to
            // keep ticks on the same side of the arc.
            unit = VecMath.scale(unit, scalar);
        }
        return unit;
    }

    /**
     * Returns pt moved r units along direction. For example, pt (1, 0), direction (0, 1) and r 0.5
     * give (1, 0.5).
     */
    public double[] getLabelPosition(double[] direction, double[] pt, double r) {
        return VecMath.add(pt, VecMath.scale(direction, r));
    }

    // Determines the distance between ticks in a list.
    //
    // Returns this distance so that ticks can be evenly spaced along the Arc.
    //
    // @return the distance between spaces.
    public double getTickSpacing() {
        double spacing;
        // With two or more ticks, an open arc has one fewer gap than ticks, so both ends get a
        // tick. A full circle divides by the tick count instead, so the last tick does not land on
        // the first. Examples: sweep 180 with 3 ticks gives 180/2 = 90, at 0, 90 and 180. Full
        // circle with 4 ticks gives 360/4 = 90, at 0, 90, 180 and 270. One tick gives the whole
        // sweep as spacing.
        int adj = (this.getNumOfTicks().getVal() <= 1) ? 0 : 1;
        if (isFullCircle) {
            spacing = Math.abs(360.0 / this.getNumOfTicks().getVal());
        } else {
            // The arc's sweep is set to the negated angle, so Math.abs keeps the spacing positive
            // either way.
            spacing = Math.abs(this.createArc().getAngle() / (this.getNumOfTicks().getVal() - adj));
        }
        return spacing;
    }

    public List<Text2D> getLabels() {
        return labels;
    }

    @Override
    public Value getNumOfTicks() {
        return numOfTicks;
    }

    @Override
    public Value getInnerArcLineThickness() {
        return innerArcLineThickness;
    }

    @Override
    public void setInnerArcLineThickness(double innerArcLineThickness) {
        this.innerArcLineThickness.setVal(innerArcLineThickness);
        // Recomputing and setting the rect bounds after each change lets them follow the new
        // geometry. invalidateAndNotify then clears cached state and tells observers. The setters
        // below follow the same pattern.
        setRectBounds(getRectBounds());
        invalidateAndNotify();
    }

    @Override
    public Value getTickThickness() {
        return tickThickness;
    }

    @Override
    public void setTickThickness(double tickThickness) {
        this.tickThickness.setVal(tickThickness);
        setRectBounds(getRectBounds());
        invalidateAndNotify();
    }

    @Override
    public void setNumOfTicks(double numOfTicks) {
        this.numOfTicks.setVal(numOfTicks);
        setRectBounds(getRectBounds());
        invalidateAndNotify();
    }

    public Value getInnerRadius() {
        return innerRadius;
    }

    @Override
    public double getRadiusD(boolean fullCircle) {
        // The flag is ignored; the gauge has one radius.
        return innerRadius.getVal();
    }

    @Override
    public void setRadiusD(double dim) {
        innerRadius.setVal(dim);
        setRectBounds(getRectBounds());
        invalidateAndNotify();
    }

    @Override
    public void setAngle(double angle) {
        // Only the exact value 359.999 turns on full-circle spacing; any other value, 360
        // included, turns it off.
        if (angle == 359.999) {
            isFullCircle = true;
        } else {
            isFullCircle = false;
        }
        this.angle.setVal(angle);
        setRectBounds(getRectBounds());
        invalidateAndNotify();
    }

    @Override
    public double getAngle() {
        return angle.getVal();
    }

    public Value getAngleValue() {
        return angle;
    }

    @Override
    public double getStartingAngle() {
        return startingAngle.getVal();
    }

    public Value getStartingAngleValue() {
        return startingAngle;
    }

    @Override
    public void setStartingAngle(double startingAngle) {
        this.startingAngle.setVal(startingAngle);
        setRectBounds(getRectBounds());
        invalidateAndNotify();
    }

    @Override
    public Value getTickLength() {
        return tickLength;
    }

    @Override
    public void setTickLength(double tickLength) {
        this.tickLength.setVal(tickLength);
        setRectBounds(getRectBounds());
        invalidateAndNotify();
    }

    @Override
    public Value getLabelGap() {
        return labelGap;
    }

    @Override
    public void setLabelGap(double labelGap) {
        this.labelGap.setVal(labelGap);
        setRectBounds(getRectBounds());
        invalidateAndNotify();
    }

    @Override
    public Value getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(Double fontSize) {
        this.fontSize.setVal(fontSize);
        setRectBounds(getRectBounds());
        invalidateAndNotify();
    }

    @Override
    public void setFontSize(Integer fontSize) {
        // Stored as a double; the font and labels read it back through getInt.
        this.fontSize.setVal(fontSize.doubleValue());
        setRectBounds(getRectBounds());
        invalidateAndNotify();
    }

    @Override
    public String getFontFamily() {
        return fontFamily;
    }

    @Override
    public void setFontFamily(String fontFamily) {
        // instanceof is false for null, so a null family is ignored and the current family is
        // kept.
        if (fontFamily instanceof String) {
            this.fontFamily = fontFamily;
            setRectBounds(getRectBounds());
            invalidateAndNotify();
        }
    }

    @Override
    public Font getFont() {
        // A new Font is built on each call from the current family, style and whole-number size.
        return new Font(fontFamily, fontStyle, fontSize.getInt());
    }

    @Override
    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
        setRectBounds(getRectBounds());
        invalidateAndNotify();
    }

    @Override
    public int getFontStyle() {
        return fontStyle;
    }

    @Override
    public Thing2D copy() {
        return new CircularGauge(this);
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        // The assert runs only when assertions are enabled; otherwise a non-gauge argument fails
        // at the cast below with ClassCastException.
        assert (o instanceof CircularGauge) : "Trying to unclone a circular gauge from a non-circular gauge";
        CircularGauge cg = (CircularGauge) o;

        // Takes the other gauge's Value objects and label list by reference, not copies, so later
        // edits to either gauge's Values show in both. Font family and style go through their
        // setters, which also refresh bounds and notify observers.
        this.innerRadius = cg.getInnerRadius();
        this.angle = cg.getAngleValue();
        this.startingAngle = cg.getStartingAngleValue();
        this.tickLength = cg.getTickLength();
        this.numOfTicks = cg.getNumOfTicks();
        this.labelGap = cg.getLabelGap();
        this.fontSize = cg.getFontSize();
        this.setFontFamily(cg.getFontFamily());
        this.setFontStyle(cg.getFontStyle());
        this.labels = cg.getLabels();
        this.tickThickness = cg.getTickThickness();
        this.innerArcLineThickness = cg.getInnerArcLineThickness();
        this.isFullCircle = cg.getIsFullCircle();
    }

    @Override
    public CircularGauge clone() throws CloneNotSupportedException {
        CircularGauge cg = (CircularGauge) super.clone();

        // Values are cloned, but the label list is shared with this gauge. The font setters run on
        // the clone, so they notify the clone's observers.
        cg.innerRadius = this.innerRadius.clone();
        cg.angle = this.angle.clone();
        cg.startingAngle = this.startingAngle.clone();
        cg.tickLength = this.tickLength.clone();
        cg.numOfTicks = this.numOfTicks.clone();
        cg.labelGap = this.labelGap.clone();
        cg.fontSize = this.fontSize.clone();
        cg.setFontFamily(this.getFontFamily());
        cg.setFontStyle(this.getFontStyle());
        cg.labels = this.getLabels();
        cg.tickThickness = this.tickThickness.clone();
        cg.innerArcLineThickness = this.innerArcLineThickness.clone();
        cg.isFullCircle = this.getIsFullCircle();
        return cg;
    }

    @Override
    public CircularGauge backUpClone() throws CloneNotSupportedException {
        CircularGauge cg = (CircularGauge) super.backUpClone();

        // Values are copied with the copy constructor and the font fields are assigned directly,
        // so no setter runs and no observer is notified. The label list is shared with this gauge.
        cg.innerRadius = new Value(this.innerRadius);
        cg.angle = new Value(this.angle);
        cg.startingAngle = new Value(this.startingAngle);
        cg.tickLength = new Value(this.tickLength);
        cg.labelGap = new Value(this.labelGap);
        cg.numOfTicks = new Value(this.numOfTicks);
        cg.fontSize = new Value(this.fontSize);
        cg.fontStyle = this.getFontStyle();
        cg.fontFamily = this.getFontFamily();
        cg.labels = this.getLabels();
        cg.tickThickness = new Value(this.tickThickness);
        cg.innerArcLineThickness = new Value(this.innerArcLineThickness);
        cg.isFullCircle = this.getIsFullCircle();
        return cg;
    }

    public static CircularGauge importYAML(Map<String, Object> attributeMap, Parser parser) {
        CircularGauge cg = null;

        try {
            // Each attribute is read with toString. A missing key throws NullPointerException,
            // which is not caught here; only a formula that fails to parse is caught, logged, and
            // turns into a null return.
            Value innerRadius = new Value((attributeMap.get("innerRadius")).toString(), parser);
            Value angle = new Value((attributeMap.get("angle")).toString(), parser);
            Value startingAngle = new Value((attributeMap.get("startingAngle")).toString(), parser);
            Value tickLength = new Value((attributeMap.get("tickLength")).toString(), parser);
            Value numOfTicks = new Value((attributeMap.get("numOfTicks")).toString(), parser);
            Value labelGap = new Value((attributeMap.get("labelGap")).toString(), parser);
            Value innerArcLineThickness = new Value((attributeMap.get("innerArcLineThickness")).toString(), parser);
            Value tickThickness = new Value((attributeMap.get("tickThickness")).toString(), parser);
            Value fontSize = new Value((attributeMap.get("fontSize")).toString(), parser);
            String fontFamily = attributeMap.get("fontFamily").toString();
            String fontStyle = attributeMap.get("fontStyle").toString();
            List<String> labels = (List<String>) attributeMap.get("labels");

            cg = new CircularGauge();
            // Each formula is reduced to its number through getVal before reaching a setter, so
            // the imported gauge holds numbers, not formulas.
            cg.setRadiusD(innerRadius.getVal());
            cg.setAngle(angle.getVal());
            cg.setStartingAngle(startingAngle.getVal());
            cg.setTickLength(tickLength.getVal());
            // The tick count and font are set before importLabelText runs, since it loops over the
            // tick count and builds each label with getFont.
            cg.setNumOfTicks(numOfTicks.getVal());
            cg.setLabelGap(labelGap.getVal());
            cg.setInnerArcLineThickness(innerArcLineThickness.getVal());
            cg.setTickThickness(tickThickness.getVal());
            cg.setFontSize(Double.valueOf(fontSize.getVal()));
            cg.setFontFamily(fontFamily);
            cg.setFontStyle(FontStyleMap.getStyle(fontStyle));
            cg.importLabelText(labels);
            cg.createArc();

            // Attributes shared with other 2D things are applied last, through the common import
            // helper.
            Thing2DImportHelper.importHelperYAML(cg, attributeMap, parser);

        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "could not import CircularGauge: " + attributeMap + " Parser: " + parser);
            Logger.getInstance().addEntry("silly", ex.getMessage());
        }
        return cg;
    }

    // Creates a label for each tick from the imported label texts.
    private void importLabelText(List<String> labels) {
        // One label is created per tick from the list in order, and extra texts are ignored. The
        // list must hold at least as many texts as there are ticks; otherwise get throws
        // IndexOutOfBoundsException. A null list throws when there is at least one tick.
        this.labels = new ArrayList<>();
        for (int i = 0; i < getNumOfTicks().getInt(); i++) {
            Text2D label = new Text2D(labels.get(i), getFont(), new Parser());
            this.labels.add(label);
        }
    }

    // Generates one tick per tick count. Each tick starts at the origin and points along the
    // arc's normal at its position, scaled to the tick length; drawing translates it onto the arc.
    public List<Line> createTicks() {
        List<Line> ticks = new ArrayList<>();
        double spacing = getTickSpacing(); // get spaces between ticks
        // getInt sets the tick count, so a fractional count such as 3.7 is handled by Value's
        // integer conversion.
        for (int i = 0; i < getNumOfTicks().getInt(); i++) {
            double[] pts = getTickPositionAt(spacing, i);
            double[] padjusted = getTickDirectionAt(pts);
            // Scaling the unit direction by the tick length gives the tick's far end. By default
            // that is 0.3 from the origin, which drawTicksOnArc then translates onto the arc.
            double[] adjusted = VecMath.scale(padjusted, tickLength.getVal()); //point * tick length
            Line tick = new Line();
            tick.setEnd(adjusted[0], adjusted[1]);
            // The brush gets the gauge's tickThickness Value object itself, so the tick follows
            // that Value.
            tick.getBrush().setLineThickness(this.tickThickness);
            tick.setType(getType());
            tick.getColorComponent().setColor(getColorComponent().getColor());
            ticks.add(tick);
        }
        return ticks;
    }

    /**
     * Builds one label per tick, reusing stored labels by index and filling missing ones with
     * 1-based numbers. For example, 3 ticks with one stored label "Lo" give "Lo", "2", "3". The
     * result replaces the stored list, so labels beyond the tick count are dropped and the
     * generated numbers are kept.
     */
    public List<Text2D> createLabels() {
        List<Text2D> labels = new ArrayList<>();
        for (int i = 0; i < getNumOfTicks().getInt(); i++) {
            if (this.labels != null && i < this.labels.size()) {
                labels.add(this.labels.get(i));
            } else {
                Text2D label = new Text2D(String.valueOf(i + 1), getFont(), new Parser());
                labels.add(label);
            }
        }
        this.labels = labels;
        return labels;
    }

    public Arc createArc() {
        Arc innerArc = new Arc();
        innerArc.setRadiusD(getInnerRadius().getVal());
        innerArc.setType(getType());
        innerArc.getColorComponent().setColor(getColorComponent().getColor());
        // The arc starts at 180 degrees plus the starting angle and sweeps by the negated angle.
        // With the defaults (0 and 180) it runs from 180 to 0.
        innerArc.setStartingAngle(180.0 + startingAngle.getVal());
        innerArc.setAngle(-angle.getVal());
        innerArc.getBrush().setLineThickness(innerArcLineThickness);
        // The segment's midpoint and angles are recalculated after radius, start and sweep are
        // set, so later point and tangent lookups use this geometry.
        innerArc.getArcSegment().recalcMid();
        innerArc.getArcSegment().recalcThetas();
        return innerArc;
    }

    @Override
    public List<double[]> createBounds() {
        List<double[]> bounds = new ArrayList<>();
        double r = getInnerRadius().getVal();
        double tick = getTickLength().getVal();
        double label = getLabelGap().getVal();
        // Double.MIN_VALUE is the smallest positive double, so with no labels the label term adds
        // almost nothing.
        double maxLabelRad = Double.MIN_VALUE;
        for (Text2D text2D : createLabels()) {
            double width = text2D.getWidth().getVal();
            double height = text2D.getHeight().getVal();
            if (maxLabelRad < width) {
                maxLabelRad = width;
            }
            if (maxLabelRad < height) {
                maxLabelRad = height;
            }
        }
        // The reach is radius plus tick length plus label gap plus the largest label width or
        // height. With the defaults that is 1 + 0.3 + 0.2 + that size. Four points on the axes at
        // that reach bound a square around the center, whatever the starting angle and sweep.
        double shiftBy = r + tick + label + maxLabelRad;
        bounds.add(new double[]{-shiftBy, 0.0});
        bounds.add(new double[]{0.0, shiftBy});
        bounds.add(new double[]{shiftBy, 0.0});
        bounds.add(new double[]{0.0, -shiftBy});
        return bounds;
    }

    // Makes draggables for the circumference of the CircularGauge
    //
    // Creates a draggable on each edge for the radius of the gauge
    //
    // @return the draggables for the edge of the Circular Gauge
    @Override
    public List<Selectable2D> makeDraggables() {
        List<Selectable2D> draggables = new ArrayList<>();
        // All four handles are bound to the same innerRadius Value, so dragging any edge changes
        // the one radius.
        DraggableRadius dr = new DraggableRadius(this, getInnerRadius());
        dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.WEST_EDGE);
        draggables.add(dr);
        dr = new DraggableRadius(this, getInnerRadius());
        dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.EAST_EDGE);
        draggables.add(dr);
        dr = new DraggableRadius(this, getInnerRadius());
        dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.NORTH_EDGE);
        draggables.add(dr);
        dr = new DraggableRadius(this, getInnerRadius());
        dr.setEditFlavor(DraggableRadius.CIRCLE_EDIT_FLAVOR.SOUTH_EDGE);
        draggables.add(dr);
        return draggables;
    }

    /**
     * Drags change the radius through the draggables rather than through setRadiusD, so the gauge
     * is invalidated and its observers notified here once the drag ends.
     */
    @Override
    public void OnDoneDrag(Editor editor) {
        super.OnDoneDrag(editor);
        invalidateAndNotify();
    }

    private void invalidateAndNotify() {
        // This component is invalidated first, then its parents, and observers are notified only
        // after both.
        invalidateJustThisComponent();
        invalidateParents();
        changeObservers.notify(this);
    }

    @Override
    public String toString() {
        // The font style is shown by name through FontStyleMap. Labels and the full-circle flag
        // are left out.
        return "CircularGauge{" + "tickLength=" + tickLength + ", numOfTicks=" + numOfTicks + ", fontSize=" + fontSize + ", fontStyle=" + FontStyleMap.getString(Integer.valueOf(fontStyle)) + ", fontFamily=" + fontFamily + ", labelGap=" + labelGap + ", innerRadius=" + innerRadius + ", startingAngle=" + startingAngle + ", angle=" + angle + ", tickThickness=" + tickThickness + ", innerArcLineThickness=" + innerArcLineThickness + '}';
    }

    @Override
    public boolean thingApproxEquals(Thing thing, double allowableDifference) {
        if (!(thing instanceof CircularGauge)) {
            return false;
        }

        CircularGauge other = (CircularGauge) thing;
        // Type is compared by reference; the numeric Values are compared within
        // allowableDifference.
        if (getType() != other.getType()) {
            return false;
        }
        if (!Value.approxEquals(this.getTickLength(), other.getTickLength(), allowableDifference)) {
            return false;
        }
        if (!Value.approxEquals(this.getNumOfTicks(), other.getNumOfTicks(), allowableDifference)) {
            return false;
        }
        if (!Value.approxEquals(this.getLabelGap(), other.getLabelGap(), allowableDifference)) {
            return false;
        }
        if (!Value.approxEquals(this.getInnerRadius(), other.getInnerRadius(), allowableDifference)) {
            return false;
        }
        if (!Value.approxEquals(this.getStartingAngleValue(), other.getStartingAngleValue(), allowableDifference)) {
            return false;
        }
        if (!Value.approxEquals(this.getAngleValue(), other.getAngleValue(), allowableDifference)) {
            return false;
        }
        if (!Value.approxEquals(this.getTickThickness(), other.getTickThickness(), allowableDifference)) {
            return false;
        }
        if (!Value.approxEquals(this.getInnerArcLineThickness(), other.getInnerArcLineThickness(), allowableDifference)) {
            return false;
        }
        // Label texts are compared by index for this gauge's labels only. The other gauge needs at
        // least as many labels, or get throws; extra labels on the other gauge are not checked. A
        // null label list on either side throws NullPointerException.
        for (int i = 0; i < this.getLabels().size(); i++) {
            String mainString = this.getLabels().get(i).getText();
            String otherString = other.getLabels().get(i).getText();
            if (!mainString.equals(otherString)) {
                return false;
            }
        }
        if (!Value.approxEquals(this.getFontSize(), other.getFontSize(), allowableDifference)) {
            return false;
        }
        String fontFamily = this.getFontFamily();
        String otherFontFamily = other.getFontFamily();
        // Objects.equals treats two null families as equal and one null as a mismatch.
        if (!Objects.equals(fontFamily, otherFontFamily)) {
            return false;
        }
        int fontStyle = this.getFontStyle();
        int otherFontStyle = other.getFontStyle();
        return fontStyle == otherFontStyle;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Installs the gauge's own path calculator and SVG exporter in place of those set by the
        // superclass.
        localGeometryComponent.setLocalGeneralPathCalculator(new CircularGaugeLocalGeneralPathCalculator());
        this.svgExporter = new CircularGaugeSvgExporter(this);
    }


}
