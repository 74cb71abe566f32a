package com.melrivel.geom.twodimensional;

import java.awt.geom.Path2D;

/**
 * An arc of an ellipse as a shape: centre (cx, cy), semi-axes a and b, the ellipse turned by
 * theta, running from angle lambda1 to lambda2 (radians, counter-clockwise). As a pie slice it is
 * closed through the centre.
 */
public class EllipticalArc extends Path2D.Double {

    private static final int POINTS = 64;

    public EllipticalArc(double cx, double cy, double a, double b, double theta, double lambda1, double lambda2, boolean isPieSlice) {
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);
        // i runs up to POINTS inclusive, giving 65 points, with the first and last exactly at
        // lambda1 and lambda2. Each point is scaled by a and b, then rotated by theta about the
        // centre.
        for (int i = 0; i <= POINTS; i++) {
            double eta = lambda1 + (lambda2 - lambda1) * i / POINTS;
            double x = a * Math.cos(eta);
            double y = b * Math.sin(eta);
            double px = cx + x * cos - y * sin;
            double py = cy + x * sin + y * cos;
            if (i == 0) {
                moveTo(px, py);
            } else {
                lineTo(px, py);
            }
        }
        if (isPieSlice) {
            lineTo(cx, cy);
            closePath();
        }
    }
}
