/*
 * Draws each callout element's leader line and arrowhead in black, one pixel wide, and outlines
 * each arrowhead in a colour chosen for the metal colour. It reports whether any element in the
 * list was null.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.List;

public class SolidLineDrawStrategy implements CalloutLineDrawStrategy {

	@Override
	public boolean actuallyDrawCallout(CanvasDrawAction drawAction, List<CalloutElement> calloutElements) {
		
		DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
		DisplayResolutionManager resolutionManager = displayStrategy.getDisplayManager().getDisplayResolution();
		
		Stroke arrowOutline = new BasicStroke((float)resolutionManager.fromPixelsToInches(1.0));
		boolean hasBadCalloutElement = false;
		
		ToViewCoordinateTransform faceTrans = drawAction.getFaceTrans();
		LayerDrawOptions drawOptions = drawAction.getDrawOptions();
		Graphics2D g = drawAction.getGraphics();
		
		// Null elements are skipped and flagged; an element whose path is null draws neither line
		// nor arrowhead.
		for(CalloutElement calloutElement : calloutElements) {
			if(null != calloutElement) {
				GeneralPath gp = calloutElement.getGeneralPath(faceTrans, drawOptions);
				
				if(gp != null) {
					// Black is set again on each pass because the previous pass leaves the arrow
					// outline colour on g.
					g.setColor(Color.BLACK);
					g.setStroke(new BasicStroke((float)resolutionManager.fromPixelsToInches(1.0)));
					g.draw(gp);
					
					g.setColor(Color.BLACK);
					
					GeneralPath arrowHead = calloutElement.getArrowGP(faceTrans, drawOptions);
					g.fill(arrowHead);
					g.setStroke(arrowOutline);
					
					g.setColor(ColorChooser.chooseArrowOutlineColorOnMetal(displayStrategy.getMetalColor()));

					g.draw(arrowHead);	
				}
			} else {
				hasBadCalloutElement = true;
			}
		}
		// True if at least one element was null; the remaining elements are still drawn.
		return hasBadCalloutElement;
	}

}
