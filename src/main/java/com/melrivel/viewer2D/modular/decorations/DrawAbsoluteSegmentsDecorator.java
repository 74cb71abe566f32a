/*
 * When the draw options request it, collects the absolute path segments of the canvas thing and
 * strokes them in magenta within the thingToDraw frame. The color, stroke and transform are saved
 * and restored around the drawing. An empty set leaves the graphics untouched.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.visitors.AbsoluteSegmentsCollector;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.Set;

public class DrawAbsoluteSegmentsDecorator implements CanvasDecorator {
    @Override
    public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
        Graphics2D g2 = drawAction.getGraphics();

        LayerDrawOptions drawOptions = drawAction.getDrawOptions();

        if (drawOptions.showAbsoluteSegments) {
            Set<PathSegmentAbsolute> segmentsToDraw = AbsoluteSegmentsCollector.getSegmentsInThing2D(canvas.getThing2DToDraw());

            if (!(segmentsToDraw.isEmpty())) {
                Color oldC = g2.getColor();
                Stroke oldS = g2.getStroke();

                g2.setColor(Color.MAGENTA);
                // Two pixels converted to inches keeps the outline two pixels wide at any zoom.
                float strokeSize = (float) canvas.getDisplayManager().getDisplayResolution().fromPixelsToInches(2);
                g2.setStroke(new BasicStroke(strokeSize));
                // The returned transform is the one held before the switch, and it is restored at
                // the end.
                AffineTransform oldT = canvas.transformContextToThingToDraw(g2);


                for (PathSegmentAbsolute segment : segmentsToDraw) {
                    // Each segment is given the decorator's width before it draws, so every
                    // segment's outline matches; this width stays set on the segment afterward.
                    segment.setStrokeSize(strokeSize);
                    segment.draw2D(g2, false);
                }

                g2.setColor(oldC);
                g2.setStroke(oldS);
                g2.setTransform(oldT);
            }
        }
    }
}
