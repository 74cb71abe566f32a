/*
 * Defines the pen path type, which draws paths in the color chosen for them, with a stroke width
 * given in inches, and fills closed shapes when their brush is filled. It appears only when the
 * layer options enable pen display and the side is front or unspecified, and it may intersect any
 * path type except NoGraphicsType.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.Line;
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

public class PenType extends PathType {

	protected PenType() {
		;
	}

	@Override
	public String nameForStationIDs() {
		return "PEN";
	}

	@Override
	public final boolean allowToIntersectBoundary() { return true; }

	@Override
	public final boolean mayOutline() { return false; }

	@Override
	public final boolean mayFill(PathObject toThis) {
		return true;
	}

	@Override
	public final boolean fill(PathObject toThis) {
		// Line and Arc are open paths, so they are never filled even with a filled brush: a filled
		// brush on a Line returns false, the same brush on any other path returns true.
		boolean isShape = !(toThis instanceof Line || toThis instanceof Arc);
		return (toThis.getBrush().isFilled() && isShape);
	}

	@Override
	public boolean isFillable() {
		return true;
	}
	
	@Override
	public boolean isLineSizeable() {
		return true;
	}
	
	@Override
	protected final Stroke setStroke(DisplayResolutionManager resolutionManager, Graphics2D g2, float thicknessInInch, Stroke oldS) {
		// The inch thickness becomes the stroke width without going through the resolution
		// manager, and the stroke passed in is returned so the caller can restore it afterwards.
		g2.setStroke(new BasicStroke(thicknessInInch));
		return oldS;
	}

	@Override
	public final boolean isStoreColor() { return true; }

	@Override
	public final boolean isColorEditable() { return true; }

	@Override
	public final Color getIconColor() { return new Color(0, 128, 255); }

	@Override
	public final Color getDisplayColor(DisplayStrategy displayStrategy, Color selectedColor, boolean isError) {
		return selectedColor;
	}

	@Override
	public final Color getSVGExportColor(DisplayStrategy displayStrategy, Color selectedColor, boolean isError, SVGExportOption options, Thing2D fromHere) {
		// SVG export reuses the on-screen color, so the export options and the source thing do not
		// change the result.
		return getDisplayColor(displayStrategy, selectedColor, isError);
	}

	@Override
	public final Paint setPaint(Thing2D fromHere, Graphics2D g2, DisplayManager displayManager) {
		Paint oldPaint = g2.getPaint();
		// Filling uses whatever color is already set on g2, and the previous paint is returned for
		// the caller to restore.
		g2.setPaint(g2.getColor());
		return oldPaint;
	}

	public Paint getPaint(Thing2D fromHere, DisplayManager displayManager) {
		return Color.black;
	}

	@Override
	public final boolean isEphemeral() { return false; }

	@Override
	public final boolean allowedToIntersect(PathType otherType, boolean isDifferentStrategy) {
		// The strategy flag is ignored, so only the other path's type decides.
		return !(otherType instanceof NoGraphicsType);
	}

	@Override
	public final String getDXFLineType() { return null; }

	@Override
	public final boolean isGraphicType() { return false; }
	
	@Override
	public boolean isAlwaysFilled() { return true; }

	@Override
	public final boolean showForEverything(LayerDrawOptions ldo, Boolean isFront) {
		// A null isFront counts as shown, while Boolean.FALSE hides the path even when showPen is
		// set.
		return ldo.showPen && (null == isFront || isFront);
	}

	@Override
	public final boolean showForLayer(LayerDrawOptions ldo, Boolean isFront) {
		return ldo.showPen && (null == isFront || isFront);
	}

	@Override
	public final Color getColorForThing2D(Thing2D thing, DisplayColorManager displayColorManager) {
		// A missing silk color falls back to black; otherwise the component's general color is
		// used, not the silk color.
		if (null == thing.getColorComponent().getSilkColor()) {
			return Color.BLACK;
		} else {
			return thing.getColorComponent().getColor();
		}
	}

}
