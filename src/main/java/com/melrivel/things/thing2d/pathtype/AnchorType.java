/*
 * Supplies the drawing and editing rules for anchor paths. They get a plain stroke, no stored or
 * editable color, no fill option, no DXF line type, and visibility driven only by showAnchors.
 * Their color is red unless the background or metal color is strongly red, in which case dark
 * yellow (100,100,0) is used. They are marked ephemeral and reported as never interfering with
 * other paths. The protected constructor limits creation to the package and subclasses.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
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

//---------------------------------------------------------------------
public class AnchorType extends PathType {

    //---------------------------------------------------------------------
    protected AnchorType() {	
		// one shouldn't be able to construct a new type
	}

	//---------------------------------------------------------------------
    @Override
	public final String nameForStationIDs() {	
		return "ANCHOR";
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
		// The answer is true whatever path is passed in.
		return true;
	}

    //---------------------------------------------------------------------
    @Override
	protected final Stroke setStroke(DisplayResolutionManager resolutionManager, Graphics2D g2, float thicknessInInch, Stroke oldS) {
        // The BasicStroke takes the inch thickness directly as its width, with default caps and
        // joins. The stroke passed in is returned, not the new one, so the caller can restore it
        // after drawing.
        g2.setStroke(new BasicStroke(thicknessInInch));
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
		return Color.gray;
	}

	//---------------------------------------------------------------------
    @Override
	public final Color getDisplayColor(DisplayStrategy ds, Color c, boolean isHighlighted) {
		// The first three entries of the background array are read as red, green and blue.
		int[] background = getBackgroundColor(ds);
		int r = background[0];
		int g = background[1];
		int b = background[2];
		
		// Strong red means red at least 200, with green and blue at most 100. For example,
		// (220,40,40) gives (100,100,0), while (200,101,0) fails on green and gives red.
		if (r >= 200 && g <= 100 && b <= 100) {
			return new Color(100, 100, 0);
		} else {
			return Color.red;
		}
	}

	//---------------------------------------------------------------------
    @Override
	public final Color getSVGExportColor(DisplayStrategy ds, Color c, boolean isHighlighted,
			SVGExportOption so, Thing2D t) {
		// SVG export reuses the screen color, so the export option and the thing have no effect.
		return getDisplayColor(ds, c, isHighlighted);
	}

	//---------------------------------------------------------------------
	@Override
	public final Paint setPaint(Thing2D t, Graphics2D g, DisplayManager bdm) {
		// The paint becomes the graphics context's current color, and the previous paint is
		// returned for the caller to put back.
		Paint oldPaint = g.getPaint();
		g.setPaint(g.getColor());
		return oldPaint;
	}

	//---------------------------------------------------------------------
    @Override
	public final boolean isEphemeral() {
		return true;
	}

	//---------------------------------------------------------------------
    @Override
	public final boolean neverInterferes() {
		return true;
	}

	@Override
	public final String getDXFLineType() {
		return null;
	}

	@Override
	public final boolean isGraphicType() {
		return false;
	}

	//---------------------------------------------------------------------
	@Override
	public final boolean showForEverything(LayerDrawOptions opt, Boolean onThisSide) {
		// onThisSide is not consulted, so this method and showForLayer give the same answer for
		// the same options.
		return opt.showAnchors;
	}

	//---------------------------------------------------------------------
	@Override
	public final boolean showForLayer(LayerDrawOptions opt, Boolean onThisSide) {
		return opt.showAnchors;
	}

	@Override
	public final Color getColorForThing2D(Thing2D t, DisplayColorManager cm) {
		// Applies the same strong-red rule to the color manager's metal color instead of the
		// strategy's background. For example, metal (255,0,0) gives (100,100,0) and metal
		// (128,128,128) gives red.
		int r = cm.getMetalColor().getRed();
		int g = cm.getMetalColor().getGreen();
		int b = cm.getMetalColor().getBlue();

		if (r >= 200 && g <= 100 && b <= 100) {
			return new Color(100, 100, 0);
		} else {
			return Color.red;
		}
	}

}
