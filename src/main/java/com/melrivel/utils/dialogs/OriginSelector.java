/*
 * Fixed 125 by 125 pixel widget that lets the user pick one of nine anchor points on a rectangle,
 * laid out as a three by three grid of small circles at its corners, edge midpoints and centre. A
 * mouse press inside a circle selects it, records its centre and turns that centre into per-axis
 * factors of 0, -0.5 or -1, which callers read through getPositionalScalingFactor; the release
 * repaints, showing the choice in red. When disabled it paints grey and ignores presses.
 */
package com.melrivel.utils.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class OriginSelector extends JComponent implements MouseListener {

  private static final double radius = 10.0;
  private static final int width = 125;
  private static final int height = 125;
  /**
   * Circle centres lie at 5, 60 and 120 on each axis: the circles start at 0, rectMid 55 and 115,
   * each plus half the 10 pixel diameter.
   */
  private static final double xLeft = radius / 2.0;
  private static final double xRight = width - radius / 2.0;
  private static final double xMid = 60.0;
  private static final double yTop = radius / 2.0;
  private static final double yBottom = height - radius / 2.0;
  private static final double yMid = 60.0;
  private static final double xRect = radius / 2.0;
  private static final double yRect = radius / 2.0;
  private static final double rectWidth = width - radius;
  private static final double rectHeight = height - radius;
  private static final double rectMid = 55.0;
  private double[] currentOrigin;
  /**
   * Instance initialisers run in order, so circles must be built before selectedCircle reads its
   * first entry.
   */
  private final Rectangle2D rect = getRect();
  private final List<Ellipse2D> circles = getCircles();
  /**
   * Defaults to the bottom-left circle, matching the initial factors of 0 and 0.
   */
  private Ellipse2D selectedCircle = circles.get(0);
  private double[] positionalScalingFactor;

  /**
   * @return the positionalScalingFactor
   */
  public double[] getPositionalScalingFactor() {
    return positionalScalingFactor;
  }

  /**
   * @param positionalScalingFactor the positionalScalingFactor to set
   */
  public void setPositionalScalingFactor(double[] positionalScalingFactor) {
    // Stores the array itself, so later clicks write their factors into the caller's array.
    this.positionalScalingFactor = positionalScalingFactor;
  }

  public OriginSelector() {
    super();
    currentOrigin = new double[]{0.0, 0.0};
    positionalScalingFactor = new double[]{0.0, 0.0};
    this.addMouseListener(this);
  }

  private List<Ellipse2D> getCircles() {
    List<Ellipse2D> list = new ArrayList<Ellipse2D>();
    list.add(new Ellipse2D.Double(0, rectHeight, radius, radius)); // Bottom Left on screen
    list.add(new Ellipse2D.Double(rectMid, rectHeight, radius, radius)); // Bottom Center on screen
    list.add(new Ellipse2D.Double(rectWidth, rectHeight, radius, radius)); // Bottom Right on screen

    list.add(new Ellipse2D.Double(0, 0, radius, radius)); // Top Left on screen
    list.add(new Ellipse2D.Double(rectMid, 0, radius, radius)); // Top Center on screen
    list.add(new Ellipse2D.Double(rectWidth, 0, radius, radius)); // Top Right on screen

    list.add(new Ellipse2D.Double(0, rectMid, radius, radius)); // Center Left
    list.add(new Ellipse2D.Double(rectMid, rectMid, radius, radius)); // Center Center
    list.add(new Ellipse2D.Double(rectWidth, rectMid, radius, radius)); // Center Right
    return list;
  }

  private Rectangle2D getRect() {
    return new Rectangle2D.Double(xRect, yRect, rectWidth, rectHeight);
  }

  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g;

    AffineTransform originOffset = new AffineTransform();
    originOffset.scale(1.0, -1.0);
    originOffset.translate(0.0, getHeight());
    if (this.isEnabled()) {
      g2.setPaint(new Color(0.341f, 0.557f, 0.459f));
    } else {
      g2.setPaint(Color.lightGray);
    }
    g2.fill(this.rect);

    if (this.isEnabled()) {
      g2.setPaint(Color.RED);
      g2.fill(circles.get(0));
    }

    if (this.isEnabled()) {
      g2.setPaint(Color.BLACK);
    } else {
      g2.setPaint(Color.gray);
    }

    for (Ellipse2D item : circles) {
      // Ellipse2D.Double compares by geometry; the nine circles all differ, so only the selected
      // one matches.
      if (item.equals(selectedCircle) && this.isEnabled()) {
        g2.setPaint(Color.RED);
        g2.fill(item);
        g2.setPaint(Color.BLACK);
      } else {
        g2.fill(item);
      }
    }
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(width, height);
  }

  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  @Override
  public void mouseClicked(MouseEvent me) {
  }

  @Override
  public void mouseEntered(MouseEvent me) {
  }

  @Override
  public void mouseExited(MouseEvent me) {
  }

  @Override
  public void mousePressed(MouseEvent me) {
    if (this.isEnabled()) {
      Point p = me.getPoint();
      // The first circle containing the point wins; presses outside every circle keep the previous
      // choice.
      for (Ellipse2D item : circles) {
        if (item.contains(p)) {
          this.selectedCircle = item;
          this.currentOrigin = new double[]{item.getCenterX(), item.getCenterY()};
          calculateScalingFactors();
          break;
        }
      }
    }
  }

  @Override
  public void mouseReleased(MouseEvent me) {
    // The repaint happens here, after mousePressed has already updated the selection.
    repaint();
  }

  public void calculateScalingFactors() {
    // Exact equality works because centres come out exact, e.g. 55 + 10/2 = 60.0 equals xMid.
    // Screen y grows downward, so a top circle gives -1 for y and a bottom one 0: bottom-left (5,
    // 120) yields (0, 0) and top-right (120, 5) yields (-1, -1).
    if (currentOrigin[0] == xRight) {
      positionalScalingFactor[0] = -1;
    } else if (currentOrigin[0] == xMid) {
      positionalScalingFactor[0] = -0.5;
    } else {
      positionalScalingFactor[0] = 0;
    }

    if (currentOrigin[1] == yTop) {
      positionalScalingFactor[1] = -1;
    } else if (currentOrigin[1] == yMid) {
      positionalScalingFactor[1] = -0.5;
    } else {
      positionalScalingFactor[1] = 0;
    }
  }
}
