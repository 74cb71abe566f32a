/*
 * Draws two arrow-shaped axes from the current user-space origin, one along +x and one along +y.
 * Each arrow is built in its own GeneralPath by addAxisArrowToGeneralPath, then both stroked and
 * filled. The y arrow uses a color three steps darker than the current color. Both overloads leave
 * that darker color set on the Graphics2D, and the second overload also leaves its new stroke in
 * place.
 */
package com.melrivel.viewer2D.modular.canvas.draw;

import com.melrivel.space.VecMath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class AxisDrawHelper {
  public static void drawAxis(final Graphics2D g2, final double axisLength) {
    double[] origin = {0,0};
    double[] xDir = {axisLength,0};
    double[] yDir = {0,axisLength};

    GeneralPath gp = new GeneralPath();
    addAxisArrowToGeneralPath(origin, xDir, yDir, gp);
    g2.draw(gp);
    g2.fill(gp);
    // A fresh path is needed here; reusing gp would draw the x arrow a second time in the darker
    // color.
    gp = new GeneralPath();

    // Each darker() call scales the RGB channels by 0.7, truncating each time. For example, a red
    // value of 200 becomes 140, then 98, then 68.
    Color c = g2.getColor();
    c = c.darker();
    c = c.darker();
    c = c.darker();
    g2.setColor(c);

    // Swapping the direction and perpendicular vectors lets the same helper build the y arrow,
    // with its head widened along x.
    addAxisArrowToGeneralPath(origin, yDir, xDir, gp);
    g2.draw(gp);
    g2.fill(gp);
  }

  public static void drawAxis(final Graphics2D g2, final double strokeWidth, final double axisLength) {
    // The stroke is replaced and not restored, so later drawing on g2 keeps this width.
    g2.setStroke(new BasicStroke((float)strokeWidth));
    double[] origin = {0,0};
    double[] xDir = {axisLength,0};
    double[] yDir = {0,axisLength};

    GeneralPath gp = new GeneralPath();
    addAxisArrowToGeneralPath(origin, xDir, yDir, gp);
    g2.draw(gp);
    g2.fill(gp);

    gp = new GeneralPath();
    Color c = g2.getColor();
    c = c.darker();
    c = c.darker();
    c = c.darker();
    g2.setColor(c);
    addAxisArrowToGeneralPath(origin, yDir, xDir, gp);
    g2.draw(gp);
    g2.fill(gp);
  }

  /**
   * Traces the shaft from origin to origin+dirVec, then a head through end+perp/4, end+dir/4 and
   * end-perp/4, and back to the end point. With axisLength 8 the x arrow visits (0,0), (8,0),
   * (8,2), (10,0), (8,-2), (8,0). Filling closes back to the origin along the zero-area shaft, so
   * only the triangular head is filled.
   */
  private static void addAxisArrowToGeneralPath(double[] origin, double[] dirVec, double[] perpDir, GeneralPath gp) {
    double[] arrowPerp = VecMath.scale(perpDir, 0.25);
    double[] arrowEnd = VecMath.add(origin, dirVec);
    gp.moveTo(origin[0], origin[1]);
    gp.lineTo(arrowEnd[0], arrowEnd[1]);

    double[] tmp = VecMath.add(arrowEnd, arrowPerp);
    gp.lineTo(tmp[0], tmp[1]);

    tmp = VecMath.add(arrowEnd, VecMath.scale(dirVec, 0.25));
    gp.lineTo(tmp[0], tmp[1]);

    tmp = VecMath.subtract(arrowEnd, arrowPerp);
    gp.lineTo(tmp[0], tmp[1]);

    gp.lineTo(arrowEnd[0], arrowEnd[1]);
  }
}
