/*
 * Models a grain-direction marker as a double-headed arrow centred on its local origin, running
 * from -end/2 to +end/2, with optional GRAIN and DIRECTION labels. The end point and the font-size
 * Value both register this object as a change listener, and the setters detach from the old value
 * before attaching to the new one. The arrowhead size comes from a cached arrowWidth, taken from
 * the root thing's size or from the end length; a DPI change resets the width, the font size and
 * the end length together. Drawing strokes the same path that is used for bounds and hit tests,
 * then draws the text in a scaled, flipped context.
 */
package com.melrivel.things.thing2d;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.DoubleValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.components.calculators.local.GrainDirectionLocalAreaCalculator;
import com.melrivel.things.thing2d.components.calculators.relative.GrainDirectionRelativeAreaCalculator;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.utils.Constants;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * A path in the form of a double-headed arrow that indicates grain direction,
 * optionally labelled with the text "GRAIN DIRECTION".
 */
public class GrainDirection extends Thing2D implements IsDPIDependent, HasStandardOrientation {

    /**
     * Full shaft vector; the two tips sit at plus and minus half of it.
     */
    private DoubleValuePoint2D end;
    private Value fontSize;
    private Font textFont;
    private double textRotation;
    /**
     * Null until first read, when getArrowWidth computes and caches a value from the root thing or
     * the end length.
     */
    private Double arrowWidth;
    private boolean displayText;

    /**
     * Returns null and logs when endPt cannot be parsed, so callers must check for null.
     */
    private static GrainDirection importWithEndPtMap(Map<String, Object> attributeMap, Parser p) {

        Optional<DoubleValuePoint2D> oPoint = DoubleValuePoint2D.importYAML((Map) attributeMap.get("endPt"));

        GrainDirection grainDirection = null;

        if (oPoint.isPresent()) {

            grainDirection = new GrainDirection(oPoint.get(), p);

        } else {

            Logger.getInstance().addEntry("minor", "Cannot parse the endPt attribute for GrainDirection");
        }

        return grainDirection;
    }

    public GrainDirection(Parser p) {
        // Starts with the end at the origin; importYAML relies on this and replaces the end
        // afterwards.
        this(0, 0, p);
    }

    public GrainDirection(double endX, double endY, Parser p) {
        this(new ValuePoint2D(endX, endY, p));
    }

    public GrainDirection(ValuePoint2D end) {
        this(new DoubleValuePoint2D(end), end.getParser());
    }

    public GrainDirection(DoubleValuePoint2D end, Parser p) {

        super("GrainDirection", p);

        setType(PathType.GRAIN_DIRECTION);

        initEnd(end);

        // initFontSize runs before textFont exists, so its onFontSizeChanged does nothing here;
        // the font is built on the next line directly from the integer size.
        initFontSize(new Value(18.0, getParser()));
        textFont = FontFamilies.getFont(Config.Instance().getDefaultFontFamily(), FontStyleMap.getStyle("Bold"), fontSize.getInt());
        displayText = true;
    }
    
    public GrainDirection(GrainDirection other) {
        super(other);   
        // The end is copied so this instance listens to its own point rather than sharing the
        // source's.
        initEnd(other.end.copy());
        textFont = other.textFont;
        displayText = other.displayText;
        textRotation = other.textRotation;
    }

    @Override
    public GrainDirection copy() {
        return new GrainDirection(this);
    }
    @Override
    protected void initComponents() {

        super.initComponents();

        localGeometryComponent.setLocalAreaCalculator(new GrainDirectionLocalAreaCalculator(this));

        relativeGeometryComponent.setRelativeAreaCalculator(new GrainDirectionRelativeAreaCalculator(this));
    }

    public static GrainDirection importYAML(Map<String, Object> attributeMap, Parser p) {

        GrainDirection grainDirection = new GrainDirection(p);

        // set endPt for grain - optional on construction, otherwise should be 
        // imported from YAML
        if (attributeMap.containsKey("endPt")) {

            try {

                // TextRotation is read only when endPt parses, so a bad or unparsable endPt leaves
                // the origin end and a text rotation of 0.
                ValuePoint2D.importYAML(attributeMap.get("endPt"), p)
                        .ifPresent(entry -> {

                            grainDirection.setEnd(entry.getPt());
                            if (attributeMap.containsKey("TextRotation")) {
                                grainDirection.setTextRotation(Double.parseDouble(attributeMap.get("TextRotation").toString()));
                            }
                        });

            } catch (BadFormulaException ex) {

                Logger.getInstance().addEntry("minor", "GrainDirection has bad endPt");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }

        } else {

            Logger.getInstance().addEntry("minor", "GrainDirection missing endPt");
        }

        // Runs even after an endPt failure, so a zero-length grain direction with the shared
        // attributes is still returned.
        Thing2DImportHelper.importHelperYAML(grainDirection, attributeMap, p);

        return grainDirection;
    }
    
    @Override
    public void onPrinciplePlacementInRootThing2D(ToViewCoordinateTransform faceTrans, 
            boolean placedFromEditor, boolean placedOnBottom) {
        
        // Only placements made outside the editor are turned to the standard view.
        if (!placedFromEditor) {
            
            EditorPlacementUtils.presentAttachmentOrientedToStandardView(attach2D, faceTrans);
        }
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {

        if (DoubleValuePoint2D.validate(end)) {

            Graphics2D g = drawAction.getGraphics();
            LayerDrawOptions drawOptions = drawAction.getDrawOptions();
            DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
            // True when the thing lies on the side being shown, e.g. a bottom-side thing while the
            // bottom is shown.
            boolean onThisSide = (isOnBottom() == drawOptions.isShowingBottom());

            if (drawOptions.doDraw(this, onThisSide)) {

                Color oldColor = g.getColor();
                Stroke oldStroke = g.getStroke();

                DisplayResolutionManager resolutionManager = displayStrategy.getDisplayManager().getDisplayResolution();

                // Graphics units here are inches, so a 2-pixel line is converted to the matching
                // inch width for the current resolution.
                float strokeWidth = (float) resolutionManager.fromPixelsToInches(2.0);
                g.setStroke(new BasicStroke(strokeWidth));

                DisplayColorManager colorManager = displayStrategy.getDisplayManager().getDisplayColorManager();
                g.setColor(colorManager.getOutlineColor());

                g.draw(getArrowGP());

                if (displayText) {

                    // These hints are set only when text is drawn, for smoother glyphs.
                    RenderingHints rh = new RenderingHints(RenderingHints.KEY_FRACTIONALMETRICS,
                            RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                    rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                    rh.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

                    g.setRenderingHints(rh);

                    g.setFont(textFont);
                    boolean onBottom = drawOptions.isShowingBottom();

                    drawGrainText(g, onBottom);
                    drawDirectionText(g, onBottom);
                }

                // Stroke and colour are restored before the base class draws, so it sees the
                // caller's settings.
                g.setStroke(oldStroke);
                g.setColor(oldColor);

                super.draw(drawAction);
            }
        }

    }

    private void drawGrainText(Graphics2D g, boolean onBottom) {

        AffineTransform oldT = g.getTransform();

        transformContextForTextDraw(g, onBottom);

        Rectangle2D textBounds = TextUtils.getVisualBounds(g, "GRAIN");
        // Centres the word horizontally on the origin, with its baseline at the origin.
        g.translate(-textBounds.getCenterX(), 0);
        g.drawString("GRAIN", 0, 0);

        g.setTransform(oldT);
    }

    private void drawDirectionText(Graphics2D g, boolean onBottom) {

        AffineTransform oldT = g.getTransform();

        transformContextForTextDraw(g, onBottom);

        Rectangle2D textBounds = TextUtils.getVisualBounds(g, "DIRECTION");
        // Also centred, but moved down one text height so it sits on the line below GRAIN.
        g.translate(-textBounds.getCenterX(), textBounds.getHeight());
        g.drawString("DIRECTION", 0, 0);

        g.setTransform(oldT);
    }

    private void transformContextForTextDraw(Graphics2D g, boolean onBottom) {

        // scale to screen pixels and flip y so text draws upright
        double zoomScale = 1.0 / Constants.ScreenResolution;
        g.scale(zoomScale, zoomScale);
        g.scale(1, -1);

        // The end is mapped into standard-view coordinates for the side being shown before its
        // direction is measured.
        double[] endPt = getCoordinate2DTransformer().orientToStandardView2DCoords(end.getPt(), onBottom);

        // undo the text rotation before deciding which side the arrow points to
        double[] rootEnd = VecMath.apply2DRotationDegrees(-textRotation, endPt);

        // Example: an end pointing to (-1, 0) gives 180°, inside [90, 270], so the text is turned
        // over to stay readable; (1, 0) gives 0° and no turn. Both 90 and 270 count as left.
        double angle = Conversions.mod360(VecMath.angle2DDegrees(rootEnd), true);

        boolean inLeftQuadrants = (angle <= 270 && angle >= 90);

        if (inLeftQuadrants) {

            // Scaling both axes by -1 is a 180° rotation about the origin, so the centred text
            // keeps its place.
            g.scale(-1, -1);
        }
    }

    protected Rectangle2D getTextPixelBounds(String text) {

        return TextUtils.getVisualBounds(textFont, text);
    }

    protected Rectangle2D getTextInchBounds(String text) {

        // Uses the same ScreenResolution factor as the draw transform, so these inch sizes match
        // the drawn text.
        return TextUtils.getInchesBounds(textFont, text, Constants.ScreenResolution);
    }

    @Override
    public List<double[]> createBounds() {

        // Four corners of the arrow path's axis-aligned box, from the minimum corner to +x, then
        // +x+y, then +y; the text labels are not included.
        List<double[]> bounds = new ArrayList<>();

        // TODO correctly find boundaries with text
        Rectangle2D r = getGeneralPath().getBounds2D();

        double x = r.getX();
        double y = r.getY();
        double w = r.getWidth();
        double h = r.getHeight();

        bounds.add(new double[]{x, y});
        bounds.add(new double[]{x + w, y});
        bounds.add(new double[]{x + w, y + h});
        bounds.add(new double[]{x, y + h});

        return bounds;
    }

    @Override
    public Path2D.Double getGeneralPath() {

        Path2D.Double gp = new Path2D.Double();

        // An unset end yields an empty path.
        if (null != end) {

            gp.append(getArrowGP(), true);
        }

        return gp;
    }

    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager) {

        // Hit testing uses the arrow path only, so the labels are not hit.
        return getGeneralPath();
    }

    public Path2D.Double getArrowGP() {
        Path2D.Double gp = new Path2D.Double();

        if (null != end) {
            // Example: arrowWidth 1 gives half width 0.5, arrowhead length tan 75° × 0.5 ≈ 1.866
            // and barb length √(0.25 + 3.482) ≈ 1.932.
            double halfArrowWidth = getArrowWidth() / 2.0;
            double arrowHeight = getArrowLength();
            double arrowWidthSquare = halfArrowWidth * halfArrowWidth;
            double arrowHeightSquare = arrowHeight * arrowHeight;
            double hypotenuse = Math.sqrt(arrowWidthSquare + arrowHeightSquare);

            double[] e = end.getPt();

            // First arrowhead at the -halfEnd tip

            double[] halfEnd = VecMath.scale(e, 0.5);

            // The path starts at the negative tip; each barb is drawn out and back to its tip, so
            // the whole arrow is one continuous stroke.
            gp.moveTo(-halfEnd[0], -halfEnd[1]);

            double[] endDir = VecMath.normalize(e);
            // Normalize, rotate, and move arrowhead halfway down
            double[] v = VecMath.apply2DRotationDegrees(45, endDir);
            v = VecMath.nScale(v, hypotenuse);
            // The rotated unit vector points inward at 45° to the shaft. Example: end (4, 0) and
            // width 1 put the tip at (-2, 0) and this barb at (1.366, 1.366) - (2, 0) = (-0.634,
            // 1.366).
            v = VecMath.subtract(v, halfEnd);

            gp.lineTo(v[0], v[1]);

            gp.lineTo(-halfEnd[0], -halfEnd[1]);

            // Rotate other way
            v = VecMath.apply2DRotationDegrees(-45, endDir);
            v = VecMath.nScale(v, hypotenuse);
            v = VecMath.subtract(v, halfEnd);

            gp.lineTo(v[0], v[1]);

            gp.lineTo(-halfEnd[0], -halfEnd[1]);
            // Crosses the shaft to the positive tip.
            gp.lineTo(halfEnd[0], halfEnd[1]);

            // Second arrowhead at the +halfEnd tip
            v = VecMath.apply2DRotationDegrees(135, endDir);
            v = VecMath.nScale(v, hypotenuse);
            // At the +halfEnd tip, ±135° turns the barbs back toward the centre, mirroring the
            // first head.
            v = VecMath.add(halfEnd, v);

            gp.lineTo(v[0], v[1]);

            gp.lineTo(halfEnd[0], halfEnd[1]);

            // Rotate other way
            v = VecMath.apply2DRotationDegrees(-135, endDir);
            v = VecMath.nScale(v, hypotenuse);
            v = VecMath.add(halfEnd, v);

            gp.lineTo(v[0], v[1]);

            gp.lineTo(halfEnd[0], halfEnd[1]);
        }

        return gp;
    }

    public double getArrowWidth() {
        // Cached after the first computation, so later changes to the root size or end leave the
        // width alone until setArrowWidth changes it.
        if (arrowWidth == null) {
            arrowWidth = recalcArrowWidthBasedOnFace();
        }
        return arrowWidth;
    }

    public void setArrowWidth(Double arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    protected double getArrowLength() {

        double halfArrowWidth = getArrowWidth() / 2.0;
        double tan = Math.tan(Math.toRadians(75));

        // Example: width 1 gives half width 0.5 and length ≈ 1.866.
        return tan * halfArrowWidth;
    }

    public double recalcArrowWidthBasedOnFace() {
        Thing2D rootThing2D = getRootThing2D();
        double length;
        if (rootThing2D != null) {

            double w = rootThing2D.getWidth().getVal();
            double h = rootThing2D.getHeight().getVal();

            // Average of root width and height: 8 by 12 gives 10 and a width of 1.0. Without a
            // root, end (3, 4) has length 5 and gives 0.5.
            length = (w + h) / 2.0;
        } else {
            double[] e = end.getPt();
            length = VecMath.magnitude(e);
        }
        return length / 10;
    }

    public double recalcArrowWidthBasedOnDimension(int ySize, int xSize) {

        // Example: 800 by 600 gives 600 / 40 = 15; the result is returned, not stored.
        double length = Math.min(ySize, xSize);

        return length / 40;
    }

    public Value getFontSize() {
        return fontSize;
    }

    public void setFontSize(Value fontSize) {

        // Detach first so the old Value no longer notifies this object.
        if (null != this.fontSize) {
            this.fontSize.removeValueChangedListener(this);
        }

        initFontSize(fontSize);
    }

    private void initFontSize(Value fontSize) {

        this.fontSize = fontSize;

        // A null size leaves no listener and keeps textFont as it is.
        if (null != this.fontSize) {
            this.fontSize.addValueChangedListener(this);
        }

        onFontSizeChanged();
    }

    public void setFontSize(Double size) {
        if (fontSize == null) {
            initFontSize(new Value(size, getParser()));
        } else {
            // Updates the existing Value in place, keeping its listeners, then re-derives the
            // font.
            fontSize.setValStr(size.doubleValue());
            onFontSizeChanged();
        }
    }

    public void setFontSize(Integer size) {
        if (fontSize == null) {
            initFontSize(new Value(Double.valueOf(size.doubleValue()), getParser()));
        } else {
            fontSize.setValStr(size.intValue());
            onFontSizeChanged();
        }
    }

    private void onFontSizeChanged() {

        if (null != fontSize && null != textFont) {

            // deriveFont keeps family and style and changes only the size.
            textFont = textFont.deriveFont(fontSize.getVal().floatValue());
        }
    }

    @Override
    public void onDPIChanged(double resizeFactor, LayerDrawOptions drawOptions, ToViewCoordinateTransform faceTrans) {

        // Example: a factor of 10 checks for size 15; if absent, arrow width becomes 0.125, font
        // size 15, and the end is rescaled. The check uses the floored size while the font gets
        // the unfloored one, e.g. 13 checks 19 but sets 19.5.
        double newFontSize = Math.floor((resizeFactor * 1.5));

        if (!FontFamilies.hasFontSize(textFont, newFontSize, 0.01)) {

            setArrowWidth(resizeFactor / 80);
            setFontSize(Double.valueOf(resizeFactor * 1.5));

            // rescale the end so the arrow fits the text
            checkEnd();
        }
    }

    public DoubleValuePoint2D getEnd() {
        return end;
    }

    public void setEnd(DoubleValuePoint2D end) {

        // Detach first so the old point no longer notifies this object.
        if (null != this.end) {
            this.end.removeValueChangedListener(this);
        }

        initEnd(end);
    }

    private void initEnd(DoubleValuePoint2D end) {

        // Does not detach a previous end; callers that replace an end do that first.
        this.end = end;

        if (null != this.end) {

            this.end.addValueChangedListener(this);
        }
    }

    @Override
    public void applyCanvasRotation(double canvasRotation) {

        if (null != attach2D) {

            // Adds back the previous canvas rotation, then subtracts the new one, so rotations
            // replace rather than stack: attachment rotation 30 with textRotation 10 becomes 40,
            // then 40 - 90 = -50 for a new rotation of 90. Without an attachment nothing changes,
            // textRotation included.
            attach2D.getRotCCW().addInPlace(textRotation);
            textRotation = canvasRotation;
            attach2D.getRotCCW().subtractInPlace(textRotation);
        }
    }

    @Override
    public double getTextRotation() {
        return textRotation;
    }

    @Override
    public void setTextRotation(double textRotation) {
        this.textRotation = textRotation;
    }

    public void setEnd(double[] newEnd) {

        if (null == end) {

            initEnd(new DoubleValuePoint2D(newEnd));

        } else {

            // Updates in place so the existing listener registration stays valid.
            end.setPt(newEnd);
        }
    }

    public void checkEnd() {

        // Adding 25% here to give the text a small margin; arrow length alone would fit the text exactly
        double[] endPt = end.getPt();
        Rectangle2D r = getTextInchBounds("DIRECTION");
        double rectWidth = 1.25 * r.getWidth();
        // Example: DIRECTION 2 inches wide with arrowWidth 0.125 gives 2.5 + 0.233 ≈ 2.733 for
        // nScale. Requires a non-null end.
        end.setPt(VecMath.nScale(endPt, rectWidth + getArrowLength()));
    }

    public boolean isDisplayText() {
        return displayText;
    }

    public void setDisplayText(boolean displayText) {
        // Turns both words on or off together; the arrow is drawn regardless, and the default is
        // true.
        this.displayText = displayText;
    }
}
