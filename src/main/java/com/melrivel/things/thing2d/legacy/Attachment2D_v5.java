/*
 * Places a child 2D thing inside a parent thing at a location plus a counter-clockwise rotation in
 * degrees, both held as parser-backed values. Coordinate and angle queries walk up the parent
 * chain. Each level rotates the incoming vector by its own angle, adds its offset, and hands the
 * result to the parent's attachment, stopping at a thing with no parent or whose parent has no
 * attachment. Child geometry (cutout and silkscreen polygons, corners, paths) is rotated, then
 * offset, by this attachment. The face and reflection methods negate coordinates, adjust the angle
 * and recurse into the child.
 */
package com.melrivel.things.thing2d.legacy;

import Jama.Matrix;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.legacy.Thing3D_v6;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Attachment2D_v5 {

  /**
   * Offset of the child's origin in the parent's coordinates.
   */
  private ValuePoint2D location;
  /**
   * Rotation of the child in degrees: getRotMat and getThisTransform both treat it that way.
   */
  private Value rotCCW;

  private Thing2D_v5 child;

  private Thing2D_v5 parent;
  private Thing3D_v6 parent3D;
  private Parser parser;


  /**
   * Only location and rotation are checked; child, parent and parser may be null and still pass.
   */
  public static boolean validate(Object a) {
    return (a != null &&
    a instanceof Attachment2D_v5 &&
    ValuePoint2D.validate(((Attachment2D_v5) a).location) &&
    Value.validate(((Attachment2D_v5) a).rotCCW));
  }

  public ValuePoint2D getLocation() {
    return location;
  }

  ;

  public double[] getDLocation() {
    return getLocation().getPt();
  }

  ;

  /**
   * Example: with both angles 0, this offset (1,0) and the parent's attachment at (2,0) with no
   * further parent, the result is (3,0).
   */
  public double[] getLocationInParent() {
    if (parent == null || parent.getAttach2D() == null) return getDLocation();
    else
      return parent.getAttach2D().getLocationInParent(getDLocation());
  }

  /**
   * Maps a point v from child coordinates outward: rotate by this angle, add this offset, then let
   * each ancestor attachment do the same.
   */
  public double[] getLocationInParent(double[] v) {
    if (parent == null || parent.getAttach2D() == null)
      return VecMath.add(getDLocation(), (VecMath.apply2DRotationDegrees(getDRotCCW(), v)));
    else
      return parent.getAttach2D().getLocationInParent(VecMath.add(getDLocation(), (VecMath.apply2DRotationDegrees(getDRotCCW(), v))));
  }

  /**
   * Without a usable parent this returns the very array passed in, not a copy.
   */
  public double[] getLocationFromParent(double[] v) {
    if (parent == null || parent.getAttach2D() == null)
      return (v);
    else
      return parent.toLocalCoords(v);
  }

  public double getDRotCCWInParent() {
    if (parent == null || parent.getAttach2D() == null) return getDRotCCW();
    else return parent.getAttach2D().getDRotCCWInParent(getDRotCCW());
  }

  /**
   * Adds angles up the chain. With 30 here and 45 on a top-level parent attachment,
   * getDRotCCWInParent() returns 75.
   */
  public double getDRotCCWInParent(double drot) {
    if (parent == null || parent.getAttach2D() == null) return drot + getDRotCCW();
    else return parent.getAttach2D().getDRotCCWInParent(drot + getDRotCCW());
  }

  public void setLocation(ValuePoint2D location) {
    this.location = location;
  }

  ;

  public Value getRotCCW() {
    return rotCCW;
  }

  ;

  public double getDRotCCW() {
    return getRotCCW().getVal();
  }

  public void setRotCCW(Value rotCCW) {
    this.rotCCW = rotCCW;
  }

  ;

  /**
   * Rotation about the z axis, so it acts on (x, y, 0) column vectors as in getCutoutCorners.
   */
  public Matrix getRotMat() {
    return VecMath.rotationMatrixViaDegrees(new double[]{0, 0, 1}, getDRotCCW());
  }

  public Thing2D_v5 getChild() {
    return child;
  }

  ;

  /**
   * The back link is set only when the child does not already point here, so calling this again
   * does not re-link.
   */
  public void setChild(Thing2D_v5 child) {
    this.child = child;
    if (this.child != null && this.child.getAttach2D() != this) {
      this.child.setAttach2D(this);
    }
  }

  ;

  public Thing2D_v5 getParent() {
    return parent;
  }

  ;

  public void setParent(Thing2D_v5 parent) {
    this.parent = parent;
  }

  ;

  public Thing3D_v6 getParent3D() {
    return parent3D;
  }

  ;

  public void setParent3D(Thing3D_v6 parent) {
    this.parent3D = parent;
  }

  ;

  public Parser getParser() {
    return parser;
  }

  ;

  /**
   * Null fields are skipped, which is why constructors set location and rotation before calling
   * this.
   */
  public void setParser(Parser parser) {
    this.parser = parser;
    if (location != null) location.setParser(parser);
    if (rotCCW != null) rotCCW.setParser(parser);
  }

  /**
   * False whenever any compared field is null on either side, even if both lack a child; parents
   * and parsers are not compared.
   */
  public boolean duplicates(Attachment2D_v5 a) {
    return (a != null && child != null && a.child != null && location != null && a.location != null && a.rotCCW != null && rotCCW != null
            && a.rotCCW.duplicates(rotCCW)
            && a.location.duplicates(location)
            && a.child.duplicates(child)
    );
  }

  /**
   * Location and rotation must be set before any getD* or geometry call, since those dereference
   * them.
   */
  public Attachment2D_v5() {
    location = null;
    rotCCW = null;
    child = null;
    parser = null;
    parent = null;
    parent3D = null;
  }

  public Attachment2D_v5(ValuePoint2D location, Value rotCCW) {
    // The check runs only with assertions enabled; the passed objects are stored directly, not
    // copied.
    assert location.getParser() == rotCCW.getParser() : "location and rotation must have same parsers";
    setLocation(location);
    setRotCCW(rotCCW);
    this.child = null;
    this.parent = null;
    setParser(location.getParser());
  }

  public Attachment2D_v5(String X, String Y, String R, Parser parser) throws BadFormulaException {
    setLocation(new ValuePoint2D(X, Y, parser));
    setRotCCW(new Value(R, parser));
    this.child = null;
    this.parent = null;
    setParser(parser);
  }

  public Attachment2D_v5(double X, double Y, double R, Parser parser) {
    setLocation(new ValuePoint2D(X, Y, parser));
    setRotCCW(new Value(R, parser));
    this.child = null;
    this.parent = null;
    setParser(parser);
  }

  /**
   * Location and rotation get new Value objects, while child and parent are the same references;
   * parent3D is not carried over, and the copy is not registered with the parent.
   */
  public Attachment2D_v5(Attachment2D_v5 a) {
    setLocation(new ValuePoint2D(a.getLocation()));
    setRotCCW(new Value(a.getRotCCW()));
    setParser(a.getParser());
    this.child = a.child;
    this.parent = a.parent;
  }

  /**
   * setChild links the child back to this attachment, and the last line adds it to the parent's
   * list of attachments.
   */
  public Attachment2D_v5(Thing2D_v5 parent, Thing2D_v5 child, String X, String Y, String R, Parser parser) throws BadFormulaException {
    setLocation(new ValuePoint2D(X, Y, parser));
    setRotCCW(new Value(R, parser));
    setChild(child);
    setParent(parent);
    setParser(parser);
    if (parent != null) parent.addAttach2D(this);
  }

  public Attachment2D_v5(Thing2D_v5 parent, Thing2D_v5 child, ValuePoint2D Location, Value Rot) {
    setLocation(new ValuePoint2D(Location));
    setRotCCW(new Value(Rot));
    setChild(child);
    setParent(parent);
    setParser(Location.getParser());
    if (parent != null) parent.addAttach2D(this);
  }

  public Attachment2D_v5(Thing2D_v5 parent, Thing2D_v5 child, double X, double Y, double R, Parser parser) {
    setLocation(new ValuePoint2D(X, Y, parser));
    setRotCCW(new Value(R, parser));
    setChild(child);
    setParent(parent);
    setParser(parser);
    if (parent != null) parent.addAttach2D(this);
  }

  /**
   * Folds parent attachment a into this one. The new offset is a's offset plus this offset rotated
   * by a's angle, and the angles add. Example: a at (2,0) with angle 0 and this at (1,1) with
   * angle 10 gives (3,1) and 10. The location becomes a numeric point built from doubles.
   */
  public void composeWithParentAttachment(Attachment2D_v5 a) {
    double[] v = a.getDLocation();
    v = VecMath.add(v, VecMath.apply2DRotationDegrees(a.getDRotCCW(), getDLocation()));
    location = new ValuePoint2D(v[0], v[1], getParser());
    rotCCW.addInPlace(a.getDRotCCW());
  }

  public List<Polygon> getHandledCutoutPolygons() {
    List<Polygon> polys = new ArrayList<Polygon>();
    if (child == null) return polys;

    List<Polygon> childPolys = child.getAllCutoutPolygons();
    for (Polygon poly : childPolys) {
      // Rotating before moving keeps the offset itself from being rotated.
      poly.rotate(rotCCW.getVal());
      poly.move(getLocation().growDim().getDPoint());
      polys.add(poly);
    }
    return polys;

  }

  public List<Polygon> getSilkscreenPolygons() {
    List<Polygon> polys = new ArrayList<Polygon>();
    if (child == null) return polys;

    List<Polygon> childPolys = child.getSilkscreenPolygons();
    for (Polygon poly : childPolys) {
      poly.rotate(rotCCW.getVal());
      poly.move(getLocation().growDim().getDPoint());
      polys.add(poly);
    }
    return polys;

  }

  /**
   * Each corner is lifted to (x, y, 0) so the 3x3 z-axis matrix can rotate it, flattened back,
   * then offset.
   */
  public List<double[]> getCutoutCorners() {

    List<double[]> corners = new ArrayList();
    if (getChild() == null) return corners;
    // child corners are rotated, then offset by this attachment's location
    Matrix R = VecMath.rotationMatrixViaDegrees(new double[]{0, 0, 1}, getDRotCCW());
    for (double[] p : getChild().getCutoutCorners()) {
      double[][] x = {{p[0]}, {p[1]}, {0}};
      x = R.times(new Matrix(x)).getArray();
      double[] v = VecMath.getUnTranspose(x);
      v = VecMath.add(v, getLocation().growDim().getDPoint());
      corners.add(v);
    }
    return corners;
  }

  public Map<Thing2D_v5, GeneralPath> getAbsolutePaths() {
    // Needs a non-null child. The child's map is updated in place with each path transformed.
    Map<Thing2D_v5, GeneralPath> pos = getChild().getAbsolutePaths();
    for (Thing2D_v5 p : pos.keySet()) {
      GeneralPath gp = pos.get(p);
      gp.transform(getThisTransform());
      pos.put(p, gp);
    }
    return pos;
  }

  /**
   * Translation concatenated with rotation applies the rotation to points first. Example: angle 90
   * and location (5,0) send (1,0) to (0,1), then to (5,1).
   */
  public AffineTransform getThisTransform() {
    AffineTransform newAt = new AffineTransform();
    AffineTransform rot = new AffineTransform();
    newAt.setToTranslation(getDLocation()[0], getDLocation()[1]);
    rot.setToRotation(Conversions.deg2rad(getDRotCCW()));
    newAt.concatenate(rot);
    return newAt;
  }

  /**
   * Mirroring one axis reverses orientation, so the angle is negated. Mirroring both equals a half
   * turn, so the XOR leaves the angle alone. Requires a non-null child.
   */
  public void fromFace(boolean invertX, boolean invertY) {

    if (invertX) location.getX().setValStr(-1 * location.getX().getVal());
    if (invertY) location.getY().setValStr(-1 * location.getY().getVal());
    if (invertX ^ invertY) rotCCW.setValStr(-1 * rotCCW.getVal());
    child.fromFace(invertX, invertY);
  }

  /**
   * Same steps as fromFace, since each negation is its own inverse.
   */
  public void toFace(boolean invertX, boolean invertY) {
    if (invertX) location.getX().setValStr(-1 * location.getX().getVal());
    if (invertY) location.getY().setValStr(-1 * location.getY().getVal());
    if (invertX ^ invertY) rotCCW.setValStr(-1 * rotCCW.getVal());
    child.toFace(invertX, invertY);

  }

  /**
   * Returns before touching the rotation if location or x is missing. The angle is negated only
   * when a child exists, after the child has been reflected.
   */
  public void reflectX() {
    if (location == null || location.getX() == null) return;
    location.getX().scale(-1);
    if (child != null) {
      child.reflectX();
      rotCCW.scale(-1);
    }
  }

  public void reflectY() {
    if (location == null || location.getY() == null) return;
    location.getY().scale(-1);
    if (child != null) {
      child.reflectY();
      rotCCW.scale(-1);
    }
  }

  /**
   * If the child throws, this x has already been scaled, but the rotation has not.
   */
  public void reflectFormulaX() throws BadFormulaException {
    if (location == null || location.getX() == null) return;
    location.getX().scale(-1);
    if (child != null) {
      child.reflectFormulaX();
      rotCCW.scale(-1);
    }
  }

  public void reflectFormulaY() throws BadFormulaException {
    if (location == null || location.getY() == null) return;
    location.getY().scale(-1);
    if (child != null) {
      child.reflectFormulaY();
      rotCCW.scale(-1);
    }
  }


  /**
   * Only the parent's list changes; this object's parent and child fields stay set.
   */
  public void removeThis() {
    if (parent != null)
      parent.removeAttach2D(this);
  }

  /**
   * Needs non-null parent and child, and wires both directions plus the parent's list.
   */
  public Attachment2D_v5 copyTo(Thing2D_v5 parent, Thing2D_v5 child) {

    Attachment2D_v5 a = new Attachment2D_v5(this);
    a.setChild(child);
    child.setAttach2D(a);
    a.setParent(parent);
    parent.addAttach2D(a);
    return a;
  }

  /**
   * Turns negative sizes positive and moves the anchor back by that amount, so the same area is
   * covered. Example: y 10 and height -4 become y 6 and height 4. Nothing happens without a child.
   */
  public void fixForRectanglePlacement(Value height, Value width) {
    if (getChild() == null) return;

    double h = height.getVal();
    if (h < 0) {
      h = -h;
      height.setValStr(h);
      getLocation().getY().setValStr(getLocation().getY().getVal() - h);
    }

    double w = width.getVal();
    if (w < 0) {
      w = -w;
      width.setValStr(w);
      getLocation().getX().setValStr(getLocation().getX().getVal() - w);
    }
  }

  /**
   * Shifts the anchor back by the child's rectangle along each inverted axis. Example: x 10 with
   * width 3 becomes 7.
   */
  public void fromFaceRectHelper(boolean invertX, boolean invertY) {
    if (getChild() == null) return;
    Rectangle2D.Double r = getChild().getRect();

    if (invertX) getLocation().getX().setValStr(getLocation().getX().getVal() - r.width);
    if (invertY) getLocation().getY().setValStr(getLocation().getY().getVal() - r.height);
  }

  /**
   * Same shift as fromFaceRectHelper.
   */
  public void toFaceRectHelper(boolean invertX, boolean invertY) {
    if (getChild() == null) return;
    Rectangle2D.Double r = getChild().getRect();

    if (invertX) getLocation().getX().setValStr(getLocation().getX().getVal() - r.width);
    if (invertY) getLocation().getY().setValStr(getLocation().getY().getVal() - r.height);
  }
}
