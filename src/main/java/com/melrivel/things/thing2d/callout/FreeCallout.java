/*
 * Models a callout made of a leader line, a text label and position ratios. The line runs from the
 * edge of the text box to a free end point. The text is drawn upright and centred on the callout.
 * The position ratios store the anchor and end point as fractions of the root thing's size. The
 * line's end point is kept relative to the callout's anchor. Every change to the end point or the
 * text re-picks the line's start point on the text box through
 * updateStartPtToIntersectionWithTextBoundingBox. setEndPt also refreshes the ratios, while the
 * NoRecalc variants leave them as they are.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.DoubleValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.components.calculators.local.FreeCalloutLocalAreaCalculator;
import com.melrivel.things.thing2d.components.calculators.local.FreeCalloutLocalGeneralPathCalculator;
import com.melrivel.things.thing2d.components.calculators.relative.FreeCalloutRelativeAreaCalculator;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.SilkscreenColorToDrawDisplayStrategy;
import com.melrivel.viewer2D.displaystrategies.WIGraphicsDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.EditAssemblyThing2DTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SilkscreenColorTool;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class FreeCallout extends Thing2D implements IsCallout {

    /**
     * Created in every constructor, so the null checks on it below never fail for objects built
     * here.
     */
    private final FreeCalloutLine line;
    /**
     * May be null until text is made, set or adopted from the sole child by getCalloutText.
     */
    private CalloutText calloutText;
    /**
     * Extra margin added on every side of the text box in createBounds; it stays 0 unless copied
     * from another callout.
     */
    private double paddingAroundText;
    /**
     * Anchor and end point expressed as fractions of the root thing's local width and height,
     * refreshed by recalcPositionRatios.
     */
    private FreeCalloutPositionRatios positionRatios;

    public FreeCallout() {
        super("FreeCallout");
        line = new FreeCalloutLine(this);
        positionRatios = new FreeCalloutPositionRatios(getParser());
        setType(PathType.CALLOUT);
    }

    public FreeCallout(Parser parser) {
        super("FreeCallout", parser);
        line = new FreeCalloutLine(this);
        positionRatios = new FreeCalloutPositionRatios(getParser());
        setType(PathType.CALLOUT);
    }

    public FreeCallout(FreeCallout other) {
        super(other);
        if (other.hasLine()) {
            // The copied line is re-parented so it refers to this callout rather than to the
            // source.
            line = other.line.copy();
            line.setParent(this);
        } else {
            line = new FreeCalloutLine(this);
        }
        if (other.hasText2D()) {
            calloutText = other.calloutText.copy();
        }
        if (other.hasPositionRatios()) {
            // Only copied when the source has ratios, so the field stays null otherwise.
            positionRatios = new FreeCalloutPositionRatios(other.positionRatios);
        }
        paddingAroundText = other.paddingAroundText;
        setType(PathType.CALLOUT);
    }

    @Override
    public FreeCallout copy() {
        return new FreeCallout(this);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Area and path calculators specific to callouts replace the defaults installed by the
        // superclass.
        localGeometryComponent.setLocalAreaCalculator(new FreeCalloutLocalAreaCalculator(this))
                .setLocalGeneralPathCalculator(new FreeCalloutLocalGeneralPathCalculator());
        relativeGeometryComponent
                .setRelativeAreaCalculator(new FreeCalloutRelativeAreaCalculator(this));
    }

    public static FreeCallout importYAML(Map<String, Object> attributeMap, Parser p, boolean summary) {
        FreeCallout callout = new FreeCallout();
        Thing2DImportHelper.importHelperYAML(callout, attributeMap, p);

        // import the line
        boolean wasImported = importFreeCalloutPositionRatios(callout, attributeMap, p);
        if (!wasImported) {
            // fall back to the end point
            importEndPt(callout, attributeMap, p);
        }

        // import Attach2Ds
        if (attributeMap.containsKey("Attachment2Ds")
                && attributeMap.get("Attachment2Ds") != null) {
            Thing2DImportHelper.importFlatsYAML(callout, (List) attributeMap.get("Attachment2Ds"));
        }

        // update start pt to fit text bounding box
        callout.updateStartPtToIntersectionWithTextBoundingBox();

        return callout;

    }

    private static boolean importFreeCalloutPositionRatios(FreeCallout callout, Map<String, Object> attributeMap, Parser p) {
        boolean wasImported = false;
        // Returns true only when the entry is a map and parsed without a BadFormulaException; a
        // failed parse is logged and the caller falls back to EndPt.
        if (attributeMap.containsKey("FreeCalloutPositionRatios")
                && attributeMap.get("FreeCalloutPositionRatios") instanceof Map) {
            try {
                callout.setPositionRatios(FreeCalloutPositionRatios.importFreeCalloutPositionRatiosYAML((Map) attributeMap.get("FreeCalloutPositionRatios"), p));
                wasImported = true;
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("debug", "FreeCalloutPositionRatios did not import properly!");
            }
        }
        return wasImported;
    }

    private static void importEndPt(FreeCallout callout, Map<String, Object> attributeMap, Parser p) {
        if (attributeMap.containsKey("EndPt")
                && attributeMap.get("EndPt") instanceof List) {
            try {
                // Going through setEndPt also recomputes the position ratios from the imported
                // point.
                callout.setEndPt(DoubleValuePoint2D.importYAML((List) attributeMap.get("EndPt")));
            } catch (java.lang.NumberFormatException ex) {
                Logger.getInstance().addEntry("error", ex.getMessage());
            }
        }
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        Graphics2D g = drawAction.getGraphics();
        LayerDrawOptions drawOptions = drawAction.getDrawOptions();
        DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();

        // True when the callout lies on the side currently being viewed, either both on the bottom
        // or both on the top.
        boolean onThisSide = isOnBottom() == drawOptions.isShowingBottom();

        if (drawOptions.doDraw(this, onThisSide)) {
            // The line is drawn first and the text over it, then the children through the
            // superclass unless the options suppress children.
            line.draw(g, displayStrategy);
            drawText(g, drawOptions, displayStrategy);

            if (!drawAction.getDrawOptions().doNotDrawChildren) {
                super.draw(drawAction);
            }
        }

    }

    public void drawText(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        Text2D text = getCalloutText();

        if (text != null) {
            // Under a silkscreen colour filter, text is skipped when a filter colour is set and
            // differs from this callout's colour.
            if (displayStrategy instanceof SilkscreenColorToDrawDisplayStrategy) {
                SilkscreenColorToDrawDisplayStrategy controllerStrategy = (SilkscreenColorToDrawDisplayStrategy) displayStrategy;
                if (controllerStrategy.getColorToDraw() != null
                        && !controllerStrategy.getColorToDraw().equals(this.getColorComponent().getColor())) {
                    return;
                }
            }

            if (displayStrategy instanceof WIGraphicsDisplayStrategy) {
                WIGraphicsDisplayStrategy graphicsDisplayStrategy = (WIGraphicsDisplayStrategy) displayStrategy;
                // For this strategy the colour filter applies only to text whose type is GRAPHIC.
                if (text.getType() == PathType.GRAPHIC
                        && graphicsDisplayStrategy.getColorToDraw() != null
                        && !graphicsDisplayStrategy.getColorToDraw().equals(this.getColorComponent().getColor())) {
                    return;
                }
            }

            if (text.isDrawn(drawOptions)) {

                // The transform and colour are saved here and restored after drawing, so the
                // caller's context is unchanged for those two settings.
                AffineTransform oldT = g.getTransform();

                g.setFont(text.getTextFont());
                g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                java.awt.Color oldColor = g.getColor();
                g.setColor(text.getColorComponent().getColor());

                text.getType().setStrokeFromPixel(g, 2, displayStrategy.getDisplayManager(), false);
                // Scaling by the inverse of the text's DPI converts font units into drawing units;
                // for example, a DPI of 72 gives a scale of 1/72 on both axes.
                double ScaleFactorBecauseOfZoom = 1.0 / text.calcDPI();
                double xScale = ScaleFactorBecauseOfZoom;
                double yScale = ScaleFactorBecauseOfZoom;
                AffineTransform scaler = new AffineTransform();
                scaler.setToScale(xScale, yScale);
                g.transform(scaler);

                readyContextForTextDraw(g);
                // The string is drawn at the origin because readyContextForTextDraw has already
                // moved the context so the text centre sits there.
                g.drawString(this.getText(), 0, 0);
                g.setTransform(oldT);
                g.setColor(oldColor);
            }

        }
    }

    /**
     * Undoes the callout's rotation, cancels any mirroring, centres the text on the origin and
     * then re-applies the rotation. For example, with a rotation of 30 degrees the context is
     * turned by -30 degrees, flipped and centred, then turned back by 30 degrees. The text
     * therefore follows the callout's angle but never reads mirrored.
     */
    private void readyContextForTextDraw(Graphics2D g) {
        // rotate the graphics context to back out the rotation of the callout relative to the screen
        int flipX = 1;
        int flipY = 1;
        AffineTransform flipper2;
        AffineTransform translation;
        AffineTransform rotT;

        // rotate graphics context to back out rotation of the object
        Rectangle2D textBounds = getCurrentTextBounds(g);
        rotT = new AffineTransform();
        // Rotates about the centre of the text's visual bounds so the text does not swing away
        // from its position.
        rotT.rotate(-Math.toRadians(getAttach2D().getDRotCCW()), textBounds.getCenterX(), textBounds.getCenterY());
        g.transform(rotT);

        // A negative scale means the view is mirrored on that axis; scaling by -1 on the same axis
        // makes the glyphs read normally.
        if (g.getTransform().getScaleX() < 0) {
            flipX = -1;
        }
        if (g.getTransform().getScaleY() < 0) {
            flipY = -1;
        }
        flipper2 = new AffineTransform();
        flipper2.setToScale(flipX, flipY);
        g.transform(flipper2);

        translation = new AffineTransform();
        // Bounds are measured again after the flip, because the transform may have changed them.
        textBounds = getCurrentTextBounds(g);
        // drawString places the baseline at y = 0 with glyphs extending upward, so the shift is
        // left by half the width and down by half the height. For example, text 40 wide and 10
        // high is moved by (-20, 5).
        translation.setToTranslation(-textBounds.getWidth() / 2, textBounds.getHeight() / 2);
        g.transform(translation);

        // rotate graphics context to rotate the callout relative to the paper
        rotT = new AffineTransform();
        textBounds = getCurrentTextBounds(g);
        rotT.rotate(Math.toRadians(getAttach2D().getDRotCCW()), textBounds.getCenterX(), textBounds.getCenterY());
        g.transform(rotT);
    }

    /**
     * Measures the visual bounds of the current text in the graphics context's current font, as if
     * drawn at the origin. The result depends on the transforms applied so far.
     */
    private java.awt.geom.Rectangle2D getCurrentTextBounds(Graphics2D g) {
        FontRenderContext frc = g.getFontRenderContext();
        String text = getText();
        GlyphVector gv = g.getFont().createGlyphVector(frc, text);
        java.awt.geom.Rectangle2D textBounds = gv.getVisualBounds();
        return textBounds;
    }

    public void scaleTextForDraw(boolean onThisSide) {
        if (calloutText != null && calloutText.getAttach2D() != null) {
            // When the text is on the far side, its attachment's X scale and X location are both
            // scaled by -1, mirroring it horizontally; calling this twice for the far side returns
            // them to their start.
            if (!onThisSide) {
                calloutText.getAttach2D().getScaleFactor().getX().scale(-1);
                calloutText.getAttach2D().getLocation().getX().scale(-1);
            }

        }
    }

    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        return localBoundaryComponent.getRect();
    }

    @Override
    public List<double[]> createBounds() {
        // Builds a rectangle centred on the origin with the text's width and height plus the
        // padding on every side. For example, text 10 by 4 with padding 1 gives corners (-6,-3),
        // (6,-3), (6,3), (-6,3). The list is empty when there is no text or the text has no
        // bounds.
        List<double[]> bounds = new ArrayList<>();
        if (getCalloutText() != null) {
            List<double[]> textBounds = getCalloutText().createBounds();
            if (!textBounds.isEmpty()) {
                // Width is taken from the first two text corners and height from the second and
                // third, so the text bounds must list at least three corners in that order.
                double w = Math.abs(textBounds.get(1)[0] - textBounds.get(0)[0]);
                double h = Math.abs(textBounds.get(2)[1] - textBounds.get(1)[1]);
                bounds.add(new double[]{-w / 2 - paddingAroundText, -h / 2 - paddingAroundText});
                bounds.add(new double[]{w / 2 + paddingAroundText, -h / 2 - paddingAroundText});
                bounds.add(new double[]{w / 2 + paddingAroundText, h / 2 + paddingAroundText});
                bounds.add(new double[]{-w / 2 - paddingAroundText, h / 2 + paddingAroundText});
            }
        }
        return bounds;
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
        props.addFixedTool(new AssemblyNameTool(editor, false));
        props.addFixedTool(new EditAssemblyThing2DTool(editor, false));
        props.addFixedTool(new SilkscreenColorTool("FreeCallout Text2D Color", editor, true));
        props.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));
        return props;
    }

    public void makeText(String label, String sizeStr) {
        // Draws on every layer and puts the text on the shown side by default.
        LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        makeText(label, sizeStr, drawOptions, true);
    }

    public void makeText(String label, String sizeStr, LayerDrawOptions options, boolean showingBottom) {
        // Black is used when no colour is given.
        String colorStr = "(0, 0, 0)";
        makeText(label, colorStr, sizeStr, options, showingBottom);
    }

    public void makeText(String label, String colorStr, String sizeStr, LayerDrawOptions options, boolean showingBottom) {
        try {
            // Callout text is always Arial Bold; only the label, size and colour vary.
            calloutText = new CalloutText(label, "Arial", "Bold", sizeStr, getParser());
            calloutText.setType(PathType.CALLOUT);
            
            // set the text position relative to the callout position
            // by default the text is centered at the location of the callout
            Rectangle2D.Double r = calloutText.getLocalBoundaryComponent().getRect();
            double w = r.width;
            double h = r.height;
            // The text's attachment is offset by half its width and height so the text centre
            // lands on the callout origin; for example, text 20 wide and 6 high is attached at
            // (-10, -3).
            double[] loc = new double[]{-0.5 * w, -0.5 * h};
            calloutText.setAttach2D(new Attachment2D(this, calloutText, loc[0], loc[1], 0, getParser()));
            
            calloutText.getAttach2D().setOnSameSide(showingBottom);
            // The text takes on the callout's visibility list so both show and hide together.
            calloutText.getVisibilityList().setToList(this.getVisibilityList());
            calloutText.getColorComponent().setColorStr(colorStr);

            // update start pt based on new text bounding box
            updateStartPtToIntersectionWithTextBoundingBox();

        } catch (InvalidFinishException ice) {
            Logger.getInstance().addEntry("minor", "bad color choice");
            Logger.getInstance().addEntry("minor", ice.getMessage());
        } catch (BadFormulaException bfe) {
            Logger.getInstance().addEntry("minor", "could not create callout text");
            Logger.getInstance().addEntry("minor", bfe.getMessage());
        }
    }

    /**
     * Rebuilds the text with makeText, which re-applies the callout's font, centring, visibility
     * and start point.
     */
    public void remakeText2D() {
        LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        remakeText2D(drawOptions);
    }

    public void remakeText2D(LayerDrawOptions drawOptions) {
        Text2D oldText2D = getCalloutText();
        if (oldText2D != null) {
            // The label, the size formula string and the colour are kept from the old text so the
            // rebuilt one looks the same.
            String text = oldText2D.getText();
            String fontSize = oldText2D.getFontSize().getValStr();
            String colorStr;
            if (oldText2D.getColorComponent().getSilkColor() != null) {
                colorStr = oldText2D.getColorComponent().getSilkColor().getColorNickname();
            }else {
                colorStr = "(0, 0, 0)";
            }
            
            // Text with no attachment is treated as being on the same side.
            boolean onSameSide = null == oldText2D.getAttach2D() || oldText2D.getAttach2D().isOnSameSide();
            // The old text must be cleared first; otherwise it would stay attached as a child next
            // to the new text.
            clearCalloutText();
            makeText(text, colorStr, fontSize, drawOptions, onSameSide);

        }
    }

    public boolean hasText2D() {
        return calloutText != null;
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        if (o instanceof FreeCallout) {
            FreeCallout c = (FreeCallout) o;
            // The text is taken as a copy from the other callout, so later edits to either do not
            // reach the other.
            calloutText = c.calloutText != null ? c.calloutText.copy() : null;
        }
    }

    @Override
    public FreeCallout clone() throws CloneNotSupportedException {
        return (FreeCallout) super.clone();
    }

    @Override
    public FreeCallout backUpClone() throws CloneNotSupportedException {
        return (FreeCallout) super.backUpClone();
    }

    @Override
    public CalloutText getCalloutText() {
        // When no text is held, a callout whose only child is a CalloutText adopts that child and
        // caches it. Any other child arrangement is logged and null is returned.
        if (calloutText == null) {
            // try getting the Text2D from the children
            List<Thing2D> children = Thing2DExplorer.getChildren(this);
            if (children.size() == 1) {
                Thing2D child = children.get(0);
                if (child instanceof CalloutText) {
                    calloutText = (CalloutText) child;
                } else {
                    Logger.getInstance().addEntry("debug", "a callout should have a Text2D as a child!");
                }
            } else {
                Logger.getInstance().addEntry("debug", "a callout should only have one child!");
            }
        }
        return calloutText;
    }

    public void setCalloutText(Text2D text2D) {
        // The given text is wrapped as CalloutText and forced to bold, the same style makeText
        // uses. Unlike makeText, this does not re-pick the line's start point.
        calloutText = new CalloutText(text2D);
        calloutText.getTextAttributes().setFontStyle(Font.BOLD);
    }

    private void clearCalloutText() {
        // The text's attachment is removed from this callout first; otherwise a later
        // getCalloutText could re-adopt the old text as the sole child.
        if (calloutText != null && calloutText.getAttach2D() != null) {
            Thing2DModifier.removeAttach2D(this, calloutText.getAttach2D());
        }
        calloutText = null;

    }

    @Override
    public String getText() {
        if (calloutText != null) {
            return calloutText.getText();
        }
        // With no text an empty string is returned, so drawing and bounds measurement get an empty
        // label rather than null.
        return "";
    }

    @Override
    public void setText(String text) {
        if (calloutText != null) {
            calloutText.setText(text);
            // Observers are notified only when there was text to change.
            changeObservers.notify(this);
        }
    }

    @Override
    public void drag(Drag drag) {
        // After the superclass moves the callout, the relative end point is offset by the opposite
        // of the drag. For example, end (5, 0) with a drag of (2, 0) becomes (3, 0), and anchor
        // plus end stays where it was once the anchor has moved by the same drag. setEndPt then
        // refreshes the ratios and the start point.
        super.drag(drag);
        if (line != null) {
            double[] dragDelta = new double[]{drag.getDX(), drag.getDY()};
            setEndPt(VecMath.subtract(line.getDEndPt(), dragDelta));
        }
    }

    public FreeCalloutLine getLine() {
        return line;
    }

    public boolean hasLine() {
        return line != null;
    }

    /**
     * Moves the line's start to whichever edge midpoint of the text box is nearest the line's
     * absolute end point (anchor plus relative end). For example, with the box centred at (0,0),
     * width 10, height 4 and end at (20,1), the distances are left 25.02, bottom 20.22, right
     * 15.03 and top 20.02. The right midpoint (5,0) is chosen. It is stored relative to the
     * anchor.
     */
    public void updateStartPtToIntersectionWithTextBoundingBox() {
        Attachment2D a = getAttach2D();
        // Does nothing until the callout has an attachment and text, so it is safe to call during
        // import before either exists.
        if (a != null && calloutText != null && line != null) {
            double[] anchorPt = getAttach2D().getDLocation();
            double[] intersection = Arrays.copyOf(anchorPt, 2);
            double[] e = VecMath.add(intersection, line.getDEndPt());
            // The box centre comes from the callout's own boundary in root coordinates, while its
            // width and height come from the text box.
            double[] center = getCoordinate2DTransformer().toRoot2DCoords(getLocalBoundaryComponent().getCenter());
            Rectangle2D.Double r = calloutText.getLocalBoundaryComponent().getRect();
            double w = r.width;
            double h = r.height;
            double x = center[0];
            double y = center[1];
            double[] leftMiddle = new double[]{x - w / 2, y};
            double[] bottomMiddle = new double[]{x, y - h / 2};
            double[] rightMiddle = new double[]{x + w / 2, y};
            double[] topMiddle = new double[]{x, y + h / 2};

            double minDist = Double.MAX_VALUE;

            double leftMiddleDist = VecMath.magnitude(VecMath.subtract(leftMiddle, e));
            double bottomMiddleDist = VecMath.magnitude(VecMath.subtract(bottomMiddle, e));
            double rightMiddleDist = VecMath.magnitude(VecMath.subtract(rightMiddle, e));
            double topMiddleDist = VecMath.magnitude(VecMath.subtract(topMiddle, e));

            // Comparisons are strict, so on a tie the earlier candidate in the order left, bottom,
            // right, top wins.
            if (leftMiddleDist < minDist) {
                minDist = leftMiddleDist;
                intersection = leftMiddle;
            }
            if (bottomMiddleDist < minDist) {
                minDist = bottomMiddleDist;
                intersection = bottomMiddle;
            }
            if (rightMiddleDist < minDist) {
                minDist = rightMiddleDist;
                intersection = rightMiddle;
            }
            if (topMiddleDist < minDist) {
                intersection = topMiddle;
            }

            // The start point is stored relative to the anchor, like the end point.
            line.setStartPt(VecMath.subtract(intersection, anchorPt));

        }
    }

    public void setEndPt(Optional<DoubleValuePoint2D> endPt) {
        // An empty Optional leaves the callout unchanged.
        endPt.ifPresent(this::setEndPt);

    }

    public void setEndPt(DoubleValuePoint2D endPt) {
        // The start point is re-picked first, then the ratios are recomputed from the new anchor
        // and end point.
        setEndPtNoRecalcPositionRatios(endPt);
        recalcPositionRatios();

    }

    public void setEndPt(double[] endPt) {
        setEndPt(new DoubleValuePoint2D(endPt));
    }

    /**
     * Updates the end point and start point but leaves the stored ratios untouched.
     */
    public void setEndPtNoRecalcPositionRatios(DoubleValuePoint2D endPt) {

        if (line != null) {
            line.setEndPt(endPt);
        }

        // update start pt based on new end pt
        updateStartPtToIntersectionWithTextBoundingBox();

    }

    public void setEndPtNoRecalcPositionRatios(double[] endPt) {
        setEndPtNoRecalcPositionRatios(new DoubleValuePoint2D(endPt));
    }

    public FreeCalloutPositionRatios getPositionRatios() {
        return positionRatios;
    }

    /**
     * Divides the anchor and the absolute end point by the root thing's local width and height.
     * For example, with a root of 200 by 100, an anchor of (50, 25) and a relative end of (20,
     * -5), the result is anchor ratios 0.25 and 0.25, and end ratios 0.35 and 0.2 from (70, 20).
     * Nothing changes when there is no root or no attachment.
     */
    public void recalcPositionRatios() {
        Thing2D root = getRootThing2D();
        if (root != null) {
            Rectangle2D.Double r = root.getLocalBoundaryComponent().getRect();
            double w = r.width;
            double h = r.height;

            if (getAttach2D() != null) {
                // Ratios are set with the root's parser rather than this callout's.
                Parser p = root.getParser();
                double[] anchorPt = getAttach2D().getDLocation();
                positionRatios.setAnchorRatioX(anchorPt[0] / w, p);
                positionRatios.setAnchorRatioY(anchorPt[1] / h, p);

                if (line != null) {
                    double[] e = VecMath.add(anchorPt, line.getDEndPt());
                    positionRatios.setEndPtRatioX(e[0] / w, p);
                    positionRatios.setEndPtRatioY(e[1] / h, p);
                }
            }

        }
    }

    public boolean hasPositionRatios() {
        return positionRatios != null;
    }

    private void setPositionRatios(FreeCalloutPositionRatios positionRatios) {
        this.positionRatios = positionRatios;
    }

    /**
     * The four ratio getters read straight from positionRatios.
     */
    public double getAnchorRatioX() {
        return positionRatios.getAnchorRatioX();
    }

    public double getAnchorRatioY() {
        return positionRatios.getAnchorRatioY();
    }

    public double getEndPtRatioX() {
        return positionRatios.getEndPtRatioX();
    }

    public double getEndPtRatioY() {
        return positionRatios.getEndPtRatioY();
    }

    @Override
    public Font getFont() {
        // Goes through getCalloutText, so the sole text child may be adopted here before its font
        // is read.
        return getCalloutText().getFont();
    }
}
