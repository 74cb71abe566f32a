/*
 * Models a legacy circle path centered on its own local origin, whose only size is a parser-backed
 * radius Value. Static import methods build it from several XML layouts. The ver3 layouts convert
 * centimeter coordinates to inches and wrap the circle in a Thing2D_v5 cutout whose attachment
 * holds the center. Polygons, bounds and the general path are all derived from the radius alone.
 * Most geometry methods read the radius without a null check, so a radius must be set before
 * calling them. upgradeV5 passes the circle to Circle_v6.
 */
package com.melrivel.things.thing2d.legacy;

import Jama.Matrix;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.CASReader;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDiam;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Circle_v5 extends PathObject_v5 implements HasRadius, HasDiam {

  private Value radius;
  @Override
  public boolean duplicates(PathObject_v5 po) {
    if (!super.duplicates(po)) {
      return false;
    } else if (po instanceof Circle_v5) {
      return (radius != null && ((Circle_v5) po).radius != null && radius.duplicates(((Circle_v5) po).radius));
    } else {
      return false;
    }

  }



  private double[] iteratorVal = null;
  private double iteratorDA;
  private double iteratorAngle;
  @Override
  public double getRadiusD(boolean ShouldRecalcTheta) {
    return radius.getVal();
  }
  @Override
  public void setRadiusD(double RadVal) {

    radius.setValStr(RadVal);
  }



  public static boolean validate(Object object) {
    // Checks only that the object is a non-null Circle_v5 with a valid radius Value; no base-class
    // validation is run here.
    return object != null && ((object instanceof Circle_v5) && (Value.validate(((Circle_v5) object).radius)));
  }

  private double[] lastVal = null;

  // getters and setters
  public Value getRadius() {
    return radius;
  }
  public void setRadius(Value radius) {
    // Also adopts the Value's parser as this object's parser, so later setRadius(double) or
    // setRadius(String) calls build their Values against that parser.
    this.radius = radius;
    setParser(radius.getParser());
  }
  public void setRadius(double radius) {
    // With no parser this setter and the String one leave radius unchanged without logging, unlike
    // setDiam.
    if(this.getParser()!=null){
      this.radius = (new Value(radius, this.getParser()));
    }
  }
  public void setRadius(String radius) throws BadFormulaException {
    if(this.getParser()!=null){
      this.radius = (new Value(radius, this.getParser()));
    }
  }

  @Override
  public Double getDiam() {
    // Returns NaN instead of throwing when no radius is set; a radius of 1.5 gives 3.0.
    if (radius != null) {
      return radius.getVal() * 2;
    } else {
      return Double.NaN;
    }
  }

  @Override
  public void setDiam(double val) {
    // The diameter is halved before it is stored, so 4.0 becomes radius 2.0; with no parser the
    // old radius stays and a debug entry is logged.
    if(this.getParser()!=null){
      radius = (new Value(val / 2.0, this.getParser()));
    }else{
      Logger.getInstance().addEntry("debug", "Tried to set the diameter of a circle with no parser");
    }

  }

  @Override
  public void setDiam(String val) throws BadFormulaException {
    // The formula is parsed as a diameter first and then divided by 2 through Value.divide; if
    // parsing throws, the assignment never happens and the old radius is kept.
    if(this.getParser()!=null){
      radius = (new Value(val, this.getParser()));
      radius = radius.divide(2);
    }else{
      Logger.getInstance().addEntry("debug", "Tried to set the diameter of a circle with no parser");
    }
  }

  // constructors
  public Circle_v5(String RadStr, Parser dataParser) throws BadFormulaException {
    radius = new Value(RadStr, dataParser);
  }

  public Circle_v5(Value radius) {
    this.radius = radius;
  }

  public Circle_v5(double Rad, Parser dataParser) {
    radius = new Value(Rad, dataParser);
  }

  public Circle_v5(Circle_v5 c){
    // Wraps the source radius in a new Value, then copies the base-class state through
    // copyGenericParts.
    this.radius = new Value(c.radius);
    this.copyGenericParts(c);
  }

  @Override
  public PathObject_v6 upgradeV5() {
    return new Circle_v6(this);
  }
  
  // IO methods
  public static Circle_v5 importV1(Element doc, Parser dataParser) {
    // Versions 1 and 2 read only the radius attribute; a bad formula is logged as minor and null
    // is returned, so callers must handle null.
    try {
      Circle_v5 c = new Circle_v5(doc.getAttribute("radius"), dataParser);
      return c;
    } catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("minor", "Circle", new Object() {}.getClass().getEnclosingMethod().getName(), "Bad Radius in circle: " + doc.getAttribute("radius"));
      return null;
    }
  }

  public static Circle_v5 importV2(Element doc, Parser dataParser) {
    try {
      Circle_v5 c = new Circle_v5(doc.getAttribute("radius"), dataParser);
      return c;
    } catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("minor", "Circle", new Object() {}.getClass().getEnclosingMethod().getName(), "Bad Radius in circle: " + doc.getAttribute("radius"));
      return null;
    }
  }

  public static Circle_v5 importV3(Element doc, Parser dataParser) throws BadFormulaException {
    // Versions 3 to 5 also read the filled and thickness state through the matching base-class
    // helpers, and let BadFormulaException propagate instead of returning null.
    Circle_v5 c;
    c = new Circle_v5(doc.getAttribute("radius"), dataParser);
    c.importFilledV3(doc, dataParser);
    c.importThicknessV3(doc, dataParser);
    return c;
  }

  public static Circle_v5 importV4(Element doc, Parser dataParser) throws BadFormulaException {
    Circle_v5 c;
    c = new Circle_v5(doc.getAttribute("radius"), dataParser);
    c.importFilledV4(doc, dataParser);
    c.importThicknessV4(doc, dataParser);
    return c;
  }
  
  public static Circle_v5 importV5(Element doc, Parser dataParser) throws BadFormulaException {
    Circle_v5 c;
    c = new Circle_v5(doc.getAttribute("radius"), dataParser);
    c.importFilledV5(doc, dataParser);
    c.importThicknessV5(doc, dataParser);
    return c;
  }


  /*
   * Builds a cutout Thing2D holding a circle from its center and edge elements.
   * Sets the parser on the Thing2D.
   *
   * returns null if no circle is found.
   */
  public static Thing2D_v5 importVer3ArbCutoutPD(Element arbCutoutPD, Parser dataParser) {

    Thing2D_v5 t = null;
    NodeList children = arbCutoutPD.getChildNodes();
    Element center = null;
    Element edge = null;
    for (int i = 0; i < children.getLength(); i++) {
      Node n = children.item(i);

      if (n.getNodeName().equals("center")) {
        center = (Element) n;

      } else if (n.getNodeName().equals("edge")) {
        edge = (Element) n;
      }
    }

    // Both children are required; if either name repeats, the last match wins.
    if (center == null || edge == null) {
      return null;
    } else {
      // Coordinates are stored in centimeters and converted to inches; a missing or non-numeric
      // attribute makes parseDouble throw NumberFormatException, which is not caught here.
      double cX = Conversions.cmToInches(Double.parseDouble(center.getAttribute("x")));
      double cY = Conversions.cmToInches(Double.parseDouble(center.getAttribute("y")));
      double eX = Conversions.cmToInches(Double.parseDouble(edge.getAttribute("x")));
      double eY = Conversions.cmToInches(Double.parseDouble(edge.getAttribute("y")));

      t = new Thing2D_v5();
      t.setParser(dataParser,true);
      t.setType(Thing2D_v5.PATH_TYPE.CUTOUT);
      t.setName("Circle");
      // The radius is the distance from center to edge, so center (0,0) and edge (3,4) give 5; the
      // circle stays at its local origin and the attachment carries the center.
      Circle_v5 c = new Circle_v5(VecMath.magnitude(new double[]{eX - cX, eY - cY}), dataParser);
      t.setPath(c);
      Attachment2D_v5 attachment = new Attachment2D_v5(cX, cY, 0.0, dataParser);
      t.setAttach2D(attachment);
    }


    return t;
  }

  public static Thing2D_v5 importVer3PD(Element PD, Parser dataParser) {
    // Only shapes not taken from a template are read; any other fromTemplate value returns null.
    if (PD.getAttribute("fromTemplate").equals("False")) {
      Thing2D_v5 T = new Thing2D_v5();
      T.setName("circle");
      T.setType(Thing2D_v5.PATH_TYPE.CUTOUT);
      NodeList children = PD.getChildNodes();
      Element origin, radius;
      origin = null;
      radius = null;
      for (int i = 0; i < children.getLength(); i++) {
        Node n;
        n = children.item(i);

        if (n.getNodeName().equals("origin")) {
          origin = (Element) n;
        } else if (n.getNodeName().equals("radius")) {
          radius = (Element) n;
        }
      }
      double rad, oX, oY;
      if(radius==null||origin==null){return null;}
      // The radius comes from the element's body text rather than an attribute, and is converted
      // from centimeters to inches.
      rad = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(radius)));
      Circle_v5 c = new Circle_v5(rad, dataParser);
      oX = Conversions.cmToInches(Double.parseDouble(origin.getAttribute("x")));
      oY = Conversions.cmToInches(Double.parseDouble(origin.getAttribute("y")));
      T.setPath(c);
      Attachment2D_v5 at = new Attachment2D_v5(oX, oY, 0, dataParser);
      T.setAttach2D(at);
    return T;
    }
    return null;
  }

   /**
    * Scales the point count by the radius, clamps it to the maximum and then the minimum, and
    * rounds up, so a scaled value of 12.2 inside the bounds gives 13; the result is never below
    * the rounded-up minimum.
    */
   public static int PointsInCircle(double radius) {
    // figure out how many points need to be traversed
    double npts = Constants.PointsInUnitCircle * radius;
    npts = Math.min(npts, Constants.MaxPointsInCircle);
    npts = Math.max(npts, Constants.MinPointsInCircle);
    int iNPts = (int) (Math.ceil(npts));
    return iNPts;
  }

  /**
   *   Gets a List of polygons associated with this circle.
   */
  @Override
  public List<Polygon> getPolygons() {

    // make empty return list
    List<Polygon> polys = new ArrayList<Polygon>();

    // make empty vertex list
    List<double[]> verts = new ArrayList<double[]>();

    // our temporary vector will start at radius,0,0
    double[][] tmp = {{radius.getVal()}, { 0.0}, { 0.0}};

    // ask how many points
    int npts = PointsInCircle(radius.getVal());

    // Each vertex is the previous one rotated by dAng; this matrix maps (r,0) to (r·cos, −r·sin),
    // so the vertices run clockwise from (r,0,0).
    double dAng = 2.0 * Math.PI / npts; // The change in Angle


    // assemble the rotation matrix
    Matrix R = new Matrix(new double[][]{{Math.cos(dAng), Math.sin(dAng), 0.0},
      {-Math.sin(dAng), Math.cos(dAng), 0.0},
      {0.0, 0.0, 1.0}});

    // for each point
    for (int i = 0; i < npts; i++) {
      // The vertex is copied into a fresh array before tmp is replaced; every z is 0, and repeated
      // multiplication can add small rounding drift to later vertices.
      double[] vert = new double[]{tmp[0][0], tmp[1][0], tmp[2][0]};
      verts.add(vert);
      tmp = (R.times(new Matrix(tmp)).getArray());
    }
    // The whole circle is returned as a single closed polygon.
    polys.add(new Polygon(verts));
    return polys;
  }
  
  /*
   * A Circle has no corners (if you consider its STL approximation view)
   */
  @Override
  public List<double[]> getCorners(){
    return new ArrayList<double[]>();
  }

/*
 * TODO -- This needs to change to be generalized for 3d.
 */
  @Override
  public ArrayList<double[]> getBounds(){
    // The square from −r to r around the local origin, listed counterclockwise from lower left; r
    // = 2 gives (−2,−2), (2,−2), (2,2), (−2,2).
    double rad = radius.getVal();
    ArrayList<double[]> bounds = new ArrayList<double[]>();
    bounds.add(new double[] {-rad,-rad});
    bounds.add(new double[] {rad,-rad});
    bounds.add(new double[] {rad,rad});
    bounds.add(new double[] {-rad,rad});
    return bounds;
  }




  /**
   *   A circle is closed.
   */
  @Override
  public boolean isClosed() { return true; }


  /**
   *   A circle is empty when it has no radius or a non-positive one.
   */
  @Override
  public boolean isEmpty() {
    // Null-safe, unlike the geometry methods; a zero or negative radius counts as empty.
    return (radius==null) || radius.getVal() <= 0.0;
  }

  // if called when radius is not set, will probably break
  /**
   *   Returns the Path2D representing a Circle.
   */
  @Override
  public GeneralPath getGeneralPath() {
    GeneralPath gp = new GeneralPath();
    // The ellipse's box has its corner at (−r,−r) and sides 2r, which centers it on the origin;
    // append with false starts a new subpath.
    double x0 = -radius.getVal();
    double y0 = -radius.getVal();
    double width = radius.getVal() * 2;
    double height = radius.getVal() * 2;
    Ellipse2D.Double circle = new Ellipse2D.Double(x0, y0, width, height);
    gp.append(circle, false);
    return gp;
  }

  /**
   * A circle centered on the origin is symmetric, so the reflections leave it unchanged.
   */
  @Override
  public void reflectX() {
    // nothing interesting here (?)
  }

  @Override
  public void reflectY() {
    // nothing interesting here 
  }

  @Override
  public void reflectFormulaX() {
  }

  @Override
  public void reflectFormulaY() {
  }

  /**
   * No face conversion is applied to a circle in either direction.
   */
  @Override
  public void fromFace(boolean byInches, boolean flipDepth) {
    //nothing to be done here
  }

  @Override
  public void toFace(boolean byInches, boolean flipDepth) {
    //nothing to be done here
  }

  @Override
  public PathObject_v5 copy() {
    // Copies through the copy constructor, which also copies the base-class parts.
    return new Circle_v5(this);
  }
}
