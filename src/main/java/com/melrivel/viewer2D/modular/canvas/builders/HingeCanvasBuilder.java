/*
 * Configures a HingeCanvas for display. The constructor creates the canvas with metal coloring
 * turned on. Each build method then either builds a fresh display strategy or takes the
 * CanvasBuilder defaults and adjusts them, as the draw options and decorators do. The configured
 * background color and the cutout background color are each used in more than one place, so the
 * display colors and the background decorator stay consistent.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.things.DesignerColor;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.HingeCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasBackgroundDecorator;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;

import java.awt.Color;
import java.util.List;

public class HingeCanvasBuilder extends CanvasBuilder {

	public HingeCanvasBuilder () {
		super(new HingeCanvas());
		// The canvas field is inherited and is set by the super call, so this line must follow it.
		canvas.setUseMetalColor(true);
	}

	@Override
	public CanvasDisplayStrategy buildDisplayStrategy() {
		CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
		
		DisplayManager displayManager = new DisplayManager();
		displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
		displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
		
		// Read once so that the display and feature color managers share the same configured
		// background color.
		final Color clearColor = Config.Instance().getBackgroundColor();
		displayManager.setDisplayColorManager(
				new DisplayColorManager(
						clearColor, ColorSwingInterop.convert(DesignerColor.CutoutBackgroundDrawColor), 
						ColorSwingInterop.convert(DesignerColor.BLACK)));
		displayManager.setFeatureColorManager(new FeatureColorManager(clearColor));
		displayStrategy.setDisplayManager(displayManager);
		return displayStrategy;
	}
	
	@Override
	public LayerDrawOptions buildDrawOptions() {
		// Any flag not set below keeps the value chosen by the base builder.
		LayerDrawOptions drawOptions = super.buildDrawOptions();
		drawOptions.showCutouts = true;
		drawOptions.showOutlines = true;
		drawOptions.showExclusions = true;
		drawOptions.showProjectedBody = true;
		drawOptions.showBendLines = false;
		drawOptions.showProfileSnapPts = false;
		drawOptions.showBoundingSnapPts = true;
		drawOptions.showPEMHoleBoundarySnapPts = false;
		drawOptions.showPEMExclusionBoundarySnapPts = false;
		drawOptions.showMidSnapPts = true;
		drawOptions.showCenterSnapPts = true;
		drawOptions.showOriginSnapPts = true;
		return drawOptions;
	}
	
	@Override
	public List<CanvasDecorator> buildPreDrawDecorators() {
		List<CanvasDecorator> decorators = super.buildPreDrawDecorators();
		// Added after the base decorators, with the same cutout background color given to the
		// display color manager.
		decorators.add(new CanvasBackgroundDecorator(DesignerColor.CutoutBackgroundDrawColor, null));
		return decorators;
	}
	
}
