/*
 * Wraps a mutable OpenCascade 2D B-spline curve as an absolute path segment. Its start and end
 * fields mirror the curve's end points. A sampled form of the curve, discrete2dCurve, is built
 * lazily the first time it is needed and is shared by vertex listing, tangent lookup, length
 * measurement and drawing. Translating, mirroring, rotating and reversing all change the curve in
 * place, clear the sampled form and reread start and end, so later queries see the moved curve.
 * The pole, weight, knot and multiplicity getters read the curve's definition back out, and copy
 * feeds those lists to the list constructor to build a separate curve.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.Conic;
import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.occjava.ApproximateCurves;
import com.melrivel.occjava.model.OccGeomCurve2d;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.BSplineSegment;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.welvalix.opencascade.jni.GP_Ax2d;
import org.welvalix.opencascade.jni.GP_Trsf2d;
import org.welvalix.opencascade.jni.Geom2d_BSplineCurve;

public class BSplineSegmentAbsolute extends PathSegmentAbsolute {
    /**
     * The curve itself; transforms change this object in place rather than replacing it.
     */
    Geom2d_BSplineCurve curve;
    /**
     * The sampled form of curve; null means it has not been built yet or a transform has
     * invalidated it.
     */
    OccGeomCurve2d discrete2dCurve;

    /**
     * Start and end come from the curve's own end points, and discrete2dCurve stays null until it
     * is first needed.
     */
    public BSplineSegmentAbsolute(Geom2d_BSplineCurve curve){
        super(curve.StartPoint(), curve.EndPoint());
        this.curve = curve;
    }

    public BSplineSegmentAbsolute(Geom2d_BSplineCurve curve, PathSegment parent){
        super(curve.StartPoint(), curve.EndPoint(), parent);
        this.curve = curve;
    }

    /**
     * Builds a new curve from its definition lists. Poles are flattened to interleaved
     * coordinates, so poles (1,2) and (3,4) become [1,2,3,4]; the other lists are unboxed in
     * order.
     */
    public  BSplineSegmentAbsolute(List<double[]> poles, List<Double> weights, List<Double> knots, List<Integer> multiplicities, int degree) {
        double[] polesArray = new double[poles.size() * 2];
        for (int i = 0 ; i < poles.size() ; i++) {
            double[] pole = poles.get(i);
            polesArray[i * 2] = pole[0];
            polesArray[(i * 2) + 1] = pole[1];
        }
        double[] weightsArray = new double[weights.size()];
        for (int i = 0 ; i < weights.size() ; i++) {
            weightsArray[i] = weights.get(i);
        }
        double[] knotsArray = new double[knots.size()];
        for (int i = 0 ; i < knots.size() ; i++) {
            knotsArray[i] = knots.get(i);
        }
        int[] multiplicitiesArray = new int[multiplicities.size()];
        for (int i = 0 ; i < multiplicities.size() ; i++) {
            multiplicitiesArray[i] = multiplicities.get(i);
        }
        this.curve = new Geom2d_BSplineCurve(polesArray, weightsArray, knotsArray, multiplicitiesArray, degree);
        // This constructor has no explicit super call, so start and end are assigned here from the
        // finished curve.
        this.end = curve.EndPoint();
        this.start = curve.StartPoint();
    }

    /**
     * Returns the curve's sample points, building the sampled form once and reusing it until a
     * transform clears it.
     */
    public List<double[]> getVertices() {
        if (null == discrete2dCurve) {
            discrete2dCurve = new OccGeomCurve2d(curve);
        }

        return discrete2dCurve.getPoint2ds();
    }

    //OccCurve methods:

    public List<double[]> getPoles() {
        // The curve numbers its poles from 1, hence Pole(i + 1); getWeights reads one weight per
        // pole the same way.
        int nPoles = curve.NbPoles();
        List<double[]> poles = new ArrayList<double[]>();
        for (int i = 0 ; i < nPoles ; i++)
            poles.add(curve.Pole(i + 1));
        return poles;
    }

    public List<Double> getWeights() {
        int nPoles = curve.NbPoles();
        List<Double> weights = new ArrayList<Double>();
        for (int i = 0 ; i < nPoles ; i++)
            weights.add(curve.Weight(i + 1));
        return weights;
    }

    public List<Double> getKnots() {
        // Reads one value per distinct knot, numbered from 1 like the poles; getMultiplicities
        // gives the matching multiplicity at each index.
        int nPoles = curve.NbKnots();
        List<Double> weights = new ArrayList<Double>();
        for (int i = 0 ; i < nPoles ; i++)
            weights.add(curve.Knot(i + 1));
        return weights;
    }

    public List<Integer> getMultiplicities() {
        int nKnots = curve.NbKnots();
        List<Integer> multiplicities = new ArrayList<Integer>();
        for (int i = 0 ; i < nKnots ; i++)
            multiplicities.add(curve.Multiplicity(i + 1));
        return multiplicities;
    }

    public int getDegree() {
        return curve.Degree();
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
    public void recalcMid() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PathSegmentAbsolute copy() {
        // The new segment gets its own curve with the same poles, weights and knots, so
        // transforming the copy leaves this segment's curve alone.
        return new BSplineSegmentAbsolute(getPoles(), getWeights(), getKnots(), getMultiplicities(), getDegree());
    }

    @Override
    public void translateBy(double[] pt) {
        GP_Trsf2d t = new GP_Trsf2d();
        t.setTranslation(pt);

        // The curve is changed in place; discrete2dCurve is cleared afterwards so stale samples
        // are not reused, and the start and end are taken again from the moved curve.
        curve.Transform(t);
        discrete2dCurve = null;
        end = curve.EndPoint();
        start = curve.StartPoint();
    }

    @Override
    public void reflectX() {
        GP_Trsf2d t = new GP_Trsf2d();
        // Mirrors about the line through the origin along (1,0), which is the x axis, so (3,2)
        // maps to (3,-2).
        t.setMirror(new GP_Ax2d(new double[]{0 , 0} , new double[]{1, 0}));
        curve.Transform(t);
        discrete2dCurve = null;
        end = curve.EndPoint();
        start = curve.StartPoint();
    }

    @Override
    public void reflectY() {
        GP_Trsf2d t = new GP_Trsf2d();
        // Mirrors about the y axis through the origin, so (3,2) maps to (-3,2).
        t.setMirror(new GP_Ax2d(new double[]{0 , 0} , new double[]{0, 1}));
        curve.Transform(t);
        discrete2dCurve = null;
        end = curve.EndPoint();
        start = curve.StartPoint();
    }

    @Override
    public double areaContribution() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PathSegment makeRelativeSegment(Parser parser) {
        // Samples the curve, shifts each sample so the segment's start becomes the origin, and
        // fits a new B-spline through the shifted points. For start (2,1), a sample at (5,3)
        // becomes (3,2). The result approximates this curve rather than reusing its poles.
        List<double[]> listPts2d = getVertices();

        double[] pts1d = new double[listPts2d.size() * 2];
        int i = 0;
        for (double[] pt2d : listPts2d) {
            pts1d[i] = pt2d[0] - getStart()[0];
            pts1d[i + 1] = pt2d[1] - getStart()[1];
            i += 2;
        }

        BSplineSegment bSpline = new BSplineSegment(ApproximateCurves.createBSpline2dForm(pts1d));
        bSpline.setParser(parser);
        return bSpline;
    }

    @Override
    public LineSegmentAbsolute getTangentLine(double[] pt) throws PointNotOnPathSegmentException {
        // The line is anchored at pt, and its direction is the tangent at pt.
        return new LineSegmentAbsolute(pt, VecMath.add(pt, getTangentVec(pt)));
    }

    @Override
    public double getTangentSlope(double[] pt) throws PointNotOnPathSegmentException {
        return getTangentLine(pt).slope();
    }

    @Override
    public double[] getTangentVec(double[] pt) throws PointNotOnPathSegmentException {
        // The parameter nearest to pt is looked up on the sampled form. DN(u, 1) then gives the
        // curve's first derivative at that parameter, so the vector's length follows the
        // parametrization and is not normalised.
        if (null == discrete2dCurve)
            discrete2dCurve = new OccGeomCurve2d(curve);

        return curve.DN(discrete2dCurve.nearestParam(pt), 1);
    }

    @Override
    public double[] getGradientVec(double[] pt) throws PointNotOnPathSegmentException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PathSegmentAbsolute reverse() {
        // Reverses this curve in place and returns this same object, not a reversed copy. The
        // samples and end points are reset the same way as in the transforms.
        curve.reverse();
        discrete2dCurve = null;
        end = curve.EndPoint();
        start = curve.StartPoint();

        return this;
    }

    @Override
    public double pathLengthTo(double[] pt) throws PointNotOnPathSegmentException {
        if (null == discrete2dCurve)
            discrete2dCurve = new OccGeomCurve2d(curve);
        // The distance along the curve to pt is measured on the sampled form, which is built first
        // if needed.
        return discrete2dCurve.lengthTo(pt);
    }

    @Override
    public void rotate(double rot) {
        GP_Trsf2d t = new GP_Trsf2d();
        // Rotates by rot degrees about the origin.
        t.setRotation(new double[]{0,0}, Math.toRadians(rot));
        curve.Transform(t);
        discrete2dCurve = null;
        end = curve.EndPoint();
        start = curve.StartPoint();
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
        // Appending with connect set to true turns this path's leading moveTo into a lineTo,
        // joining it to whatever gp already ends with.
        gp.append(getGeneralPath(), true);
    }

    @Override
    public Path2D.Double makeGeneralPath() {
        // Draws the curve as a polyline through its samples. get(0) needs at least one sample, and
        // a closed curve gets a final segment back to the first point.
        List<double[]> point2ds = getVertices();

        Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD, point2ds.size());
        path.moveTo(point2ds.get(0)[0] , point2ds.get(0)[1]);
        for (int i = 1 ; i < point2ds.size() ; i++)
            path.lineTo(point2ds.get(i)[0] , point2ds.get(i)[1]);
        if (curve.isClosed())
            path.closePath();

        return path;
    }

    @Override
    public List<double[]> getIntersectionsFromOverlap(PathSegmentAbsolute that) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getPointAlongSegment(double d) {
        // d is handed straight to curve.value without any rescaling.
        return curve.value(d);
    }

    @Override
    public boolean isLine() {
        return false;
    }

    @Override
    public Conic makeConic() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Compares poles, knots and weights within the tolerance of VecMath.eq and ScalarMath.equal,
     * and multiplicities exactly. Lists are matched index by index, so the same shape stored with
     * its poles in reverse order compares unequal.
     */
    public boolean approxEquals(PathSegmentAbsolute obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Only an exact class match goes on to the field checks; an instance of a subclass is
        // rejected here.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final BSplineSegmentAbsolute other = (BSplineSegmentAbsolute) obj;

        List<double[]> poles = getPoles();
        List<double[]> importPoles = other.getPoles();
        if (poles.size() != importPoles.size())
            return false;
        for (int i = 0 ; i < poles.size() ; i ++)
            if (!VecMath.eq(poles.get(i), importPoles.get(i)))
                return false;

        List<Double> knots = getKnots();
        List<Double> importKnots = other.getKnots();
        if (knots.size() != importKnots.size())
            return false;
        for ( int i = 0 ; i < knots.size() ; i ++)
            if (!ScalarMath.equal(knots.get(i), importKnots.get(i)))
                return false;

        List<Double> weights = getWeights();
        List<Double> importWeights = other.getWeights();
        if (weights.size() != importWeights.size())
            return false;
        for (int i = 0 ; i < weights.size() ; i ++)
            if (!ScalarMath.equal(weights.get(i), importWeights.get(i)))
                return false;

        List<Integer> multi = getMultiplicities();
        List<Integer> importMulti = other.getMultiplicities();
        if (multi.size() != importMulti.size())
            return false;
        for (int i = 0 ; i < multi.size() ; i++)
            if (!Objects.equals(multi.get(i), importMulti.get(i)))
                return false;

        return true;
    }

}
