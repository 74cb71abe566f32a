/*
 * Draws and tests the leader line that joins a callout to the element it points at, with an
 * arrowhead at the element end. The start point depends on the callout and the end point on the
 * element, and both are cached in fields. getGeneralPath, canDrawArrow, getLineLength and the
 * interference checks compute the points first whenever either one is null. The leader path and
 * the arrow width are also cached lazily. clearStartNEndPts, clearGeneralPath and clearArrowWidth
 * reset these caches so the next call recomputes them. The callout must be set before any method
 * that reads it, since both constructors leave it null.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.id.ID;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.HasThingPositionDependentEndStartPoints;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DPositionDependentEndStartPointUtils;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CalloutElement implements HasThingPositionDependentEndStartPoints {

    private Callout callout;
    /**
     * Resolved through getRef on each use, so it can be empty when the referenced thing is absent.
     */
    private ICalloutReference<ICalloutThing> element;
    /**
     * One straight segment from start to end, kept until clearGeneralPath or until a point is
     * cleared.
     */
    private GeneralPath generalPath;
    /**
     * Boxed so that null can mean not yet computed.
     */
    private Double arrowWidth;
    /**
     * Cached view-space point on the callout side; end is the point on the element side, where the
     * arrow tip goes.
     */
    private double[] start;
    private double[] end;

    public Callout getCallout() {
        return callout;
    }

    public void setCallout(Callout callout) {
        this.callout = callout;
    }

    public Optional<ICalloutThing> getElement() {
        return element.getRef();
    }

    public void setElement(ICalloutThing element) {
        this.element = new ICalloutReference<>(element);
    }

    /**
     * Gives false when the element is missing; otherwise gives whatever the callout answers when
     * the element's ID is added.
     */
    public boolean addElementToCallout(Callout c) {
        return getElement().map(IReferable::getID)
                .map(c::addCalloutElementID)
                .orElse(Boolean.FALSE);
    }

    /**
     * anyMatch stops at the first callout that accepts the ID, so the element goes into at most
     * one of them; an empty list gives false.
     */
    public boolean addElementToCallout(List<Callout> callouts) {
        return callouts.stream().anyMatch(this::addElementToCallout);
    }

    /**
     * Null when the element is missing, unlike getElementID, which falls back to an empty string.
     */
    public String getElementPartnumber() {
        return getElement().map(ICalloutThing::getGeometry)
                           .map(ICalloutGeometry::getPartNumberForCallouts)
                           .orElse(null);
    }

    public String getElementID() {
        return getElement().map(IReferable::getID).orElse("");
    }


    /**
     * Returns nine labelled points on the callout's bounding box in standard view: four corners,
     * four edge midpoints and the center. Example: a box from (0,0) to (4,2) gives
     * upperMiddleCallout (2,2) and rightMiddleCallout (4,1).
     */
    @Override
    public Map<String, double[]> getImportantPointsForDraw(ToViewCoordinateTransform faceTrans, boolean viewingBottom) {
        Map<String, double[]> impPts = new HashMap<>();

        AffineTransform at = callout.getOrientationTransformToStandardView(faceTrans, viewingBottom);
        Rectangle2D r = getTextStandardViewRect(at, viewingBottom);

        double minX = r.getMinX();
        double minY = r.getMinY();
        double maxX = r.getMaxX();
        double maxY = r.getMaxY();

        double centerX = r.getCenterX();
        double centerY = r.getCenterY();


        double[] lowerLeftCornerCallout = new double[]{minX, minY};
        double[] lowerRightCornerCallout = new double[]{maxX, minY};
        double[] upperLeftCornerCallout = new double[]{minX, maxY};
        double[] upperRightCornerCallout = new double[]{maxX, maxY};


        double[] upperMiddleCallout = new double[]{centerX, maxY};
        double[] lowerMiddleCallout = new double[]{centerX, minY};
        double[] leftMiddleCallout = new double[]{minX, centerY};
        double[] rightMiddleCallout = new double[]{maxX, centerY};

        double[] centerCallout = new double[]{centerX, centerY};

        impPts.put("lowerLeftCornerCallout", lowerLeftCornerCallout);
        impPts.put("lowerRightCornerCallout", lowerRightCornerCallout);
        impPts.put("upperLeftCornerCallout", upperLeftCornerCallout);
        impPts.put("upperRightCornerCallout", upperRightCornerCallout);
        impPts.put("upperMiddleCallout", upperMiddleCallout);
        impPts.put("lowerMiddleCallout", lowerMiddleCallout);
        impPts.put("leftMiddleCallout", leftMiddleCallout);
        impPts.put("rightMiddleCallout", rightMiddleCallout);
        impPts.put("centerCallout", centerCallout);

        return impPts;
    }

    /**
     * Takes the axis-aligned bounds of the transformed boundary, so a rotated callout gives the
     * box that encloses it.
     */
    public Rectangle2D getTextStandardViewRect(AffineTransform toStandardViewTransform, boolean viewingBottom) {
        Rectangle2D inchRect = callout.getLocalBoundaryComponent().getRect();
        return toStandardViewTransform.createTransformedShape(inchRect)
                .getBounds2D();
    }

    /**
     * Falls back to the origin when the element is missing.
     */
    public double[] getLocationInParent() {
        return getElement().map(ICalloutThing::toRoot2DCoords)
                           .orElse(new double[]{0, 0});
    }

    public CalloutElement(ICalloutThing element) {
        this.element = new ICalloutReference<>(element);
        callout = null;
        arrowWidth = null;
    }

    public CalloutElement(ID elementId, Thing2D parent) {
        element = new ICalloutReference<>(elementId, parent);
        callout = null;
        arrowWidth = null;
    }

    /**
     * When rebuilt, the points are always recomputed, even if one of them was still cached.
     */
    public GeneralPath getGeneralPath(ToViewCoordinateTransform faceTrans, LayerDrawOptions drawOptions) {
        if (generalPath == null || start == null || end == null) {
            generalPath = new GeneralPath();
            setCalculatedClosestStartAndEndPositions(faceTrans, drawOptions);
            generalPath.moveTo(start[0], start[1]);
            generalPath.lineTo(end[0], end[1]);
        }
        return generalPath;
    }

    public void clearGeneralPath() {
        generalPath = null;
    }

    /**
     * Returns an empty path when the line is too short for an arrow or when d comes out null.
     */
    public GeneralPath getArrowGP(ToViewCoordinateTransform faceTrans, LayerDrawOptions drawOptions) {
        GeneralPath gp = new GeneralPath();

        if (canDrawArrow(faceTrans, drawOptions)) {

            //Basic plan for arrow. Start at end point, go to perpendicular some width,
            //go 15 colder than facing downwards (mirrored colder), go back facing right,
            //come back to start.


            double halfArrowWidth = getArrowWidth(faceTrans) / 2;
            // tan 75° ≈ 3.732; q = sqrt(1 + tan²) = 1/cos 75° ≈ 3.864, the ratio of each slanted
            // side to the half-width. Example: width 0.2 gives half-width 0.1, height ≈ 0.373 and
            // sides ≈ 0.386.
            double tan = Math.tan(Math.toRadians(75));
            double arrowHeight = getArrowHeight(faceTrans);

            double q = Math.sqrt(1 + (tan * tan));

            double[] endArrow = Arrays.copyOf(end, 2);

            double[] startArrow = Arrays.copyOf(start, 2);


            // d points from end back toward start with length arrowHeight, so moving end by d
            // lands on the midpoint of the arrow's base.
            double[] d = VecMath.nScale(VecMath.subtract(endArrow, startArrow), -arrowHeight);



            if (d != null) {
                endArrow = VecMath.add(endArrow, d);

                gp.moveTo(endArrow[0], endArrow[1]);//to end
                //go perpendicular 1/2 width.
                double[] arrowBase = VecMath.apply2DRotationDegrees(90D, d);
                arrowBase = VecMath.nScale(arrowBase, halfArrowWidth);
                double[] v = VecMath.add(endArrow, arrowBase);
                gp.lineTo(v[0], v[1]);
                //go 15 colder than facing downwards (mirrored colder, so add)
                double[] arrowSide = VecMath.apply2DRotationDegrees(15D, d);
                // The negative scale turns the rotated back-pointing vector toward the tip, so
                // this edge runs from the base corner up the slanted side.
                arrowSide = VecMath.nScale(arrowSide, -q * halfArrowWidth);
                v = VecMath.add(v, arrowSide);
                gp.lineTo(v[0], v[1]);
                //approx. go back to lowerish mid
                arrowSide = VecMath.apply2DRotationDegrees(-15D, d);
                arrowSide = VecMath.nScale(arrowSide, q * halfArrowWidth);
                v = VecMath.add(v, arrowSide);
                gp.lineTo(v[0], v[1]);
                gp.lineTo(endArrow[0], endArrow[1]);//go to endArrowBase
            }
        }
        return gp;
    }

    /**
     * Computes the points if missing. True only when the line is strictly longer than the arrow
     * height, so the head never overruns the start. Example: height 0.373 with a line of 0.3 gives
     * false.
     */
    public boolean canDrawArrow(ToViewCoordinateTransform faceTrans, LayerDrawOptions drawOptions) {
        if (start == null || end == null) {
            setCalculatedClosestStartAndEndPositions(faceTrans, drawOptions);
        }
        return VecMath.magnitude(VecMath.subtract(end, start)) > getArrowHeight(faceTrans);
    }

    /**
     * Example: width 0.2 gives 3.732 × 0.1 ≈ 0.373.
     */
    public double getArrowHeight(ToViewCoordinateTransform faceTrans) {
        // Height of an isosceles triangle with the arrow width as base and 75 degree base angles.
        return Math.tan(Math.toRadians(75)) * getArrowWidth(faceTrans) / 2;
    }

    /**
     * The first call stores the result of recalcArrowWidth; later calls reuse it until the width
     * is cleared or set again.
     */
    public double getArrowWidth(ToViewCoordinateTransform faceTrans) {
        if (null == arrowWidth) {
            arrowWidth = recalcArrowWidth(faceTrans);
        }
        return arrowWidth;
    }

    /**
     * A null is logged but still stored, so the next getArrowWidth recalculates.
     */
    public void setArrowWidth(Double arrowWidth) {
        if (arrowWidth == null) {
            Logger.getInstance().addEntry("silly", "ArrowWidth null????");
        }
        this.arrowWidth = arrowWidth;
    }

    public void clearArrowWidth() {
        arrowWidth = null;
    }

    /**
     * Normally the text height divided by 1.5. Empty text measures the letter "H" in the text font
     * at the text's DPI; otherwise the one-line text height is used. Example: height 0.15 gives
     * 0.1. If a NullPointerException arises, the fallback is returned directly without the 1.5
     * divisor.
     */
    public double recalcArrowWidth(ToViewCoordinateTransform faceTrans) {
        double height;
        try {
            Text2D text = callout.getCalloutText();
            if (text.isEmpty()) {
                Font font = text.getTextFont();
                String str = "H";
                double dpi = text.calcDPI();
                height = TextUtils.getInchesBounds(font, str, dpi).getHeight();
            } else {
                height = callout.getCalloutText().getOneLineTextHeight();
            }
        } catch (NullPointerException ex) {

            Logger.getInstance().addEntry("silly", "CalloutElement arrow width couldn't be sized properly");
            Optional<ICalloutGeometry> calloutGeometry = getElement().map(ICalloutThing::getGeometry);
            double length;
            
            if (calloutGeometry.isPresent() && calloutGeometry.get().hasWidthHeightForArrowCalc()) {
                double w = calloutGeometry.get().getWidthForArrowWidthCalc();
                double h = calloutGeometry.get().getHeightForArrowWidthCalc();
                // Example: width 2 and height 4 give (2 + 4) / 2 / 50 = 0.06.
                length = (w + h) / 2 / 50;
            } else {
                double[] s, e;
                s = Arrays.copyOf(end, 2);
                e = Arrays.copyOf(start, 2);
                // Falls back to one fiftieth of the cached leader length.
                length = VecMath.magnitude(VecMath.subtract(e, s)) / 50;
            }
            return length;
        }
        return (height / 1.5);
    }

    /**
     * Example: 800 by 600 gives min 600 / 40 = 15.
     */
    public double recalcArrowWidthBasedOnDimension(int ySize, int xSize) {
        double length = Math.min(ySize, xSize);
        return (length / 40);
    }

    /**
     * True at the first interfering element; an empty list gives false.
     */
    public boolean hasInterferenceWith(List<CalloutElement> calloutElements) {
        for (CalloutElement calloutElement : calloutElements) {
            if (hasInterferenceWith(calloutElement)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Both elements must be present. First their own geometries are compared. The leader test then
     * runs only if this callout's text has an attachment; otherwise the result is false even if
     * the other callout's text has one.
     */
    public boolean hasInterferenceWith(CalloutElement calloutElement) {
        Optional<ICalloutThing> f = element.getRef();
        Optional<ICalloutThing> g = calloutElement.getElement();

        if (f.isPresent() && g.isPresent()) {
            if (f.get().hasInterferenceWith(g.get())) {
                return true;
            }

            Text2D text2D = callout.getCalloutText();

            if (text2D != null && (null != text2D.getAttach2D())) {
                Attachment2D a = text2D.getAttach2D();

                if (start == null || end == null) {
                    // Uses the callout's own face transform and bottom-view setting, as the
                    // no-argument overload does.
                    setCalculatedClosestStartAndEndPositions();
                }

                double[] s = a.getLocationInParent(start);
                double[] e = a.getLocationInParent(end);

                LineSegmentAbsolute lineA = new LineSegmentAbsolute(s, e);

                // lineB is built from the other element's start and end, computed first if not
                // cached, and placed through the text of its own callout.
                if (calloutElement.start == null || calloutElement.end == null) {
                    calloutElement.setCalculatedClosestStartAndEndPositions();
                }
                Text2D otherText2D = calloutElement.callout.getCalloutText();
                // Falls back to this callout's attachment when the other text or its attachment is
                // missing, so both lines are placed through the same frame.
                Attachment2D b = (otherText2D != null && null != otherText2D.getAttach2D()) ? otherText2D.getAttach2D() : a;
                s = b.getLocationInParent(calloutElement.start);
                e = b.getLocationInParent(calloutElement.end);

                LineSegmentAbsolute lineB = new LineSegmentAbsolute(s, e);

                // Interference is any crossing of the two leader lines, or either element's area
                // crossing the other element's leader.
                return lineA.intersects(lineB)
                        || Thing2DGeometryInterrogator.doesAbsoluteAreaIntersectAbsolutePath(f.get(), lineB)
                        || Thing2DGeometryInterrogator.doesAbsoluteAreaIntersectAbsolutePath(g.get(), lineA);
            }
        }
        return false;
    }

    /**
     * Turns the text's bounding box into a Rectangle placed at the box's corner, then checks
     * whether the leader, in root coordinates, crosses any of its edges, or whether the element's
     * geometry interferes with the text.
     */
    public boolean hasInterferenceWithCalloutText(Text2D calloutText) {
        ThickFace f = callout.getContainingFace();

        Area textArea = calloutText.getLocalGeometryComponent().getAreaCopy();
        Rectangle2D.Double r = (Rectangle2D.Double) textArea.getBounds2D();
        final double w = r.width, h = r.height, x = r.x, y = r.y;

        // A fresh Parser is used when the callout has no containing face.
        Parser p = (f==null)? new Parser():f.getParser();
        Rectangle rect = new Rectangle(w,h,p);

        rect.setAttach2D(new Attachment2D(x, y, 0, p));

        List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(rect);

        if (start == null || end == null) {
            LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            drawOptions.setShowingBottom(callout.isOnBottom());
            setCalculatedClosestStartAndEndPositions(callout.getFaceTrans(), drawOptions);
        }

        double[] s = callout.getCoordinate2DTransformer().toRoot2DCoords(start);
        double[] e = callout.getCoordinate2DTransformer().toRoot2DCoords(end);
        List<double[]> intersections = PathSegmentAbsolutesManager.findIntersections(segments, new LineSegmentAbsolute(s, e));

        return (!intersections.isEmpty()
                || element.getRef()
                        .map(ICalloutThing::getGeometry)
                        .map(geometry -> geometry.hasInterferenceWith(calloutText))
                        .orElse(false));
    }

    public void setCalculatedClosestStartAndEndPositions() {
        ToViewCoordinateTransform faceTrans = callout.getFaceTrans();
        LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        drawOptions.setShowingBottom(callout.isOnBottom());
        setCalculatedClosestStartAndEndPositions(faceTrans, drawOptions);
    }

    /**
     * The end is stored before the start is computed.
     */
    public void setCalculatedClosestStartAndEndPositions(ToViewCoordinateTransform faceTrans, LayerDrawOptions drawOptions) {
        end = calcClosestEndPosition(drawOptions);
        start = calcClosestStartPosition(faceTrans);
    }

    /**
     * The leader path is not cleared here, but getGeneralPath rebuilds it because a null point
     * forces that.
     */
    public void clearStartNEndPts() {
        start = null;
        end = null;
    }

    @Override
    public double[] calcClosestEndPosition(LayerDrawOptions drawOptions) {
        return Thing2DPositionDependentEndStartPointUtils.calcClosestEndPosition(this, drawOptions);
    }

    @Override
    public double[] calcClosestStartPosition(ToViewCoordinateTransform faceTrans) {
        return Thing2DPositionDependentEndStartPointUtils.calcClosestStartPosition(this, faceTrans);
    }

    @Override
    public double[] getEndPosition() {
        return end;
    }

    @Override
    public double[] getStartPosition() {
        return start;
    }

    /**
     * The end depends on the element and the start on the callout; with no callout set, the start
     * dependency is empty.
     */
    @Override
    public Optional<ICalloutThing> getEndPointDependentThing() {
        return element.getRef();
    }

    @Override
    public Optional<ICalloutThing> getStartPointDependentThing() {
        return Optional.ofNullable(callout);
    }

    /**
     * Example: start (0,0) and end (3,4) give a length of 5.
     */
    double getLineLength() {
        if (start == null || end == null) {
            LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            drawOptions.setShowingBottom(callout.isOnBottom());
            setCalculatedClosestStartAndEndPositions(callout.getFaceTrans(), drawOptions);
        }
        return VecMath.magnitude(VecMath.subtract(end, start));
    }

}
