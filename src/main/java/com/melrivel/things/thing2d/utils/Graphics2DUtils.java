package com.melrivel.things.thing2d.utils;

import com.melrivel.space.AffineTransformParamExtractor;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class Graphics2DUtils {

    // scale of 1/72
    public static void renderInInches(Graphics2D g) {
        // 0.013888... is 1/72, so each user unit becomes 1/72 of the previous unit.
        g.scale(0.013888888888888888, 0.013888888888888888);
    }

    // scale of 1/96
    public static void renderInInches96(Graphics2D g) {
        // 0.010416... is 1/96.
        g.scale(0.010416666666666666, 0.010416666666666666);
    }

    /**
     * Cancels any flip and then any rotation in the current transform, so what is drawn next
     * appears upright and unmirrored.
     */
    public static void transformContextToStandardOrientation(final Graphics2D g) {
        int flipX = 1;
        int flipY = 1;

        // get the current raw transformation in the graphics context
        final AffineTransformParamExtractor paramExtractor
                = new AffineTransformParamExtractor(g.getTransform());

        // does the canvas have a x and/or y flip
        if (paramExtractor.isFlipX()) {
            flipX = -1;
        }
        if (paramExtractor.isFlipY()) {
            flipY = -1;
        }

        // apply the flip to the canvas so that the rest of the rotations are correct
        g.scale(flipX, flipY);

        // get the adjusted transform
        paramExtractor.setAffineTransform(g.getTransform());

        // rotate the context to cancel out the rotation of the shape
        double rotation = Math.toRadians(paramExtractor.getRotationInDeg());
        // The rotation is read after the flip has been undone, so the flip's sign does not leak
        // into the angle.
        g.rotate(-rotation);

    }

    /**
     * Like the plain version, but pivots about the center of r and first applies canvasRotation in
     * degrees.
     */
    public static void transformContextToStandardOrientation(final Graphics2D g, final Rectangle2D r,
                                                             final double canvasRotation) {
        int flipX = 1;
        int flipY = 1;

        // get the current raw transformation in the graphics context
        final AffineTransformParamExtractor paramExtractor
                = new AffineTransformParamExtractor(g.getTransform());

        // get to the canvas rotation center of the shape
        final double[] center = new double[]{r.getCenterX(), r.getCenterY()};
        // Moving to the center of r makes the rotation and flips below pivot there; the final
        // translate undoes this.
        g.translate(center[0], center[1]);

        // rotate the canvas correctly
        g.rotate(Math.toRadians(canvasRotation));
        paramExtractor.setAffineTransform(g.getTransform());

        // apply the negative 1:  -1:1, etc. The flip pivots at the center of r, so a mirrored
        // axis needs no offset.
        if (paramExtractor.isFlipX()) {
            flipX = -1;
        }
        if (paramExtractor.isFlipY()) {
            flipY = -1;
        }

        g.scale(flipX, flipY);

        // get the final version of the canvas
        paramExtractor.setAffineTransform(g.getTransform());

        // rotated the canvas to unrotate it from the item rotation - since we define the view as unrotated, I.e. 0 degrees
        // this should always have individual rotation of 0.
        double rotation = Math.toRadians(paramExtractor.getRotationInDeg());
        g.rotate(-rotation);
        // Returns the origin from the center of r to where it was, so later coordinates keep their
        // original meaning.
        g.translate(-center[0], -center[1]);
    }

}
