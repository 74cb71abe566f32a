/*
 * Draws coordinate-axis arrows as a debugging overlay. decorate draws up to four axis pairs, each
 * under a different transform: cyan for the current context, yellow at the local bounds center,
 * green in the thingToDraw frame and red in the view frame. The drawAxis helpers size strokes and
 * arrows in screen pixels converted to inches. doAxisDraw and addAxisArrowToGeneralPath build the
 * arrow shapes.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.config.Config;
import com.melrivel.space.VecMath;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class AxisDecorator implements CanvasDecorator {
    @Override
    public void decorate(Canvas canvas, CanvasDrawAction drawAction) {
        Graphics2D g2 = drawAction.getGraphics();
        LayerDrawOptions drawOptions = drawAction.getDrawOptions();
        DisplayStrategy displayStrategy = drawAction.getDisplayStrategy();

        Stroke oldS = g2.getStroke();
        Color oldC = g2.getColor();

        // The stroke and color are saved before this check and restored after it, because every
        // drawAxis call changes both.
        if (drawOptions.showAxis) {
            DisplayManager displayManager = displayStrategy.getDisplayManager();
            drawAxis(displayManager, g2, Color.CYAN);

            AffineTransform oldT = g2.getTransform();

            // This pair is drawn only for program admins who also turn on local-axis drawing.
            if (Config.Instance().isProgramAdmin() && Config.Instance().isDrawLocalAxis()) {
                double[] center = canvas.getThing2DToDraw().getLocalBoundaryComponent().getCenter(drawOptions);
                g2.translate(center[0], center[1]);
                drawAxis(displayManager, g2, java.awt.Color.yellow);
                // The transform is reset after every pair so that each frame starts from the same
                // incoming context rather than stacking on the one before.
                g2.setTransform(oldT);
            }

            //this should be the thingToDraw level
            canvas.transformContextToThingToDraw(g2);
            drawAxis(displayManager, g2, Color.GREEN);
            g2.setTransform(oldT);

            //this is the local Thing2D level
            canvas.transformContextToView(g2);
            drawAxis(displayManager, g2, Color.RED);
            g2.setTransform(oldT);
        }

        g2.setStroke(oldS);
        g2.setColor(oldC);
    }

    public static void drawAxis(DisplayManager displayManager, Graphics2D g2, Color c) {
        g2.setColor(c);
        g2.setStroke(createOutlineStroke(displayManager));
        // Twenty pixels are converted to inches, so the arrows keep the same on-screen length at
        // any zoom.
        double length = displayManager.getDisplayResolution().fromPixelsToInches(20);
        doAxisDraw(g2, length);
    }

    public static void drawAxis(DisplayManager displayManager, Graphics2D g2, Color c, double length) {
        g2.setColor(c);
        g2.setStroke(createOutlineStroke(displayManager));
        // Here the given length is in pixels; for example, 40 gives arrows twice the default
        // length.
        length = displayManager.getDisplayResolution().fromPixelsToInches(length);
        doAxisDraw(g2, length);
    }

    /**
     * Uses raw units (length 20, stroke 2) with no conversion, and restores the color and stroke,
     * which the other overloads leave changed.
     */
    public static void drawAxisInCanvasCoords(Graphics2D g2, Color c) {
        Color oldC = g2.getColor();
        Stroke oldS = g2.getStroke();

        g2.setColor(c);
        g2.setStroke(new BasicStroke(2f));
        double length = 20;
        doAxisDraw(g2, length);
        g2.setColor(oldC);
        g2.setStroke(oldS);
    }

    private static void doAxisDraw(Graphics2D g2, double length) {
        double[] origin = new double[] { 0.0, 0.0 };
        double[] xDir = new double[] { length, 0 };
        double[] yDir = new double[] { 0, length };

        // x axis
        GeneralPath gp = new GeneralPath();
        addAxisArrowToGeneralPath(gp, origin, xDir, yDir);
        g2.draw(gp);
        g2.fill(gp);

        // y axis
        gp = new GeneralPath();
        //getting darker makes the seperate layers show up better.
        Color c = g2.getColor().darker().darker().darker();
        g2.setColor(c);
        addAxisArrowToGeneralPath(gp, origin, yDir, xDir);
        g2.draw(gp);
        g2.fill(gp);
    }

    /**
     * Builds a shaft from origin to origin+dirVec, then an arrowhead a quarter of the vector in
     * size. With dirVec (20,0) and perpDir (0,20), the path runs (0,0), (20,0), (20,5), (25,0),
     * (20,-5), (20,0). Filling that path paints only the triangle head.
     */
    public static void addAxisArrowToGeneralPath(GeneralPath gp, double[] origin, double[] dirVec, double[] perpDir) {
        double tmp[];
        double[] arrowPerp = VecMath.scale(perpDir, 0.25);
        double[] arrowEnd = VecMath.add(origin, dirVec);
        gp.moveTo(origin[0], origin[1]);
        gp.lineTo(arrowEnd[0], arrowEnd[1]);
        tmp = VecMath.add(arrowEnd, arrowPerp);
        gp.lineTo(tmp[0], tmp[1]);
        tmp = VecMath.add(arrowEnd, VecMath.scale(dirVec, 0.25));
        gp.lineTo(tmp[0], tmp[1]);
        tmp = VecMath.subtract(arrowEnd, arrowPerp);
        gp.lineTo(tmp[0], tmp[1]);
        gp.lineTo(arrowEnd[0], arrowEnd[1]);
    }

    /**
     * The width is two pixels converted to inches, so the line stays two pixels wide on screen.
     */
    private static Stroke createOutlineStroke(DisplayManager displayManager) {
        return new BasicStroke(
                (float) (displayManager.getDisplayResolution().fromPixelsToInches(2))
        );
    }
}
