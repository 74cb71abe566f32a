/*
 * Base for a closed, enum-like set of path kinds, each held as one shared instance in a static
 * constant created when this class initializes. Subclasses answer rendering questions (stroke,
 * color, paint, outline and fill), visibility under the layer draw options, which other types they
 * may intersect, and export details for DXF and SVG. The final helpers wrap a subclass's setStroke
 * and getDisplayColor so each returns the prior Graphics2D state for the caller to restore.
 * values, valueOf, name and toString give the lookups an enum would, keyed on nameForStationIDs.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.res.HasHelp;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

public abstract class PathType implements HasHelp {

    /**
     * Each constant holds one instance of its subclass, and valueOf and values hand out these same
     * objects, so == can tell types apart.
     */
    public static final PathType ANCHOR = new AnchorType();
    public static final PathType BEND_LINE = new BendLineType();
    public static final PathType BEND_LINE_TEXT = new BendLineTextType();
    public static final PathType BEND_LINE_PATH = new BendLinePathType();
    public static final PathType CALLOUT = new CalloutType();
    public static final PathType CONSTRUCT = new ConstructType();
    public static final PathType CUTOUT = new CutoutType();
    public static final PathType DIMENSION_LINES = new DimensionLineType();
    public static final PathType DRAW_OBJ = new DrawObjectType();
    public static final PathType EXCLUSION = new ExclusionType();
    public static final PathType GRAIN_DIRECTION = new GrainDirectionType();
    public static final PathType GRAPHIC = new GraphicType();
    public static final PathType MANUAL_PROCESS_GRAPHIC = new ManualProcessGraphicType();
    public static final PathType MASKING = new MaskingType();
    public static final PathType NO_SILK = new NoGraphicsType();
    public static final PathType OUTLINE = new OutlineType();
    public static final PathType PART_MARKING = new PartMarkingType();
    public static final PathType PEM = new PemType();
    public static final PathType PROFILE = new ProfileType();
    public static final PathType SCREW = new ScrewType();
    public static final PathType SELECTION_RECT = new SelectionRectangleType();
    public static final PathType SNAP_PT = new SnapPointType();
    public static final PathType TAG = new TagType();
    public static final PathType PROJECTED_VIEW = new ProjectedViewType();
    public static final PathType PEN = new PenType();
    public static final PathType SKETCH = new SketchType();
    public static final PathType DIMENSION_TO_BEND = new DimensionToBendType();
    public static final PathType UNKNOWN_PROJECTED_BODY = new UnknownProjectedBodyType();
    public static final PathType UNKNOWN_PROJECTED_BODY_HOLE = new UnknownProjectedBodyHoleType();
    public static final PathType PROJECTED_BODY = new ProjectedBodyType();
    public static final PathType PROJECTED_BODY_HOLE = new ProjectedBodyHoleType();

    // static PathType.values() method, like an enum's (BEND_LINE_PATH, the sketch and the projected
    // body types are not listed)
    public static final PathType[] values() {
        // A new array is built on every call, so a caller may change it without affecting later
        // calls; the order here is the order callers iterate in.
        return new PathType[]{
            ANCHOR, BEND_LINE, BEND_LINE_TEXT, CALLOUT, CONSTRUCT, CUTOUT, DIMENSION_LINES,
            DRAW_OBJ, EXCLUSION, GRAIN_DIRECTION, GRAPHIC, MANUAL_PROCESS_GRAPHIC, MASKING, NO_SILK,
            OUTLINE, PART_MARKING, PEM, PROFILE, SCREW, SELECTION_RECT, SNAP_PT, TAG, PROJECTED_VIEW,
            PEN, DIMENSION_TO_BEND
        };
    }

    protected PathType() {
    }

    @Override
    public final String toString() {
        // Delegates to name(), so printing a type gives its station-ID name, for example
        // "PART_MARKING" for PART_MARKING, which valueOf maps back to the same constant.
        return name();
    }

    /***** static methods *****/
    // accepts the constant name or the class name, ignoring case; null when unknown
    public static final PathType valueOf(String s) {
        // s must not be null, since equalsIgnoreCase is called on it. Each branch accepts the
        // constant name and the subclass's simple name, and a few accept extra aliases, such as
        // "BUILD_SHEET" for CALLOUT and "SILKSCREEN" for GRAPHIC.
        if (s.equalsIgnoreCase("anchor") || s.equalsIgnoreCase("AnchorType")) {
            return ANCHOR;
        } else if (s.equalsIgnoreCase("bend_line") || s.equalsIgnoreCase("BendLineType")) {
            return BEND_LINE;
        } else if (s.equalsIgnoreCase("bend_line_text") || s.equalsIgnoreCase("BendLineTextType")) {
            return BEND_LINE_TEXT;
        } else if (s.equalsIgnoreCase("BUILD_SHEET") 
                || s.equalsIgnoreCase("CALLOUT") || s.equalsIgnoreCase("CalloutType")) {
            return CALLOUT;
        } else if (s.equalsIgnoreCase("CONSTRUCT") || s.equalsIgnoreCase("ConstructType")) {
            return CONSTRUCT;
        } else if (s.equalsIgnoreCase("CUTOUT") || s.equalsIgnoreCase("CutoutType")) {
            return CUTOUT;
        } else if (s.equalsIgnoreCase("DIMENSION_LINES") || s.equalsIgnoreCase("DimensionLineType")) {
            return DIMENSION_LINES;
        } else if (s.equalsIgnoreCase("DRAW_OBJ") || s.equalsIgnoreCase("DrawObjectType")) {
            return DRAW_OBJ;
        } else if (s.equalsIgnoreCase("EXCLUSION") || s.equalsIgnoreCase("ExclusionType")) {
            return EXCLUSION;
        } else if (s.equalsIgnoreCase("GRAIN_DIRECTION") || s.equalsIgnoreCase("GrainDirectionType")) {
            return GRAIN_DIRECTION;
        } else if (s.equalsIgnoreCase("BEND_LINE_PATH")) {
            return BEND_LINE_PATH;
        } else if (s.equalsIgnoreCase("SILKSCREEN") || s.equalsIgnoreCase("GRAPHIC") || s.equalsIgnoreCase("GraphicType")) {
            return GRAPHIC;
        } else if (s.equalsIgnoreCase("MANUAL_PROCESS_GRAPHIC") || s.equalsIgnoreCase("ManualProcessGraphicType")) {
            return MANUAL_PROCESS_GRAPHIC;
        } else if (s.equalsIgnoreCase("MASKING") || s.equalsIgnoreCase("MaskingType")) {
            return MASKING;
        } else if (s.equalsIgnoreCase("NO_SILK") || s.equalsIgnoreCase("NoGraphicsType")) {
            return NO_SILK;
        } else if (s.equalsIgnoreCase("OUTLINE") || s.equalsIgnoreCase("OutlineType")) {
            return OUTLINE;
        } else if (s.equalsIgnoreCase("PART_MARKING") || s.equalsIgnoreCase("PartMarkingType")) {
            return PART_MARKING;
        } else if (s.equalsIgnoreCase("PEM") || s.equalsIgnoreCase("PemType")) {
            return PEM;
        } else if (s.equalsIgnoreCase("PROFILE") || s.equalsIgnoreCase("ProfileType")) {
            return PROFILE;
        } else if (s.equalsIgnoreCase("SCREW") || s.equalsIgnoreCase("ScrewType")) {
            return SCREW;
        } else if (s.equalsIgnoreCase("SELECTION_RECT") || s.equalsIgnoreCase("SelectionRectangleType")) {
            return SELECTION_RECT;
        } else if (s.equalsIgnoreCase("SNAP_PT") || s.equalsIgnoreCase("SnapPointType")) {
            return SNAP_PT;
        } else if (s.equalsIgnoreCase("TAG") || s.equalsIgnoreCase("TagType")) {
            return TAG;
        } else if (s.equalsIgnoreCase("PROJECTED_VIEW") || s.equalsIgnoreCase("ProjectedViewType")) {
            return PROJECTED_VIEW;
        } else if (s.equalsIgnoreCase("PEN") || s.equalsIgnoreCase("PenType")) {
            return PEN;
        } else if (s.equalsIgnoreCase("SKETCH") || s.equalsIgnoreCase("SketchType")) {
            return SKETCH;
        } else if (s.equalsIgnoreCase("DIMENSION_TO_BEND") || s.equalsIgnoreCase("DimensionToBendType")) {
            return DIMENSION_TO_BEND;
        } else if (s.equalsIgnoreCase("UNKNOWN_PROJECTED_BODY") || s.equalsIgnoreCase("UnknownProjectedBodyType")) {
            return UNKNOWN_PROJECTED_BODY;
        } else if (s.equalsIgnoreCase("UNKNOWN_PROJECTED_BODY_HOLE") || s.equalsIgnoreCase("UnknownProjectedBodyHoleType")) {
            return UNKNOWN_PROJECTED_BODY_HOLE;
        } else if (s.equalsIgnoreCase("PROJECTED_BODY") || s.equalsIgnoreCase("ProjectedBodyType")) {
            return PROJECTED_BODY;
        } else if (s.equalsIgnoreCase("PROJECTED_BODY_HOLE") || s.equalsIgnoreCase("ProjectedBodyHoleType")) {
            return PROJECTED_BODY_HOLE;
        }
        // An empty string returns null without a log entry; any other unmatched string is logged
        // at debug level before null is returned.
        if(!s.isEmpty()){
            Logger.getInstance().addEntry("debug", "tried to find PathType valueOf " + s);
        }
        return null;
    }

    // utility methods for the subclasses
    protected final Stroke getDashesStroke(DisplayResolutionManager resolution, float ptThickness) {
        // The pattern is set in display pixels and converted to inches: a 10-pixel dash, 3-pixel
        // gap, 1-pixel dot and 3-pixel gap, repeating. Only the pattern is converted; ptThickness
        // is used as given.
        float[] dashes = new float[]{
            (float) resolution.fromPixelsToInches(10),
            (float) resolution.fromPixelsToInches(3),
            (float) resolution.fromPixelsToInches(1),
            (float) resolution.fromPixelsToInches(3)
        };

        return new BasicStroke(ptThickness, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, dashes, 0f);
    }

    /**
     * Converts a pixel width to inches without the display extra pixel; unlike setStrokeFromPixel
     * it only builds the stroke and leaves any Graphics2D alone.
     */
    public Stroke createOutlineStroke(DisplayResolutionManager resolution, float pixelThickness) {
        return new BasicStroke((float) resolution.fromPixelsToInches(pixelThickness));
    }

    /**
     * Returns the stroke that was on g2 before, for the caller to restore. For display, one pixel
     * is added before conversion, for example 2 pixels becomes 3 pixels and then its inch
     * equivalent; with forDisplay false the width is converted as given.
     */
    public final Stroke setStrokeFromPixel(Graphics2D g2, float ptThickness, DisplayManager dm, boolean forDisplay) {
        Stroke oldS = g2.getStroke();
        if (forDisplay) {
            ptThickness = ptThickness + 1.0f; // +1!
        }

        DisplayResolutionManager resolution = dm.getDisplayResolution();
        float inThickness = (float) resolution.fromPixelsToInches(ptThickness);

        return this.setStroke(resolution, g2, inThickness, oldS);
    }

    /**
     * Same contract as setStrokeFromPixel, but the width is already in inches; for display, one
     * pixel is converted to inches and added, for example 0.01 inch plus one pixel's width.
     */
    public final Stroke setStrokeFromInch(Graphics2D g2, float inThickness, DisplayManager dm, boolean forDisplay) {
        Stroke oldS = g2.getStroke();

        DisplayResolutionManager resolution = dm.getDisplayResolution();
        if (forDisplay) {
            float ptThickness = 1.0f; // +1!
            float inPlus1 = (float) resolution.fromPixelsToInches(ptThickness);
            inThickness = inThickness+inPlus1;
        }

        return this.setStroke(resolution, g2, inThickness, oldS);
    }

    /**
     * The subclass's getDisplayColor decides the color and may ignore okColor; the earlier color
     * is returned for restoring. It must precede setPaint for types whose setPaint copies the
     * current color.
     */
    public final Color setColor(DisplayStrategy ds, Graphics2D g2, Color okColor, boolean forDisplay) {
        Color oldC = g2.getColor();
        g2.setColor(this.getDisplayColor(ds, okColor, forDisplay));
        return oldC;
    }

    // true only for a non-null type that is a graphic type
    public static boolean isGraphicType(PathType type) {
        if (null != type && type.isGraphicType()) {
            return true;
        }
        return false;
    }

    // falls back to magenta when no metal color is known
    protected final int[] getBackgroundColor(DisplayStrategy ds) {
        // Starts at 255, 0, 255 and is overwritten only when both the strategy and its metal color
        // exist; the result is always a new three-element array of red, green and blue, each 0 to
        // 255.
        int red, green, blue;
        red = blue = 255;
        green = 0;
        if (ds != null && ds.getMetalColor() != null) {
            red = ds.getMetalColor().getRed();
            green = ds.getMetalColor().getGreen();
            blue = ds.getMetalColor().getBlue();
        } else {
            Logger.getInstance().addEntry("error", "whoops");
        }
        return new int[]{red, green, blue};
    }

    // utility functions
    public final String name() {
        // The station-ID name is also the toString and lookup name, so changing a subclass's
        // nameForStationIDs changes what is printed and what valueOf must accept.
        return this.nameForStationIDs();
    }

    /***** abstract methods *****/
    public abstract String nameForStationIDs();

    public abstract boolean allowToIntersectBoundary();

    // rendering fcns
    public abstract boolean mayOutline();
    // mayFill differs from isFillable in that we should render a fill even if the fill option was not 
    // set (eg, if we want a filled cutout, otherwise the cutout will always render unfilled)
    // should be no paths where mayOutline is false and mayFill is true
    // case general case, parts must be fillable to fill them
    public abstract boolean mayFill(PathObject po);

    // note fill case where paths specifically do fill even if they are not fillable
    public abstract boolean fill(PathObject po);
    
    /**
     * Implementations set a stroke on g2 and return old so the final wrappers can hand it back;
     * the thickness arrives in inches from both wrappers.
     */
    protected abstract Stroke setStroke(DisplayResolutionManager resolution, Graphics2D g2, float ptOrInThickness, Stroke old);
    // same semantics as paint/color
    public abstract boolean isStoreColor();

    public abstract boolean isColorEditable();

    public abstract Color getIconColor();

    public abstract Color getDisplayColor(DisplayStrategy ds, Color okColor, boolean forDisplay);

    public abstract Paint setPaint(Thing2D t2d, Graphics2D g2, DisplayManager dm);

    public abstract boolean isEphemeral();

    /**
     * Subclasses override allowedToIntersect; this negation follows whatever that returns.
     */
    public boolean notAllowedToIntersect(PathType otherType, boolean sameSide) {
        return !allowedToIntersect(otherType, sameSide);
    }

    // methods
    public boolean allowedToIntersect(PathType otherType, boolean sameSide) {
        // By default every pairing is allowed; a subclass narrows it, as ProfileType does.
        return true;
    }

    public boolean neverInterferes() {
        return false;
    }

    // line type used for DXF export
    public abstract String getDXFLineType();

    public abstract boolean isGraphicType();

    /**
     * These defaults are all false and stay so unless a subclass overrides them.
     */
    public boolean isAlwaysFilled() {
        return false;
    }

    public abstract boolean showForEverything(LayerDrawOptions ldo, Boolean isLeftSide);

    public abstract boolean showForLayer(LayerDrawOptions ldo, Boolean isLeftSide);

    public abstract Color getSVGExportColor(DisplayStrategy ds, Color okColor, boolean forDisplay, SVGExportOption svgOpt, Thing2D t2d);

    public abstract Color getColorForThing2D(Thing2D t2d, DisplayColorManager dcm);

    // dispatches on the thing's type; a thing without a type is on both sides
    // if it is a snap point in a projected view or any of its children is
    public static boolean isOnBothSidesWithNullCheck(Thing2D t2d1) {
        // A null thing gives false. A thing with a type is decided by that type alone, and its
        // children are not examined. Without a type, the check recurses into the children and
        // stops at the first match, so an untyped thing with no children that is not such a snap
        // point gives false.
        if (null != t2d1) {
            PathType pathy = t2d1.getType();
            if (null == pathy) {
                if (t2d1 instanceof SnapPtFootprint && t2d1.get2DRoot() instanceof IsProjectedView) {
                    return true;
                }
                return Thing2DExplorer.streamChildren(t2d1).anyMatch(PathType::isOnBothSidesWithNullCheck);
            } else {
                return pathy.isOnBothSides(t2d1);
            }
        }
        return false;
    }

    public boolean isOnBothSides(Thing2D t2d) {
        return false;
    }


    // styling fcns
    public boolean isFillable() {
        return false;
    }

    public boolean isLineSizeable() {
        return false;
    }
}
