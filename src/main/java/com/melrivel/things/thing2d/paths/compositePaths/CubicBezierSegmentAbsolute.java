/*
 * Holds a cubic Bézier piece in absolute coordinates. The start and end go to PathSegmentAbsolute,
 * and the two control points are kept here. Only construction does any work: every overridden
 * operation throws UnsupportedOperationException. This covers transforms, tangents, length,
 * intersections, drawing, projection and editing. Code that walks a list of absolute segments and
 * calls these methods will therefore throw on reaching an instance of this type, so such callers
 * must check for it first.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.Conic;
import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.space.Subspace2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;

import java.awt.geom.Path2D;
import java.util.List;

public class CubicBezierSegmentAbsolute extends PathSegmentAbsolute {

  /**
   * First control point. The field has package access, so other classes in this package can read
   * or replace it directly.
   */
  double[] cntrlPt1;
  /**
   * Second control point, with the same package access as the first.
   */
  double[] cntrlPt2;

  /**
   * The control point arrays are stored as given, not copied, so later writes to the caller's
   * arrays show up in this segment.
   */
  public CubicBezierSegmentAbsolute(double[] start, double[] end, double[] cntrlPt1, double[] cntrlPt2) {
    super(start, end);
    this.cntrlPt1 = cntrlPt1;
    this.cntrlPt2 = cntrlPt2;
  }

  @Override
  public void recalcMid() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public PathSegmentAbsolute copy() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void translateBy(double[] pt) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void reflectX() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void reflectY() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public double areaContribution() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public LineSegmentAbsolute getTangentLine(double[] pt) throws PointNotOnPathSegmentException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public double getTangentSlope(double[] pt) throws PointNotOnPathSegmentException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public double[] getTangentVec(double[] pt) throws PointNotOnPathSegmentException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public double[] getGradientVec(double[] pt) throws PointNotOnPathSegmentException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public PathSegmentAbsolute reverse() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public double pathLengthTo(double[] pt) throws PointNotOnPathSegmentException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void rotate(double rot) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public SegmentInfo breakSegmentAtIntersections(List<double[]> intersections) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public List<PathSegmentAbsolute> getSegmentsBetweenIntersections(List<double[]> intersections) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void addShapeToGeneralPath(Path2D.Double gp) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public Path2D.Double makeGeneralPath() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public List<double[]> getIntersectionsFromOverlap(PathSegmentAbsolute that) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public double[] getPointAlongSegment(double d) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public Conic makeConic() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void projectOnto(Plane plane) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void projectOntoSubspace(Subspace2D subspace2D) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public PathSegment makeRelativeSegment(Parser parser) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public boolean isLine() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

}
