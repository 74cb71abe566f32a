/*
 * Builds LayerDrawOptions presets for a single thing and for a projected view.
 */
package com.melrivel.viewer2D.drawOptions;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.BendLinePath;

public class DrawOptionsFactory {
	/**
	 * Starts from the show-everything preset, then shows WI things, bend lines and bend line paths
	 * only if t is of that kind, and draws in the merged-flats state.
	 */
	public static LayerDrawOptions getDefaultDrawOptions(Thing2D t) {
		LayerDrawOptions drawOptions = LayerDrawOptions.getShowEverythingDrawOptions();
		drawOptions.showWIThings = ThingInterrogator.isWIThing(t);
		drawOptions.showBendLines = t instanceof BendLine;
		drawOptions.showBendLinePaths = t instanceof BendLinePath;
		drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
		return drawOptions;
	}

	/**
	 * Changes go to the object returned by parentDrawOptions.copy(): all snap points are shown
	 * without side checks and the bottom is shown, while bend lines, bend line paths and the axis
	 * are hidden.
	 */
	public static LayerDrawOptions getProjectedViewDrawOptions(LayerDrawOptions parentDrawOptions) {
		LayerDrawOptions drawOptions = parentDrawOptions.copy();
		drawOptions.drawSnapPts = true;
		drawOptions.doSideCheck = false;
		drawOptions.showBendLinePaths = false;
		drawOptions.showBendLines = false;
		drawOptions.showAxis = false;
		drawOptions.setShowAllSnapPts();
		drawOptions.setShowingBottom(true);
		return drawOptions;
	}
}
