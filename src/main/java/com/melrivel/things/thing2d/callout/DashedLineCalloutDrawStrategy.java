/*
 * Draws callout leader lines as a thin black dash over a wider white dash, then a black arrowhead
 * outlined in a colour chosen against the metal colour. Every width and dash length is given in
 * screen pixels and converted to inches through the display resolution. Null elements are skipped
 * and reported through the return value, and elements without a path draw nothing.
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

public class DashedLineCalloutDrawStrategy implements CalloutLineDrawStrategy {

    @Override
    public boolean actuallyDrawCallout(CanvasDrawAction drawAction, List<CalloutElement> calloutElements) {
        DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();
        DisplayResolutionManager resolutionManager = displayStrategy.getDisplayManager().getDisplayResolution();
        // A one-value dash array makes the dash and the gap the same length: 10 pixels for black
        // and 20 for white.
        float[] blackDashes = {(float) resolutionManager.fromPixelsToInches(10)};
        float[] whiteDashes = {(float) resolutionManager.fromPixelsToInches(20)};
        Stroke dashedWhite = new BasicStroke((float) resolutionManager.fromPixelsToInches(3), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, whiteDashes, 0.0f);
        Stroke dashedBlack = new BasicStroke((float) resolutionManager.fromPixelsToInches(1), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, blackDashes, 0.0f);
        Stroke arrowOutline = new BasicStroke((float) resolutionManager.fromPixelsToInches(1));
        boolean hasBadCalloutElement = false;
        ToViewCoordinateTransform faceTrans = drawAction.getFaceTrans();
        LayerDrawOptions drawOptions = drawAction.getDrawOptions();
        Graphics2D g = drawAction.getGraphics();
        // Returns true if any element was null; the other elements are still drawn.
        for (CalloutElement calloutElement : calloutElements) {
            if (null == calloutElement) {
                hasBadCalloutElement = true;
                continue;
            }
            GeneralPath gp = calloutElement.getGeneralPath(faceTrans, drawOptions);
            if (gp != null) {
                // The white line goes first and is three pixels wide, so the one-pixel black
                // dashes drawn on top of it have a light border.
                g.setColor(Color.WHITE);
                g.setStroke(dashedWhite);
                g.draw(gp);
                g.setColor(Color.BLACK);
                g.setStroke(dashedBlack);
                g.draw(gp);

                g.setColor(Color.BLACK);
                g.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(1)));
                GeneralPath arrowHead = calloutElement.getArrowGP(faceTrans, drawOptions);
                // The arrowhead is filled black, then stroked with the outline colour picked for
                // the metal.
                g.fill(arrowHead);
                g.setStroke(arrowOutline);
                g.setColor(ColorChooser.chooseArrowOutlineColorOnMetal(displayStrategy.getMetalColor()));
                g.draw(arrowHead);
            }
        }
        return hasBadCalloutElement;
    }

}
