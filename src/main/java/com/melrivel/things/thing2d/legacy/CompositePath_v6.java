/*
 * Holds an ordered chain of path segments that starts at the local origin (0,0), with each
 * segment's end stored as an offset from where the previous one ended, so positions come from
 * summing the ends in order. Bounds, polygons, corners, the closure tests and the orientation
 * check all walk the list front to back, threading a running position through each segment. The
 * static importers build the chain from XML children, and the closing helpers either snap the last
 * end onto the origin or append a line back to it. addSegment links each new segment to the
 * previous one and sets its parent, so the chain should grow through it rather than through the
 * raw list.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.utils.Constants;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CompositePath_v6 extends PathObject_v6 {

  private List<PathSegment_v6> segments = new ArrayList<>();
  private PathSegment_v6 currentIterSegment = null;
  private int iteratorNumber;
  private PathSegmentAbsolutesManager absSegments;

  public CompositePath_v6() {
    setName("path");
    absSegments = new PathSegmentAbsolutesManager();
  }

  /**
   * Deep-copies every segment through addSegment, so the copies are relinked to each other and
   * parented to the new path rather than to the source.
   */
  public CompositePath_v6(CompositePath_v6 cp) {
    super(cp);
    for (PathSegment_v6 ps : cp.getSegments()) {
      addSegment(ps.copy());
    }
    copyGenericParts(cp);
    absSegments = new PathSegmentAbsolutesManager();
  }

  public CompositePath_v6(CompositePath_v5 cp) {
    super(cp);
    for (PathSegment_v6 ps : cp.getSegments()) {
      addSegment(ps.copy());
    }
  }

  @Override
  public CompositePath upgradeFromV6() {
    return new CompositePath(this);
  }

  /**
   * Only children named Line or CircleArc3 (any case) become segments; all others are skipped. If
   * a formula fails to parse, the error is logged and the partly filled path is still returned,
   * not null.
   */
  public static CompositePath_v6 importPD(Element element, Parser parser) {
    CompositePath_v6 c = null;
    try {
      NodeList nodes = element.getChildNodes();
      Node n = null;
      c = new CompositePath_v6();
      for (int i = 0; i < nodes.getLength(); i++) {
        n = nodes.item(i);
        if (n.getNodeName().equalsIgnoreCase("Line")) {
          c.addSegment(LineSegment_v6.importV5((Element) n, parser));
        } else if (n.getNodeName().equalsIgnoreCase("CircleArc3")) {
          c.addSegment(ArcSegment_v6.import3PtsV5((Element) n, parser));
        }
      }
      PathObject_v6.importHelper(c, element, parser);
    } catch (BadFormulaException ex) {

      Logger.getInstance().addEntry("silly", CompositePath_v6.class.getCanonicalName(), new Object() {
      }.getClass().getEnclosingMethod().getName(), "could not import composite path");
      Logger.getInstance().addEntry("silly", CompositePath_v6.class.getCanonicalName(), new Object() {
      }.getClass().getEnclosingMethod().getName(), ex.getMessage());
    }

    return c;
  }

  /**
   * Element names here are matched case-sensitively. Each new path is a cutout whose attachment is
   * the first point of the first recognised segment, converted from centimetres to inches and set
   * at angle 0. Other arcSegment variants are logged and dropped.
   */
  public static Thing2D_v6 importVer3PD(Element e, Parser p, int version) {
    PathSegment_v6 ps = null;
    CompositePath_v6 cp = new CompositePath_v6();
    cp.setParser(p, true);
    cp.setType(Thing2D_v6.PATH_TYPE.CUTOUT);
    Element originEl = null;
    NodeList nodes = e.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node n = nodes.item(i);
      if (n.getNodeName().equals("lineSegment")) {
        if (originEl == null) {
          originEl = PathSegment_v6.importVer3PDFirstPoint((Element) n);
        }
        ps = LineSegment_v6.importVer3PD((Element) n, p);
      } else if (n.getNodeName().equals("arcSegment3")) {
        if (originEl == null) {
          originEl = PathSegment_v6.importVer3PDFirstPoint((Element) n);
        }
        ps = ArcSegment_v6.importVer3PD((Element) n, p, version);
      } else if (n.getNodeName().startsWith("arcSegment")) {
        Logger.getInstance().addEntry("debug", "CompositePath", "importVer3PD", "arc segment not supported");
        Logger.getInstance().addEntry("debug", "CompositePath", "importVer3PD", n.getNodeName());
      }
      // Resetting ps after adding keeps a skipped element from re-adding the segment parsed on an
      // earlier pass.
      if (ps != null) {
        cp.addSegment(ps);
        ps = null;
      }
    }
    // the first point of the first segment is where the path is attached; without one there is no path
    if (originEl == null) {
      return null;
    }
    double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x")));
    double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y")));
    Attachment2D_v6 attachment = new Attachment2D_v6(originX, originY, 0.0, p);
    cp.setAttach2D(attachment);
    return cp;
  }

  @Override
  public CompositePath_v6 copy() {
    return new CompositePath_v6(this);
  }

  @Override
  public void copyNonThingAttributes(Thing_v6 t) {
    super.copyNonThingAttributes(t);
    if (t instanceof CompositePath_v6) {
      CompositePath_v6 cp = (CompositePath_v6) t;
      if (segments != null) {
        for (PathSegment_v6 ps : cp.getSegments()) {
          addSegment(ps.copy());
        }
      }
    }
  }

  /**
   * Always returns true. For the second and later segments, the new one and the current last are
   * linked in both directions before the append.
   */
  public boolean addSegment(PathSegment_v6 p) {
    if (segments.size() > 0) {
      PathSegment_v6 last = segments.get(segments.size() - 1);
      p.setPrev(last);
      last.setNext(p);
    }
    segments.add(p);
    p.setParent(this);
    return true;
  }

  /**
   * Safe on an empty list and always returns true; only the new last segment has its next link
   * cleared.
   */
  public boolean removeLastSegment() {
    if (segments.size() > 0) {
      int lastIndex = segments.size() - 1;
      PathSegment_v6 last = segments.get(lastIndex);
      if (lastIndex > 0) {
        PathSegment_v6 secondLast = segments.get(lastIndex - 1);
        secondLast.setNext(null);
      }
      segments.remove(lastIndex);
    }
    return true;
  }

  public PathSegment_v6 getLastSegment() {
    if (segments.size() > 0) {
      int lastIndex = segments.size() - 1;
      return segments.get(lastIndex);
    }
    return null;
  }

  /**
   * Sums the relative ends, giving the last end's position from the origin; for ends (2,0) and
   * (0,3) the result is (2,3). Returns null when there are no segments.
   */
  public ValuePoint2D getOffsetOfLastEnd() {
    if (getSegments().isEmpty()) {
      return null;
    }
    ValuePoint2D offset = new ValuePoint2D(0.0, 0.0, getSegments().get(0).getEnd().getParser());
    for (PathSegment_v6 p : segments) {
      offset.add(p.getEnd());
    }
    return offset;
  }

  public void clearSegments() {
    segments = new ArrayList<>();
  }

  public List<PathSegment_v6> getSegments() {
    return segments;
  }

  public void setSegments(List<PathSegment_v6> segments) {
    this.segments = segments;
  }

  @Override
  public GeneralPath getGeneralPath() {
    // Starts at the origin, and each segment's addToGP returns the running position that the next
    // one continues from.
    GeneralPath gp = new GeneralPath();
    double[] offset = {0, 0};
    gp.moveTo((float) offset[0], (float) offset[0]);
    for (PathSegment_v6 p : segments) {
      offset = p.addToGP(gp, offset);
    }
    return gp;
  }

  @Override
  public GeneralPath getGeneralPathForDialog() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * An open path yields an empty list. A closed one yields a single polygon whose vertices have z
   * = 0 and whose order is reversed when the path runs counter-clockwise, so the vertices always
   * come out clockwise.
   */
  @Override
  public List<Polygon> getPolygons() {
    List<Polygon> polys = new ArrayList<>();
    if (!isClosed()) {
      return polys;
    }
    List<double[]> verts = new ArrayList<>();
    List<double[]> vertsCW = new ArrayList<>();
    double[] vert = {0.0, 0.0};
    verts.add(new double[]{vert[0], vert[1], 0.0});
    for (PathSegment_v6 ps : segments) {
      List<double[]> verts2D = ps.getVertices(vert);
      // Starts at index 1 because index 0 is the segment's start, which has already been added as
      // the previous end.
      for (int idx = 1; idx < verts2D.size(); idx++) {
        double[] v = verts2D.get(idx);
        verts.add(new double[]{v[0], v[1], 0.0});
      }
      vert = verts2D.get(verts2D.size() - 1);
    }
    if (isCCW()) {
      for (int i = verts.size() - 1; i >= 0; i--) {
        vertsCW.add(verts.get(i));
      }
    } else {
      vertsCW = verts;
    }
    polys.add(new Polygon(vertsCW));
    return polys;
  }

  @Override
  public List<double[]> getCorners() {
    // Closed paths drop the leading origin entry, so the start point is not listed a second time.
    List<double[]> corners = new ArrayList<>();
    double[] start = {0, 0};
    corners.add(start);
    for (PathSegment_v6 ps : segments) {
      List<double[]> tmp = ps.getCorners(start);
      corners.addAll(tmp);
      start = tmp.get(tmp.size() - 1);
    }
    if (isClosed()) {
      corners.remove(0);
    }
    return corners;
  }

  @Override
  public List<double[]> getBounds() {
    // Returns the bounding box corners in the order min-min, max-min, max-max, min-max.
    GeneralPath gp = getGeneralPath();
    Rectangle2D r = gp.getBounds2D();
    double x0 = r.getMinX();
    double x1 = x0 + r.getWidth();
    double y0 = r.getMinY();
    double y1 = y0 + r.getHeight();
    ArrayList<double[]> b = new ArrayList<>();
    b.add(new double[]{x0, y0});
    b.add(new double[]{x1, y0});
    b.add(new double[]{x1, y1});
    b.add(new double[]{x0, y1});
    return b;
  }

  @Override
  public boolean hasCompositePath(Boolean OnBottom) {
    return (OnBottom == null || (this.isOnBottom() == OnBottom));
  }

  @Override
  public CompositePath_v6 getFirstCompositePathChild(Boolean OnBottom) {
    if (OnBottom == null || (this.isOnBottom() == OnBottom)) {
      return this;
    } else {
      return null;
    }
  }

  @Override
  public void setParser(Parser p, boolean deepSet) {
    super.setParser(p, deepSet);
    if (segments != null) {
      for (PathSegment_v6 ps : segments) {
        ps.setParser(p);
      }
    }
  }

  @Override
  public boolean isClosed() {
    // Closed means the running position after the last segment is back within Constants.eps of the
    // origin on each axis separately.
    GeneralPath gp = new GeneralPath();
    double[] offset = {0, 0};
    gp.moveTo((float) offset[0], (float) offset[0]);
    for (PathSegment_v6 p : segments) {
      offset = p.addToGP(gp, offset);
    }
    return (Math.abs(offset[0]) < Constants.eps && Math.abs(offset[1]) < Constants.eps);
  }

  public boolean isCloseEnough(double tolerance) {
    // Fewer than two segments, or exactly two lines, can only go out and straight back, so such
    // paths never count as closable.
    if (segments.size() < 2 || (segments.size() == 2 && LineSegment_v6.class.isInstance(segments.get(0)) && LineSegment_v6.class.isInstance(segments.get(1)))) {
      return false;
    }
    GeneralPath gp = new GeneralPath();
    double[] offset = {0, 0};
    gp.moveTo((float) offset[0], (float) offset[0]);
    for (PathSegment_v6 p : segments) {
      offset = p.addToGP(gp, offset);
    }
    return (VecMath.magnitude(offset) < tolerance);
  }

  /**
   * When the gap is below tolerance, the last end is moved by minus the gap so the path ends
   * exactly on the origin. For a gap of (0.001, -0.002) and tolerance 0.01, the magnitude is about
   * 0.0022, so the end shifts by (-0.001, 0.002). Arcs then recompute their angles to fit the new
   * end.
   */
  public boolean closeIfClose(double tolerance) {
    if (segments.size() < 2 || (segments.size() == 2 && LineSegment_v6.class.isInstance(segments.get(0)) && LineSegment_v6.class.isInstance(segments.get(1)))) {
      return false;
    }
    GeneralPath gp = new GeneralPath();
    double[] offset = {0, 0};
    PathSegment_v6 last = null;
    gp.moveTo((float) offset[0], (float) offset[1]);
    for (PathSegment_v6 p : segments) {
      offset = p.addToGP(gp,offset);
      last = p;
    }

    if (VecMath.magnitude(offset) < tolerance) {
      last.getEnd().subtract(offset);
      if (ArcSegment_v6.class.isInstance(last)) {
        ((ArcSegment_v6) last).recalcThetas();
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Refuses an empty path and a single line. Otherwise it finds where the last segment ends in
   * local coordinates and appends a line of the opposite offset, so an end at (3,4) gets a line of
   * (-3,-4) back to the origin.
   */
  public boolean closeWithLine() {
    if ((segments.size() < 1) || ((segments.size() == 1) && (segments.get(0) instanceof LineSegment_v6))) {
      return false;
    }
    PathSegment_v6 lastSeg = getSegments().get(getSegments().size() - 1);
    double[] endLoc = lastSeg.getLocalAbsolute(lastSeg.getEnd().getPt());
    LineSegment_v6 newSegment = new LineSegment_v6(-endLoc[0], -endLoc[1], getParser());
    addSegment(newSegment);
    return true;
  }

  @Override
  public boolean isEmpty() {
    if ((getSegments() == null) || (getSegments().isEmpty())) {
      return true;
    }
    return false;
  }

  // sums the turning angles along the path; a positive total means counter-clockwise
  public boolean isCCW() {
    double sumAng = 0;
    List<double[]> verts = new ArrayList<>();
    double[] v = {0, 0};
    verts.add(v);
    for (PathSegment_v6 ps : segments) {
      List<double[]> tv = ps.getVertices(v);
      // Moves v by the segment's relative end, so the next segment's vertices start where this one
      // finished.
      v = VecMath.add(v, ps.getEnd().getPt());
      for (int i = 1; i < tv.size(); i++) {
        verts.add(tv.get(i));
      }
    }
    if (verts.size() <= 1) {
      return true; // this is bad
    }
    // Repeating the second vertex at the end lets the loop measure the turn at the closing corner
    // as well.
    verts.add(verts.get(1));

    double[] p1 = verts.get(0);
    double[] p2 = verts.get(1);
    double[] v1 = VecMath.subtract(p2, p1);
    double a0;
    double a1 = VecMath.angle2DRadians(v1);
    for (int i = 2; i < verts.size(); i++) {
      p1 = p2;
      p2 = verts.get(i);
      v1 = VecMath.subtract(p2, p1);
      a0 = a1;
      a1 = VecMath.angle2DRadians(v1);
      // Each turn is wrapped into the range [-π, π), so a raw difference of 3π/2 counts as -π/2.
      // An anticlockwise square gives four turns of +π/2 each, a total of 2π.
      if ((a1 - a0) >= Math.PI) {
        sumAng += (a1 - (2 * Math.PI) - a0);
      } else if ((a1 - a0) < -Math.PI) {
        sumAng += (a1 + (2 * Math.PI) - a0);
      } else {
        sumAng += (a1 - a0);
      }
    }
    return sumAng > 0;
  }

  @Override
  public boolean duplicates(Thing2D_v6 t) {
    if (!super.duplicates(t)) {
      return false;
    }
    if (!(t instanceof CompositePath_v6)) {
      return false;
    }
    CompositePath_v6 cp = (CompositePath_v6) t;
    if (segments.size() == cp.segments.size()) {
      for (int i = 0; i < segments.size(); i++) {
        if (!segments.get(i).duplicates(cp.segments.get(i))) {
          return false;
        }
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void reflectX() {
    for (PathSegment_v6 p : segments) {
      p.reflectX();
    }
  }

  @Override
  public void reflectY() {
    for (PathSegment_v6 p : segments) {
      p.reflectY();
    }
  }

  @Override
  public void reflectFormulaX() {
    for (PathSegment_v6 p : segments) {
      p.reflectX();
    }
  }

  @Override
  public void reflectFormulaY() {
    for (PathSegment_v6 p : segments) {
      p.reflectY();
    }
  }

  @Override
  public void AddImportantPointsToList(List<double[]> pts) {
    super.AddImportantPointsToList(pts);
    if (!this.isClosed()) {
      pts.add(fromLocalCoords(new double[]{0, 0}));
    }
    for (PathSegment_v6 ps : segments) {
      for (double p[] : ps.getImportantPoints()) {
        pts.add(fromLocalCoords(p));
      }
    }
  }

  /**
   * Works in place and keeps the first of any duplicate group, so [A, B, A, A] becomes [A, B].
   * Null entries are skipped but left in the list. After a removal, j and size both step back so
   * the element that moved into slot j is still checked.
   */
  public void removeDuplicatePts(List<double[]> pts) {
    int size = pts.size();
    for (int i = 0; i < size - 1; i++) {
      double[] ptI = pts.get(i);
      if (ptI == null) {
        continue;
      }
      ValuePoint2D pI = new ValuePoint2D(ptI[0], ptI[1], new Parser());
      for (int j = i + 1; j < size; j++) {
        double[] ptJ = pts.get(j);
        if (ptJ == null) {
          continue;
        }
        ValuePoint2D pJ = new ValuePoint2D(ptJ[0], ptJ[1], new Parser());
        if (pI.duplicates(pJ)) {
          pts.remove(j);
          j--;
          size--;
        }
      }
    }
  }

  /**
   * Rotates each segment's own geometry; the attachment is not touched here.
   */
  public void rotate(double angle) {
    for (PathSegment_v6 ps : getSegments()) {
      ps.rotate(angle);
    }
  }
}
