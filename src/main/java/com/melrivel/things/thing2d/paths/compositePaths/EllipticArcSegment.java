package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.geom.twodimensional.NondegenerateConic;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.logger.Logger;
import com.melrivel.space.Java2DWrapper;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema2D;
import com.melrivel.things.solids.segments.legacy.SolidPathSegment_v1;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.math3.analysis.FunctionUtils;
import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.function.Constant;
import org.apache.commons.math3.analysis.function.Cos;
import org.apache.commons.math3.analysis.function.Sin;
import org.apache.commons.math3.analysis.function.Sqrt;
import org.apache.commons.math3.analysis.integration.SimpsonIntegrator;

/** This class is responsible for holding an elliptic arc segment for the path.
 * It includes a center point, radii, a rotation and angles.
 */
public final class EllipticArcSegment extends PathSegment implements UnCloneable, ParserChangedListener, IsAngularSegment {
    
    private static final double TWO_PI = 2*Math.PI;
    
    private double[] center;
    
    private Double majorRad;
    private Double minorRad;
    private double phi;
    
    private double theta0;
    private double theta;
    private double t0;
    private double t1;
    
    private boolean fullArc;
    
    @Override
    public boolean isFullArc() {
        return fullArc;
    }

    public void setFullArc(boolean fullArc) {
        this.fullArc = fullArc;
    }
    
    @Override
    public double[] getCenter() {
        return center;
    }

    @Override
    public void setCenter(double[] center) {
        this.center = center;
    }

    /** the angle in radians to swing from
     * 
     * @return the start angle
     */
    public double getTheta0() {
        return theta0;
    }

    /** set the start angle of the arc
     * 
     * @param theta0 the start in radians
     */
    public void setTheta0(double theta0) {
        this.theta0 = theta0;
    }

    /** the angle that the arc sweeps
     * 
     * @return the sweep angle
     */
    public double getTheta() {
        return theta;
    }

    /** the angle that the arc sweeps 
     * 
     * @param theta the angle the arc sweeps
     */
    public void setTheta(double theta) {
        this.theta = theta;
    }

    public double getAngularExtent() {
        return theta;
    }
    
    public double getRadius() {
        return getMajorRad();
    }
    
    /**
     * @return the majorRad
     */
    public Double getMajorRad() {
        return majorRad;
    }

    /**
     * @param majorRad the majorRad to set
     */
    public void setMajorRad(Double majorRad) {
        this.majorRad = majorRad;
    }

    /**
     * @return the minorRad
     */
    public Double getMinorRad() {
        return minorRad;
    }

    /**
     * @param minorRad the minorRad to set
     */
    public void setMinorRad(Double minorRad) {
        this.minorRad = minorRad;
    }
    
    public double getAxisRatio() {
        return minorRad/majorRad;
    }

    /**
     * @return the phi
     */
    public double getPhi() {
        return phi;
    }

    /**
     * @param phi the phi to set
     */
    public void setPhi(double phi) {
        this.phi = phi;
    }

    /**
     * @return the t0
     */
    public double getT0() {
        return t0;
    }

    /**
     * @param t0 the t0 to set
     */
    public void setT0(double t0) {
        this.t0 = t0;
    }

    /**
     * @return the t1
     */
    public double getT1() {
        return t1;
    }

    /**
     * @param t1 the t1 to set
     */
    public void setT1(double t1) {
        this.t1 = t1;
    }
    
    @Override
    public double[] getMidPt() {
        return calcPointAtParametricAngle((t0 + t1)/2);
    }
    
    
    public EllipticArcSegment() {
        center = null;
        majorRad = null;
        minorRad = null;
    }
    
    /** create an elliptic arc segment
     * given a center, major and minor radii, start angle, sweep angle, and
     * rotation angle. The phi rotation is applied around the center point. The start angle
     * is in the untransformed coordinate system. Theta is the sweep in a positive (CCW)
     * direction. If negative, phi is not important for determining
     * the sweep direction.
     * 
     * @param cx center x
     * @param cy center y
     * @param majorRad the major radius (along x-axis when phi=0)
     * @param minorRad the minor radius (along y-axis when phi=0)
     * @param theta0 the start angle (in radians)
     * @param theta the sweep angle (in radians)
     * @param phi the rotation angle (in radians)
     */
    public EllipticArcSegment(double cx, double cy, double majorRad, double minorRad, double theta0, double theta, double phi, Parser parser) {
        this(new double[] {cx, cy}, majorRad, minorRad, theta0, theta, phi, parser);
    }
    
    /** create an elliptic arc segment
     * given a center, major and minor radii, start angle, sweep angle, and
     * rotation angle. The phi rotation is applied around the center point. The start angle
     * is in the untransformed coordinate system. Theta is the sweep in a positive (CCW)
     * direction. If negative, phi is not important for determining
     * the sweep direction.
     * 
     * @param center center x, y
     * @param majorRad the major radius (along x-axis when phi=0)
     * @param minorRad the minor radius (along y-axis when phi=0)
     * @param theta0 the start angle (in radians)
     * @param theta the sweep angle (in radians)
     * @param phi the rotation angle (in radians)
     */
    public EllipticArcSegment(double[] center, double majorRad, double minorRad, double theta0, double theta, double phi, Parser parser) {
        this.center = center;
        this.majorRad = majorRad;
        this.minorRad = minorRad;
        this.phi = phi;
        this.theta0 = theta0;
        this.theta = theta;
        calcFullArc();
        calcParametricAngles();
        initEndPoint();
        setParser(parser);
    }
    
    /** create an elliptic arc segment
     * given a center, major and minor radii, start angle, sweep angle, and
     * rotation angle. The phi rotation is applied around the center point. The start angle
     * is in the untransformed coordinate system. Theta is the sweep in a positive (CCW)
     * direction. If negative, phi is not important for determining
     * the sweep direction.
     * 
     * @param center center x, y
     * @param majorRad the major radius (along x-axis when phi=0)
     * @param minorRad the minor radius (along y-axis when phi=0)
     * @param theta0 the start angle (in radians)
     * @param theta the sweep angle (in radians)
     * @param phi the rotation angle (in radians)
     */
    public EllipticArcSegment(double[] center, double majorRad, double minorRad, double theta0, double theta, double phi) {
        this.center = center;
        this.majorRad = majorRad;
        this.minorRad = minorRad;
        this.phi = phi;
        this.theta0 = theta0;
        this.theta = theta;
        calcFullArc();
        calcParametricAngles();
        initEndPoint();
        setParser(new Parser());
    }
    
    
    /** create an elliptic arc segment
     * given a center, major and minor radii, start and end parametric angles,
     * and rotation angle. The phi rotation is applied around the center point. The start angle
     * is in the untransformed coordinate system. Phi is not important for determining
     * the sweep direction. isCCW determines if the arc goes CCW (true) or CW (false) from t0
     * to t1.
     * 
     * @param center center x, y
     * @param majorRad the major radius (along x-axis when phi=0)
     * @param minorRad the minor radius (along y-axis when phi=0)
     * @param t0 the start angle (in radians)
     * @param t1 the end angle (in radians)
     * @param phi the rotation angle (in radians)
     * @param isCCW the sweep direction
     */
    public EllipticArcSegment(double[] center, double majorRad, double minorRad, double t0, double t1, double phi, boolean isCCW) {
        this.center = center;
        this.majorRad = majorRad;
        this.minorRad = minorRad;
        this.phi = phi;
        this.t0 = t0;
        this.t1 = t1;
        calcPolarAngles(isCCW);
        calcFullArc();
        initEndPoint();
        setParser(new Parser());
    }
    
     /** create an elliptic arc segment
     * given a center, major and minor radii, start angle, sweep angle, and
     * rotation angle. The phi rotation is applied around the center point. The start angle
     * is in the untransformed coordinate system. theta is the sweep in a positive (CCW)
     * direction. If negative, phi is not important for determining
     * the sweep direction.
     * 
     * @param center center x, y
     * @param majorRad the major radius (along x-axis when phi=0)
     * @param minorRad the minor radius (along y-axis when phi=0)
     * @param theta0 the start angle (in radians)
     * @param theta the sweep angle (in radians)
     * @param phi the rotation angle (in radians)
     */
    public EllipticArcSegment(ValuePoint2D center, Value majorRad, Value minorRad, Value theta0, Value theta, Value phi) {        
        this(center.getPt(), majorRad.getVal(), minorRad.getVal(), theta0.getVal(), theta.getVal(), phi.getVal(), center.getParser());
    }
    
    public EllipticArcSegment(Ellipse parent, double cx, double cy, double majorRad, double minorRad, double theta0, double theta, double phi, Parser parser) {
        this(parent, new double[] {cx, cy}, majorRad, minorRad, theta0, theta, phi, parser);
    }
    
    public EllipticArcSegment(Ellipse parent, double[] center, double majorRad, double minorRad, double theta0, double theta, double phi, Parser parser) {
        this.parent = parent;
        this.center = center;
        this.majorRad = majorRad;
        this.minorRad = minorRad;
        this.phi = phi;
        this.theta0 = theta0;
        this.theta = theta;
        calcFullArc();
        calcParametricAngles();
        initEndPoint();
        setParser(parser);
    }
    
    /** Creates a new instance of EllipticArcSegment as a relative version
     * of the EllipticArcSegmentAbsolute obj, with the same radii, angles
     * phi, etc. The angle thetas are maintained, but the center is offset by
     * the start of the arc. Due to this offset, former absolute values may
     * take on a negative value.
     * 
     * @param absoluteArc an absolute elliptic arc
     */
    public EllipticArcSegment(EllipticArcSegmentAbsolute absoluteArc, Parser parser){
        super();
        // Relative segments are expressed from their start point, so the absolute center is
        // shifted by the start.
        center = VecMath.subtract(absoluteArc.getCenter(), absoluteArc.getStart()); // absolute center - start point to get local center
        majorRad = absoluteArc.getMajorRad();
        minorRad = absoluteArc.getMinorRad();
        theta0 = absoluteArc.getTheta0();
        theta = absoluteArc.getTheta();
        phi = absoluteArc.getPhi();
        calcFullArc();
        calcParametricAngles();
        initEndPoint();
        setParser(parser);
    }
    
    /** Creates a new instance of EllipticArcSegment that is a deep copy of the 
     * input object.
     * 
     * @param ellipticalArcSegment the original elliptic arc segment to copy
     */
    public EllipticArcSegment(EllipticArcSegment ellipticalArcSegment) {
        // Only the center array is copied; the radii are boxed Doubles, so sharing them is
        // harmless.
        setCenter(Arrays.copyOf(ellipticalArcSegment.getCenter(), 2));
        setMajorRad(ellipticalArcSegment.getMajorRad());
        setMinorRad(ellipticalArcSegment.getMinorRad());
        setPhi(ellipticalArcSegment.getPhi());
        setTheta0(ellipticalArcSegment.getTheta0());
        setTheta(ellipticalArcSegment.getTheta());
        setT0(ellipticalArcSegment.getT0());
        setT1(ellipticalArcSegment.getT1());
        setFullArc(ellipticalArcSegment.isFullArc());
        // The end point and exist value are copied into new objects, so later edits to the copy do
        // not reach the source.
        setEnd(new ValuePoint2D(ellipticalArcSegment.getEnd()));
        if (ellipticalArcSegment.getSegType() != null) {
            setSegType(ellipticalArcSegment.getSegType());
        }
        if (ellipticalArcSegment.getExist() != null) {
            setExist(new Value(ellipticalArcSegment.getExist()));
        }
        setSegID(ellipticalArcSegment.getSegID().copy());
    }

    @Override
    public Map<String,Object> exportPD() {
        Map<String,Object> attributeMap = new LinkedHashMap<String,Object>();
        
        Parser p = new Parser();
        if (getParent() != null) {
            p = getParent().getParser();
        }

        attributeMap.put("end", getEnd().exportPD());
        attributeMap.put("center", new ValuePoint2D(center[0], center[1], p).exportPD());
        attributeMap.put("majorRad",  new Value(majorRad, p).exportPD());
        attributeMap.put("minorRad",  new Value(minorRad, p).exportPD());
        attributeMap.put("theta0",  new Value(theta0, p).exportPD());
        attributeMap.put("theta",  new Value(theta, p).exportPD());
        attributeMap.put("phi",  new Value(phi, p).exportPD());
        
        if (getExist()!=null) {
            attributeMap.put("exist", getExist().exportPD());
        }
        
        if (getSegID() != null) {
            attributeMap.put("segID", YAMLPersisterFactory.Instance().exportToYAML(getSegID()));
        }
        
        Map<String,Object> topLevel = new HashMap<String,Object>();
        topLevel.put("EllipticArc", attributeMap);
       
        return topLevel;
    }
    
    public static EllipticArcSegment importYAML(Map<String,Object> segmentMap, Parser parser)
            throws BadFormulaException {
        
        EllipticArcSegment e = null;
        
        ValuePoint2D center = null;
        Value majorRad = null;
        Value minorRad = null;
        Value theta0 = null;
        Value theta = null;
        Value phi = null;
        
        try {    
            if (segmentMap.containsKey("center")) {
                center = ValuePoint2D.importYAML((List<Object>)segmentMap.get("center"), parser);
            }
            if (segmentMap.containsKey("majorRad")) {
                majorRad = Value.makeValueFromYAML(segmentMap.get("majorRad"), parser.getLastParameterSubSet());
            }
            if (segmentMap.containsKey("minorRad")) {
                minorRad = Value.makeValueFromYAML(segmentMap.get("minorRad"), parser.getLastParameterSubSet());
            }
            if (segmentMap.containsKey("theta0")) {
                theta0 = Value.makeValueFromYAML(segmentMap.get("theta0"), parser.getLastParameterSubSet());
            }
            if (segmentMap.containsKey("theta")) {
                theta = Value.makeValueFromYAML(segmentMap.get("theta"), parser.getLastParameterSubSet());
            }
            if (segmentMap.containsKey("phi")) {
                phi = Value.makeValueFromYAML(segmentMap.get("phi"), parser.getLastParameterSubSet());
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bad import of elliptic arc semgent");
            throw ex;
        }
        
        // the arc is only built when all of its parameters were read
        if (center != null && majorRad != null && minorRad != null &&
                theta0 != null && theta != null && phi != null) {
            e = new EllipticArcSegment(center, majorRad, minorRad, theta0, theta, phi);
            if (segmentMap.containsKey("exist")) {
                e.setExist(Value.makeValueFromYAML(segmentMap.get("exist"), parser.getLastParameterSubSet()));
            }
        }
        
        importPathSegmentID(segmentMap, e);
        
        parser.addListener(e);
        return e;
    }
    
    @Override
    public EllipticArcSegment clone() throws CloneNotSupportedException {
        EllipticArcSegment ellipticArcSegment = (EllipticArcSegment)super.clone();
        // The super clone shares the center array, so a new array is made here; without this,
        // transforms on the clone would move the original.
        if (center != null) {
            ellipticArcSegment.setCenter(new double[] {center[0], center[1]});
        }
        return ellipticArcSegment;
    }
    
    @Override
    public void unClone(Object o) {
        super.unClone(o);
        assert o instanceof EllipticArcSegment : "Trying to unclone an EllipticArcSegment from a non-EllipticArcSegment";
        EllipticArcSegment ellipticArcSegment = (EllipticArcSegment)o;
        setCenter(ellipticArcSegment.getCenter());
    }
    
    /**
     * A sweep that is a multiple of 2pi, zero included, counts as a full arc, and zero is a
     * multiple here. A zero sweep therefore draws a whole ellipse.
     */
    private void calcFullArc() {
        fullArc = ScalarMath.isZero(Conversions.mod2Pi(theta));
    }
   
    /**
     * t0 and t1 must already be set; theta is rebuilt as the positive (CCW) or negative (CW)
     * difference between the two polar angles.
     */
    private void calcPolarAngles(boolean isCCW) {
        theta0 = calcPolarAngleAt(t0);
        double theta1 = calcPolarAngleAt(t1);
        theta = isCCW ? VecMath.subtractRadianThetasCCW(theta1, theta0) : VecMath.subtractRadianThetasCW(theta1, theta0);
    }
    
    /**
     * theta0 and theta must already be set. The parametric angles are derived from them, so
     * callers that change theta0, theta, phi or the radii must call this again.
     */
    private void calcParametricAngles() {
        t0 = calcParametricAngleAt(theta0);
        t1 = calcParametricAngleAt(theta0+theta);
        correctParametricAngles();
    }
    
    /** calculates a parametric angle for a
     * given polar angle
     * 
     * @param angle the polar angle for the ellipse
     * @return  the parametric angle
     */
    public double calcParametricAngleAt(double angle) {
        // Parametric t satisfies a*cos t : b*sin t in proportion to cos(angle) : sin(angle), so t
        // = atan2(a*sin, b*cos). The result lies in (-pi, pi] and is normalised later by
        // correctParametricAngles.
        return Math.atan2(majorRad * Math.sin(angle), minorRad * Math.cos(angle));
    }
    
    /** calculates a polar angle for a
     * given parametric angle
     * 
     * @param angle the parametric angle for the ellipse
     * @return  the polar angle
     */
    private double calcPolarAngleAt(double angle) {
        // This is the inverse of calcParametricAngleAt, so for a == b both angles agree.
        return Math.atan2(minorRad * Math.sin(angle), majorRad * Math.cos(angle));
    }
    
    /** Corrects the parametric angles so
     * that the parametricAngle1 has the proper cyclical sequencing
     * respect to parametricAngle0.
     */
    private void correctParametricAngles() {
        // the leading angle is made non-negative and the other one follows it
        // in the sweep direction, within one turn

        if (isCCW()) {
            while (t0 < 0) {
                t0 += TWO_PI;
            }
            while (t1 < t0) {
                t1 += TWO_PI;
            }
            while (t1 > t0 + TWO_PI) {
                t1 -= TWO_PI;
            }
        } else {
            while (t1 < 0) {
                t1 += TWO_PI;
            }
            while (t0 < t1) {
                t0 += TWO_PI;
            }
            // This loop decrements t1, not t0. Because t0 < t1 was just ruled out, the condition
            // t0 > t1 + 2pi only ever holds briefly, so it stops once t1 falls below t0 - 2pi.
            while (t0 > t1 + TWO_PI){
                t1 -= TWO_PI;
            }
        }
        
        // coincident angles: extend t1 by a full turn in the sweep direction
        if (ScalarMath.equalAsPrimitives(t0, t1)) {
            t1 += theta >= 0 ? TWO_PI : -TWO_PI;
        }
    }
    
    /**
     * For phi == 0 the rotation terms are skipped; otherwise the unrotated point (a cos t, b sin
     * t) is rotated by phi about the center, then shifted by the center.
     */
    private double[] calcPointAtParametricAngle(double t) {
        double a = majorRad;
        double b = minorRad;
        double cos_t = Math.cos(t);
        double sin_t = Math.sin(t);
        double x;
        double y;
        if (ScalarMath.equalAsPrimitives(phi, 0)) {
            x = a * cos_t;
            y = b * sin_t;
        }
        else {
            double cos_phi = Math.cos(phi);
            double sin_phi = Math.sin(phi);
            x = a * cos_phi * cos_t - b * sin_phi * sin_t;
            y = a * sin_phi * cos_t + b * cos_phi * sin_t;
        }
        return VecMath.add(new double[] {x,y}, center);
    }
    
    public double[] calcPointAtAngle(double angle) {
        double t = calcParametricAngleAt(angle);
        return calcPointAtParametricAngle(t);
    }
    
    /**
     * A full arc ends where it started, at the local origin, so its end is (0, 0) rather than a
     * computed point. initEnd sets the initial end, while recalcEndPoint uses setEnd for later
     * updates.
     */
    private void initEndPoint() {
        double[] e;
        if(fullArc) {
            e = new double[] {0.0,0.0};
        } else {
            e = calcPointAtParametricAngle(t1);
        }
        initEnd(new ValuePoint2D(e[0], e[1], new Parser()));
    }
    
    private void recalcEndPoint() {
        double[] e;
        if(fullArc) {
            e = new double[] {0.0,0.0};
        } else {
            e = calcPointAtParametricAngle(t1);
        }
        setEnd(new ValuePoint2D(e[0], e[1], new Parser()));
    }
    
 
////////////////////////////////////////////////////////////////////////////////////////////
//  Path-based stuff
////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public EllipticArcSegmentAbsolute makeAbsoluteSegment() {
        return new EllipticArcSegmentAbsolute(this);
    }
    
    @Override
    public List<double[]> getImportantPoints() {
        List<double[]> points = new ArrayList<double[]>();
        points.add(getAbsoluteFromLocalSegmentCoordinates(end.getPt()));
        return points;
    }
    
    /*************************************************************************/
    /*********************** vertex methods **********************************/
    /*************************************************************************/
    
    /** Breaks the arc into a polyline of
     * points on the arc. The arc spacing is controlled by a call to 
     * Circle.pointsInCircle with the parameter of the major radius.
     * This controls the total number of segments along the perimeter of
     * a full ellipse; the arc uses the same angular step between its
     * start and end angles.
     * 
     * @param offset added to every point
     * @return a list of points, arranged as pts[i] = new double[] {xi, yi}
     */
    @Override
    public List<double[]> getVertices(double[] offset) {
        return getVerticesForArc(offset);
    }
    
    private List<double[]> getVerticesForArc(double[] offset) {
        List<double[]> verts = null;
        // A collinear arc is emitted as just its two endpoints.
        if (isCollinear()) {
            verts = new ArrayList<double[]>(2);
            double[] vert = new double[] { offset[0], offset[1]};
            verts.add(vert);
            vert = new double[] {offset[0] + getEnd().getX().getVal(), offset[1] + getEnd().getY().getVal()};
            verts.add(vert);
        } else {
            // The step count comes from the major radius alone, so flatter ellipses are sampled as
            // densely as a circle of the major radius.
            int n = Circle.pointsInCircle(majorRad);
            verts = new ArrayList<double[]>(n+1);
            double[] v = calcPointAtParametricAngle(t0);
            double[] vert = new double[] {v[0] + offset[0], v[1] + offset[1]};
            verts.add(vert);

            // The step is signed to match the sweep, so the loop below walks from t0 toward t1 in
            // either direction.
            double delta = TWO_PI/n;
            if (theta < 0)  {
                delta = -delta;
            }
            // numArcs counts whole steps inside the sweep. The loop adds numArcs - 1 interior
            // points, and t1 is always added last, so the final step may be shorter than delta.
            int numArcs = (int)Math.floor(VecMath.angularExtent(t0, t1, ScalarMath.isNonNegative(theta))/delta);
            double angle = delta + t0;
            for (int i = 1; i < numArcs; i++) {
                v = calcPointAtParametricAngle(angle);
                vert = new double[] {v[0] + offset[0], v[1] + offset[1]};
                verts.add(vert);
                angle += delta;
            }
            vert = calcPointAtParametricAngle(t1);
            vert = new double[] {vert[0] + offset[0], vert[1] + offset[1]};
            verts.add(vert);
        }
        return verts;
    }
       
    @Override
    public boolean isCollinear() {
        // A full arc has its end at the start point, so the collinearity test would wrongly
        // succeed.
        if(isFullArc()){
            return false;   // can't be collinear!
        }
        double[] s = new double[] {0,0};
        // The start is the local origin, so three collinear points mean the arc has flattened into
        // a line.
        double[] m = getMidPt();
        double[] e = getEnd().getPt();
        return VecMath.isCollinear(s, m, e);
        
    }
    
////////////////////////////////////////////////////////////////////////////////
//  Java2D stuff
////////////////////////////////////////////////////////////////////////////////
    @Override
    public double[] addToGP(Path2D.Double gp, double[] offset) {
        double x = getEnd().getX().getVal() + offset[0];
        double y = getEnd().getY().getVal() + offset[1];
        if (fullArc || !isCollinear()) {
            addArcToGeneralPath(gp, offset, false);
        } else {
            gp.lineTo(x, y);
        }
        return new double[] {x, y};
    }

    @Override
    public double[] addToRect(Rectangle2D rect, double[] offset) {
        double x2 = getEnd().getX().getVal() + offset[0];
        double y2 = getEnd().getY().getVal() + offset[1];
        rect.setRect(rect.createUnion(getRect(offset)));
        return new double[] {x2, y2};
    }
    
    public Rectangle2D getRect(double[] offset) {
        double x2 = getEnd().getX().getVal() + offset[0];
        double y2 = getEnd().getY().getVal() + offset[1];
        
        if (fullArc || !isCollinear()) {
            Extrema2D extrema = new Extrema2D();
            extrema.calcExtremaFor(getVertices(offset));
            return extrema.getRect();
        }

        return new Rectangle2D.Double(Math.min(offset[0], x2), Math.min(offset[1], y2), Math.abs(x2 - offset[0]), Math.abs(y2 - offset[1]));
    }
        
    private void addArcToGeneralPath(Path2D.Double gp, double[] offset, boolean reverse){
        Arc2D.Double arc = reverse ? makeUnRotatedReverseArc2D(offset) : makeUnRotatedArc2D(offset);
        Shape s = Java2DWrapper.createRotatedShape(arc,  phi, arc.getCenterX(), arc.getCenterY());
        gp.append(s,true);
    }
    
    /**
     * The Arc2D is built unrotated here and rotated by phi afterwards in addArcToGeneralPath.
     */
    private Arc2D.Double makeUnRotatedArc2D(double[] offset) {
        double angleStart = Math.toDegrees(t0);
        double angleEnd = Math.toDegrees(t1);
        return makeArc2D(offset, angleStart, angleEnd, isCCW());
    }
    
    private Arc2D.Double makeUnRotatedReverseArc2D(double[] offset) {
        double angleStart = Math.toDegrees(t1);
        double angleEnd = Math.toDegrees(t0);
        return makeArc2D(offset, angleStart, angleEnd, !isCCW());
    }
    
    private Arc2D.Double makeArc2D (double[] offset, double angleStart, double angleEnd, boolean sweepFlag) {
           
        // This extent is normalised below so its sign follows sweepFlag, since the helper's result
        // can come out with either sign.
        double angleExtent = VecMath.subtractDegreeThetas(angleEnd, angleStart, sweepFlag);

        // Make the extent's sign follow the sweep direction
        // (CCW for positive and CW for negative)
        if (!sweepFlag && angleExtent > 0) {
            angleExtent -= 360;
        } else if (sweepFlag && angleExtent < 0) {
            angleExtent += 360;
        }
        // Bound angles to first revolution
        angleExtent = angleExtent % 360.0;
        angleStart = angleStart % 360.0;

        // A full arc sweeps a whole turn
        angleExtent = fullArc ? sweepFlag ? 360. : -360. : angleExtent;
        
        double cx = center[0] + offset[0];
        double cy = center[1] + offset[1];
        double rx = majorRad;
        double ry = minorRad;

        Arc2D.Double arc;

        arc = new Arc2D.Double();
        arc.x = cx - rx;
        arc.y = cy - ry;
        arc.width = 2*rx;
        arc.height = 2*ry;
        // Arc2D measures angles clockwise in y-down screen space, so the start and extent are
        // negated to keep the y-up CCW convention.
        arc.start = -angleStart;
        arc.extent = -angleExtent;

        return arc;
    }

    @Override
    public void reverse() {

        //make center relative to the old end, which is the new start
        center = new double[]{center[0] - end.getX().getVal(), center[1] - end.getY().getVal()};
        // add theta to theta0 and flip theta
        end.getX().setValStr(-end.getX().getVal());
        end.getY().setValStr(-end.getY().getVal());
        // The new start angle is the old end polar angle, and the sweep runs back the other way.
        theta0 = Conversions.mod2Pi(theta0+theta);
        theta = -theta;
        calcParametricAngles();
    }
    
    @Override
    public double[] getTangentVec(double[] pt) {
        // This uses the radial direction from the center, which is exact only for circles. On an
        // ellipse with unequal radii it is an approximation of the tangent.
        double[] c = getCenter();
        double[] v = VecMath.normalize(VecMath.subtract(pt, c));
        if (isCCW()) {
            v = VecMath.apply2DRotationDegrees(90, v);
        } else {
            v = VecMath.apply2DRotationDegrees(-90, v);
        }
        return v;
    }
    
    @Override
    public boolean isViewableFrom(double[] normalDir) {
        double[] centerToMid = VecMath.subtract(getMidPt(), center);
        // Only an open interval counts, so a midpoint at exactly 90 degrees to normalDir is not
        // viewable.
        double delta = VecMath.angle2D180(centerToMid, normalDir);
        return ScalarMath.liesInOpenInterval(delta, -90, 90);
    }

    @Override
    public boolean isCCW() {
        return theta >= 0;
    }
    
////////////////////////////////////////////////////////////////////////////////
//General functionality
////////////////////////////////////////////////////////////////////////////////
    @Override
    public double[] getPointAlongSegment(double d) {
        // d is an angle in degrees measured along the parametric angle from t0, not a distance.
        d = Math.toRadians(d);
        double angle = isCCW() ? t0 + d :  t0 - d;
        return calcPointAtParametricAngle(angle);
    }
  
    @Override
    public double pathLength() {
        double a = majorRad;
        double b = minorRad;
        UnivariateFunction c1 = new Constant(a * a);
        UnivariateFunction c2 = new Constant(b * b);
        UnivariateFunction cos = new Cos();
        UnivariateFunction sin = new Sin();
        // create the functions needed from Apache to calculate the integral
        UnivariateFunction f1 = FunctionUtils.multiply(c1, FunctionUtils.multiply(sin, sin));
        UnivariateFunction f2 = FunctionUtils.multiply(c2, FunctionUtils.multiply(cos, cos));
        UnivariateFunction f = FunctionUtils.compose(new Sqrt(), FunctionUtils.add(f1, f2));
        // now use the built in integrator from Apache
        SimpsonIntegrator integrator = new SimpsonIntegrator();
        // This integrates the speed sqrt(a^2 sin^2 t + b^2 cos^2 t) over the parametric range. For
        // CW arcs t1 lies below t0, so the bounds are swapped for the integrator, and abs keeps
        // the result non-negative.
        return Math.abs(isCCW() ? integrator.integrate(1000, f, t0, t1) : -integrator.integrate(1000, f, t1, t0));
    }
   
    
////////////////////////////////////////////////////////////////////////////////
//GUI
////////////////////////////////////////////////////////////////////////////////
   
    @Override 
    public List<Selectable2D> makeDraggables() {
        return new ArrayList<Selectable2D>();
    }
    
    @Override
    public boolean duplicates(PathSegment pathSegment) {
        if (pathSegment instanceof EllipticArcSegment) {
            EllipticArcSegment ellipticArcSegment = (EllipticArcSegment)pathSegment;
            if (getEnd() != null && ellipticArcSegment.getEnd() != null) {
                return getEnd().duplicates(ellipticArcSegment.getEnd());
            }
        }
        return false;
    }
    
////////////////////////////////////////////////////////////////////////////////
////  Math
////////////////////////////////////////////////////////////////////////////////
    @Override
    public void rotate(double angle) {
        center = VecMath.apply2DRotationDegrees(angle, center);
        // phi is stored in radians while rotate takes degrees. The end point must be recalculated
        // because the rotation moves the end relative to the start.
        phi += Conversions.deg2rad(angle);
        phi = Conversions.mod2Pi(phi, false);
        calcParametricAngles();
        recalcEndPoint();
    }

////////////////////////////////////////////////////////////////////////////////
////  Misc
////////////////////////////////////////////////////////////////////////////////
    
    @Override
    public PathSegment copy() {
        return new EllipticArcSegment(this);
    }
    
    public PathSegment toLightWeight() {
        EllipticArcSegment lightWeight = new EllipticArcSegment();
        setLightWeightValuesOn(lightWeight);
        lightWeight.setCenter(Arrays.copyOf(getCenter(), 2));
        lightWeight.setMajorRad(getMajorRad());
        lightWeight.setMinorRad(getMinorRad());
        lightWeight.setPhi(getPhi());
        lightWeight.setTheta0(getTheta0());
        lightWeight.setTheta(getTheta());
        lightWeight.setT0(getT0());
        lightWeight.setT1(getT1());
        lightWeight.setFullArc(isFullArc());
        return lightWeight;
    }

    @Override
    public boolean isArc() {
        return true;
    }
    
    @Override
    public SolidPathSegment_v1.GEOMETRIC_SEG_TYPE getGeometricSegType() {
        return SolidPathSegment_v1.GEOMETRIC_SEG_TYPE.ELLIPTIC_ARC;
    }
    
    @Override
    public boolean approxEquals(PathSegment other) {
        if (!super.approxEquals(other)) return false;
        // The cast relies on super.approxEquals having already rejected other types.
        EllipticArcSegment arc = (EllipticArcSegment)other;
        return VecMath.equal2D(center,arc.center)
                && ScalarMath.equal(majorRad, arc.majorRad)
                && ScalarMath.equal(minorRad, arc.minorRad)
                && ScalarMath.equalMod2Pi(theta0, arc.theta0)
                && ScalarMath.equalMod2Pi(theta, arc.theta)
                && ScalarMath.equalMod2Pi(phi, arc.phi);
    }
    
    @Override
    public void reflectX() {
        center = new double[] {-center[0], center[1]};
        applyReflectXToThetas();
        calcParametricAngles();
        applyReflectXToEndPoint();
    }
    
    private void applyReflectXToThetas() {
        double pi = Math.PI;
        // Mirroring across the y-axis turns an axis direction phi into pi - phi and reverses all
        // angle senses.
        phi = pi - phi;
        theta0 *= -1.0;
        theta *= -1.0;
    }
    
    private void applyReflectXToEndPoint() {
        // Only the x coordinate of the end changes, because the start stays at the origin.
        getEnd().getX().setValStr(-getEnd().getPt()[0]);
    }
    
    @Override
    public void reflectY() {
        center = new double[] {center[0], -center[1]};
        applyReflectYToThetas();
        calcParametricAngles();
        applyReflectYToEndPoint();
    }
    
    private void applyReflectYToThetas() {
        // Mirroring across the x-axis negates every angle.
        phi *= -1.0;
        theta0 *= -1.0;
        theta *= -1.0;
    }
    
    private void applyReflectYToEndPoint() {
        getEnd().getY().setValStr(-getEnd().getPt()[1]);
    }

    @Override
    public double[] getNextPathPiece() {
        if (iterNum>= totalIterations) {
            return null;   // null indicates we are done
        }
        if (isCollinear()) {
            iterNum++;
            double[] pathVec = VecMath.scale(end.getPt(), 1.0/totalIterations);
            return new double[] {pathVec[0], pathVec[1], 0};
        }
        
        // The parametric sweep is split into totalIterations equal pieces; each call returns the
        // chord of the next piece as a 3D vector with z = 0.
        double pTheta = VecMath.subtractRadianThetas(t1, t0, isCCW());
        double dA = pTheta/totalIterations;
        double angle0 = t0 + dA*iterNum;
        double angle1 = angle0 + dA;
        iterNum++;

        double[] s = calcPointAtParametricAngle(angle0);
        double[] e = calcPointAtParametricAngle(angle1);
        double[] v = VecMath.subtract(e, s);
        return Arrays.copyOf(v, 3);
    }

    @Override
    public double[] getThisPathNormal() {
        double pTheta = VecMath.subtractRadianThetas(t1, t0, isCCW());
        double dA = pTheta/totalIterations;
        double angle0 = t0 + dA*iterNum;
        double angle = angle0 + dA/2;   // midpoint between angle0 and angle1
        // The normal is the radial direction of the parametric angle, which is not the true
        // ellipse normal when the radii differ. It is flipped for clockwise pieces.
        if (dA > 0) {
            return new double[] {Math.cos(angle), Math.sin(angle), 0};
        } else {
            return new double[] {(-Math.cos(angle)), (-Math.sin(angle)), 0};
        }

    }

    @Override
    public int getPreferredPieces(int num) {
        // At least 5 pieces are always used so that a curved arc is not reduced to too few chords.
        if (num < 5) {
            return 5;
        } else {
            return num;
        }
    }
    
    @Override
    protected boolean extraValidation() {
        return true;
    }
    
    @Override
    public boolean isEmpty() {
        // A full arc has a zero end vector but is not empty.
        return !fullArc && super.isEmpty();
    }
    
// Note: only relative commands are written here; the cursor is expected to already
//       be at the start point of this arc.

    @Override
    public void addToSVG(StringBuilder pathStr) {
        double x2 = getEnd().getX().getVal();
        double y2 = getEnd().getY().getVal();
        
        if (isCollinear()) {
            pathStr.append(" l ").append(String.format(Locale.ROOT, "%1$.5f", x2)).append(" ").append(String.format(Locale.ROOT, "%1$.5f", y2));
        } else {
            // The arc is a large arc if its angular extent exceeds pi
            double angularExtent = Conversions.mod2Pi(Math.abs(getTheta()), true);
            boolean largeArc = ScalarMath.greaterThan(angularExtent, Math.PI, Constants.eps);
            // Positive angles represent counterclockwise rotation; clockwise if false.
            boolean sweepFlag = getTheta() > 0;
        
        pathStr.append(" a ")
                .append(String.format(Locale.ROOT, "%1$.5f", getMajorRad())).append(" ")
                .append(String.format(Locale.ROOT, "%1$.5f", getMinorRad())).append(" ")
                .append(Math.toDegrees(getPhi())).append(" ")
                .append((largeArc ? 1 : 0)).append(" ")
                .append(sweepFlag ? 1 : 0).append(" ")
                .append(String.format(Locale.ROOT, "%1$.5f", x2)).append(" ")
                .append(String.format(Locale.ROOT, "%1$.5f", y2));
        }
    }
    
    @Override
    public void onParserModified(Parser parser) {
        // nothing to update
    }
    
    @Override
    public boolean deferRecalcToLast() {
        return false;
    }
    
    @Override
    public void scale(double xScale, double yScale) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String toString() {
        String s = "  elliptic arc: e = (" + getEnd().getX().getValStr() + "," + getEnd().getY().getValStr() + "), "
                + "c = (" + center[0] + "," + center[1] + "), "
                + "a = " + majorRad
                + ", b = " + minorRad
                + ",  theta0 = " + theta0
                + ", theta = " + theta
                + ", phi = " + phi;
        if (getSegType() != null) {
            s+= "  (" + getSegType() + ")";
        }
        return s;
    }
    
    @Override
    public NondegenerateConic makeConic() {
        if (ScalarMath.isZero(phi)) {
            return new com.melrivel.geom.twodimensional.Ellipse(majorRad, minorRad, center);
        } else {
            return new com.melrivel.geom.twodimensional.Ellipse(majorRad, minorRad, phi, center);

        }
    }
    
    @Override
    public boolean isOnPathSegment(double[] point) {
        point = Arrays.copyOf(point, 2);
        // Besides the base check, the point must lie on the ellipse and between the start and end
        // polar angles shifted by phi. Those are polar angles of the unrotated ellipse, so this is
        // only exact when the radii are equal.
        return super.isOnPathSegment(point) || (makeConic().isOnConic(point)
                && VecMath.isBetween2DInRadians(VecMath.subtract(point, center), theta0+phi, theta0+theta+phi, (theta >= 0)));
    }

    @Override
    public boolean isOnPathSegment(double[] point, double tolerance) {
        point = Arrays.copyOf(point, 2);
        return super.isOnPathSegment(point, tolerance) || (makeConic().isOnConic(point)
                && VecMath.isBetween2DInRadians(VecMath.subtract(point, center), theta0+phi, theta0+theta+phi, (theta >= 0)));
    }

    @Override
    public Extrema2D getExtrema2D() {
        Extrema2D extrema = new Extrema2D();
        extrema.calcExtremaFor(getVertices(new double[] {0.0,0.0}));
        return extrema;
    }
    
    /**
     * Convert endpoint parameterization into center-point parameterization.
     * See: SVG specs, Appendix B.2 Arc implementation notes (http://www.w3.org/TR/SVG11/implnote.html#ArcImplementationNotes)
     * The spec leaves some conditions undefined, so the inputs get basic checks.
     * @param end the end point relative to the start
     * @param rx the x radius
     * @param ry the y radius
     * @param phi the rotation in degrees
     * @param largeArcFlag the SVG large arc flag
     * @param sweepFlag the SVG sweep flag
     * @param p the parser for a line segment fallback
     * @return a line segment for zero radii, null for a zero end point, otherwise an elliptic arc
     */
    public static PathSegment convertToCenterPtParameterization(double[] end, double rx, double ry, double phi,
            boolean largeArcFlag, boolean sweepFlag, Parser p) {
        // The incoming rotation is in degrees, as in SVG path data; everything after this point
        // works in radians.
        double phiRadians = Math.toRadians(phi);
        double cosPhi = Math.cos(phiRadians);
        double sinPhi = Math.sin(phiRadians);

        // A zero radius on either axis degenerates the arc to a straight line to the end point, so
        // a line segment is returned instead of an arc.
        if(ScalarMath.isZero(rx, 1e-12) || ScalarMath.isZero(ry, 1e-12)) {
            return new LineSegment(end[0], end[1], p);
        }

        // (0, 0) is undefined according to the spec (note: this catches both positive and
        // negative zero!)
        if (ScalarMath.isZero(end[0], 1e-12) && ScalarMath.isZero(end[1], 1e-12)) {
            return null;
        }

        // The start is the local origin, so half the negated end vector is the start point
        // measured from the chord midpoint. For end (4, 0) this gives deltaX = -2, deltaY = 0.
        double deltaX = -end[0] / 2.0;
        double deltaY = -end[1] / 2.0;

        // The chord half-vector is rotated by -phi into the ellipse's unrotated frame, where the
        // radii lie along the axes.
        double x1Prime = cosPhi * deltaX + sinPhi * deltaY;
        double y1Prime = -sinPhi * deltaX + cosPhi * deltaY;

        double sqredRx = Math.pow(rx, 2);
        double sqredRy = Math.pow(ry, 2);
        double sqredX1Prime = Math.pow(x1Prime, 2);
        double sqredY1Prime = Math.pow(y1Prime, 2);

        // Correct out-of-range radii
        // Check if there are any solutions, then correct radii if needed
        double lambda = sqredX1Prime/sqredRx + sqredY1Prime/sqredRy;
        if (lambda > 1) {
            rx *= Math.sqrt(lambda);
            ry *= Math.sqrt(lambda);
            // The squared radii must be refreshed here, because the numerator and denominator
            // below use them.
            sqredRx = rx*rx;
            sqredRy = ry*ry;
        }

        // After a lambda correction this numerator is zero up to rounding, which puts the center
        // on the chord midpoint.
        double numerator = sqredRx * sqredRy - sqredRx * sqredY1Prime - sqredRy * sqredX1Prime;

        double denom = sqredRx * sqredY1Prime + sqredRy * sqredX1Prime;

        // Snap a radicand that is zero up to float error to exactly zero
        double radicand = numerator / denom;
        if (ScalarMath.isZero(radicand, 1e-12)) {
            radicand = 0.0;
        }
        // A negative radicand returns an empty arc built with the no-argument constructor; its
        // center and radii are null, so callers must not treat it as a usable arc.
        if (ScalarMath.isNegative(radicand)) {
            Logger.getInstance().addEntry("debug", "Cannot take root of negative number!");
            return new EllipticArcSegment();
        }
        double root = Math.sqrt(radicand);

        // The sign picks which of the two possible centers to use. Equal flags select the center
        // that gives the required sweep and size, as SVG defines it.
        double sign = (largeArcFlag == sweepFlag) ? -1 : 1;

        double cXPrime = sign * root * ( (rx*y1Prime)/ry );
        double cYPrime = sign * root * (- (ry*x1Prime)/rx );

        
        // The center is rotated back by phi, then shifted by -delta from the midpoint frame into
        // the frame where the start is the origin.
        double cX = (cosPhi * cXPrime - sinPhi * cYPrime) - deltaX;
        double cY = (sinPhi * cXPrime + cosPhi * cYPrime) - deltaY;

        double[] center = { cX, cY };

        // These are the start and end directions from the center on a unit circle, so atan2 of
        // them gives parametric angles rather than polar angles.
        double[] s = {(x1Prime-cXPrime)/rx,
                      (y1Prime-cYPrime)/ry};
        double[] e = {(-(x1Prime)-cXPrime)/rx,
                      (-(y1Prime)-cYPrime)/ry};
        
        // angles in radians; the difference is taken in degrees for the sweep flag check
        double theta0 = Math.atan2(s[1], s[0]);
        double theta1 = Math.atan2(e[1], e[0]);
        // The sweep is taken in degrees so the +/-360 adjustments below can be written in
        // whole-turn units.
        double deltaTheta = Math.toDegrees(theta1 - theta0);

        // Bound range to the proper sweep direction
        if (!sweepFlag && deltaTheta > 0.) {
            deltaTheta -= 360.;
        } else if (sweepFlag && deltaTheta < 0.) {
            deltaTheta += 360.;
        }

        deltaTheta = Math.toRadians(deltaTheta);
        // Despite its name, theta1 becomes the end parametric angle here, passed as t1 to the
        // t0/t1/isCCW constructor.
        theta1 = theta0 + deltaTheta;

        // Create EllipticArcSegment with start, end and rotation parameters
        return new EllipticArcSegment(center, rx, ry, theta0, theta1, phiRadians, sweepFlag);
    }

    public int objectHashcode() {
        return super.hashCode();
    }

}
