/*
 * Describes which region of drawing space a canvas shows, plus horizontal and vertical flip flags.
 * The region is stored as a pan offset, which is the negated origin, together with a width and
 * height. Rectangles passed in or read out are converted to and from this form. growBy rescales
 * the region and then clamps it between a small floor and four times a root boundary, keeping the
 * aspect ratio. Two validity checks exist: the static validate uses Constants.eps on size only,
 * while isValid uses a much tighter zero test and also checks the pans.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.utils.Constants;

import java.awt.geom.Rectangle2D;

public class CanvasViewport {

  /**
   * Returns false for null, or for a width or height that is NaN, infinite or within Constants.eps
   * of zero; the pans are not checked here.
   */
  public static boolean validate(CanvasViewport cv) {
    final double tol = Constants.eps;
    if (cv == null) {
      return false;
    }
    double w = cv.width;
    double h = cv.height;
    return !Double.isInfinite(w) && !Double.isNaN(w) && !ScalarMath.isZero(w, tol) && !Double.isInfinite(h) && !Double.isNaN(h) && !ScalarMath.isZero(h, tol);
  }

  private double panX;
  private double panY;
  private double width;
  private double height;
  private boolean invertX;
  private boolean invertY;

  public CanvasViewport() {
    this.panX = 0.0;
    this.panY = 0.0;
    this.width = 0.0;
    this.height = 0.0;
    this.invertX = false;
    this.invertY = false;
  }

  public CanvasViewport(double panX, double panY, double width, double height) {
    this.panX = panX;
    this.panY = panY;
    this.width = width;
    this.height = height;
    this.invertX = false;
    this.invertY = false;
  }

  /**
   * Pans are the negated rectangle minimum, so a boundary whose minimum corner is (3, 5) gives
   * pans of (-3, -5), and getX/getY return 3 and 5 again.
   */
  public CanvasViewport(Rectangle2D boundary) {
    this.panX = -boundary.getMinX();
    this.panY = -boundary.getMinY();
    this.width = boundary.getWidth();
    this.height = boundary.getHeight();
    this.invertX = false;
    this.invertY = false;
  }

  public CanvasViewport copy() {
    CanvasViewport cv = new CanvasViewport(panX, panY, width, height);
    cv.invertX = invertX;
    cv.invertY = invertY;
    return cv;
  }

  /**
   * Width and height are both multiplied by scaleFactor, so the aspect ratio is kept before
   * validateSize clamps the result against rootBoundary.
   */
  public void growBy(Rectangle2D rootBoundary, double scaleFactor) {
    double newWidth = width * scaleFactor;
    double newHeight = height * scaleFactor;

    this.width = newWidth;
    this.height = newHeight;

    validateSize(rootBoundary);
  }

  /**
   * The checks run in order on the values left by the previous check, so a width clamp that
   * rescales height can then trigger a height clamp.
   */
  private void validateSize(Rectangle2D rootBoundary) {
    final double EPS = Constants.eps;
    if (ScalarMath.isNonPositive(width, EPS)) {
      setWidthToMinimum();
    }

    if (ScalarMath.isNonPositive(height, EPS)) {
      setHeightToMinimum();
    }

    // The cap is four times the root boundary's size in each dimension, compared with
    // Constants.eps tolerance.
    if (ScalarMath.greaterThan(width, 4 * rootBoundary.getWidth(), EPS)) {
      setWidthToMaximum(rootBoundary);
    }

    if (ScalarMath.greaterThan(height, 4 * rootBoundary.getHeight(), EPS)) {
      setHeightToMaximum(rootBoundary);
    }

  }

  private void setWidthToMinimum() {
    double aspect = width / height;

    width = .001;

    height = width / aspect;
  }

  /**
   * The aspect ratio is kept: with a root width of 10, a width of 50 and a height of 25 give an
   * aspect of 2, so width becomes 40 and height 20.
   */
  private void setWidthToMaximum(Rectangle2D rootBoundary) {
    double aspect = width / height;

    width = 4 * rootBoundary.getWidth();

    height = width / aspect;
  }

  /**
   * Mirrors setWidthToMinimum: height is pinned to .001 and width is rescaled by the old
   * width/height ratio.
   */
  private void setHeightToMinimum() {
    double aspect = width / height;

    height = .001;

    width = height * aspect;
  }

  private void setHeightToMaximum(Rectangle2D rootBoundary) {
    double aspect = width / height;

    height = 4 * rootBoundary.getHeight();

    width = height * aspect;
  }

  public boolean isInvertX() {
    return invertX;
  }

  public void setInvertX(boolean invertX) {
    this.invertX = invertX;
  }

  public boolean isInvertY() {
    return invertY;
  }

  public void setInvertY(boolean invertY) {
    this.invertY = invertY;
  }

  /**
   * The start value is not showing bottom. Each face inversion then toggles the current value.
   * invertY starts from false on each call, so repeated calls give the same result.
   */
  public void modifyInvertsForCanvas(Canvas canvas) {
    invertX = !canvas.isShowingBottom();
    invertY = false;
    ToViewCoordinateTransform faceTrans = canvas.getFaceTrans();
    if (faceTrans != null) {
      if (faceTrans.isInvertX()) {
        invertX = !invertX;
      }
      if (faceTrans.isInvertY()) {
        invertY = !invertY;
      }
    }
  }

  /**
   * Pan is the negated origin, so the visible left edge is -panX.
   */
  public double getX() {
    return -panX;
  }

  public double getY() {
    return -panY;
  }

  public Rectangle2D.Double getBounds() {
    return new Rectangle2D.Double(getX(), getY(), width, height);
  }

  /**
   * The exact inverse of getBounds; unlike growBy, no clamping is applied to the new size.
   */
  public void setBounds(Rectangle2D viewportBounds) {
    this.panX = -viewportBounds.getX();
    this.panY = -viewportBounds.getY();
    this.width = viewportBounds.getWidth();
    this.height = viewportBounds.getHeight();
  }

  public double getPanX() {
    return panX;
  }

  public void setPanX(double panX) {
    this.panX = panX;
  }

  public void addPanX(double panXDelta) {
    this.panX += panXDelta;
  }

  public double getPanY() {
    return panY;
  }

  public void setPanY(double panY) {
    this.panY = panY;
  }

  public void addPanY(double panYDelta) {
    this.panY += panYDelta;
  }

  public double getWidth() {
    return width;
  }

  public void setWidth(double width) {
    this.width = width;
  }

  public double getHeight() {
    return height;
  }

  public void setHeight(double height) {
    this.height = height;
  }

  /**
   * All four checks must pass, so a viewport with a usable size but a NaN or infinite pan is still
   * invalid.
   */
  public boolean isValid() {
    return validateWidth() && validateHeight() && validatePanX() && validatePanY();
  }

  public boolean validateWidth() {
    // The zero tolerance here is 1e-17, much tighter than the Constants.eps used by the static
    // validate, so a tiny but non-zero width can pass this check and fail that one.
    return !ScalarMath.isZero(width, 1e-17) && !Double.isNaN(width) && !Double.isInfinite(width);
  }

  public boolean validateHeight() {
    return !ScalarMath.isZero(height, 1e-17) && !Double.isNaN(height) && !Double.isInfinite(height);
  }

  public boolean validatePanX() {
    return !Double.isNaN(panX) && !Double.isInfinite(panX);
  }

  public boolean validatePanY() {
    return !Double.isNaN(panY) && !Double.isInfinite(panY);
  }
}
