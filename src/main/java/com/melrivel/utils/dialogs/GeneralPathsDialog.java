/*
 * Draws a list of GeneralPath shapes at a fixed scale and offset inside a modal dialog sized to
 * the screen. Each constructor builds a new JDialog, stores it in the static dialog field and
 * places itself in it, so the static showDialog helpers create a component, add one or two paths
 * and then show whichever dialog the latest constructor stored. Painting translates by the stored
 * offset, scales by a factor taken from the screen resolution and outlines each path in a random
 * colour, filling it black when fill is set.
 */
package com.melrivel.utils.dialogs;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.JDialog;

public class GeneralPathsDialog extends JComponent {

  private List<GeneralPath> paths;
  /**
   * Shared by every instance and replaced by each constructor; the showDialog helpers depend on it
   * pointing at the dialog built for the component they just created.
   */
  private static JDialog dialog;
  private final double scale;
  /**
   * Two entries, x then y, in device pixels, because paintComponent applies the translation before
   * the scale.
   */
  private final double[] translation;
  private final boolean fill;

  /**
   * @return the paths
   */
  public List<GeneralPath> getPaths() {
    return paths;
  }

  /**
   * @param paths the paths to set
   */
  public void setPaths(List<GeneralPath> paths) {
    this.paths = paths;
  }

  public void addPath(GeneralPath path) {
    this.paths.add(path);
  }

  public GeneralPathsDialog(double scale, double[] translation) {
    super();
    this.scale = scale;
    this.translation = translation;
    fill = false;
    // Starts empty so addPath can append; setPaths may later replace it or set null, which
    // paintComponent tolerates.
    paths = new ArrayList<>();
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    setPreferredSize(d);
    dialog = new JDialog();
    dialog.setLayout(new BorderLayout());
    dialog.add(this, BorderLayout.CENTER);
    dialog.pack();
    // Modal, so setVisible(true) in the showDialog helpers blocks until the dialog is closed.
    dialog.setModal(true);

  }

  public GeneralPathsDialog(double scale, double[] translation, boolean fill) {
    super();
    this.scale = scale;
    this.translation = translation;
    this.fill = fill;
    paths = new ArrayList<>();
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    setPreferredSize(d);
    dialog = new JDialog();
    dialog.setLayout(new BorderLayout());
    dialog.add(this, BorderLayout.CENTER);
    dialog.pack();
    dialog.setModal(true);
  }

  public GeneralPathsDialog(double scale, double translateX, double translateY) {
    this(scale, new double[]{translateX, translateY});
  }

  public GeneralPathsDialog(double scale, double translateX, double translateY, boolean fill) {
    this(scale, new double[]{translateX, translateY}, fill);
  }

  public GeneralPathsDialog(Double scale) {
    this(scale.doubleValue(), new double[]{10.0, 10.0});
  }

  private GeneralPathsDialog() {
    this(1.0, new double[]{10.0, 10.0});
  }

  @Override
  protected void paintComponent(Graphics graphics) {
    super.paintComponent(graphics);
    // Pixels per path unit: for scale 1.0 on a 96 dpi screen this is (int)(1.0 * 2 * 96) = 192;
    // the cast truncates, so a product below one gives 0.
    int dpi = (int) (scale * 2d * Toolkit.getDefaultToolkit().getScreenResolution());
    double translateX = translation[0];
    double translateY = translation[1];
    Graphics2D g2;

    // transformation
    g2 = (Graphics2D) graphics;
    g2.clearRect(0, 0, this.getWidth(), this.getHeight());
    g2.translate(translateX, translateY);
    g2.setBackground(Color.white);
    g2.scale(dpi, dpi);
    g2.setStroke(new BasicStroke(1 / dpi));

    if (paths != null && !paths.isEmpty()) {
      for (int i = 0; i < paths.size(); i++) {
        GeneralPath path = paths.get(i);
        g2.setColor(getRandomColor());
        g2.draw(path);
        // With fill on, the black fill is painted over the coloured outline just drawn.
        if (fill) {
          g2.setColor(Color.BLACK);
          g2.fill(path);
        }
      }
    }
  }

  /**
   * Each call returns a fresh colour with red, green and blue each drawn between 0 and 1, so
   * colours change on every repaint.
   */
  private Color getRandomColor() {
    Random rand = new Random();
    float r = rand.nextFloat();
    float g = rand.nextFloat();
    float b = rand.nextFloat();
    return new Color(r, g, b);
  }

  public static void showDialog(GeneralPath p, GeneralPath q) {
    // Uses the private no-argument constructor: scale 1.0 and a 10 pixel offset on both axes.
    GeneralPathsDialog comp = new GeneralPathsDialog();
    comp.addPath(p);
    comp.addPath(q);
    dialog.setVisible(true);
  }

  public static void showDialog(GeneralPath p, double scale, double translateX, double translateY) {
    GeneralPathsDialog comp = new GeneralPathsDialog(scale, translateX, translateY);
    comp.addPath(p);
    dialog.setVisible(true);
  }

  public static void showDialog(GeneralPath p, double scale, double translateX, double translateY, boolean fill) {
    GeneralPathsDialog comp = new GeneralPathsDialog(scale, translateX, translateY, fill);
    comp.addPath(p);
    dialog.setVisible(true);
  }

  public static void showDialog(GeneralPath p, GeneralPath q, double scale, double translateX, double translateY) {
    GeneralPathsDialog comp = new GeneralPathsDialog(scale, translateX, translateY);
    comp.addPath(p);
    comp.addPath(q);
    dialog.setVisible(true);
  }

  public static void showDialog(GeneralPath p, GeneralPath q, double scale, double translateX, double translateY, boolean fill) {
    GeneralPathsDialog comp = new GeneralPathsDialog(scale, translateX, translateY, fill);
    comp.addPath(p);
    comp.addPath(q);
    dialog.setVisible(true);
  }
}
