/*
 * Minimal segment contract of a midpoint and a tangent at a point, plus a default that builds a
 * small tangent-aligned square around the midpoint.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.space.VecMath;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

public interface IPathSegment {

  double[] getMidPt();
  double[] getTangentVec(double[] pt) throws PointNotOnPathSegmentException;

  default Area getRectAreaAtMidPoint(double eps) throws PointNotOnPathSegmentException {

    // Starts from a square of side 2*eps at the origin, for example 0.2 by 0.2 when eps is 0.1.
    // The translate is added after the rotate, so AffineTransform moves the points by the anchor
    // first and then turns them by theta about the square's original centre.
    double width = 2*eps;
    Rectangle2D.Double rect = new Rectangle2D.Double(0,0,width,width);
    double[] m = getMidPt();
    double[] v = getTangentVec(m);
    double theta = VecMath.angle2DRadians(v);

    double[] anchor = VecMath.add(m, new double[]{-eps, -eps});

    anchor = VecMath.apply2DRotationRadians(-theta, anchor);

    Area area = new Area(rect);
    AffineTransform at = new AffineTransform();
    at.rotate(theta, rect.x + 0.5*rect.width, rect.y + 0.5*rect.height);
    at.translate(anchor[0], anchor[1]);
    area.transform(at);
    return area;
  }
}
