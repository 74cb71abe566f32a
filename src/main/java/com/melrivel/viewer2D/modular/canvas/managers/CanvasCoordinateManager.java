/*
 * Static helpers that convert points, rectangles and lengths between pixel and inch space for a
 * canvas. Point conversions go through affine transforms held by the canvas and return (0, 0) when
 * a transform is missing or cannot be inverted. Length conversions delegate to the canvas's
 * resolution manager.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

import com.melrivel.logger.Logger;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class CanvasCoordinateManager {

    /**
     * Maps the pixel point by the inverse of the canvas's pixel-to-inch transform. If that
     * transform is null or not invertible, inchPt keeps its initial (0, 0), which is returned
     * after a log entry.
     */
    public static double[] fromPixelToInchCoords(Canvas canvas, double[] pixelCoords) {
        //using affine transform to convert it.
        Point2D pixelPt = new Point2D.Double(pixelCoords[0], pixelCoords[1]);
        Point2D inchPt = new Point2D.Double();
        AffineTransform pixelToInchTransform = canvas.getPixelToInchTransform();
        if (pixelToInchTransform != null) {
            try {
                inchPt = pixelToInchTransform.inverseTransform(pixelPt, inchPt);
            } catch (NoninvertibleTransformException ex) {
                Logger.getInstance().addEntry("debug", "non-invertible face coordinate transform is bad news");
            }
        } else {
            Logger.getInstance().addEntry("silly", "Null pixelToInchT");
        }
        return new double[]{inchPt.getX(), inchPt.getY()};
    }

    public static double[] fromPixelToInchCoords(Canvas canvas, double pixelX, double pixelY) {
        return fromPixelToInchCoords(canvas, new double[]{pixelX, pixelY});
    }

    /**
     * Inverts the canvas's FCT transform instead, giving coordinates in the space of the thing
     * being drawn. A non-invertible transform yields (0, 0).
     */
    public static double[] fromPixelToThing2DToDrawCoords(Canvas canvas, double pixelX, double pixelY) {
        Point2D pixelPt = new Point2D.Double(pixelX, pixelY);
        Point2D thing2DPt = new Point2D.Double();
        AffineTransform canvasTrans = canvas.getFCTAffineTransform();
        try {
            thing2DPt = canvasTrans.inverseTransform(pixelPt, thing2DPt);
        } catch (NoninvertibleTransformException ex) {
            Logger.getInstance().addEntry("debug", "non-invertible face coordinate transform is bad news");
        }
        return new double[]{thing2DPt.getX(), thing2DPt.getY()};
    }

    /**
     * Applies getPixelToInchTransform forward, the opposite direction from fromPixelToInchCoords.
     * A null transform gives (0, 0).
     */
    public static double[] fromInchToPixelCoords(Canvas canvas, double[] inchCoords) {
        Point2D inchPt = new Point2D.Double(inchCoords[0], inchCoords[1]);
        Point2D pixelPt = new Point2D.Double(0, 0);
        AffineTransform inchToPixelCoordinateTransform = canvas.getPixelToInchTransform();
        if (inchToPixelCoordinateTransform != null) {
            pixelPt = inchToPixelCoordinateTransform.transform(inchPt, pixelPt);
        }
        return new double[]{pixelPt.getX(), pixelPt.getY()};
    }

    /**
     * Returns the axis-aligned bounds of the transformed rectangle, which can exceed the shape
     * itself under rotation. With a null transform, the input rectangle itself is returned.
     */
    public static Rectangle2D fromInchToPixelRect(AffineTransform inchToPixelCoordinateTransform, Rectangle2D r) {
        if (inchToPixelCoordinateTransform != null) {
            r = inchToPixelCoordinateTransform.createTransformedShape(r).getBounds2D();
        }
        return r;
    }

    /**
     * Rounds to the nearest whole pixel, so the array overload below also yields whole-number
     * values.
     */
    public static int fromInchesToPixels(Canvas canvas, Double val) {
        return (int) Math.round(canvas.getResolutionManager().fromInchesToPixels(val));
    }

    public static double[] fromInchesToPixels(Canvas canvas, double[] v) {
        return new double[]{
                    fromInchesToPixels(canvas, v[0]),
                    fromInchesToPixels(canvas, v[1]),
                };
    }

    public static double fromPixelsToInches(Canvas canvas, double val) {
        return canvas.getResolutionManager().fromPixelsToInches(val);
    }

    /**
     * Uses the resolution manager's unmodified rate rather than the current one.
     */
    public static double fromPixelsToInchesUnModified(Canvas canvas, double val) {
        return canvas.getResolutionManager().fromPixelsToInchesUnModified(val);
    }

    public static double[] fromPixelsToInches(Canvas canvas, double[] v){
        return new double[]{
                    fromPixelsToInches(canvas, v[0]),
                    fromPixelsToInches(canvas, v[1]),
                };
    }

    /**
     * Same as the double overload, with the int widened.
     */
    public static double fromPixelsToInches(Canvas canvas, int val) {
        return canvas.getResolutionManager().fromPixelsToInches(val);
    }
}
