/*
 * Turns a width and height into a whole-number font size and derives a resized copy of a given
 * Font. The extent comes either from a camera's projected bounds or from a 2D thing's profile
 * rectangle, and every route ends in calculateFontSize(width, height).
 */
package com.melrivel.fonts;

import com.melrivel.space.Plane2D;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;

import java.awt.Font;
import java.awt.geom.Rectangle2D;

/**
 * FontSizeCalculator
 *  Criteria for font size:
 *      percent of longer length in view
 *      points is 1/72 of an inch
 */
public class FontSizeCalculator {

    /**
     * Projects the camera's bounds width vector onto the plane spanned by the current view's left
     * axis and up direction; the two projected components then serve as width and height.
     */
    public static Font createNewFontWithUpdatedSize(Part part, Camera camera, Font font) {
        ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint();
        Plane2D plane = new Plane2D(viewPoint.getLeftAxis(), viewPoint.getUpDir());
        Bounds3D bounds = camera.getProjState().getBounds();

        double[] projWidthVector = plane.projectOntoOrientedSubspace(bounds.getWidthVector());
        double width = projWidthVector[0];
        double height = projWidthVector[1];

        return creaetNewFontWithUpdatedSize(width, height, font);
    }

    public static Font createNewFontWithUpdatedSize(Thing2D rootThing, Font font) {
        Rectangle2D rect = rootThing.getProfileRect();
        return creaetNewFontWithUpdatedSize(rect.getWidth(), rect.getHeight(), font);
    }

    public static Font creaetNewFontWithUpdatedSize(double width, double height, Font font) {
        return font.deriveFont((float) calculateFontSize(width, height));
    }

    public static int calculateFontSize(Thing2D thing) {
        Rectangle2D rect = thing.getProfileRect();
        return calculateFontSize(rect.getWidth(), rect.getHeight());
    }

    /**
     * The size is ceil(2.7 × the larger absolute extent), since 72 × 0.75 × 0.05 = 2.7; for width
     * 2 and height −3 the larger is 3, giving ceil(8.1) = 9, and zero extents give 0.
     */
    public static int calculateFontSize(double width, double height) {
        double maxWidth = Math.max(Math.abs(width), Math.abs(height));
        double pixelWidth = maxWidth * 72.0;  // Points in inch?
        double pixelToFont = .75; //pixel to FontSize conversion
        double percentOfWidth = .05;  // % of pixel Width for font
        return (int) Math.ceil(pixelWidth * pixelToFont * percentOfWidth);
    }
}
