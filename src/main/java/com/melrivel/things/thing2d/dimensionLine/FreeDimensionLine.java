/*
 * Models a dimension annotation whose start is the origin: it measures from there to an end point,
 * offset sideways by a perpendicular point, and the measured value is the part of the end vector
 * at right angles to that offset. getParallelPt is the hub: length, text placement, line segments,
 * arrows, bounds and the outline path all derive from it and perpPt. The line listens to its own
 * end and perpPt points, so the setters swap listeners, notify change observers and drop cached
 * draggables. Drawing first snaps the text onto the line, then strokes extension and dimension
 * lines, fills arrows and paints text offset by perpPt. Cloning, un-cloning and YAML import
 * rebuild both points as new objects.
 */
package com.melrivel.things.thing2d.dimensionLine;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.DoubleValuePoint2D;
import com.melrivel.space.ObservableValue;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema2D;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.snappoints.calculators.FreeDimensionLineSnapPtCalculator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.calculators.local.GeneralPathBasedLocalAreaCalculator;
import com.melrivel.things.thing2d.components.modifiers.local.FreeDimensionLineLocalGeometryModifier;
import com.melrivel.things.thing2d.draggable.DraggableDimensionLine;
import com.melrivel.things.thing2d.draggable.DraggableDimensionText;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Both end and perpPt are vectors from the origin; the dimension line runs from perpPt to perpPt
 * plus getParallelPt, with extension lines from the origin and from end reaching a little past it.
 */
public class FreeDimensionLine extends AbstractDimensionLine implements Cloneable, UnCloneable, HasLength {

    public enum PERP_AXIS_TYPE { CLOSEST_AXIS, DEFINE_AXIS };

    protected DoubleValuePoint2D end; // end point of dimension line (perp line is assumed to go through origin)
    protected DoubleValuePoint2D perpPt; // point that determines the perpendicular dimension line location

    /**
     * Starts with both points at the origin, which isEmpty reports as empty until they are moved.
     */
    public FreeDimensionLine() {
        super();
        setName("line");
        setType(PathType.DIMENSION_LINES);

        initEnd(new DoubleValuePoint2D(0,0));
        initPerpPt(new DoubleValuePoint2D(0,0));
    }

    /**
     * Takes only the coordinates and parser of endPt; perpPt starts at the origin, so until it
     * moves the measured length equals the end vector's length.
     */
    public FreeDimensionLine(ValuePoint2D endPt) {
        super(endPt.getParser());
        setName("line");
        setType(PathType.DIMENSION_LINES);

        initEnd(new DoubleValuePoint2D(endPt.getPt()));
        initPerpPt(new DoubleValuePoint2D(0,0));
    }

    /**
     * Sets only the two points, leaving name and type as the parent constructor sets them.
     */
    public FreeDimensionLine(double endX, double endY, Parser p) {
        super(p);
        initEnd(new DoubleValuePoint2D(endX,endY));
        initPerpPt(new DoubleValuePoint2D(0,0));
    }

    /**
     * Builds its points through copy() and registers this new line as their listener via the init
     * methods, which detach nothing from the source line.
     */
    public FreeDimensionLine(FreeDimensionLine l) {
        super(l);
        initEnd(l.end.copy());
        initPerpPt(l.perpPt.copy());
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // Area comes from getGeneralPath's outline; the snap calculator is set only when the
        // optional snap component exists.
        localGeometryComponent.setLocalAreaCalculator(new GeneralPathBasedLocalAreaCalculator(this));
        localGeometryComponent.setLocalGeometryModifier(new FreeDimensionLineLocalGeometryModifier(this));

        snapPtComponent.ifPresent(snapPtComp->snapPtComp.setSnapPtCalculator(new FreeDimensionLineSnapPtCalculator(this)));
    }

    /**
     * Far end of the drawn dimension line: perpPt moved by the parallel part. Example: perpPt
     * (0,2) and end (3,4) give parallel (3,0) and a far end of (3,2).
     */
    private double[] getPerpEndPt() {
        return VecMath.add(perpPt.getPt(),getParallelPt());
    }

    /**
     * Extends perpPt along its own unit direction so the extension lines overshoot the dimension
     * line; a horizontal perpPt overshoots by the larger of half the arrow width and half the text
     * width, any other direction by the larger of half the arrow width and the text height.
     */
    protected double[] getPerpPtExtended() {
        double[] perpPtExtended = perpPt.getPt();

        double[] perpDir = getPerpDir();
        if (perpDir!=null) {
            double width = getArrowWidth();
            double[] extension;
            // The angle test against the x axis, taken mod 180, matches perpPt pointing either
            // left or right.
            if (ScalarMath.equalMod180(VecMath.angle2DDegrees(perpPtExtended,new double[]{1,0}),0,Constants.eps)) {
                extension = VecMath.scale(perpDir,Math.max(width/2d,getTextWidth()/2d));
            } else {
                extension = VecMath.scale(perpDir,Math.max(width/2d,getTextHeight()));
            }

            // add the extension
            perpPtExtended = VecMath.add(perpPtExtended,extension);
        }
        return perpPtExtended;
    }

    public DoubleValuePoint2D getEnd() {
        return end;
    }

    /**
     * An empty Optional leaves the current end untouched.
     */
    public void setEnd(Optional<DoubleValuePoint2D> end) {
        end.ifPresent(this::setEnd);
    }

    /**
     * Detaches this line from the old point before attaching to the new one, so the old point no
     * longer triggers valueChanged; draggables are cleared because they were built for the old
     * point. A null end is stored as given and gets no listener.
     */
    public void setEnd(DoubleValuePoint2D end) {
        if (null != this.end) {
            this.end.removeValueChangedListener(this);
        }
        initEnd(end);
        clearDraggables();
    }

    /**
     * Used by constructors and cloning, where there is no earlier point to detach; change
     * observers are notified even when end is null.
     */
    private void initEnd(DoubleValuePoint2D end) {
        this.end = end;
        if (null != this.end) {
            this.end.addValueChangedListener(this);
        }
        changeObservers.notify(this);
    }

    public DoubleValuePoint2D getPerpPt() {
        return perpPt;
    }

    /**
     * An empty Optional leaves the current offset untouched.
     */
    public void setPerpPt(Optional<DoubleValuePoint2D> perpPt) {
        perpPt.ifPresent(this::setPerpPt);
    }

    /**
     * Same listener swap as setEnd, applied to the offset point.
     */
    public void setPerpPt(DoubleValuePoint2D perpPt) {
        if (null != this.perpPt) {
            this.perpPt.removeValueChangedListener(this);
        }
        initPerpPt(perpPt);
        clearDraggables();
    }

    private void initPerpPt(DoubleValuePoint2D perpPt) {
        this.perpPt = perpPt;
        if (null != this.perpPt) {
            this.perpPt.addValueChangedListener(this);
        }
        changeObservers.notify(this);
    }

    /**
     * Moves the existing point in place, so its listener stays registered; only when no point
     * exists is a new one made from the given coordinates.
     */
    public void updatePerpPt(double[] perpPt) {
        if (this.perpPt == null) {
            initPerpPt(new DoubleValuePoint2D(perpPt));
        } else {
            this.perpPt.setPt(perpPt);
            changeObservers.notify(this);
            clearDraggables();
        }
    }

    /**
     * Shifts the offset by delta in place; with no point yet, the offset becomes delta itself, as
     * if added to the origin. Example: perpPt (0,2) plus delta (0,1) gives (0,3).
     */
    public void addToPerpPt(double[] delta) {

        if (null == perpPt) {
            initPerpPt(new DoubleValuePoint2D(delta));
        } else {
            perpPt.addInPlace(delta);
            changeObservers.notify(this);
            clearDraggables();
        }
    }

    /**
     * the portion of the line along the parallel direction
     */
    public double[] getParallelPt() {
        // Projects end onto perpPt turned a quarter turn, (y, -x), which removes the component of
        // end along the offset. Example: end (3,4) and perpPt (0,2) give direction (2,0) and
        // result (3,0). A near-zero offset returns end unchanged, and points that fail validation
        // give the zero vector.
        if (DoubleValuePoint2D.validate(end)&& DoubleValuePoint2D.validate(perpPt)) {
            double[] perp = perpPt.getPt();
            if (null == perp || VecMath.magnitudeSquared(perp)<=Constants.eps) {
                return end.getPt();
            }
            return VecMath.project(end.getPt(),new double[]{perp[1],-perp[0]});
        } else {
            return new double[]{0.0,0.0};
        }
    }

    /**
     * Returns three points relative to perpPt: the inner ends of the two segments that stop short
     * of the text, then the midpoint of the parallel part. The gap is 1.2 times half the text
     * width when the line runs horizontally, else 1.5 times the text height. Example: text width
     * 10, text at (5,0) and direction (1,0) give (-1,0) and (11,0).
     */
    protected List<double[]> getEndPtHalves() {
        double[] endPt = getParallelPt();
        double[] endDir = getParallelDir();
        double[] endPtHalf = VecMath.scale(endPt, 0.5);
        List<double[]> endPtHalves = new ArrayList<>();


        double[] endPt0;
        double[] endPt1;
        if (endDir==null) {
            // no line between, extend arrows out to endPts
            endPt0  = new double[]{endPt[0], endPt[1]};
            endPt1  = new double[]{endPt[0], endPt[1]};
        } else if (ScalarMath.equalMod180(VecMath.angle2DDegrees(this.getPerpPt().getPt(), new double[]{0,1}),0,Constants.eps)) {
            // horizontal, so offset the arrows by half the text width
            double textOffset = (getTextWidth() / 2.0);
            endPt0  = VecMath.subtract(getTextPositionPt(), VecMath.scale(endDir, textOffset * 1.2));
            endPt1  = VecMath.add(getTextPositionPt(), VecMath.scale(endDir, textOffset * 1.2));
        } else {
            // vertical, so shift the arrows to either side
            double textOffset = getTextHeight();
            endPt0  = VecMath.subtract(getTextPositionPt(), VecMath.scale(endDir, textOffset * 1.5));
            endPt1  = VecMath.add(getTextPositionPt(), VecMath.scale(endDir, textOffset * 1.5));
        }

        endPtHalves.add(endPt0);
        endPtHalves.add(endPt1);
        endPtHalves.add(endPtHalf);
        return endPtHalves;
    }

    /**
     * Direction of the raw end vector, not of its parallel part; the measured direction comes from
     * getParallelDir.
     */
    protected double[] getEndDir() {
        return VecMath.normalize(getEnd().getPt());
    }

    /**
     * the unit direction of the portion of the line along the parallel direction
     */
    private double[] getParallelDir() {
        // Falls back to the zero vector instead of normalizing a near-zero length, so callers that
        // scale it get no offset.
        double[] parPt = getParallelPt();
        if (VecMath.magnitudeSquared(parPt) > Constants.eps) {
            return VecMath.normalize(parPt);
        } else {
            return new double[]{0,0};
        }
    }

    protected double[] getPerpDir() {
        // A near-zero offset yields the zero vector, so extensions and arrow widths scaled from it
        // collapse to nothing.
        double[] perp = perpPt.getPt();
        if (VecMath.magnitudeSquared(perp)>Constants.eps) {
            return VecMath.scale(perp,1/VecMath.magnitude(perp));
        } else {
            return new double[]{0,0};
        }
    }

    /**
     * The offset itself is not counted: end (3,4) with perpPt (0,2) measures 3, not 5.
     */
    @Override
    public Double getLength() {
        return VecMath.magnitude(getParallelPt());
    }

    /**
     * Length follows from end and perpPt, so requests to set it are ignored.
     */
    @Override
    public void setLength(double val) {
        // do nothing because some things don't have a length
    }
    
    @Override
    public void setLength(String val) throws BadFormulaException {
        // do nothing because some things don't have a length
    }

    /**
     * Same value as getLength.
     */
    @Override
    public double getMeasuredValue() {
        return VecMath.magnitude(getParallelPt());
    }

    /**
     * Moves the mouse into this line's frame by subtracting getDLocation, then projects onto the
     * parallel part, so the result lies on the line through the origin along the measured
     * direction.
     */
    public double[] getProjectedMousePointOnPerp(double[] mousePosition) {
        double[] pointToProject = VecMath.subtract(mousePosition,getDLocation());
        double[] endPt = getParallelPt();
        return VecMath.project(pointToProject,endPt);
    }

    /**
     * Text position is stored relative to perpPt and is centered the first time it is read unset.
     */
    @Override
    public double[] getTextPositionPt() {
        if (null == textPosition) {
            centerTextPosition();
        }
        return textPosition.getPt();
    }

    /**
     * Half the parallel part, relative to perpPt, is the dimension line's midpoint. Example:
     * parallel (3,0) gives (1.5,0).
     */
    public void centerTextPosition() {
        double[] parallelPt = getParallelPt();
        double[] centerTextPosition = VecMath.scale(parallelPt,0.5);
        setTextPosition(centerTextPosition);
    }

    /**
     * Removes any sideways drift by projecting the text onto the measured direction; a result at
     * the origin or equal to the end vector is recentered instead.
     */
    private void correctTextPosition() {
        double[] correctTextPosition = getTextPositionPt();

        // project it along dimension line
        correctTextPosition = VecMath.project(correctTextPosition, getParallelDir());

        if (VecMath.isZeroVector(correctTextPosition,Constants.eps) ||
                VecMath.equal2D(correctTextPosition,getEnd().getPt(),Constants.eps)) {
            centerTextPosition();
        } else {
            setTextPosition(correctTextPosition);
        }
    }

    /**
     * Text lies between the ends when the directions toward it from the far end and from the start
     * differ. Example: parallel (10,0): text at (5,0) gives (-1,0) and (1,0), so between; text at
     * (15,0) gives (1,0) twice, so outside.
     */
    protected boolean isTextBetween() {
        double[] dir1 = VecMath.normalize(VecMath.subtract(getTextPositionPt(), getParallelPt()));
        double[] dir2 = VecMath.normalize(getTextPositionPt());
        return !VecMath.equal2D(dir1, dir2, Constants.eps);
    }

    /**
     * True when the text is nearer the start than the far end; drawLinesAndArrows consults it only
     * when the text is outside, to choose which end the leader leaves from.
     */
    protected boolean isPerpClosest() {
        double mag1 = VecMath.magnitude(VecMath.subtract(getTextPositionPt(), getParallelPt()));
        double mag2 = VecMath.magnitude(getTextPositionPt());
        return mag1>mag2;
    }

    @Override
    public void valueChanged(ObservableValue value) {
        // Only the watched points and values, compared by identity, invalidate the parents; other
        // notifications are ignored.
        if (value == fontSize || value == textPosition || value == end || value == perpPt) {
            invalidateParentsOnPropertyChanged();
        }
    }

    /**
     * Arrows flip outside the ends when the line is shorter than three font heights or the text
     * lies outside it. Example: font height 4 and length 10 give 12 > 10, so flipped.
     */
    private boolean isInvertedMeasureLines() {
        return (getFontHeight()*3 > VecMath.magnitude(getParallelPt())) || !isTextBetween();
    }

    /**
     * Text handle first, then the line handle; getShapeForIntersection joins the shapes of both.
     */
    @Override
    public List<Selectable2D> makeDraggables() {
        List<Selectable2D> draggables = new ArrayList<>();

        draggables.add(makeDraggableDimensionText());
        draggables.add(makeDraggableDimensionLine());
        return draggables;
    }

    public DraggableDimensionLine makeDraggableDimensionLine() {
        return new DraggableDimensionLine(this);
    }

    public DraggableDimensionText makeDraggableDimensionText() {
        return new DraggableDimensionText(this);
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        Graphics2D g=drawAction.getGraphics();
        LayerDrawOptions drawOptions = drawAction.getDrawOptions();
        DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
        ToViewCoordinateTransform faceTrans = drawAction.getFaceTrans();

        // Text placement and, unless the text is custom, its content are recomputed before
        // painting, so the label follows any change to end or perpPt.
        if (end != null && isDrawn(drawOptions,isOnBottom())) {
            correctTextPosition();
            if (!customText) recalcText();

            Color oldC;
            if (keepDefaultColor || getAutoGeneratedType().isAutogenerated()) {
                oldC=g.getColor();
                g.setColor(Color.BLACK);
            } else {
                oldC=getType().setColor(displayStrategy,g,Color.black,false);
            }

            // The stroke is set from a width of 2 pixels through the display manager, and the
            // previous stroke is kept for restoring.
            Stroke oldStroke=getType().setStrokeFromPixel(g,2,displayStrategy.getDisplayManager(),false);

            drawLinesAndArrows(g,displayStrategy.getDisplayManager().getDisplayResolution());

            drawText(g,faceTrans,drawOptions.isShowingBottom());

            // restore old state
            g.setColor(oldC);
            g.setStroke(oldStroke);

            // Color and stroke are restored before the base class draws, so it starts from the
            // caller's settings.
            super.draw(drawAction);
        }
    }

    /**
     * Builds one path with both extension lines and the dimension segments, strokes it once, then
     * fills the arrowheads.
     */
    protected void drawLinesAndArrows(Graphics2D g, DisplayResolutionManager resolutionManager) {
        double[] endPt = end.getPt();
        double[] endDir = VecMath.normalize(endPt);

        List<double[]> endPtHalves = getEndPtHalves();
        double[] endPt0 = endPtHalves.get(0);
        double[] endPt1 = endPtHalves.get(1);

        // draw dimension line along end to perp
        double[] perp = perpPt.getPt();
        double[] perpDir = getPerpDir();
        double[] perpPtExtended = getPerpPtExtended();
        double[] parallelPt = getParallelPt();

        // draw the lines
        Path2D.Double gp = new Path2D.Double();
        // Extension lines run from the origin and from end out to the overshooting perpPtExtended
        // level.
        gp.moveTo(0,0);
        gp.lineTo(perpPtExtended[0],perpPtExtended[1]);
        double[] tmpPt = VecMath.add(parallelPt,perpPtExtended);
        gp.moveTo(endPt[0],endPt[1]);
        gp.lineTo(tmpPt[0],tmpPt[1]);

        // Text between the ends leaves a gap around it; text outside gets a single leader. Nearer
        // the start, the leader runs from the start to the text's near edge; otherwise from the
        // text's near edge back to the far end, e.g. parallel 10 and text at 30 with gap 6 draws
        // from 24 to 10.
        if (isTextBetween()) {
            gp.moveTo(perp[0],perp[1]);
            tmpPt = VecMath.add(perp,endPt0);
            gp.lineTo(tmpPt[0],tmpPt[1]);
            tmpPt = VecMath.add(perp,endPt1);
            gp.moveTo(tmpPt[0],tmpPt[1]);
            tmpPt = VecMath.add(perp,parallelPt);
            gp.lineTo(tmpPt[0],tmpPt[1]);
        } else if (isPerpClosest()) {
            gp.moveTo(perp[0],perp[1]);
            tmpPt = VecMath.add(perp,endPt1);
            gp.lineTo(tmpPt[0],tmpPt[1]);
        } else {
            tmpPt = VecMath.add(perp,endPt0);
            gp.moveTo(tmpPt[0],tmpPt[1]);
            tmpPt = VecMath.add(perp,parallelPt);
            gp.lineTo(tmpPt[0],tmpPt[1]);
        }

        g.draw(gp);

        // fill the two arrows
        if (endDir!=null && perpDir!=null) {
            g.fill(getArrowPath());
        }
    }

    @Override
    protected void drawText(Graphics2D g, ToViewCoordinateTransform faceTrans, boolean showingBottom) {
        // Text position is relative to perpPt, so the graphics are shifted to their sum before the
        // base class draws the label.
        double[] perp = perpPt.getPt();
        double[] textLocation = VecMath.add(getTextPositionPt(),perp);

        g.translate(textLocation[0],textLocation[1]);
        super.drawText(g,faceTrans,showingBottom);
    }

    /**
     * Builds two triangles with tips at the ends of the dimension line, each base half the arrow
     * length along the line and half the arrow width across it; bases point inward unless
     * isInvertedMeasureLines flips them. Example: arrow length 8 and width 8 give a base 4 along
     * and 4 wide.
     */
    protected Path2D.Double getArrowPath() {
        double[] perp = perpPt.getPt();

        Path2D.Double fullArrowPath = new Path2D.Double();

        double arrowLength = getArrowLength()/2;
        double[] arrowPt;

        if (isInvertedMeasureLines()) {
            arrowPt = VecMath.scale(getParallelDir(), -arrowLength);
        } else {
            arrowPt = VecMath.scale(getParallelDir(), arrowLength);
        }

        double[] perpDir = getPerpDir();
        double[] arrowWidthPt = VecMath.scale(perpDir,getArrowWidth()/4);

        // first arrow at start
        Path2D.Double arrowPathAtStart = new Path2D.Double();
        arrowPathAtStart.moveTo(perp[0], perp[1]);

        double[] tmpPt = VecMath.add(perp, arrowPt);
        tmpPt = VecMath.add(tmpPt, arrowWidthPt);
        arrowPathAtStart.lineTo(tmpPt[0], tmpPt[1]);

        // Subtracting twice the width offset crosses to the base's other corner.
        tmpPt = VecMath.subtract(tmpPt, VecMath.scale(arrowWidthPt,2));
        arrowPathAtStart.lineTo(tmpPt[0], tmpPt[1]);
        arrowPathAtStart.lineTo(perp[0], perp[1]);

        fullArrowPath.append(arrowPathAtStart,false);

        // second arrow at end
        Path2D.Double arrowPathAtEnd = new Path2D.Double();
        double[] endPerpPt = getPerpEndPt();
        arrowPathAtEnd.moveTo(endPerpPt[0], endPerpPt[1]);

        // At the far end the base lies the opposite way, so arrowPt is subtracted instead of
        // added.
        tmpPt = VecMath.subtract(endPerpPt, arrowPt);
        tmpPt = VecMath.add(tmpPt, arrowWidthPt);
        arrowPathAtEnd.lineTo(tmpPt[0], tmpPt[1]);

        tmpPt = VecMath.subtract(tmpPt, VecMath.scale(arrowWidthPt,2));
        arrowPathAtEnd.lineTo(tmpPt[0], tmpPt[1]);
        arrowPathAtEnd.lineTo(endPerpPt[0], endPerpPt[1]);

        fullArrowPath.append(arrowPathAtEnd,false);

        return fullArrowPath;
    }

    @Override
    public List<double[]> createBounds() {
        List<double[]> bounds = new ArrayList<>();
        if (!DoubleValuePoint2D.validate(end) ||
                !DoubleValuePoint2D.validate(perpPt)) {
            return bounds;
        }

        double textWidth = getTextWidth();
        double textHeight = getTextHeight();

        double[] textCenter = getTextPositionPt();
        // get upper left coordinates
        double minXText, minYText;
        // Text corners are shifted by perpPt because the text position is relative to it.
        if (null != perpPt) {
            minXText = textCenter[0]-textWidth/2+perpPt.getX().getVal();
            minYText = textCenter[1]-textHeight/2+perpPt.getY().getVal();
        } else {
            minXText = textCenter[0]-textWidth/2;
            minYText = textCenter[1]-textHeight/2;
        }

        // get the bounds of the line section
        double[] endPt = end.getPt();
        if (VecMath.magnitudeSquared(endPt)>Constants.eps &&
                VecMath.magnitudeSquared(perpPt.getPt())>Constants.eps) {

            double[] startDimPt = new double[]{0,0};
            double[] lowerRightDimPt = getPerpPtExtended();
            // Projecting end on perpPtExtended turned 90 degrees gives the parallel part; with the
            // origin, the extended offset and their sum it spans the dimension region.
            double[] upperRightDimPt = VecMath.project(endPt,
                    VecMath.normalize(VecMath.apply2DRotationDegrees(90,lowerRightDimPt)));
            double[] upperLeftDimPt = VecMath.add(lowerRightDimPt,upperRightDimPt);

            double[] startTextPt = new double[]{minXText, minYText};
            double[] lowerRightTextPt = new double[]{minXText, minYText+textHeight};
            double[] upperRightTextPt = new double[]{minXText+textWidth, minYText+textHeight};
            double[] upperLeftTextPt = new double[]{minXText+textWidth, minYText};

            // generate bounds for dimension line PARALLEL section
            bounds.add(startDimPt);
            bounds.add(lowerRightDimPt);
            bounds.add(upperRightDimPt);
            bounds.add(upperLeftDimPt);

            // generate bounds for text
            bounds.add(startTextPt);
            bounds.add(lowerRightTextPt);
            bounds.add(upperRightTextPt);
            bounds.add(upperLeftTextPt);

            Double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY,
                    maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;

            // get max extents
            int idx = bounds.size();
            // Each point is removed as its extremes are taken, so the list ends empty and only the
            // box corners are returned.
            while (--idx >= 0) {
                double[] v = bounds.remove(idx);
                if (v[0]<minX) minX = v[0];
                if (v[0]>maxX) maxX = v[0];
                if (v[1]<minY) minY = v[1];
                if (v[1]>maxY) maxY = v[1];
            }
            Extrema2D extrema = new Extrema2D(new double[]{minX,minY},new double[]{maxX,maxY});

            // Widens the box to include the arrowheads, which stick out past the ends when
            // flipped.
            extrema.checkAgainst(getArrowPath().getBounds2D());

            minX = extrema.getMinX();
            minY = extrema.getMinY();
            maxX = extrema.getMaxX();
            maxY = extrema.getMaxY();

            // (minX, minY) forms upper left corner in view space
            bounds.add(new double[]{minX, minY});
            bounds.add(new double[]{maxX, minY});
            bounds.add(new double[]{maxX, maxY});
            bounds.add(new double[]{minX, maxY});
        }

        return bounds;
    }

    @Override
    public Shape getShapeForIntersection(DisplayManager displayManager) {
        // Hit-testing uses the draggable handles' shapes rather than getGeneralPath, so a pick
        // lands on the text or the line handle.
        Path2D.Double shapeDraggable = new Path2D.Double();
        for (Selectable2D draggable : getDraggables()) {
            shapeDraggable.append(draggable.getShapeForIntersection(displayManager),false);
        }
        return shapeDraggable;
    }

    @Override
    public boolean isEmpty() {
        // Empty when end or perpPt lies within eps of the origin, as for a newly built line.
        return VecMath.magnitude(end.getPt()) < Constants.eps || VecMath.magnitude(perpPt.getPt()) < Constants.eps;
    }

    @Override
    public boolean duplicates(Thing2D t) {
        // Beyond the base check, needs the same type and matching end, perpPt and line thickness;
        // any null among these counts as not a duplicate, even when both sides are null.
        if (!super.duplicates(t)) return false;

        if (!(t instanceof FreeDimensionLine)) return false;
        FreeDimensionLine l = (FreeDimensionLine) t;
        if (end ==null || l.end ==null || perpPt ==null || l.perpPt ==null || lineThickness ==null || l.lineThickness ==null) return false;
        return end.duplicates(l.end) && lineThickness.duplicates(l.lineThickness) && perpPt.duplicates(l.perpPt);
    }

    @Override
    public Path2D.Double getGeneralPath() {
        // Outline for the area calculator: a band around the start extension line, dimension line
        // and end extension line, traced from just behind the origin along the outer edge past the
        // far end, then back along the inner edge.
        Path2D.Double gp = new Path2D.Double();    // abs coords
        
        if (null != end) {
            // Every corner below is offset from the lines by this amount.
            double lineWidth = (0.05555555555555555+Constants.selectEps);
            double[] endPt = end.getPt();
            if (!VecMath.isZeroVector(endPt, 1e-15)) {
                double[] endDir = VecMath.normalize(endPt);
                double[] parallelPt = getParallelPt();
                double[] parallelDir = getParallelDir();
                double[] perp = perpPt.getPt();
                double[] perpDir = getPerpDir();
                // A near-zero offset leaves the path empty, since the band needs perpDir.
                if (VecMath.magnitudeSquared(perp)>Constants.eps) {
                    // Starts just behind the origin along end, then goes out past perpPt to the
                    // outer start corner.
                    double[] tmpPt = VecMath.scale(endDir,-lineWidth);
                    gp.moveTo(tmpPt[0],tmpPt[1]);  // start point

                    tmpPt = VecMath.add(tmpPt,perp);
                    tmpPt = VecMath.add(tmpPt,VecMath.scale(perpDir,lineWidth));
                    gp.lineTo(tmpPt[0],tmpPt[1]);

                    tmpPt = VecMath.add(tmpPt,parallelPt);
                    tmpPt = VecMath.add(tmpPt,VecMath.scale(parallelDir,2*lineWidth));
                    gp.lineTo(tmpPt[0],tmpPt[1]);

                    tmpPt = VecMath.add(endPt,VecMath.scale(parallelDir,lineWidth));
                    gp.lineTo(tmpPt[0],tmpPt[1]);

                    tmpPt = VecMath.subtract(tmpPt,VecMath.scale(endDir,2*lineWidth));
                    gp.lineTo(tmpPt[0],tmpPt[1]);

                    // Inner corner at the far end, inset by lineWidth along the line and toward
                    // the origin.
                    tmpPt = VecMath.add(perp,parallelPt);
                    tmpPt = VecMath.subtract(tmpPt,VecMath.scale(parallelDir,lineWidth));
                    tmpPt = VecMath.subtract(tmpPt,VecMath.scale(perpDir,lineWidth));
                    gp.lineTo(tmpPt[0],tmpPt[1]);

                    // Back along the inner edge to the inner corner at the start, then down the
                    // start extension line.
                    tmpPt = VecMath.subtract(tmpPt,VecMath.subtract(parallelPt,VecMath.scale(parallelDir,2*lineWidth)));
                    gp.lineTo(tmpPt[0],tmpPt[1]);

                    tmpPt = VecMath.subtract(tmpPt,perp);
                    gp.lineTo(tmpPt[0],tmpPt[1]);

                    tmpPt = VecMath.subtract(tmpPt,VecMath.scale(endDir,2*lineWidth));
                    gp.lineTo(tmpPt[0],tmpPt[1]);

                    gp.closePath();
                } else if (VecMath.magnitudeSquared(endPt)>Constants.eps && VecMath.magnitudeSquared(perp)>Constants.eps) {
                    double[] tmpPt = VecMath.scale(perpDir,lineWidth);
                    tmpPt = VecMath.subtract(tmpPt,VecMath.scale(endDir,lineWidth));
                    gp.lineTo(tmpPt[0],tmpPt[1]);

                    tmpPt = VecMath.add(tmpPt,endPt);
                    tmpPt = VecMath.add(tmpPt,VecMath.scale(endDir,2*lineWidth));
                    gp.lineTo(tmpPt[0],tmpPt[1]);

                    tmpPt = VecMath.subtract(tmpPt,VecMath.scale(perpDir,2*lineWidth));
                    gp.lineTo(tmpPt[0],tmpPt[1]);

                    tmpPt = VecMath.subtract(tmpPt,endPt);
                    tmpPt = VecMath.subtract(tmpPt,VecMath.scale(endDir,2*lineWidth));
                    gp.lineTo(tmpPt[0],tmpPt[1]);

                    gp.closePath();
                }
            } else {
                // A zero end vector logs a debug entry and returns an empty path.
                Logger.getInstance().addEntry("debug","endPt is (0, 0). What gives!");
            }
        }

        return gp;
    }

    @Override
    public void onDrewInFace() {
        // When the face's transform flips an axis relative to 3D, the local geometry is reflected
        // on that axis and the matching attachment scale component is negated, pairing each
        // reflection with a sign change; without a face nothing changes.
        if (getContainingFace()!=null) {
            boolean[] flips = getContainingFace().getFaceTrans().getFlipsRelativeTo3D();

            if (flips[0]) {
                localGeometryComponent.getLocalGeometryModifier().reflectX();
                getAttach2D().getScaleFactor().getX().scale(-1);
            }

            if (flips[1]) {
                localGeometryComponent.getLocalGeometryModifier().reflectY();
                getAttach2D().getScaleFactor().getY().scale(-1);
            }
        }
    }

    @Override
    public FreeDimensionLine clone() throws CloneNotSupportedException {
        // After the base clone, cloneAttributes replaces points, thickness and font size with
        // values from copy() and clone(), and registers the clone as listener of its new points.
        FreeDimensionLine dimensionLines = (FreeDimensionLine) super.clone();
        cloneAttributes(dimensionLines);
        return dimensionLines;
    }

    @Override
    public FreeDimensionLine backUpClone() throws CloneNotSupportedException {
        FreeDimensionLine dimensionLines = (FreeDimensionLine) super.backUpClone();
        cloneAttributes(dimensionLines);
        return dimensionLines;
    }

    /**
     * Uses the init methods rather than the setters, so no listener is removed from whatever
     * points the clone held before and draggables are not cleared.
     */
    protected void cloneAttributes(FreeDimensionLine dimensionLine) throws CloneNotSupportedException {
        dimensionLine.initEnd(end.copy());
        dimensionLine.initPerpPt(perpPt.copy());
        dimensionLine.setLineThickness(lineThickness.clone());
        dimensionLine.setFontSize(fontSize.clone());
        dimensionLine.customText = customText;
        dimensionLine.text = text;
    }

    @Override
    public void unClone(Object o) {
        // Restores state from o through the setters, so this line detaches from its current points
        // and listens to copies instead of o's own points; text is recomputed unless custom.
        super.unClone(o);
        FreeDimensionLine dimensionLines = (FreeDimensionLine) o;
        uncloneAttributes(dimensionLines);
    }

    private void uncloneAttributes(FreeDimensionLine dimensionLines) {
        setEnd(dimensionLines.end.copy());
        setPerpPt(dimensionLines.perpPt.copy());
        // Thickness and font size are rebuilt with the Value copy constructor rather than clone().
        setLineThickness(new Value(dimensionLines.lineThickness));
        setFontSize(new Value(dimensionLines.fontSize));
        text = dimensionLines.text;
        customText = dimensionLines.customText;
        if (!customText) recalcText();
    }

    @Override
    public FreeDimensionLine copy() {
        return new FreeDimensionLine(this);
    }

    /**
     * Expects endPt and optional perpPt as maps of x and y strings parsed with Double.valueOf. A
     * missing or unreadable endPt leaves the result null and logs a minor entry; a missing or bad
     * perpPt only logs a debug entry and leaves the offset at the origin. Example: endPt {x: 3, y:
     * 4} and perpPt {x: 0, y: 2} measure 3.
     */
    public static FreeDimensionLine importYAML(Map<String, Object> attributeMap, Parser p) {
        FreeDimensionLine dl = null;

        // end pt
        if (attributeMap.containsKey("endPt")) {
            try {
                // Unchecked cast: a value of another type throws ClassCastException, caught below
                // as a bad endPt; a missing x or y key passes null to Double.valueOf, which also
                // throws.
                HashMap<String, String> endPointMap = (HashMap<String, String>) attributeMap.get("endPt");
                dl = new FreeDimensionLine(Double.valueOf(endPointMap.get("x")),
                        Double.valueOf(endPointMap.get("y")), p);

                // perp point
                if (attributeMap.containsKey("perpPt")) {
                    try {
                        HashMap<String, String> perpPtMap = (HashMap<String, String>) attributeMap.get("perpPt");
                        DoubleValuePoint2D dblValPt2D = new DoubleValuePoint2D(Double.valueOf(perpPtMap.get("x")),Double.valueOf(perpPtMap.get("y")));
                        dl.setPerpPt(dblValPt2D);

                    } catch (NumberFormatException ex) {
                        Logger.getInstance().addEntry("debug", "Dimension Lines has bad width");
                        Logger.getInstance().addEntry("debug", ex.getMessage());
                    } catch (Exception e) {
                        Logger.getInstance().addEntry("debug", "error importing dimension lines");
                        Logger.getInstance().addEntry("debug", e.getMessage());
                    }
                } else
                    Logger.getInstance().addEntry("debug", "Dimension Lines missing width");
            } catch (Exception ex) {
                Logger.getInstance().addEntry("minor", "Dimension Lines has bad endPt");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        } else
            Logger.getInstance().addEntry("minor", "Dimension Lines missing endPt");

        // Shared attributes are read here even when dl is still null.
        AbstractDimensionLine.importHelperYAML(dl, attributeMap, p);


        return dl;
    }

    @Override
    public String toString() {
        return "FreeDimensionLines{end=" + end + "perp=" + perpPt + "}";
    }
}
