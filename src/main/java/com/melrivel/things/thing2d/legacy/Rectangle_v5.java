/*
 * Models a rectangle outline whose width and height are parser-backed Value objects, plus a plain
 * numeric rotation. The outline is built from the origin (0,0) as corners, a polygon and a
 * GeneralPath. Instances come from constructors taking sizes or a tangent and corner point, and
 * from static importers for several XML layouts. Some of those importers also build the owning
 * Thing2D_v5 and its attachment. The mirror, face and grow methods change either the sizes or the
 * parent's attachment location. The geometry methods need both width and height set, and the
 * no-argument constructor leaves them null.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.CASReader;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasHeight;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasWidth;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Rectangle_v5 extends PathObject_v5 implements HasWidth, HasHeight {

  private Value height;
  private Value width;
  private double rot;

  /**
   * True only for a non-null Rectangle_v5 whose height and width both pass Value.validate.
   */
  static public boolean validate(Object rect) {
    if (null != rect && rect instanceof Rectangle_v5 && Value.validate(((Rectangle_v5) rect).getHeight()) && Value.validate(((Rectangle_v5) rect).getWidth())) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Hands the parser on to whichever of height and width are present, so both can be evaluated
   * against the same parser as the object.
   */
  @Override
  public void setParser(Parser p) {
    super.setParser(p);
    if (null != height) {
      height.setParser(p);
    }
    if (null != width) {
      width.setParser(p);
    }
  }

  public double getRot() {
    return rot;
  }

  /**
   * Only the current numeric result is kept, so a formula in the given Value is not tracked
   * afterwards.
   */
  public void setRot(Value rot) {
    this.rot = rot.getVal();
  }

  @Override
  public Value getHeight() {
    return height;
  }

  /**
   * Adopts the parser of the new value and, through setParser, pushes it onto width as well.
   */
  @Override
  public void setHeight(Value h) {
    this.height = h;
    this.setParser(h.getParser());
  }

  /**
   * Does nothing when no parser is set yet, because a Value needs one.
   */
  @Override
  public void setHeight(double d) {
    if (null != getParser()) {
      this.height = new Value(d, getParser());
    }

  }

  @Override
  public void setHeight(String s) throws BadFormulaException {
    if (null != getParser()) {
      this.height = new Value(s, getParser());
    }

  }

  @Override
  public Value getWidth() {
    return width;
  }

  /**
   * Adopts the parser of the new value and pushes it onto height as well.
   */
  @Override
  public void setWidth(Value w) {
    this.width = w;
    this.setParser(w.getParser());
  }

  @Override
  public void setWidth(double d) {
    if (null != getParser()) {
      this.width = new Value(d, getParser());
    }
  }

  @Override
  public void setWidth(String s) throws BadFormulaException {
    if (null != getParser()) {
      this.width = new Value(s, getParser());
    }
  }

  @Override
  public List<double[]> getBounds() {
    return getCorners();
  }

  @Override
  public List<Polygon> getPolygons() {
    List<Polygon> polys = new ArrayList<>();
    polys.add(new Polygon(this.getCorners()));
    return polys;
  }

  /**
   * Vertex order depends on whether exactly one side is negative, so the winding direction stays
   * the same. For example, width 2 and height 3 give (0,0),(0,3),(2,3),(2,0), and width -2 and
   * height 3 give (0,0),(-2,0),(-2,3),(0,3). The shoelace sum is -12 for both.
   */
  @Override
  public List<double[]> getCorners() {
    List<double[]> verts = new ArrayList<>();
    if (height.getVal() < 0.0 ^ width.getVal() < 0.0) {
      verts.add(new double[]{0, 0, 0});
      verts.add(new double[]{width.getVal(), 0, 0});
      verts.add(new double[]{width.getVal(), height.getVal(), 0});
      verts.add(new double[]{0, height.getVal(), 0});
    } else {
      verts.add(new double[]{0, 0, 0});
      verts.add(new double[]{0, height.getVal(), 0});
      verts.add(new double[]{width.getVal(), height.getVal(), 0});
      verts.add(new double[]{width.getVal(), 0, 0});
    }
    return verts;

  }

  public ValuePoint2D getTangent(Attachment2D_v5 att) {
    Value x = att.getRotCCW().cos(), y = att.getRotCCW().sin();
    return new ValuePoint2D(x, y);
  }

  /**
   * Rotates the diagonal by the attachment's rotation. For width 3, height 4 and zero rotation,
   * the length is 5 and the angle is atan2(4,3), giving the point (3,4).
   */
  public ValuePoint2D getCorner(Attachment2D_v5 att) {
    Value angle = Value.atan2(height, width).add(att.getRotCCW()),
            length = height.power(2).add(width.power(2)).sqrt(),
            x = angle.cos().multiply(length),
            y = angle.sin().multiply(length);
    return new ValuePoint2D(x, y);
  }

  @Override
  public boolean isClosed() {
    return true;
  }

  /**
   * Negative sizes do not count as empty; only null, NaN or exactly zero in either dimension does.
   */
  @Override
  public boolean isEmpty() {
    if (width == null || height == null || Double.isNaN(width.getVal()) || width.getVal() == 0.0 || Double.isNaN(height.getVal()) || height.getVal() == 0.0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * The outline is closed with an explicit line back to the first corner, in getCorners order.
   */
  @Override
  public GeneralPath getGeneralPath() {
    List<double[]> corners = getCorners();
    double[] c = corners.get(0);
    GeneralPath gp = new GeneralPath();
    gp.moveTo(c[0], c[1]);
    c = corners.get(1);
    gp.lineTo(c[0], c[1]);
    c = corners.get(2);
    gp.lineTo(c[0], c[1]);
    c = corners.get(3);
    gp.lineTo(c[0], c[1]);
    c = corners.get(0);
    gp.lineTo(c[0], c[1]);

    return gp;
  }

  /**
   * False whenever either rectangle lacks a width or height, even if the inherited checks pass.
   */
  @Override
  public boolean duplicates(PathObject_v5 po) {
    if (!super.duplicates(po)) {
      return false;
    } else {
      if (po instanceof Rectangle_v5) {
        Rectangle_v5 r = (Rectangle_v5) po;
        if ((height != null) && (width != null) && (r.height != null) && (r.width != null)) {
          return height.duplicates(r.height) && width.duplicates(r.width);
        }
      }
    }
    return false;
  }

  public Rectangle_v5(Value width, Value height) {
    this.width = width;
    this.height = height;
    this.setParser(width.getParser());
  }

  public Rectangle_v5(String width, String height, Parser p) throws BadFormulaException {
    this.width = new Value(width, p);
    this.height = new Value(height, p);
    this.setParser(p);
  }

  public Rectangle_v5(double width, double height, Parser p) {
    this.width = new Value(width, p);
    this.height = new Value(height, p);
    this.setParser(p);
  }

  /**
   * The width is the length of the corner's projection onto the tangent. The height is then taken
   * from the corner after that projected side is subtracted.
   */
  public Rectangle_v5(ValuePoint2D tangent, ValuePoint2D corner) {
    ValuePoint2D side = ValuePoint2D.project(corner, tangent);

    this.width = side.magnitude();
    corner.subtract(side);
    this.height = corner.magnitude();
    tangent.angle();
    this.setParser(height.getParser());
  }

  /**
   * The tangent (dX,dY) gives the side direction, and the corner (X,Y) is relative to the same
   * start. For tangent (1,0) and corner (3,4), the projection is (3,0), so the width is 3.
   */
  public Rectangle_v5(double dX, double dY, double X, double Y, Parser parser) {
    ValuePoint2D tangent = new ValuePoint2D(dX, dY, parser);
    ValuePoint2D corner = new ValuePoint2D(X, Y, parser);
    ValuePoint2D side = ValuePoint2D.project(corner, tangent);
    double[] tVec = tangent.getPt();
    double[] cVec = corner.getPt();

    this.width = side.magnitude();
    corner.subtract(side);
    this.height = corner.magnitude();
    this.setParser(parser);
    this.rot = tangent.angle().getVal();

    // Double.equals treats NaN as equal to NaN, so this catches a degenerate tangent where ==
    // would not.
    if (width.getVal().equals(Double.NaN)) {
      width.setValStr(0.0);
    }
    if (height.getVal().equals(Double.NaN)) {
      height.setValStr(0.0);
    }
    // corner on the other side of the tangent: height runs the other way
    double angle = VecMath.angle2DDegrees(cVec, tVec);
    if (angle < 0.0 || angle > 180) {
      height.scale(-1.0);
    }
  }

  public Rectangle_v5() {
    this.width = null;
    this.height = null;
  }

  /**
   * Sizes are copied through Value's copy constructor, and the inherited settings come from
   * copyGenericParts.
   */
  public Rectangle_v5(Rectangle_v5 r) {
    this.width = new Value(r.width);
    this.height = new Value(r.height);
    copyGenericParts(r);
  }

  @Override
  public Rectangle_v6 upgradeV5() {
    return new Rectangle_v6(this);
  }

  /**
   * The first two child elements named Vector, in any letter case, become the tangent and the
   * opposite corner, and later ones are ignored. Returns null when fewer than two are found.
   */
  static public Rectangle_v5 importV1(Element doc, Parser parser) throws BadFormulaException {

    Rectangle_v5 r = null;
    NodeList nodes = doc.getChildNodes();

    ValuePoint2D tangent = null;
    ValuePoint2D opposite = null;

    for (int i = 0; i < nodes.getLength(); i++) {
      Node n = nodes.item(i);
      if (n.getNodeName().equalsIgnoreCase("Vector")) {
        if (tangent == null) {
          tangent = ValuePoint2D.importV1((Element) n, parser);
        } //until we get the other vector. 
        else if (opposite == null) {
          opposite = ValuePoint2D.importV1((Element) n, parser);
        }
      }
    }

    if (tangent != null && opposite != null) {
      r = new Rectangle_v5(tangent, opposite);
      r.rot = tangent.angle().getVal();
    }
    return r;
  }

  /**
   * Width and height are read as formula strings from attributes, with no fill or thickness
   * settings.
   */
  static public Rectangle_v5 importV2(Element doc, Parser parser) throws BadFormulaException {

    Rectangle_v5 r = null;
    String width = doc.getAttribute("width");
    String height = doc.getAttribute("height");
    r = new Rectangle_v5(width, height, parser);

    return r;
  }

  /**
   * Like importV2, then reads fill and thickness in the same layout version.
   */
  static public Rectangle_v5 importV3(Element doc, Parser parser) throws BadFormulaException {

    Rectangle_v5 r = null;
    String width = doc.getAttribute("width");
    String height = doc.getAttribute("height");
    r = new Rectangle_v5(width, height, parser);

    r.importFilledV3(doc, parser);
    r.importThicknessV3(doc, parser);

    return r;
  }

  static public Rectangle_v5 importV4(Element doc, Parser parser) throws BadFormulaException {
    Rectangle_v5 r = null;
    String width = doc.getAttribute("width");
    String height = doc.getAttribute("height");
    r = new Rectangle_v5(width, height, parser);

    r.importFilledV4(doc, parser);
    r.importThicknessV4(doc, parser);

    return r;
  }

  static public Rectangle_v5 importV5(Element doc, Parser parser) throws BadFormulaException {
    Rectangle_v5 r = null;
    String width = doc.getAttribute("width");
    String height = doc.getAttribute("height");
    r = new Rectangle_v5(width, height, parser);

    r.importFilledV5(doc, parser);
    r.importThicknessV5(doc, parser);

    return r;
  }

  /**
   * Expects children pt1, pt2 and pt3 with x and y in centimetres, converted to inches; if a name
   * repeats, the last one wins. Returns null when any point is missing, and Double.parseDouble
   * throws on a bad number.
   */
  static public Thing2D_v5 importVer3ArbCutoutPD(Element e, Parser p) {
    Thing2D_v5 t = null;
    NodeList nodes = e.getChildNodes();
    Element pt1El = null, pt2El = null, pt3El = null;

    for (int i = 0; i < nodes.getLength(); i++) {
      Node n = nodes.item(i);
      if (n.getNodeName().equals("pt1")) {
        pt1El = (Element) n;
      } else if (n.getNodeName().equals("pt2")) {
        pt2El = (Element) n;
      } else if (n.getNodeName().equals("pt3")) {
        pt3El = (Element) n;
      }
    }
    if (pt1El != null && pt2El != null && pt3El != null) {
      double x1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("x"))),
              y1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("y"))),
              x2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("x"))),
              y2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("y"))),
              x3 = Conversions.cmToInches(Double.parseDouble(pt3El.getAttribute("x"))),
              y3 = Conversions.cmToInches(Double.parseDouble(pt3El.getAttribute("y")));
      // Both vectors are taken relative to pt1, which also becomes the attachment location.
      Rectangle_v5 r = new Rectangle_v5(x2 - x1, y2 - y1, x3 - x1, y3 - y1, p);
      t = new Thing2D_v5();
      t.setParser(p, true);
      t.setName("Rectangle");
      t.setType(Thing2D_v5.PATH_TYPE.CUTOUT);
      t.setPath(r);
      Attachment2D_v5 attachment = new Attachment2D_v5(x1, y1, r.rot, p);
      t.setAttach2D(attachment);
      return t;
    } else {
      return null;
    }
  }

  /**
   * Builds a cutout only when fromTemplate is exactly "False"; otherwise returns null. Expects
   * origin, height, width and rotation children.
   */
  static public Thing2D_v5 importVer3PD(Element e, Parser p, boolean[] partFlips) {
    Thing2D_v5 t = null;
    if (e.getAttribute("fromTemplate").equals("False")) {
      t = new Thing2D_v5();
      t.setName("Rectangle");
      t.setType(Thing2D_v5.PATH_TYPE.CUTOUT);

      NodeList nodes = e.getChildNodes();

      Element originEl = null, heightEl = null, widthEl = null, rotEl = null;

      for (int i = 0; i < nodes.getLength(); i++) {
        Node n = nodes.item(i);
        if (n.getNodeName().equals("origin")) {
          originEl = (Element) n;
        } else if (n.getNodeName().equals("height")) {
          heightEl = (Element) n;
        } else if (n.getNodeName().equals("width")) {
          widthEl = (Element) n;
        } else if (n.getNodeName().equals("rotation")) {
          rotEl = (Element) n;
        }
      }
      double width = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(widthEl))),
              height = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(heightEl)));
      Rectangle_v5 r = new Rectangle_v5(width, height, p);

      // Offsets the origin by half the size, with the sign chosen per axis by partFlips. With
      // width 4, height 2 and no flips the offset is (-2,-1); flipping X makes it (2,-1).
      double fixAnchorX = partFlips[0] ? width / 2 : -width / 2,
              fixAnchorY = partFlips[1] ? height / 2 : -height / 2;

      // The stored rotation is in radians and is turned into degrees for both the offset and the
      // attachment.
      double rotation = Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotEl)));

      // The half-size offset is turned by the negative rotation so it follows the rotated
      // rectangle.
      if (rotation != 0) {
        double[] v = {fixAnchorX, fixAnchorY};
        v = VecMath.apply2DRotationDegrees(-rotation, v);
        fixAnchorX = v[0];
        fixAnchorY = v[1];
      }

      double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x"))) + fixAnchorX,
              originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y"))) + fixAnchorY;

      t.setPath(r);
      Attachment2D_v5 attachment = new Attachment2D_v5(originX, originY, rotation, p);
      t.setAttach2D(attachment);
    }

    return t;
  }

  /**
   * Needs a parent with an attachment. Each inverted axis moves the location back by that size.
   */
  @Override
  public void fromFace(boolean invertX, boolean invertY) {
    ValuePoint2D location = parentThing2D.getAttach2D().getLocation();

    if (invertX) {
      location.getX().setValStr(location.getX().getVal() - width.getVal());
    }
    if (invertY) {
      location.getY().setValStr(location.getY().getVal() - height.getVal());
    }
  }

  @Override
  public void toFace(boolean invertX, boolean invertY) {
    ValuePoint2D location = parentThing2D.getAttach2D().getLocation();
    if (invertX) {
      location.getX().setValStr(location.getX().getVal() - width.getVal());
    }
    if (invertY) {
      location.getY().setValStr(location.getY().getVal() - height.getVal());
    }
  }

  /**
   * With a positive width and an attachment, the location moves left by the width instead. For
   * example, width 2 at x 5 becomes x 3, so the span is 3 to 5 rather than 5 to 7. Otherwise the
   * width's sign is flipped.
   */
  @Override
  public void reflectX() {
    Double w = width.getVal();
    if (w > 0 && parentThing2D.getAttach2D() != null) {
      Value v = parentThing2D.getAttach2D().getLocation().getX();
      Double x = v.getVal();
      v.setValStr(x - w);
    } else {
      width.setValStr(-w);
    }
  }

  @Override
  public void reflectY() {
    Double h = height.getVal();
    if (h > 0 && parentThing2D.getAttach2D() != null) {
      Value v = parentThing2D.getAttach2D().getLocation().getY();
      Double y = v.getVal();
      v.setValStr(y - h);
    } else {
      height.setValStr(-h);
    }
  }

  /**
   * Negates through scale and never moves the attachment, unlike reflectX, which writes a new
   * number.
   */
  @Override
  public void reflectFormulaX() {
    width.scale(-1);
  }

  @Override
  public void reflectFormulaY() {
    height.scale(-1);
  }

  /**
   * delta[0] is added to the width and delta[1] to the height, so delta needs at least two
   * entries.
   */
  public void growDelta(double[] delta) {
    width.setValStr(width.getVal() + delta[0]);
    height.setValStr(height.getVal() + delta[1]);
  }

  @Override
  public PathObject_v5 copy() {
    return new Rectangle_v5(this);
  }

}
