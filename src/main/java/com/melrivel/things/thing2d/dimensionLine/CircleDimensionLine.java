/*
 * Draws and maintains a dimension annotation tied to a circle: a line from a start point to the
 * circle, an arrowhead, and a label giving the circle's diameter (prefixed Ø) or radius (prefixed
 * R) in display units. The circle is held through a ThingIDReference that this object listens to,
 * so a reference change makes onReferencedChanged regenerate the text and the cached root-space
 * end point. draw refreshes the text unless it is custom, then strokes the line, fills the arrow,
 * and draws the text and a box around it. Start and end positions come from shared position
 * utilities, while bounds and hit-testing use a padded rectangle around the text. YAML import
 * builds the reference from a stored ID, and the clone and unClone methods carry the reference,
 * sizes and text across undo copies.
 */
package com.melrivel.things.thing2d.dimensionLine;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReference;
import com.melrivel.reference.ReferenceChangedListener;
import com.melrivel.space.DoubleValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema2D;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Part;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.Units;
import com.melrivel.things.id.DualID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.id.parser.IDParsable;
import com.melrivel.things.thing2d.HasThingPositionDependentEndStartPoints;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.ICalloutThing;
import com.melrivel.things.thing2d.components.calculators.local.GeneralPathBasedLocalAreaCalculator;
import com.melrivel.things.thing2d.components.modifiers.local.DefaultLocalGeometryModifier;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.utils.Thing2DPositionDependentEndStartPointUtils;
import com.melrivel.undo.UnCloneable;
import com.melrivel.units.user.DisplayUnitProvider;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class CircleDimensionLine extends AbstractDimensionLine implements Cloneable, UnCloneable, HasThingPositionDependentEndStartPoints, ReferenceChangedListener {

    /**
     * Refers to the measured circle by ID rather than holding it directly; every constructor and
     * setCircle registers this line as a listener on the reference it creates.
     */
    protected ThingIDReference<Circle> circle;
    protected Thing2D tempRootThing2D;
    /**
     * True gives diameter mode (twice the radius, Ø prefix), false gives radius mode (R prefix);
     * changed by setText, YAML import and unClone, and true by default.
     */
    private boolean showDiameter;
    /**
     * Lazily filled cache of the circle's location in root 2D coordinates; recomputed on every
     * reference change and left null while no circle can be found.
     */
    private DoubleValuePoint2D endInRoot;

    /**
     * Used only by importYAML, where just the stored ID string is known; the listener is attached
     * before the ID is assigned.
     */
    private CircleDimensionLine(String circleID) {
        circle = new ThingIDReference<>();
        circle.addListener(this);
        circle.setId(new DualID(circleID));
        showDiameter = true;
    }

    /**
     * Identifies the circle by its in-parent ID inside the circle's own 2D root, so the line
     * tracks the circle by identity rather than by object.
     */
    public CircleDimensionLine(Circle circle) {
        this.circle = new ThingIDReference<>(new InParentID(circle.getInParentID()), circle.get2DRoot());
        this.circle.addListener(this);
        showDiameter = true;
    }

    public CircleDimensionLine(Circle circle, Parser p) {
        super(p);
        this.circle = new ThingIDReference<>(new InParentID(circle.getInParentID()), circle.get2DRoot());
        this.circle.addListener(this);
        showDiameter = true;
    }

    /**
     * Copies the other line's reference and registers this line on the copy, so each line listens
     * on its own reference object.
     */
    public CircleDimensionLine(CircleDimensionLine l) {
        super(l);
        circle = l.circle.copy();
        circle.addListener(this);
        showDiameter = l.isShowDiameter();
    }

    /**
     * Both components are given this line, so area and geometry work from getGeneralPath, the
     * padded text rectangle.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        localGeometryComponent.setLocalAreaCalculator(new GeneralPathBasedLocalAreaCalculator(this));
        localGeometryComponent.setLocalGeometryModifier(new DefaultLocalGeometryModifier(this));
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        Graphics2D g = drawAction.getGraphics();
        LayerDrawOptions drawOptions = drawAction.getDrawOptions();
        DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
        ToViewCoordinateTransform faceTrans = drawAction.getFaceTrans();
        boolean showingBottom = drawOptions.isShowingBottom();
        // The drawing options decide visibility from whether the line's own side matches the side
        // being viewed.
        boolean onThisSide = isOnBottom() == showingBottom;

        if (drawOptions.doDraw(this, onThisSide)) {
            // Non-custom text is rebuilt on every draw so the label follows radius and unit
            // changes; custom text is drawn as stored.
            if (!customText) {
                recalcText();
            }

            Color oldC;
            // The color set here, whether forced black or chosen by the type, applies to the line,
            // arrow, text and text box; the previous color is kept so it can be restored after.
            if (keepDefaultColor) {
                oldC = g.getColor();
                g.setColor(Color.BLACK);
            } else {
                oldC = getType().setColor(displayStrategy, g, Color.black, false);
            }
            // Red marks a line whose circle reference no longer resolves; the line is still drawn.
            if (!circle.refExists()) {
                g.setColor(Color.RED);
            }

            drawLineAndArrow(g, displayStrategy);

            drawText(g, faceTrans, showingBottom);

            drawTextBox(g, faceTrans, showingBottom);

            // The old color is restored before the base class draws, so the base drawing does not
            // inherit the dimension color.
            g.setColor(oldC);
            super.draw(drawAction);
        }

    }

    private void drawLineAndArrow(Graphics2D g, DisplayStrategy displayStrategy) {
        AffineTransform oldT = g.getTransform();

        // The line stroke is two pixels wide, and the arrow outline is two pixels converted to
        // inches, because the graphics draw in inch coordinates; the old stroke and transform are
        // restored at the end.
        Stroke oldStroke = getType().setStrokeFromPixel(g, 2.0f, displayStrategy.getDisplayManager(), false);
        Stroke arrowOutline = new BasicStroke((float) displayStrategy.getDisplayManager().getDisplayResolution().fromPixelsToInches(2));

        Path2D.Double arrowPath = getArrowGP();
        Path2D.Double linePath = getLineGP();

        if (linePath != null && arrowPath != null) {
            g.draw(linePath);
            g.fill(arrowPath);
            g.setStroke(arrowOutline);
            Color oldC = g.getColor();
            g.setColor(ColorChooser.chooseArrowOutlineColorOnMetal(displayStrategy.getMetalColor()));
            g.setColor(oldC);
            g.draw(arrowPath);
        }

        g.setStroke(oldStroke);
        g.setTransform(oldT);
    }

    /**
     * Builds the arrowhead as a closed path at the end point, or returns an empty path when the
     * line is too short or no direction vector results. The 75-degree base angle gives a height of
     * tan(75°) times half the width and a side of sqrt(1 + tan²) times half the width; for width
     * 0.2 that is about 0.373 high with sides about 0.386 long. The ±15-degree rotations are half
     * of the 30-degree tip angle.
     */
    private Path2D.Double getArrowGP() {
        Path2D.Double gp = new Path2D.Double();
        if (shouldDrawArrow()) {
            double halfArrowWidth = getArrowWidth() / 2.0;
            double tan = Math.tan(Math.toRadians(75.0));


            double arrowHeight = tan * halfArrowWidth;
            double q = Math.sqrt(1.0 + tan * tan);

            double[] s = getStartPosition();
            double[] e = getEndPosition();

            double[] d = VecMath.nScale(VecMath.subtract(e, s), -arrowHeight);

            if (d != null) {
                double[] endPt = VecMath.add(e, d);
                gp.moveTo(endPt[0], endPt[1]);

                double[] arrowBase = VecMath.apply2DRotationDegrees(90.0, d);
                arrowBase = VecMath.nScale(arrowBase, halfArrowWidth);
                double[] v = VecMath.add(endPt, arrowBase);
                gp.lineTo(v[0], v[1]);

                double[] arrowSide = VecMath.apply2DRotationDegrees(15.0, d);
                arrowSide = VecMath.nScale(arrowSide, -q * halfArrowWidth);
                v = VecMath.add(v, arrowSide);
                gp.lineTo(v[0], v[1]);

                arrowSide = VecMath.apply2DRotationDegrees(-15.0, d);
                arrowSide = VecMath.nScale(arrowSide, q * halfArrowWidth);
                v = VecMath.add(v, arrowSide);
                gp.lineTo(v[0], v[1]);

                gp.lineTo(endPt[0], endPt[1]);
            }
        }

        return gp;
    }

    /**
     * The arrow is drawn only when the line is longer than one arrow width; with a width of 0.2, a
     * line of length 0.2 gets no arrow.
     */
    private boolean shouldDrawArrow() {
        double[] s = getStartPosition();
        double[] e = getEndPosition();
        return VecMath.magnitude(VecMath.subtract(e, s)) > 1.0 * getArrowWidth();
    }

    private Path2D.Double getLineGP() {
        Path2D.Double dimensionLineGP = new Path2D.Double();

        double[] s = getStartPosition();
        double[] e = getEndPosition();

        dimensionLineGP.moveTo(s[0], s[1]);
        dimensionLineGP.lineTo(e[0], e[1]);

        return dimensionLineGP;
    }

    @Override
    public double[] calcClosestStartPosition(ToViewCoordinateTransform faceTrans) {
        return Thing2DPositionDependentEndStartPointUtils.calcClosestStartPosition(this, faceTrans);
    }

    @Override
    public double[] calcClosestEndPosition(LayerDrawOptions drawOptions) {
        return Thing2DPositionDependentEndStartPointUtils.calcClosestEndPosition(this, drawOptions);
    }

    /**
     * Uses drawing options that include everything and are set to the line's own side, so the end
     * point does not depend on which layers or side are being viewed.
     */
    @Override
    public double[] getEndPosition() {
        LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        drawOptions.setShowingBottom(isOnBottom());
        return calcClosestEndPosition(drawOptions);
    }

    @Override
    public double[] getStartPosition() {
        // The start point is computed with the line's own face transform.
        return calcClosestStartPosition(getFaceTrans());
    }

    public DoubleValuePoint2D getEndInRoot() {
        if (null == endInRoot) {
            calcEndInRoot();
        }
        return endInRoot;
    }

    /**
     * For a flat-pattern attachment whose root is not itself a flat pattern, finds the circle with
     * the same ID in the parent part's flat pattern. Without a flat-pattern attachment, it uses
     * the referenced circle when that is present. A value is assigned only when the lookup
     * succeeds; a flat-pattern attachment on a flat-pattern root assigns nothing in either branch.
     */
    private void calcEndInRoot() {
        if (null != getAttach2D() && getAttach2D().isFlatpatternAttachment()) {
            if (!(get2DRoot() instanceof FlatpatternThing2D)) {
                getParentPart().map(Part::getFlatpattern).ifPresent(flatpattern -> ThingExplorer.getThingInFlatpattern(
                        circle.getId(),
                        Circle.class,
                        flatpattern).ifPresent(fpCircle -> endInRoot = new DoubleValuePoint2D(fpCircle.toRoot2DCoords())));
            }
        } else if (circle.isPresent()) {
            endInRoot = new DoubleValuePoint2D(circle.get().toRoot2DCoords());
        }

        // An error is logged instead of thrown, so getEndInRoot can still return null to its
        // caller.
        if (null == endInRoot) {
            Logger.getInstance().addEntry(
                    "error",
                    "Trying to calculate the end location in the root and we can't find the circle in the flattpattern or the circle reference in the " + "face is wrong! Both of these issues should not exist at this point.");
        }
    }

    /**
     * Returns nine named anchors of the text rectangle in standard view: the corners, edge
     * midpoints and center. For a rectangle spanning x 0..2 and y 0..1, upperMiddle is (1, 1) and
     * rightMiddle is (2, 0.5).
     */
    @Override
    public Map<String, double[]> getImportantPointsForDraw(ToViewCoordinateTransform faceTrans, boolean viewingBottom) {
        Map<String, double[]> impPts = new HashMap<>();

        AffineTransform at = getOrientationTransformToStandardView(faceTrans, viewingBottom);

        Rectangle2D r = getTextStandardViewRect(at, viewingBottom);
        double minX = r.getMinX();
        double minY = r.getMinY();
        double maxX = r.getMaxX();
        double maxY = r.getMaxY();
        double centerX = r.getCenterX();
        double centerY = r.getCenterY();

        double[] lowerLeftCorner = new double[]{minX, minY};
        double[] lowerRightCorner = new double[]{maxX, minY};
        double[] upperLeftCorner = new double[]{minX, maxY};
        double[] upperRightCorner = new double[]{maxX, maxY};
        double[] upperMiddle = new double[]{centerX, maxY};
        double[] lowerMiddle = new double[]{centerX, minY};
        double[] leftMiddle = new double[]{minX, centerY};
        double[] rightMiddle = new double[]{maxX, centerY};
        double[] center = new double[]{centerX, centerY};

        impPts.put("lowerLeftCorner", lowerLeftCorner);
        impPts.put("lowerRightCorner", lowerRightCorner);
        impPts.put("upperLeftCorner", upperLeftCorner);
        impPts.put("upperRightCorner", upperRightCorner);
        impPts.put("upperMiddle", upperMiddle);
        impPts.put("lowerMiddle", lowerMiddle);
        impPts.put("leftMiddle", leftMiddle);
        impPts.put("rightMiddle", rightMiddle);
        impPts.put("center", center);

        return impPts;
    }

    @Override
    public Optional<ICalloutThing> getEndPointDependentThing() {
        // The null check comes before refExists, so a line without a reference reports no
        // dependent thing instead of failing.
        if (null == circle) {
            return Optional.empty();
        }
        if (!circle.refExists()) {
            return Optional.empty();
        }
        return Optional.of(circle.getRef().get());
    }

    @Override
    public Optional<ICalloutThing> getStartPointDependentThing() {
        // The start point depends on the line itself, not on another thing.
        return Optional.of(this);
    }

    /**
     * Measures with all layers and WI things switched on, so the text box size does not change
     * with the current layer filters. The inch rectangle is then mapped into standard view and its
     * axis-aligned bounds are returned.
     */
    public Rectangle2D getTextStandardViewRect(AffineTransform toStandardViewTransform, boolean viewingBottom) {
        LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        drawOptions.showWIThings = true;
        Rectangle2D inchRect = getLocalBoundaryComponent().getRect(drawOptions);
        return toStandardViewTransform.createTransformedShape(inchRect).getBounds2D();
    }

    /**
     * The box is drawn with the dimension color still set, and with whatever stroke
     * drawLineAndArrow left restored.
     */
    private void drawTextBox(Graphics2D g, ToViewCoordinateTransform faceTrans, boolean viewingBottom) {
        AffineTransform at = getOrientationTransformToStandardView(faceTrans, viewingBottom);
        Rectangle2D r = getTextStandardViewRect(at, viewingBottom);

        g.draw(r);
    }

    public Optional<Circle> getDimensionCircle() {
        if (circle == null) {
            return Optional.empty();
        }
        return circle.getRef();
    }

    public ThingIDReference<Circle> getCircleRef() {
        return circle;
    }

    /**
     * The old reference's listener is removed first, so a replaced circle no longer triggers
     * onReferencedChanged. The text and end point are not recomputed here.
     */
    public void setCircle(Circle circle) {
        if (null != this.circle) {
            this.circle.removeListener(this);
        }
        this.circle = new ThingIDReference<>(new InParentID(circle.getInParentID()), circle.get2DRoot());
        this.circle.addListener(this);
    }

    public void setTempRootThing2D(Thing2D tempRootThing2D) {
        this.tempRootThing2D = tempRootThing2D;
    }

    /**
     * Returns the axis-aligned rectangle enclosing the createBounds points, traced clockwise from
     * the top-left corner and closed.
     */
    @Override
    public Path2D.Double getGeneralPath() {
        List<double[]> bounds = createBounds();
        Extrema2D extrema2D = new Extrema2D();
        for (double[] pt : bounds) {
            extrema2D.checkAgainst(pt);
        }
        double minX = extrema2D.getMin()[0];
        double minY = extrema2D.getMin()[1];
        double maxX = extrema2D.getMax()[0];
        double maxY = extrema2D.getMax()[1];

        Path2D.Double gp = new Path2D.Double();
        gp.moveTo(minX, maxY);
        gp.lineTo(maxX, maxY);
        gp.lineTo(maxX, minY);
        gp.lineTo(minX, minY);
        gp.lineTo(minX, maxY);
        gp.closePath();
        return gp;
    }

    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        return getGeneralPath();
    }

    /**
     * The given text only selects the mode, because recalcText then overwrites it with generated
     * text. Any R or r chooses radius; null or other text chooses diameter, so "R0.5" switches to
     * radius and "Ø1.0" to diameter. Observers are notified after the text is regenerated.
     */
    @Override
    public void setText(String newText) {
        text = newText;
        setShowDiameter(text == null || (!text.contains("R") && !text.contains("r")));
        recalcText();
        changeObservers.notify(this);
    }

    /**
     * Returns 0 when the circle cannot be resolved. A radius of 0.25 gives 0.5 in diameter mode
     * and 0.25 in radius mode.
     */
    @Override
    public double getMeasuredValue() {
        Optional<Circle> dimensionCircle = getDimensionCircle();
        if (!dimensionCircle.isPresent()) {
            return 0;
        }
        if (isShowDiameter()) {
            return dimensionCircle.get().getRadius().getVal() * 2.0;
        } else {
            return dimensionCircle.get().getRadius().getVal();
        }
    }

    @Override
    public void recalcText() {
        // The measured value is treated as inches and converted to the configured display units
        // with the injected digit count; onTextChanged runs after the new text is stored.
        char textSymbol = isShowDiameter() ? '\u00d8' : 'R';
        text = textSymbol + Config.Instance().getDisplayUnits().convertAndFormat(
                getMeasuredValue(),
                Units.UNITS.INCHES,
                Guicer.getInjector().getInstance(DisplayUnitProvider.class).displayDigits());
        onTextChanged();
    }

    public boolean isShowDiameter() {
        return showDiameter;
    }

    private void setShowDiameter(boolean showDiameter) {
        this.showDiameter = showDiameter;
    }

    /**
     * Returns the four corners of the text rectangle centered on the origin, padded by a tenth of
     * the average side. For w = 2 and h = 1 the average is 1.5, the padding is 0.15 and the
     * corners are (±1.15, ±0.65); with null text the list is empty.
     */
    @Override
    public List<double[]> createBounds() {
        List<double[]> bounds = new ArrayList<>();
        if (getText() != null) {
            Rectangle2D inchRect = getTextInchRect();
            double w = inchRect.getWidth();
            double h = inchRect.getHeight();

            // pad the bounds a bit
            double avgDim = (w + h) / 2;
            double padAmount = avgDim / 10.0;

            bounds.add(new double[]{-w / 2.0 - padAmount, -h / 2.0 - padAmount});
            bounds.add(new double[]{w / 2.0 + padAmount, -h / 2.0 - padAmount});
            bounds.add(new double[]{w / 2.0 + padAmount, h / 2.0 + padAmount});
            bounds.add(new double[]{-w / 2.0 - padAmount, h / 2.0 + padAmount});
        }
        return bounds;
    }

    /**
     * A circleID is required. Without one, a minor entry is logged, null is still passed to
     * importHelperYAML, and null is returned.
     */
    public static CircleDimensionLine importYAML(Map<String, Object> attributeMap, Parser p) {
        CircleDimensionLine dl = null;
        if (attributeMap.containsKey("circleID")) {
            dl = new CircleDimensionLine(attributeMap.get("circleID").toString());
            // showDiameter is optional and defaults to true. Boolean.parseBoolean reads any value
            // other than a case-insensitive "true" as false.
            if (attributeMap.containsKey("showDiameter")) {
                dl.setShowDiameter(Boolean.parseBoolean(attributeMap.get("showDiameter").toString()));
            }
        } else {
            Logger.getInstance().addEntry("minor", "Circle Dimension Line missing circleID");
        }

        AbstractDimensionLine.importHelperYAML(dl, attributeMap, p);

        return dl;
    }

    /**
     * The order is degree corrections on the IDs, then the parent-part lookup, then the superclass
     * conversions, and last the reference is parented to that part so its ID resolves within it.
     */
    @Override
    public Set<IDParsable> conversionsAfterImport() {
        doDegreeCorrectionsOnIds();

        Optional<Part> parentPart = getParentPart();

        Set<IDParsable> parsables = super.conversionsAfterImport();

        parentPart.ifPresent(circle::setParentThing);

        return parsables;
    }

    /**
     * After the superclass clone, the clone gets its own copy of the reference and separately
     * cloned thickness and font size values; text and its custom flag are copied as is.
     */
    @Override
    public CircleDimensionLine clone() throws CloneNotSupportedException {
        CircleDimensionLine dimensionLine = (CircleDimensionLine) super.clone();
        cloneAttributes(dimensionLine);
        return dimensionLine;
    }

    @Override
    public CircleDimensionLine backUpClone() throws CloneNotSupportedException {
        CircleDimensionLine dimensionLine = (CircleDimensionLine) super.backUpClone();
        cloneAttributes(dimensionLine);
        return dimensionLine;
    }

    /**
     * Replaces the reference and size values the superclass clone carried over, so the two lines
     * do not share them.
     */
    private void cloneAttributes(CircleDimensionLine dimensionLine) throws CloneNotSupportedException {
        dimensionLine.circle = circle.copy();
        dimensionLine.setLineThickness(lineThickness.clone());
        dimensionLine.setFontSize(fontSize.clone());
        dimensionLine.customText = customText;
        dimensionLine.text = text;
    }

    /**
     * Restores state from a backup object, taking its reference object itself and rebuilding
     * thickness and font size as new Values. Text is regenerated unless it is custom.
     */
    @Override
    public void unClone(Object o) {
        super.unClone(o);
        CircleDimensionLine dimensionLines = (CircleDimensionLine) o;
        circle = dimensionLines.circle;
        setLineThickness(new Value(dimensionLines.lineThickness));
        setFontSize(new Value(dimensionLines.fontSize));
        text = dimensionLines.text;
        customText = dimensionLines.customText;
        showDiameter = dimensionLines.showDiameter;

        if (!customText) {
            recalcText();
        }
    }

    /**
     * Copies through the copy constructor, which registers a listener on the new reference.
     */
    @Override
    public CircleDimensionLine copy() {
        return new CircleDimensionLine(this);
    }

    /**
     * Adds the circle reference to the base references, so code that walks references also reaches
     * this one.
     */
    @Override
    public Stream<IReference> gatherReferences() {
        return Stream.concat(super.gatherReferences(), Stream.of(circle));
    }

    /**
     * Runs when the circle reference changes, refreshing the label text and the cached root-space
     * end point in that order.
     */
    @Override
    public void onReferencedChanged() {
        recalcText();
        calcEndInRoot();
    }
}
