/*
 * Draws the selection overlay for each selected Thing2D: move handles, a dashed outline of the
 * local bounds, and an anchor marker at the local origin. A multi-selection takes priority over a
 * single other selection. Each thing is drawn in its own frame by applying its transform relative
 * to the canvas thing, and the stroke and transform are restored per thing.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.thing2d.PlaceholderFootprint;
import com.melrivel.things.thing2d.Pt;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class DrawSelectedDecorator implements CanvasDecorator {

    private final SelectionManager selectionManager;

    public DrawSelectedDecorator(SelectionManager selectionManager) {
        this.selectionManager = selectionManager;
    }

    @Override
    public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
        // With no selection manager, nothing is drawn.
        if (null == selectionManager) {
            return;
        }

        if (selectionManager.hasSelectedThing2Ds()) { //multiselect
            selectionManager.getSelectedThing2Ds().forEach(thingToDraw -> {
                drawSelectedThing(drawAction, thingToDraw, canvas.getThing2DToDraw());
            });
        } else if (selectionManager.hasSelectedOther()) {
            Thing2D thingToDraw = selectionManager.getSelectedOther().getThing2DOfInterest();
            drawSelectedThing(drawAction, thingToDraw, canvas.getThing2DToDraw());
        }
    }

    private void drawSelectedThing(CanvasDrawAction drawAction, Thing2D thingToDraw, Thing2D canvasThing2DToDraw) {
        // Points are skipped entirely.
        if (!(thingToDraw instanceof Pt)) {
            Graphics2D g2 = drawAction.getGraphics();
            LayerDrawOptions drawOptions = drawAction.getDrawOptions();
            DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();

            AffineTransform oldT = g2.getTransform();

            // The canvas thing is already the reference frame, so only other things need their
            // transform applied.
            if (!thingToDraw.equals(canvasThing2DToDraw)) {
                g2.transform(thingToDraw.getTransformTo(canvasThing2DToDraw));
            }

            Rectangle2D.Double r = thingToDraw.getLocalBoundaryComponent().getRect(drawOptions);
            DisplayManager displayManager = displayStrategy.getDisplayManager();
            DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();

            Stroke oldStroke = g2.getStroke();
            g2.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(1)));

            if (selectionManager.hasSelectable(thingToDraw)) {
                //if the thing is very small, dont draw the move handles.
                double minimumSize = 3 * resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
                if (r.width > minimumSize || r.height > minimumSize) {
                    for (Selectable2D t : thingToDraw.getDraggables()) {
                        t.draw(drawAction);
                    }
                }
            }

            g2.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION));
            // A dash-dot pattern of 20-pixel dashes, 6-pixel gaps and 2-pixel dots, converted to
            // inches so it looks the same at any zoom. The outline is drawn after the handles, so
            // it lies on top of them.
            float[] dashes = {
                    (float) resolutionManager.fromPixelsToInches(20),
                    (float) resolutionManager.fromPixelsToInches(6),
                    (float) resolutionManager.fromPixelsToInches(2),
                    (float) resolutionManager.fromPixelsToInches(6)
            };
            g2.setStroke(new BasicStroke(
                    (float) resolutionManager.fromPixelsToInches(4),
                    BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_MITER,
                    10.0f,
                    dashes,
                    0.0f
            ));
            g2.draw(r);

            if (thingToDraw.isPlaceholder()) {
                // Placeholders get a dashed square spanning ±PLACEHOLDER_DIAMETER around the
                // origin. That size is in model units and is not converted from pixels.
                double anchorRad = PlaceholderFootprint.PLACEHOLDER_DIAMETER;
                r = new Rectangle2D.Double(-anchorRad, -anchorRad, 2.0 * anchorRad, 2.0 * anchorRad);
                g2.draw(r);
            } else { //draw the anchor
                // The anchor is a filled square 8 pixels wide, centered on the thing's local
                // origin.
                double anchorRad = resolutionManager.fromPixelsToInches(4);
                r = new Rectangle2D.Double(-anchorRad, -anchorRad, 2.0 * anchorRad, 2.0 * anchorRad);
                g2.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.ANCHOR));
                g2.fill(r);
            }

            // Restoring the transform here stops the next selected thing from stacking its
            // transform on this one's.
            g2.setStroke(oldStroke);
            g2.setTransform(oldT);

        }
    }
}
