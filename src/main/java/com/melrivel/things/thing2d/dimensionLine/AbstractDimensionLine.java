/*
 * Base for 2D annotation shapes that show a measured length as a text label, with a font size,
 * line thickness, arrow width and an optional text position. Subclasses supply the measured value;
 * recalcText formats it in inches into the configured display units unless the text was set by
 * hand. A font size change runs onFontSizeChanged, which derives the font and then runs
 * onTextChanged. That step sets the line thickness from the height of the first text line and
 * clears the arrow width, which getArrowWidth then rebuilds lazily from the same height. The font
 * size, line thickness and text position Values are observed through valueChanged, and drawText
 * renders the label as filled glyph shapes.
 */
package com.melrivel.things.thing2d.dimensionLine;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.space.DoubleValuePoint2D;
import com.melrivel.space.ObservableValue;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.HasStandardOrientation;
import com.melrivel.things.thing2d.IsDPIDependent;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.RectangleMath;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.units.user.DisplayUnitProvider;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.HasEditableText;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;

public abstract class AbstractDimensionLine extends Thing2D implements HasEditableText, IsDPIDependent, HasStandardOrientation
{
    /**
     * Observed Value; stays null after the Parser constructor until onTextChanged or an import
     * sets it, so readers go through getLineThicknessDouble, which falls back to 1.0.
     */
    protected Value lineThickness;
    protected Value fontSize;
    protected String text;
    protected boolean customText;
    protected Font textFont;
    protected double[] textScale;
    /**
     * Applied in drawText after the vertical flip; applyCanvasRotation overwrites it.
     */
    protected double textRotation; //rotation in degrees
    /**
     * Empty means not yet sized: getArrowWidth fills it from the text height on demand, and
     * initFont and onTextChanged empty it again so it follows font changes.
     */
    protected OptionalDouble arrowWidth;
    protected boolean keepDefaultColor;
    /**
     * Null means no position has been set; getTextPositionPt then reports the origin.
     */
    protected DoubleValuePoint2D textPosition;
    /**
     * When true, onDPIChanged leaves the font size alone.
     */
    protected boolean userEditedFontSize;
    protected double measuredValue;
    /**
     * When true, drawText lifts the text by one more text height after centring it.
     */
    protected boolean useTextShift;

    /**
     * Sets a 1.0 line thickness and an 18 font size; initFontSize runs onFontSizeChanged, which
     * builds the font because textFont is still null.
     */
    public AbstractDimensionLine() {
        super(new Parser());
        this.setName("line");
        this.setType(PathType.DIMENSION_LINES);
        arrowWidth = OptionalDouble.empty();
        this.initLineThickness(new Value(1.0, this.getParser()));
        this.initFontSize(new Value(18.0, this.getParser()));
        this.initFont();
        customText = false;
        keepDefaultColor = false;
        textPosition = null;
        userEditedFontSize = false;
        snapPtComponent = Optional.empty();
    }

    /**
     * Unlike the default constructor, this leaves lineThickness unset.
     */
    public AbstractDimensionLine(Parser parser) {
        super(parser);
        this.setName("line");
        this.setType(PathType.DIMENSION_LINES);
        this.setParser(parser, true);
        this.arrowWidth = OptionalDouble.empty();
        this.initFontSize(new Value(18.0, parser));
        this.initFont();
        this.customText = false;
        this.keepDefaultColor = false;
        this.textPosition = null;
        this.userEditedFontSize = false;
        this.snapPtComponent = Optional.empty();
    }

    /**
     * Copies the label state; snap state is cleared rather than shared with the source.
     */
    public AbstractDimensionLine(AbstractDimensionLine source) {
        super(source);
        try {
            // Re-parses the font size formula against this copy's parser so formula links survive;
            // if parsing fails, the numeric value is copied instead.
            this.initFontSize(new Value(source.getFontSize().getValStr(), this.getParser()));
        } catch (BadFormulaException ex) {
            this.initFontSize(new Value(source.getFontSize().getVal(), this.getParser()));
        }
        this.initLineThickness(new Value(source.getLineThicknessDouble(), this.getParser()));
        this.initFont();
        this.customText = source.customText;
        // Text that was only computed is left null, so getText recomputes it from this copy's own
        // measured value.
        if (source.customText) {
            this.text = source.text;
        }
        this.arrowWidth = source.arrowWidth;
        this.keepDefaultColor = source.keepDefaultColor;
        // The position is copied, not shared, so moving one label's text cannot move the other's.
        initTextPosition(source.textPosition != null ? source.textPosition.copy() : null);
        this.userEditedFontSize = source.userEditedFontSize;
        this.textRotation = source.textRotation;
        snapPtComponent = Optional.empty();
    }

    /**
     * Builds a bold font in the configured family at a base size of 18, then derives it to the
     * current font size, or 18 while fontSize is still null.
     */
    private void initFont() {
        float size = this.fontSize == null ? 18f : this.fontSize.getVal().floatValue();

        //now its set from config
        //TODO: Correct that are bunch of different ways of setting these fonts and needs to be smoothed out & fixed
        this.textFont = new Font(Config.Instance().getDefaultFontFamily(), FontStyleMap.getStyle("Bold"),
                (int) 18f);
        this.textFont = this.textFont.deriveFont(size);

        this.clearArrowWidth();
    }

    @Override
    public AbstractDimensionLine clone() throws CloneNotSupportedException
    {
        // super.clone copies fields shallowly, so the Optional snap component is reset to keep the
        // clone from pointing at the source's one.
        AbstractDimensionLine dimensionLines = (AbstractDimensionLine) super.clone();
        dimensionLines.snapPtComponent = Optional.empty();
        return dimensionLines;
    }

    @Override
    public void unClone(Object other)
    {
        super.unClone(other);
        this.snapPtComponent = Optional.empty();
    }

    /**
     * @return Arrow width in inches
     */
    protected double getArrowWidth() //some times its a constant, others it is allowed to be user edited or calculated
    {
        if (!this.arrowWidth.isPresent()) {
            initArrowWidth();
        }
        return this.arrowWidth.getAsDouble();
    }

    protected void initArrowWidth() {
        //look for the text height and then make this arrow width appropriate to that
        //TODO - the amount of the angle draw seems to affect the height of the lines - look into this
        this.arrowWidth = OptionalDouble.of(getOneLineTextHeight() / 1.5);

    }

    private void clearArrowWidth() {
        this.arrowWidth = OptionalDouble.empty();
    }

    /**
     * Gives a size from the average of the root shape's width and height, or from the measured
     * value when there is no root; e.g. a 4 by 2 inch root gives (4 + 2) / 2 / 50 = 0.06. The
     * value is only returned and is not stored as the arrow width.
     */
    public double recalcArrowWidthBasedOnFace() {
        Logger.getInstance().addEntry("silly", "DimensionLine arrow width couldn't be sized properly");
        double length;
        Thing2D rootThing2D = this.getRootThing2D();

        if (rootThing2D != null) {
            double w = rootThing2D.getWidth().getVal();
            double h = rootThing2D.getHeight().getVal();
            length = (w + h) / 2;
        } else {
            length = this.getMeasuredValue();
        }

        return length / 50;
    }

    /**
     * Stores an explicit width; it lasts until the next initFont or onTextChanged clears it.
     */
    public void setArrowWidth(double arrowWidth) {
        this.arrowWidth = OptionalDouble.of(arrowWidth);
        this.onArrowWidthChanged();
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void onArrowWidthChanged() {

    }

    /**
     * Length of the arrow head along the line, from a 75 degree half angle: e.g. width 0.2 gives
     * 0.1 * tan(75°) ≈ 0.373.
     */
    protected double getArrowLength() {
        double halfArrowWidth = this.getArrowWidth() / 2;
        double tan = Math.tan(Math.toRadians(75));
        return tan * halfArrowWidth;
    }

    public void setMeasuredValue(double measuredValue) {
        this.measuredValue = measuredValue;
    }

    public abstract double getMeasuredValue();

    //recalculates the text whenever it needs to
    public void recalcText() {
        String oldText = this.text;
        this.text = Config.Instance().getDisplayUnits().convertAndFormat(this.getMeasuredValue(), Units.UNITS.INCHES, Guicer.getInjector().getInstance(DisplayUnitProvider.class).displayDigits());
        // The first fill, when the old text is null, does not run onTextChanged; that method calls
        // getText itself, which calls back here while the text is still null.
        if ((null != oldText) && (!oldText.equals(this.text))) {
            this.onTextChanged();
        }
    }

    /**
     * Expects at least two entries, x then y. A new point goes through initTextPosition, which
     * attaches the listener and notifies observers; an existing point is moved in place and
     * observers are notified here.
     */
    public void setTextPosition(double[] textPosition) {
        double x = textPosition[0];
        double y = textPosition[1];
        if (this.textPosition == null) {
            this.initTextPosition(new DoubleValuePoint2D(x, y));
        } else {
            this.textPosition.setPt(x, y);
            changeObservers.notify(this);
        }
    }
    
    /**
     * An empty Optional leaves the current position as it is.
     */
    public void setTextPosition(Optional<DoubleValuePoint2D> textPosition) {
        textPosition.ifPresent(this::setTextPosition);
    }

    /**
     * Detaches this label from the old point before adopting the new one, so the old point's later
     * changes no longer reach valueChanged; null clears the position.
     */
    public void setTextPosition(DoubleValuePoint2D textPosition) {
        if (null != this.textPosition) {
            this.textPosition.removeValueChangedListener(this);
        }
        this.initTextPosition(textPosition);
    }

    private void initTextPosition(DoubleValuePoint2D textPosition) {
        this.textPosition = textPosition;
        if (null != this.textPosition) {
            this.textPosition.addValueChangedListener(this);
        }
        changeObservers.notify(this);
    }

    /**
     * With no position yet, the delta becomes the absolute position, i.e. measured from the
     * origin.
     */
    public void addToTextPosition(double[] delta) {
        if (this.textPosition == null) {
            this.setTextPosition(delta);
        } else {
            this.textPosition.addInPlace(delta);
        }
    }

    public DoubleValuePoint2D getTextPosition() {
        return textPosition;
    }

    public double[] getTextPositionPt() {
        if (this.textPosition == null) {
            return new double[]{0,0};
        } else {
            return this.textPosition.getPt();
        }
    }

    //FIXME need to look at multi-line text, also need to use exact fonts used in drawing
    public Rectangle2D getTextInchRect() {
        return TextUtils.getInchesBounds(this.textFont, this.getText(), Constants.ScreenResolution);
    }

    public double getTextWidth() {
        Rectangle2D bounds = this.getTextInchRect();
        return bounds.getWidth();
    }

    public double getTextHeight() {
        Rectangle2D bounds = this.getTextInchRect();
        return bounds.getHeight();
    }
    
    /**
     * Height in inches of the first line only; 0 when there are no lines. Arrow width and line
     * thickness are both derived from this.
     */
    public double getOneLineTextHeight()
    {
        String[] lines = TextUtils.getLines(this.getText());
        if (lines.length == 0) {
            Logger.getInstance().addEntry("error", "No text yet");
            return 0.0f;
        }
        //TODO Check to see when this happens - it seems like on first load or something
        return TextUtils.getInchesBounds(this.textFont, lines[0], Constants.ScreenResolution).getHeight();
    }
    
    /**
     * Font size in screen units divided by screen resolution, giving inches.
     */
    protected double getFontHeight()
    {
        return this.getFontSize().getVal() / Constants.ScreenResolution;
    }

    /**
     * Measures with the Graphics2D's current font, not the stored textFont, so call it after
     * drawText has set the font.
     */
    public Rectangle2D getCurrentTextBounds(Graphics2D g) {
        FontRenderContext frc = g.getFontRenderContext();
        GlyphVector gv = g.getFont().createGlyphVector(frc, this.getText());
        return gv.getVisualBounds();
    }

    /**
     * Marks the text as custom, so the copy constructor keeps it and does not recompute it.
     */
    @Override
    public void setText(String newText)
    {
        this.text = newText;
        this.customText = true;
        this.onTextChanged();
        changeObservers.notify(this);
    }

    @Override
    public String getText()
    {
        if (this.text == null) {
            this.recalcText();
        }
        return this.text;
    }

    @Override
    public Value getFontSize()
    {
        return this.fontSize;
    }

    public void setFontSize(Value fontSize) {
        if (null != this.fontSize) {
            this.fontSize.removeValueChangedListener(this);
        }
        this.initFontSize(fontSize);
    }

    private void initFontSize(Value fontSize) {
        this.fontSize = fontSize;
        if (null != this.fontSize) {
            this.fontSize.addValueChangedListener(this);
        }
        this.changeObservers.notify(this);
        this.onFontSizeChanged();
    }

    @Override
    public void setFontSize(Double size)
    {
        // With no Value yet one is created and installed; otherwise the existing Value is updated
        // in place, so formula listeners stay attached.
        if (this.fontSize == null) {
            this.setFontSize(new Value(size, this.getParser()));
        } else {
            this.fontSize.setValStr(size);
            this.onFontSizeChanged();
            this.changeObservers.notify(this);
        }
    }

    /**
     * Same as the Double overload, except that creating a new Value also invalidates the parents.
     */
    @Override
    public void setFontSize(Integer size) {
        if (this.fontSize == null) {
            this.setFontSize(new Value((double) size, this.getParser()));
                        // invalidate the parent
            invalidateParents();
        } else {
            this.fontSize.setValStr(size);
            this.onFontSizeChanged();
            this.changeObservers.notify(this);
        }
    }

    /**
     * Resizes the existing font rather than rebuilding it, so family and style are kept; then
     * re-derives the line thickness and arrow width through onTextChanged.
     */
    protected void onFontSizeChanged() {
        if (null != fontSize) {
            if (this.textFont == null) {
                this.initFont();
            } else {
                this.textFont = this.textFont.deriveFont(this.fontSize.getVal().floatValue());
            }
            this.onTextChanged();
        }
    }

    /**
     * Line thickness is 5% of the first line's height in screen units, rounded up, with a floor of
     * 2: e.g. 50 units gives ceil(2.5) = 3, and 30 units gives ceil(1.5) = 2.
     */
    protected void onTextChanged() {
        double textHeight = this.getOneLineTextHeight();
        double scaledLineThickness = Math.ceil(textHeight * Constants.ScreenResolution * 0.05);
        // Calls the public Double overload, which updates an existing Value in place.
        this.setLineThickness(Double.valueOf(Math.max(scaledLineThickness, 2.0)));
        this.clearArrowWidth();
        invalidateParents();
    }

    @Override
    public void valueChanged(ObservableValue value) {
        super.valueChanged(value);
        // Only font size and text position changes trigger the bounds check; other observed values
        // go only to the superclass handler.
        if (value == this.fontSize || value == this.textPosition) {
            this.invalidateParentsOnPropertyChanged();
        }
    }
    
    /**
     * Invalidates parents only when this shape's rectangle reaches outside the root shape's
     * profile rectangle, so changes inside the root are cheap.
     */
    protected void invalidateParentsOnPropertyChanged() {
        Rectangle2D rootRect = this.get2DRoot().getProfileRect();
        Rectangle2D childRect = relativeBoundaryComponent.getFromLocalRect();
        if (RectangleMath.notContainedIn(childRect, rootRect)) {
            this.invalidateParents();
        }
    }

    @Override
    public Font getFont() {
        return this.textFont;
    }

    @Override
    public boolean isUserEditedFontSize() {
        return this.userEditedFontSize;
    }

    @Override
    public void setUserEditedFontSize(boolean userEditedFontSize) {
        this.userEditedFontSize = userEditedFontSize;
    }

    public Value getLineThickness() {
        return lineThickness;
    }

    /**
     * Falls back to 1.0 while no thickness Value exists.
     */
    public Double getLineThicknessDouble() {
        if (lineThickness == null) {
            return 1.0;
        } else {
            return lineThickness.getVal();
        }
    }

    /**
     * Swaps the observed Value, moving the change listener from the old one to the new one.
     */
    protected void setLineThickness(Value lineThickness) {
        if (null != this.lineThickness) {
            this.lineThickness.removeValueChangedListener(this);
        }
        this.initLineThickness(lineThickness);
    }

    private void initLineThickness(Value lineThickness) {
        this.lineThickness = lineThickness;
        if (null != this.lineThickness) {
            this.lineThickness.addValueChangedListener(this);
        }
        this.changeObservers.notify(this);
    }

    public void setLineThickness(Double lineThickness) {
        if (this.lineThickness == null) {
            this.setLineThickness(new Value(lineThickness, this.getParser()));
        } else {
            this.lineThickness.setValStr(lineThickness);
        }
    }

    public boolean isKeepDefaultColor() {
        return keepDefaultColor;
    }

    public void setKeepDefaultColor(boolean keepDefaultColor) {
        this.keepDefaultColor = keepDefaultColor;
    }

    @Override
    public void setParser(Parser p, boolean deepSet) {
        super.setParser(p, deepSet);
        if (lineThickness != null) {
            this.lineThickness.setParser(p);
        }
    }

    @Override
    public PathType getType() {
        return PathType.DIMENSION_LINES;
    }

    /**
     * Applies the YAML attributes in a fixed order: font size, line thickness, text, flags, text
     * position and rotation, then the shared Thing2D attributes. A bad font formula or a
     * non-numeric thickness is logged and skipped, but a non-numeric TextRotation throws
     * NumberFormatException to the caller.
     */
    static void importHelperYAML(AbstractDimensionLine dimensionLine, Map<String, Object> attributeMap, Parser p) {
        try {
            if (attributeMap.containsKey("fontSize")) {
                dimensionLine.setFontSize(Value.makeValueFromYAML(attributeMap.get("fontSize"), p.getLastParameterSubSet()));
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "bad font size in dimension lines");
        }

        if (attributeMap.containsKey("lineThickness")) {
            try {
                dimensionLine.setLineThickness(Double.parseDouble(attributeMap.get("lineThickness").toString()));
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("silly", "bad line thickness in dimension lines");
            }
        } else {
            Logger.getInstance().addEntry("silly", "missing line thickness in dimension lines");
        }

        if (attributeMap.containsKey("text")) {
            Object value = attributeMap.get("text");
            if (null != value) {
                // Goes through setText, so imported text counts as custom and is not replaced by
                // the measured value.
                dimensionLine.setText(value.toString());
            } else {
                Logger.getInstance().addEntry("silly", "dimension line had a text value of null");
            }
        }

        if (attributeMap.containsKey("keepDefaultColor")) {
            dimensionLine.setKeepDefaultColor(Boolean.parseBoolean(attributeMap.get("keepDefaultColor").toString()));
        }

        if (attributeMap.containsKey("userEditedFontSize")) {
            dimensionLine.setUserEditedFontSize(Boolean.parseBoolean(attributeMap.get("userEditedFontSize").toString()));
        }

        importTextPosition(attributeMap, dimensionLine);
        if (attributeMap.containsKey("TextRotation")) {
            dimensionLine.setTextRotation(Double.parseDouble(attributeMap.get("TextRotation").toString()));
        }

        Thing2DImportHelper.importHelperYAML(dimensionLine, attributeMap, p);
        if (dimensionLine != null) {
            dimensionLine.setType(PathType.DIMENSION_LINES);
        }
    }

    /**
     * Accepts the position as a YAML list or map; any other form is ignored, and a number format
     * error is logged.
     */
    private static void importTextPosition(Map<String, Object> attributeMap, AbstractDimensionLine dimensionLine) {
        if (attributeMap.containsKey("textPosition")) {
            Object textPosition = attributeMap.get("textPosition");
            try {
                if (textPosition instanceof List) {
                    dimensionLine.setTextPosition(DoubleValuePoint2D.importYAML((List) textPosition));
                } else if (textPosition instanceof Map) {
                    dimensionLine.setTextPosition(DoubleValuePoint2D.importYAML((Map) textPosition));
                }
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }
    }

    /**
     * Scales by 1/ScreenResolution so font units map to inches, applies the face transform, then
     * flips y so the glyphs are upright. It rotates by textRotation, centres the text horizontally
     * and vertically on the origin, and restores the caller's transform at the end.
     */
    protected void drawText(Graphics2D g, ToViewCoordinateTransform faceTrans, boolean showingBottom) {
        if (this.getText() != null) {
            AffineTransform oldT = g.getTransform();
            double zoomScale = 1.0 / Constants.ScreenResolution;
            g.scale(zoomScale, zoomScale);
            g.setFont(this.textFont);
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            applyFaceTransToGraphics(g, faceTrans, showingBottom);
            g.scale(1, -1);
            g.rotate(Math.toRadians(textRotation));
            Rectangle2D textBounds = TextUtils.getVisualBounds(g, this.getText());
            g.translate(-textBounds.getWidth() / 2.0, textBounds.getHeight() / 2.0);
            if (useTextShift) {
                g.translate(0.0, -textBounds.getHeight());
            }
            // Empty text still sets up the transform but draws nothing.
            if (!this.getText().isEmpty()) {
                this.drawString(g, 0, 0);
            }
            g.setTransform(oldT);
        }
    }

    /**
     * Moves up by (lines - 1) line heights first, so that after stepping down once per line the
     * last line sits at y: e.g. 3 lines of height 10 are drawn at y - 20, y - 10 and y.
     */
    public void drawString(Graphics2D g, float x, float y) {
        
        //fill each line's text shape, stepping down one line height at a time
        
        String[] lines = TextUtils.getLines(this.getText());
        double textHeight = TextUtils.getLengthTallestLine(this.getFont(), lines);
        y = (float) (y - (lines.length - 1) * textHeight);

        g.translate(0, y);
        for (String line : lines) {
            drawLineOfText(g, x, textHeight, line);
        }
        
    }

    /**
     * The translate also adds x for each line; drawText passes 0.
     */
    private void drawLineOfText(Graphics2D g, float x, double textHeight, String line) {
        Shape textShape = TextUtils.getTextShapeByLine(line, this.getFont());
        
        if (null != textShape) {
            g.fill(textShape);
        }
        
        //move down to draw the next line
        g.translate(x, textHeight);
    }

    /**
     * Adjusts the text placement before the superclass placement handling runs.
     */
    @Override
    public void onPrinciplePlacementInRootThing2D(ToViewCoordinateTransform faceTrans, boolean placedFromEditor, boolean placedOnBottom) {
        //this will make sure the text lines up to the desired spot - moves it from the origin spot if needed
        EditorPlacementUtils.doLocalPresentationCorrections(this, faceTrans);
        super.onPrinciplePlacementInRootThing2D(faceTrans, placedFromEditor, placedOnBottom);
    }

    @Override
    public void onDPIChanged(double resizeFactor, LayerDrawOptions drawOptions, ToViewCoordinateTransform faceTrans) {
        double newFontSize = Math.floor(resizeFactor * 2);
        double oldFontSize = this.getFontSize().getVal();
        if (!this.isUserEditedFontSize() && !ScalarMath.equal(newFontSize, oldFontSize, 0.01)) {
            this.setFontSize(newFontSize);
        }
    }

    @Override
    public void applyCanvasRotation(double canvasRotation) {
        this.textRotation = canvasRotation;
    }

    @Override
    public double getTextRotation() {
        return this.textRotation;
    }

    @Override
    public void setTextRotation(double textRotation) {
        this.textRotation = textRotation;
    }

    public void setUseTextShift(boolean useTextShift) {
        this.useTextShift = useTextShift;
    }

    @Override
    public boolean isAnnotation() {
        return true;
    }

    public boolean isCustomText()
    {
        return customText;
    }


}
