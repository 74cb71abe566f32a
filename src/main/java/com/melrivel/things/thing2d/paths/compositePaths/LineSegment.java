/*
 * Models a straight path segment whose start is the local origin and whose end is a ValuePoint2D
 * of formula-backed values. Nearly every method therefore works from the end vector alone.
 * Midpoint, length, conic, on-segment tests and extrema stay in these local coordinates. Drawing
 * and bounding methods take an offset that places the start absolutely, and the SVG output uses
 * relative commands. Persistence covers a v5 XML element, a YAML map and a ver3 XML element with
 * absolute points in centimetres. Extrusion hands out the whole end vector as a single 3D piece.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.Conic;
import com.melrivel.geom.twodimensional.Line;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema2D;
import com.melrivel.things.solids.segments.legacy.SolidPathSegment_v1;
import com.melrivel.things.thing2d.draggable.DraggableLineSegment;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.LineSegment_v6;
import com.melrivel.undo.UnCloneable;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LineSegment extends PathSegment implements Cloneable, UnCloneable {



  //==========================================================================
  @Override
  public boolean extraValidation() {
    // Adds no checks of its own and always reports the segment as valid.
    return true;
  }


  //==========================================================================
  public LineSegment() {
    super();
  }

  //==========================================================================
  public LineSegment(ValuePoint2D p) {
    super(p);
  }

  //==========================================================================
  public LineSegment(Value x, Value y) {
    super(x, y);
  }

  //==========================================================================
  public LineSegment(String x, String y, Parser p) throws BadFormulaException {
    super(x, y, p);
  }

  //==========================================================================
  public LineSegment(Double x, Double y, Parser p) {
    super(x, y, p);
  }

  //==========================================================================
  public LineSegment(PathSegment prev, PathSegment next, ValuePoint2D p) {
    super(prev, next, p);
  }

  //==========================================================================
  public LineSegment(PathSegment prev, PathSegment next, Value x, Value y) {
    super(prev, next, x, y);
  }

  //==========================================================================
  public LineSegment(PathSegment prev, PathSegment next, String x, String y, Parser p) throws BadFormulaException {
    super(prev, next, x, y, p);
  }

  //==========================================================================
  public LineSegment(LineSegment lineSegment) {
    // Copy constructor, and the path copy() uses.
    super(lineSegment);
  }

  //==========================================================================
  public LineSegment(LineSegment_v6 ps) {
    super(ps);
  }

  //==========================================================================
  @Override
  public double[] getMidPt() {
    // Half the end vector in local coordinates, with the start at the origin. An end of (4, 2)
    // gives (2, 1). Unlike getImportantPoints, it is not converted to absolute coordinates.
    return new double[]{getEnd().getX().getVal() * .5, getEnd().getY().getVal() * .5};
  }

  @Override
  public List<double[]> getImportantPoints() {
    // Returns the midpoint and the end, both converted from segment-local to absolute coordinates.
    List<double[]> points = new ArrayList<double[]>(2);
    points.add(this.getAbsoluteFromLocalSegmentCoordinates(VecMath.scale(end.getPt(), 0.5)));
    points.add(this.getAbsoluteFromLocalSegmentCoordinates(end.getPt()));
    return points;
  }

  //==========================================================================
  @Override
  public List<double[]> getVertices(double[] offset) {
    // Start, midpoint and end, each shifted by offset. Unlike getCorners, offset is read directly
    // here, so it must be non-null and have at least two entries.
    List<double[]> verts = new ArrayList<double[]>(3);
    double[] vert = new double[]{offset[0], offset[1]};
    verts.add(vert);
    vert = new double[]{offset[0] + getMidPt()[0], offset[1] + getMidPt()[1]};
    verts.add(vert);
    vert = new double[]{offset[0] + getEnd().getX().getVal(), offset[1] + getEnd().getY().getVal()};
    verts.add(vert);
    return verts;
  }

  //==========================================================================
  @Override
  public List<double[]> getCorners(double[] offset) {
    // A null offset is treated as the origin. Only the end point is reported as a corner.
    if (offset == null) {
      offset = new double[]{0.0, 0.0};
    }

    List<double[]> corners = new ArrayList<double[]>();
    corners.add(VecMath.add(offset, getEnd().getPt()));
    return corners;
  }

  //==========================================================================
  @Override
  public void setExtrudedSideIterator(int num) {
    // num is ignored: a line always extrudes in one step. Resetting iterNum lets getNextPathPiece
    // run again from the start.
    totalIterations = 1;
    iterNum = 0;
  }

  //==========================================================================
  @Override
  public int getPreferredPieces(int num) {
    // Always 2, whatever num is.
    return 2;
  }

  //==========================================================================
  @Override
  public double[] getNextPathPiece() {
    // Returns null once every iteration is used up. With totalIterations at 1, the first call
    // returns the end vector with z = 0 and the second call returns null.
    if (iterNum >= totalIterations) {
      return null;
    }

    iterNum++;

    // Each piece is an equal slice of the end vector. For example, (6, 3) split over three
    // iterations would give (2, 1).
    double[] pathVec = VecMath.scale(end.getPt(), 1.0 / totalIterations);
    return new double[]{pathVec[0], pathVec[1], 0.0};
  }

  //==========================================================================
  @Override
  public double[] getThisPathNormal() {
    // The direction is lifted to 3D with z = 0 and combined with the z axis by
    // VecMath.normalVector. A zero-length segment yields a zero normal, which is logged, and null
    // is returned.
    double[] v = getEnd().getPt();
    v = new double[]{v[0], v[1], 0.0};
    double[] normal = VecMath.normalVector(v, new double[]{0, 0, 1.0});
    if (VecMath.isZeroVector(normal, 1e-08)) {
      Logger.getInstance().addEntry("error", "Bad path normal!");
      return null;
    }
    return normal;
  }

  //==========================================================================
  @Override
  public double[] addToGP(Path2D.Double gp, double[] offset) {
    // The absolute end is the local end plus the offset. A coordinate within 1e-14 of zero is
    // snapped to exactly 0.0, so rounding residue does not reach the path. The method returns the
    // point it drew to.
    double x1 = getEnd().getX().getVal() + offset[0];
    if (ScalarMath.isZero(x1, 1e-14)) {
      x1 = 0.0;
    }
    double y1 = getEnd().getY().getVal() + offset[1];
    if (ScalarMath.isZero(y1, 1e-14)) {
      y1 = 0.0;
    }
    gp.lineTo(x1, y1);
    return new double[]{x1, y1};
  }

  //==========================================================================
  @Override
  public double[] addToRect(Rectangle2D rect, double[] offset) {

    // Grows rect to take in the box from offset (the absolute start) to the absolute end, and
    // returns that end. A start of (3, 3) and an end vector of (-2, 1) give the box at (1, 3) with
    // width 2 and height 1.
    double x2 = getEnd().getX().getVal() + offset[0];
    double y2 = getEnd().getY().getVal() + offset[1];
    // The corner is taken as the lesser coordinate so a segment going left or down is covered.
    rect.setRect(rect.createUnion(new Rectangle2D.Double(Math.min(offset[0], x2), Math.min(offset[1], y2), Math.abs(x2 - offset[0]), Math.abs(y2 - offset[1]))));

    return new double[]{x2, y2};
  }

  //==========================================================================
  @Override
  public void addToSVG(StringBuilder pathStr) {
    // The lowercase "l" is SVG's relative lineto, which fits the relative end vector, so no offset
    // is needed. Values are written to 5 decimal places.
    double x1 = getEnd().getX().getVal();
    double y1 = getEnd().getY().getVal();
    pathStr.append(" l ");
    // Numbers are written without grouping and with a decimal point, whatever the default locale.
    pathStr.append(String.format(Locale.ROOT, "%1$.5f", x1));
    pathStr.append(" ");
    pathStr.append(String.format(Locale.ROOT, "%1$.5f", y1));    
  }

  //==========================================================================
  static public LineSegment importV5(Element doc, Parser parser) throws BadFormulaException {
    // The end is read from dx/dy attributes on the element itself when both are present. Otherwise
    // it comes from the first child named "Vector", matched case-insensitively; later Vector
    // children are skipped because end is no longer null. If nothing is found, null is returned.
    ValuePoint2D end = null;
    LineSegment l = null;
    try {
      if (doc.hasAttribute("dx") && doc.hasAttribute("dy")) {
        end = ValuePoint2D.importV5(doc, parser);
      } else {
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
          Node n = nodes.item(i);

          if (n.getNodeName().equalsIgnoreCase("Vector") && (end == null)) {
            end = ValuePoint2D.importV5((Element) n, parser);
          }
        }
      }
    } catch (BadFormulaException ex) {
      throw ex;
    }

    if (end != null) {
      l = new LineSegment(end);
    }

    return l;
  }

  //==========================================================================
  static public LineSegment importYAML(Map<String, Object> segmentMap, Parser parser) throws BadFormulaException {
    // The "Line" entry must be a list, which ValuePoint2D.importYAML parses. A bad formula is
    // logged with the whole map and then rethrown. The optional "exist" entry becomes a Value, and
    // the segment ID is applied last.
    ValuePoint2D end = null;
    LineSegment l = null;
    try {
      end = ValuePoint2D.importYAML((List) segmentMap.get("Line"), parser);
    } catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("minor", "Bad Point in line: " + String.valueOf(segmentMap));
      throw ex;
    }

    if (end != null) {
      l = new LineSegment(end);
      if (segmentMap.containsKey("exist")) {
        l.setExist(new Value(segmentMap.get("exist").toString(), parser));
      }
    }
    PathSegment.importPathSegmentID(segmentMap, l);

    return l;
  }

  @Override
  public Map<String, Object> exportPD() {
    // LinkedHashMap keeps the keys in the order Line, exist, segID, which are the same keys
    // importYAML reads. exist and segID are left out when null.
    Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
    attributeMap.put("Line", end.exportPD());
    if (getExist() != null) {
      attributeMap.put("exist", getExist().exportPD());
    }
    if (getSegID() != null) {
      attributeMap.put("segID", YAMLPersisterFactory.Instance().exportToYAML(getSegID()));
    }
    return attributeMap;
  }

  static public PathSegment importVer3PD(Element e, Parser p) {

    // Needs both pt1 and pt2 children and returns null if either is missing. A missing or
    // non-numeric x or y attribute makes parseDouble throw NumberFormatException.
    NodeList nodes = e.getChildNodes();
    Element pt1El = null;
    Element pt2El = null;
    for (int i = 0; i < nodes.getLength(); i++) {
      Node n = nodes.item(i);
      if (n.getNodeName().equals("pt1")) {
        pt1El = (Element) n;
      } else if (n.getNodeName().equals("pt2")) {
        pt2El = (Element) n;
      }
    }
    if ((pt1El == null) || (pt2El == null)) {
      return null;
    }

    double x1 = Conversions.cmToInches(java.lang.Double.parseDouble(pt1El.getAttribute("x")));
    double y1 = Conversions.cmToInches(java.lang.Double.parseDouble(pt1El.getAttribute("y")));
    double x2 = Conversions.cmToInches(java.lang.Double.parseDouble(pt2El.getAttribute("x")));
    double y2 = Conversions.cmToInches(java.lang.Double.parseDouble(pt2El.getAttribute("y")));

    // Only the difference is stored, and the absolute start is dropped. Converted points pt1 (1,
    // 1) and pt2 (4, 3) give an end of (3, 2).
    return new LineSegment(x2 - x1, y2 - y1, p);
  }

  /**
   * Writes the absolute start (the local origin) and the absolute end as pt1 and pt2, the elements
   * importVer3PD reads. It also writes isFirst and isLast as "true" or "false".
   */
  static public Element exportVer3PD(Document doc, LineSegment l, boolean isFirst, boolean isLast) {

    Element e = doc.createElement("lineSegment");
    e.setAttribute("isFirst", Boolean.toString(isFirst));
    e.setAttribute("isLast", Boolean.toString(isLast));
    Element p1E = doc.createElement("pt1");
    Element p2E = doc.createElement("pt2");
    double[] p1 = l.fromSegmentLocalCoords(new double[]{0, 0});
    double[] p2 = l.fromSegmentLocalCoords(l.getEnd().getPt());

    // convert to cm
    p1E.setAttribute("x", Double.toString(p1[0] * 2.54));
    p1E.setAttribute("y", Double.toString(p1[1] * 2.54));
    p2E.setAttribute("x", Double.toString(p2[0] * 2.54));
    p2E.setAttribute("y", Double.toString(p2[1] * 2.54));

    e.appendChild(p1E);
    e.appendChild(p2E);

    return e;
  }

  @Override
  public void scale(double xs, double ys) {
    // Scales the end's x and y separately. The start stays at the local origin, so the segment
    // scales about its own start.
    getEnd().getX().scale(xs);
    getEnd().getY().scale(ys);
  }

  //==========================================================================
  @Override
  public void reflectX() {
    // Negating the end's x mirrors the segment across the vertical line through its start: (3, 2)
    // becomes (-3, 2).
    end.getX().setValStr(-end.getX().getVal());
  }

  //==========================================================================
  @Override
  public void reflectY() {
    end.getY().setValStr(-end.getY().getVal());
  }

  //==========================================================================
  @Override
  public void reverse() {
    // Negating both components flips the direction: (3, 2) becomes (-3, -2), the vector from the
    // old end back to the old start.
    reflectX();
    reflectY();
  }

  //==========================================================================
  @Override
  public double[] getTangentVec(double[] pt) {
    return VecMath.nScale(pt, 0.001);
  }

  //==========================================================================
  @Override
  public boolean isViewableFrom(double[] viewDir) {
    // The segment counts as viewable only when the angle from the normal to viewDir lies strictly
    // between -90 and 90. Exactly -90 or 90 is excluded by the open interval.
    double[] normal = getThisPathNormal();
    double delta = VecMath.angle2D180(normal, viewDir);

    return ScalarMath.liesInOpenInterval(delta, -90, 90);
  }

  //==========================================================================
  @Override
  public PathSegment copy() {
    return new LineSegment(this);
  }

  //==========================================================================
  @Override
  public boolean duplicates(PathSegment ps) {
    // Only another LineSegment with a non-null end can match. Both starts are the local origin, so
    // comparing the ends is enough. Any other type, or a null end on either side, gives false.
    if (ps instanceof LineSegment && (end != null) && (ps.end != null)) {
      return end.duplicates(ps.end);
    }

    return false;
  }

  //==========================================================================
  @Override
  public List<Selectable2D> makeDraggables() {

    // Adds one DraggableLineSegment for the whole segment to the draggables from the superclass.
    List<Selectable2D> draggables = super.makeDraggables();

    Selectable2D lineSegment = new DraggableLineSegment(this);
    draggables.add(lineSegment);

    return draggables;
  }

  @Override
  public LineSegmentAbsolute makeAbsoluteSegment() {
    return new LineSegmentAbsolute(this);
  }

  @Override
  public void rotate(double angle) {
    // Rotates the end vector, which turns the segment about its start.
    getEnd().rotate(angle);
  }

  @Override
  public double[] getPointAlongSegment(double d) {
    return VecMath.nScale(getEnd().getPt(), d);
  }

  @Override
  public double pathLength() {
    // Length of the end vector, and 0.0 when there is no end. An end of (3, 4) gives 5.
    return getEnd() == null ? 0.0 : VecMath.magnitude(this.getEnd().getPt());
  }

  @Override
  public boolean isArc() {
    return false;
  }

  @Override
  public boolean isCollinear() {
    return true;
  }

  @Override
  public SolidPathSegment_v1.GEOMETRIC_SEG_TYPE getGeometricSegType() {
    return SolidPathSegment_v1.GEOMETRIC_SEG_TYPE.LINE;
  }

  @Override
  public void negate() {
    // Flips the end vector by scaling each Value by -1.
    end.getX().scale(-1.0);
    end.getY().scale(-1.0);
  }

  @Override
  public String toString() {
    // Shows the end in local coordinates and appends the segment type when one is set.
    String s = "  line:    end = (" + getEnd().getPt()[0] + "," + getEnd().getPt()[1] +")";
    if (getSegType() != null)
        s = s + "   (" + getSegType() + ")";
    return s;
  }

  @Override
  public Conic makeConic() {
    // The Line passes through the local origin, so this conic is in segment-local coordinates, not
    // absolute ones.
    return new Line(slope(), yIntercept(), new double[]{0.0, 0.0});
  }

  public Double slope() {
    // Slope from the local origin to the end.
    return VecMath.slope(new double[]{0.0, 0.0}, getEnd().getPt());
  }

  public Double yIntercept() {
    // Intercept of the line with that slope through the local origin.
    return VecMath.yIntercept(slope(), new double[]{0.0, 0.0});
  }

  @Override
  public boolean isOnPathSegment(double[] point) {
    // The copy keeps only x and y, so a 3D point is tested in the plane and the caller's array is
    // left unchanged. The point matches if the superclass accepts it or if it lies on the span
    // from the origin to the end in local coordinates.
    point = Arrays.copyOf(point, 2);
    return super.isOnPathSegment(point) || VecMath.intersects(point, new double[]{0.0, 0.0}, getEnd().getPt());
  }

  @Override
  public boolean isOnPathSegment(double[] point, double tolerance) {
    // Same test as the overload above, with the caller's tolerance passed to both checks.
    point = Arrays.copyOf(point, 2);
    return super.isOnPathSegment(point, tolerance) || VecMath.intersects(point, new double[]{0.0, 0.0}, getEnd().getPt(), tolerance);
  }

  @Override
  public Extrema2D getExtrema2D() {

    // An end that fails validation yields fixed extents built from (0.0, 0.0, 1, 1). Otherwise the
    // extents span the local origin and the end.
    if (!ValuePoint2D.validate(end)) {
      return new Extrema2D(0.0, 0.0, 1, 1);
    }

    double[] e = end.getPt();
    double[] o = new double[]{0.0, 0.0};
    Extrema2D extrema = new Extrema2D();
    extrema.calcExtremaFor(Arrays.asList(o, e));
    return extrema;
  }
}
