/*
 * When the draw options request it, fills the bounding rectangle of each descendant of the canvas
 * thing in blue. The rectangles are gathered by AbsoluteRectBoundsCollectorStrategy through a
 * visitor walk.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class DrawRectBoundsDecorator implements CanvasDecorator {
    @Override
    public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
        Graphics2D g2 = drawAction.getGraphics();

        LayerDrawOptions drawOptions = drawAction.getDrawOptions();

        if (drawOptions.showRectBounds) {
            Color oldC = g2.getColor();
            // Half alpha with transparency on keeps overlapping rectangles and the underlying
            // geometry visible.
            Color c = Config.Instance().isUseTransparency() ? new Color(0f, 0f, 1f, 0.5f) : new Color(0f, 0f, 1f);
            g2.setColor(c);
            Thing2D root = canvas.getThing2DToDraw();
            AffineTransform oldT = g2.getTransform();

            AbsoluteRectBoundsCollectorStrategy strategy = new AbsoluteRectBoundsCollectorStrategy(root);
            // Rectangles come back in root coordinates and leave out the root, so they are filled
            // under the unchanged incoming transform.
            Thing2DVisitor.visitNonSnapPt(strategy, root);
            for (Rectangle2D r : strategy.getRects()) {
                g2.fill(r);
            }

            g2.setColor(oldC);
            g2.setTransform(oldT);
        }
    }
}
