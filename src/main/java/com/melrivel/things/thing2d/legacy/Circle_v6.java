/*
 * Models the next version of the legacy circle path, which is itself a Thing2D_v6 rather than
 * being wrapped in one. Each constructor names it "circle", and the ver3 imports set its cutout
 * type and attachment on the circle directly. Like Circle_v5, it keeps a single parser-backed
 * radius Value and derives polygons, bounds and the general path from it, centered on the local
 * origin. It can be built from a Circle_v5 and passes itself to Circle in upgradeFromV6. It also
 * reports eight rim points mapped out of local coordinates.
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
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.thing2d.paths.Circle;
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

public class Circle_v6 extends PathObject_v6 implements HasRadius, HasDiam {

  private Value radius;
  @Override
  public boolean duplicates(Thing2D_v6 t) {
    if (!super.duplicates(t)) {
      return false;
    } else if (!(t instanceof Circle_v6)) {
      return false;
    } else {
      Circle_v6 circle = (Circle_v6) t;
      return (radius != null && circle.radius != null && radius.duplicates(((Circle_v6)t).radius));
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
    // Stricter than Circle_v5: the PathObject_v6 validation must pass as well as the radius Value
    // check.
    return PathObject_v6.validate(object) && ((object instanceof Circle_v6) && (Value.validate(((Circle_v6) object).radius)));
  }

  private double[] lastVal = null;

  // getters and setters
  public Value getRadius() {
    return radius;
  }

  public void setRadius(Value radius) {
    this.radius = radius;
    // Adopts the new Value's parser, passing true to setParser, so later setters build Values
    // against it.
    setParser(radius.getParser(),true);
  }

  public void setRadius(double radius) {
    // Without a parser this setter and the String one leave radius unchanged without logging.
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
    if (radius != null) {
      return radius.getVal() * 2;
    } else {
      return Double.NaN;
    }
  }

  @Override
  public void setDiam(double val) {
    // 4.0 is stored as radius 2.0; with no parser the old radius stays and a debug entry is
    // logged.
    if(this.getParser()!=null){
      radius = (new Value(val / 2.0, this.getParser()));
    }else{
      Logger.getInstance().addEntry("debug", "Tried to set the diameter of a circle with no parser");
    }

  }

  @Override
  public void setDiam(String val) throws BadFormulaException {
    // The string is parsed as a diameter and then halved with Value.divide; a parse failure throws
    // before radius is reassigned.
    if(this.getParser()!=null){
      radius = (new Value(val, this.getParser()));
      radius = radius.divide(2);
    }else{
      Logger.getInstance().addEntry("debug", "Tried to set the diameter of a circle with no parser");
    }
  }

  // constructors
  public Circle_v6(String RadStr, Parser dataParser) throws BadFormulaException {
    // Every constructor sets the name to "circle" before assigning the radius.
    setName("circle");
    radius = new Value(RadStr, dataParser);
  }



  public Circle_v6(Value radius) {
    setName("circle");
    this.radius = radius;
  }

  public Circle_v6(double Rad, Parser dataParser) {
    setName("circle");
    radius = new Value(Rad, dataParser);
  }

  public Circle_v6(Circle_v6 c){
    // The base copy constructor runs first, then the radius is wrapped in a new Value and
    // copyGenericParts copies the remaining shared state.
    super(c);
    setName("circle");
    this.radius = new Value(c.radius);
    this.copyGenericParts(c);
  }

  public Circle_v6(Circle_v5 c){
    // Upgrades a Circle_v5 by handing it to the base constructor and wrapping its radius in a new
    // Value.
    super(c);
    setName("circle");
    this.radius = new Value(c.getRadius());
  }

  @Override
  public Circle upgradeFromV6() {
    return new Circle(this);
  }

  // IO methods


  public static Circle_v6 importPD(Element el, Parser dataParser){
    // If the radius formula fails, the constructor throws before assignment, so c stays null; both
    // the failure and its message are logged at "silly" level.
    Circle_v6 c = null;
    try{
      c = new Circle_v6(el.getAttribute("radius"),dataParser);
      PathObject_v6.importHelper(c, el, dataParser);
    }catch(BadFormulaException ex){
      Logger.getInstance().addEntry("silly", new Object(){}.getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(),"unable to import circle from "+el.toString());
      Logger.getInstance().addEntry("silly", new Object(){}.getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(),ex.getMessage());
    }
    return c;

  }



  /*
   * Builds a cutout circle from its center and edge elements.
   * Sets the parser on the circle.
   *
   * returns null if no circle is found.
   */
  public static Thing2D_v6 importVer3ArbCutoutPD(Element arbCutoutPD, Parser dataParser) {

    Thing2D_v6 t = null;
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

    if (center == null || edge == null) {
      return null;
    } else {
      double cX = Conversions.cmToInches(Double.parseDouble(center.getAttribute("x")));
      double cY = Conversions.cmToInches(Double.parseDouble(center.getAttribute("y")));
      double eX = Conversions.cmToInches(Double.parseDouble(edge.getAttribute("x")));
      double eY = Conversions.cmToInches(Double.parseDouble(edge.getAttribute("y")));

      // The center-to-edge distance becomes the radius, for example 5 for center (0,0) and edge
      // (3,4); the circle itself is returned as the cutout.
      Circle_v6 c = new Circle_v6(VecMath.magnitude(new double[]{eX - cX, eY - cY}), dataParser);
      c.setType(PATH_TYPE.CUTOUT);
      c.setParser(dataParser, true);
      Attachment2D_v6 attachment = new Attachment2D_v6(cX, cY, 0.0, dataParser);
      c.setAttach2D(attachment);
      return c;
    }


  }

  public static Thing2D_v6 importVer3PD(Element PD, Parser dataParser) {
    // Stays null for template shapes or when a required child is missing.
    Circle_v6 c = null;
    if (PD.getAttribute("fromTemplate").equals("False")) {
      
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
      rad = Conversions.cmToInches(Double.parseDouble(CASReader.parseElementBodyText(radius)));
      c = new Circle_v6(rad, dataParser);
      c.setType(PATH_TYPE.CUTOUT);
      oX = Conversions.cmToInches(Double.parseDouble(origin.getAttribute("x")));
      oY = Conversions.cmToInches(Double.parseDouble(origin.getAttribute("y")));

      Attachment2D_v6 at = new Attachment2D_v6(oX, oY, 0, dataParser);
      c.setAttach2D(at);
    }
    return c;
  }

   /**
    * Scales by the radius, clamps to the maximum and then the minimum, and rounds up; a scaled
    * 12.2 within the bounds gives 13.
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

    // The matrix rotates (r,0) to (r·cos, −r·sin), so the vertices run clockwise from (r,0,0).
    double dAng = 2.0 * Math.PI / npts; // The change in Angle


    // assemble the rotation matrix
    Matrix R = new Matrix(new double[][]{{Math.cos(dAng), Math.sin(dAng), 0.0},
      {-Math.sin(dAng), Math.cos(dAng), 0.0},
      {0.0, 0.0, 1.0}});

    // for each point
    for (int i = 0; i < npts; i++) {
      // Each vertex is copied before tmp is replaced; every z is 0.
      double[] vert = new double[]{tmp[0][0], tmp[1][0], tmp[2][0]};
      verts.add(vert);
      tmp = (R.times(new Matrix(tmp)).getArray());
    }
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

  @Override
  public void AddImportantPointsToList(List<double[]> pts) {
    // Base points come first, then eight rim points: the four axis extremes and four at 45°, where
    // x = r·cos(π/4), so r = 2 gives about 1.414. Each point is mapped out of local coordinates.
    super.AddImportantPointsToList(pts);
    pts.add(fromLocalCoords(new double[]{radius.getVal(), 0}));
    pts.add(fromLocalCoords(new double[]{-radius.getVal(), 0}));
    pts.add(fromLocalCoords(new double[]{0, -radius.getVal()}));
    pts.add(fromLocalCoords(new double[]{0, radius.getVal()}));

    double x = Math.cos(Math.PI / 4.0) * radius.getVal();
    pts.add(fromLocalCoords(new double[]{x, x}));
    pts.add(fromLocalCoords(new double[]{x, -x}));
    pts.add(fromLocalCoords(new double[]{-x, x}));
    pts.add(fromLocalCoords(new double[]{-x, -x}));
}

  
/*
 * TODO -- This needs to change to be generalized for 3d.
 */
  @Override
  public ArrayList<double[]> getBounds(){
    // The square from −r to r in local coordinates, counterclockwise from lower left.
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
    // Null-safe; a zero or negative radius counts as empty.
    return (radius==null) || radius.getVal() <= 0.0;
  }

  // if called when radius is not set, will probably break
  /**
   *   Returns the Path2D representing a Circle.
   */
  @Override
  public GeneralPath getGeneralPath() {
    GeneralPath gp = new GeneralPath();
    // The box corner at (−r,−r) with sides 2r centers the circle on the origin.
    double x0 = -radius.getVal();
    double y0 = -radius.getVal();
    double width = radius.getVal() * 2;
    double height = radius.getVal() * 2;
    Ellipse2D.Double circle = new Ellipse2D.Double(x0, y0, width, height);
    gp.append(circle, false);
    return gp;
  }

  @Override
  public GeneralPath getGeneralPathForDialog() {
    // Every call throws UnsupportedOperationException.
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * Reflections leave a circle centered on the origin unchanged.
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


  @Override
  public PathObject_v6 copy() {
    // Delegates to the Circle_v6 copy constructor.
    return new Circle_v6(this);
  }

  @Override
  public void copyNonThingAttributes(Thing_v6 t) {
    // After the base copy, the radius is taken from t only when t is a Circle_v6 with a non-null
    // radius; otherwise the current radius is kept.
    super.copyNonThingAttributes(t);
    if (t instanceof Circle_v6) {
      Circle_v6 c = (Circle_v6) t;
      if (c.radius != null) {
        radius = new Value(c.radius);
      }
    }
  }
}
