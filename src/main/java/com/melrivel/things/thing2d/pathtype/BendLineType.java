/*
 * Supplies the rules for bend lines. They are drawn with the inherited dashed stroke and colored
 * violet (102,51,255) or brown (102,51,0) by the blue channel of the background or metal color.
 * Color is neither stored nor editable, and the DXF line type is CENTERX2. Fill depends only on
 * the global transparency setting. Visibility follows showBendLines. Intersection is allowed with
 * ten types, including other bend lines and exclusions, and bend lines count as present on both
 * sides of a thing.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.config.Config;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

//---------------------------------------------------------------------
public class BendLineType extends PathType {

	//---------------------------------------------------------------------
	protected BendLineType() {	
		// one shouldn't be able to construct a new type
	}

	@Override
	public String nameForStationIDs() {
		// Not final, so a subclass may supply its own station ID name.
		return "BEND_LINE";
	}
	
	//---------------------------------------------------------------------
	@Override
	public final boolean allowToIntersectBoundary() {	
		return true;
	}

	//---------------------------------------------------------------------
    @Override
	public final boolean mayOutline() {
		return true;
	}

	//---------------------------------------------------------------------
    @Override
	public final boolean mayFill(PathObject p) {
		return false;
	}

	//---------------------------------------------------------------------
    @Override
	public final boolean fill(PathObject p) {
		// The path argument is ignored, and the result comes from the Config singleton's
		// transparency flag. Every path gets the same answer, and it changes when that setting
		// changes.
		return Config.Instance().isUseTransparency();
	}

    //---------------------------------------------------------------------
    @Override
	protected final Stroke setStroke(DisplayResolutionManager resolutionManager, Graphics2D g2, float thicknessInInch, Stroke oldS) {
		// The dash pattern comes from the inherited getDashesStroke, given the inch thickness. The
		// caller's stroke is returned for restoring.
		g2.setStroke(getDashesStroke(resolutionManager, thicknessInInch));
		return oldS;
    }

    //---------------------------------------------------------------------
    @Override
	public final boolean isStoreColor() {
		return false;
	}

    //---------------------------------------------------------------------
    @Override
	public final boolean isColorEditable() {
		return false;
	}

	@Override
	public final Color getIconColor() {
		return Color.yellow;
	}

	//---------------------------------------------------------------------
    @Override
	public final Color getDisplayColor(DisplayStrategy ds, Color c, boolean isHighlighted) {
		// Only the background's blue channel is read. Blue below 180 gives violet (102,51,255),
		// and 180 or more gives brown (102,51,0).
		int[] background = getBackgroundColor(ds);
		int b = background[2];

		if (b < 180) {
			return new Color(102, 51, 255);
		} else {
			return new Color(102, 51, 0);
		}
	}

	//---------------------------------------------------------------------
    @Override
	public final Color getSVGExportColor(DisplayStrategy ds, Color c, boolean isHighlighted,
			SVGExportOption so, Thing2D t) {
		// SVG export reuses the screen rule, so the export option and the thing are ignored.
		return getDisplayColor(ds, c, isHighlighted);
	}

	//---------------------------------------------------------------------
	@Override
	public final Paint setPaint(Thing2D t, Graphics2D g, DisplayManager bdm) {
		// The current color becomes the paint, and the previous paint is returned for restoring.
		Paint oldPaint = g.getPaint();
		g.setPaint(g.getColor());
		return oldPaint;
	}

	//---------------------------------------------------------------------
    @Override
	public final boolean isEphemeral() {
		return false;
	}

	//---------------------------------------------------------------------
    @Override
	public final boolean allowedToIntersect(PathType pt, boolean onSameSide) {		
		// Ten types are allowed, including their subclasses. BendLineType and ExclusionType are on
		// this list but not on BendLinePathType's list, so bend lines may cross each other.
		// onSameSide is ignored.
		return (pt instanceof CutoutType) || (pt instanceof OutlineType) || (pt instanceof ProjectedViewType)|| (pt instanceof ProfileType)|| (pt instanceof DimensionLineType) || (pt instanceof TagType) || (pt instanceof GrainDirectionType)  || (pt instanceof CalloutType) || (pt instanceof BendLineType) || (pt instanceof ExclusionType);
	}

	@Override
	public final String getDXFLineType() {
		return "CENTERX2";
	}

	@Override
	public final boolean isGraphicType() {
		return false;
	}

	//---------------------------------------------------------------------
	@Override
	public final boolean showForEverything(LayerDrawOptions opt, Boolean onThisSide) {
		// onThisSide is unused, and this method and showForLayer give the same result for the same
		// options.
		return opt.showBendLines;
	}

	//---------------------------------------------------------------------
	@Override
	public final boolean showForLayer(LayerDrawOptions opt, Boolean onThisSide) {
		return opt.showBendLines;
	}

	@Override
	public final Color getColorForThing2D(Thing2D t, DisplayColorManager cm) {
		// Uses the same threshold as getDisplayColor, applied to the metal color's blue channel.
		// For example, blue 100 gives violet.
		int b = cm.getMetalColor().getBlue();

		if (b < 180) {
			return new Color(102, 51, 255);
		} else {
			return new Color(102, 51, 0);
		}
	}

	@Override
	public boolean isOnBothSides(Thing2D t) {
		// Reported for every thing, since t is not inspected.
		return true;
	}

	@Override
	public Stroke createOutlineStroke(DisplayResolutionManager resolutionManager, float thicknessInPixels) {

		// The pixel thickness is converted to inches first, because getDashesStroke is given
		// inches in setStroke as well.
		return getDashesStroke(resolutionManager, (float) resolutionManager.fromPixelsToInches(thicknessInPixels));
	}
}
