/*
 * Draws one PEM for a canvas draw action. If the PEM counts as drawn under the current layer
 * options, it draws the keep-away path as an exclusion plus a target mark at the hole's radius.
 * Otherwise it draws only the hole as a cutout. Each path is drawn at most once per set of draw
 * options: its ID is checked with hasAlreadyBeenDrawn and then added to the draw stack. The
 * action's options are swapped for a special-layer set just for that path and then restored.
 */
package com.melrivel.things.thing2d.fasteners.internal;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.utils.Thing2DDrawUtils;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.Graphics2D;

@Singleton
public class PEMArtist {

	@Inject
	public PEMArtist() {
	}

	public void draw(PEM pem, CanvasDrawAction cda) {
		if (!pem.isExist())
			return;

		Graphics2D g = cda.getGraphics();
		LayerDrawOptions drawOptions = cda.getDrawOptions();
		DisplayStrategy displayStrategy = cda.getDisplayStrategy();
		// Snap point and transform components are refreshed only when the action asks for it,
		// before the drawn check and path generation read the PEM.
		if (cda.isUpdateComponents()) {
			pem.updateSnapPtComponent(cda.getDrawOptions());
			pem.updateTransformComponent();
		}
		
		if (pem.isDrawn(drawOptions)) {
			if (pem.getDiam() != null) {
				// Paths are generated only when no keep-away exists yet. The second check catches
				// a generation that still produced none, and in that case nothing is drawn.
				if (pem.getKeepAway() == null) {
					pem.generatePaths();
				}
				if (pem.getKeepAway() == null) {
					Logger.getInstance().addEntry("minor", "keepaway is null - failed to generate paths");
					return;
				}
				drawExclusion(pem.getKeepAway(), cda);
				double radius = pem.getHole().getRadiusD(true);
				// True when the PEM's side matches the side being shown, for example a bottom PEM
				// while the bottom is shown. The flag is passed on to drawPEMTarget.
				boolean onThisSide =  pem.isOnBottom() == drawOptions.isShowingBottom();
				Thing2DDrawUtils.drawPEMTarget(g, displayStrategy, onThisSide, radius);
				// Records the hole's ID in the caller's options, so a later drawHole call with
				// those same options skips the hole.
				drawOptions.addToDrawStack(pem.getHole().getID());
			}
		} else {
			// This branch runs only when isDrawn is false. A drawn PEM with a null diameter draws
			// nothing at all.
			drawHole(pem.getHole(), cda);
		}
	}

	private void drawExclusion(PathObject keepAway, CanvasDrawAction cda) {
		LayerDrawOptions drawOptions = cda.getDrawOptions();
		if (null == keepAway) {
			Logger.getInstance().addEntry("minor", "Paths failed to generate");
			return;
		}

		if (!drawOptions.hasAlreadyBeenDrawn(keepAway.getID())) {
			// draw keepaway
			LayerDrawOptions exclusionOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EXCLUSION);
			exclusionOptions.showExclusions = drawOptions.showExclusions;
			cda.setDrawOptions(exclusionOptions);
			keepAway.draw(cda);
			cda.setDrawOptions(drawOptions);
			drawOptions.addToDrawStack(keepAway.getID());
			if (null != keepAway) {
				// Snap points are drawn after the options are restored, so they use the caller's
				// layer options rather than the exclusion set.
				keepAway.streamSnapPts().forEach(snapPt -> snapPt.draw(cda));
			}
		}
	}

	private void drawHole(PathObject hole, CanvasDrawAction cda) {
		LayerDrawOptions drawOptions = cda.getDrawOptions();
		if (null == hole) {
			Logger.getInstance().addEntry("minor", "Paths failed to generate");
			return;
		}
		if (!drawOptions.hasAlreadyBeenDrawn(hole.getID())) {
			// draw hole
			LayerDrawOptions cutoutOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.CUTOUT);
			cutoutOptions.showCutouts = drawOptions.showCutouts;
			cda.setDrawOptions(cutoutOptions);
			hole.draw(cda);
			cda.setDrawOptions(drawOptions);
			drawOptions.addToDrawStack(hole.getID());
			if (null != hole) {
				hole.streamSnapPts().forEach(snapPt -> snapPt.draw(cda));
			}

		}
	}
}
