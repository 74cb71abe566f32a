package com.melrivel.things.thing2d.paths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.Conic;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.logger.Logger;
import com.melrivel.occjava.ApproximateCurves;
import com.melrivel.occjava.model.OccGeomCurve2d;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema2D;
import com.melrivel.things.solids.segments.legacy.SolidPathSegment_v1;
import com.melrivel.things.thing2d.paths.compositePaths.BSplineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.utils.StringHelpers;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.welvalix.opencascade.jni.GP_Ax2d;
import org.welvalix.opencascade.jni.GP_Trsf2d;
import org.welvalix.opencascade.jni.Geom2d_BSplineCurve;

public class BSplineSegment extends PathSegment {

    Geom2d_BSplineCurve curve;
    OccGeomCurve2d occCurve;

    BSplineSegment() {
    }

    public BSplineSegment(Geom2d_BSplineCurve curve) {
        this.curve = curve;
        // The end point is taken from the curve here, and again after each transform of the curve.
        end = new ValuePoint2D(curve.EndPoint(),new Parser());
    }

    public BSplineSegment(double[] poles, double[] weights, double[] knots, int[] multiplicities, int degree) {
        // With no weights, every pole gets weight 1, which gives a non-rational spline; poles is a
        // flat x,y array, so there are length/2 poles.
        if (null == weights) {
            weights = new double[poles.length / 2];
            for (int i = 0; i < weights.length; ++i) {
                weights[i] = 1.0;
            }
        }

        if (null == knots) {
            // Default knots are evenly spaced over [0,1]; for example 4 poles at degree 3 gives 8
            // knots 0, 1/7, ..., 1.
            knots = new double[poles.length / 2 + degree + 1];
            for (int i = 0; i < knots.length; ++i) {
                knots[i] = (double) i / (knots.length - 1);
            }
        }
        if (null == multiplicities) {
            multiplicities = new int[poles.length / 2 + degree + 1];
            // Loops over knots.length, which is the same length as the multiplicities array.
            for (int i = 0; i < knots.length; ++i) {
                multiplicities[i] = 1;
            }
        }
        curve = new Geom2d_BSplineCurve(poles, weights, knots, multiplicities, degree);
        end = new ValuePoint2D(curve.EndPoint(),new Parser());
    }

    @Override
    public String toString() {

        return "BSplineSegment{\n"
                + " poles: " + this.getPoles().stream().map(java.util.Arrays::toString).collect(Collectors.joining(","))
                + "\n knots: " + Arrays.toString(getKnots().toArray())
                + "\n weights: " + Arrays.toString(getWeights().toArray())
                + "\n multiplicities: " + Arrays.toString(getMultiplicities().toArray())
                + '}';
    }

    public BSplineSegment(List<double[]> poles, List<Double> weights, List<Double> knots, List<Integer> multiplicities, int degree) {
        // Flattens the (x,y) poles into one array: x at even indices and y at odd indices.
        double[] polesArray = new double[poles.size() * 2];
        for (int i = 0; i < poles.size(); ++i) {
            double[] pole = poles.get(i);
            polesArray[i * 2] = pole[0];
            polesArray[(i * 2) + 1] = pole[1];
        }
        double[] weightsArray = new double[weights.size()];
        for (int i = 0; i < weights.size(); ++i) {
            weightsArray[i] = weights.get(i);
        }
        double[] knotsArray = new double[knots.size()];
        for (int i = 0; i < knots.size(); ++i) {
            knotsArray[i] = knots.get(i);
        }
        int[] multiplicitiesArray = new int[multiplicities.size()];
        for (int i = 0; i < multiplicities.size(); ++i) {
            multiplicitiesArray[i] = multiplicities.get(i);
        }
        curve = new Geom2d_BSplineCurve(polesArray, weightsArray, knotsArray, multiplicitiesArray, degree);
        end = new ValuePoint2D(curve.EndPoint(),new Parser());
    }

    @Override
    public PathSegment copy() {
        // The new segment gets its own curve, so a transform on either one leaves the other alone.
        return new BSplineSegment(getPoles(), getWeights(), getKnots(), getMultiplicities(), getDegree());
    }

    @Override
    public List<double[]> getCorners(double[] offset) {
        Extrema2D extrema = new Extrema2D();
        extrema.calcExtremaFor(getVertices(offset));
        return Arrays.asList(extrema.getLowerLeft(), extrema.getLowerRight(), extrema.getUpperRight(), extrema.getUpperLeft());
    }

    @Override
    protected boolean extraValidation() {
        return true;
    }

    @Override
    public SolidPathSegment_v1.GEOMETRIC_SEG_TYPE getGeometricSegType() {
        return SolidPathSegment_v1.GEOMETRIC_SEG_TYPE.BSPLINE;
    }

    @Override
    public double[] getMidPt() {
        return curve.value((curve.firstParameter() + curve.lastParameter()) / 2.0);
    }

    //can be approximated with any old point on the curve
    @Override
    public List<double[]> getImportantPoints() {
        // Poles stand in for important points because they bound the curve.
        return getPoles();
    }

    public List<double[]> getPoles() {
        int nPoles = curve.NbPoles();
        List<double[]> poles = new ArrayList<double[]>();
        for (int i = 0; i < nPoles; ++i) {
            // The curve's pole, weight and knot accessors are indexed from 1.
            poles.add(curve.Pole(i + 1));
        }
        return poles;
    }

    public List<Double> getWeights() {
        int nPoles = curve.NbPoles();
        List<Double> weights = new ArrayList<Double>();
        for (int i = 0; i < nPoles; ++i) {
            weights.add(curve.Weight(i + 1));
        }
        return weights;
    }

    public List<Double> getKnots() {
        int nPoles = curve.NbKnots();
        List<Double> weights = new ArrayList<Double>();
        for (int i = 0; i < nPoles; ++i) {
            weights.add(curve.Knot(i + 1));

        }
        return weights;
    }

    public List<Integer> getMultiplicities() {
        int nKnots = curve.NbKnots();
        List<Integer> multiplicities = new ArrayList<Integer>();
        for (int i = 0; i < nKnots; ++i) {
            multiplicities.add(curve.Multiplicity(i + 1));
        }
        return multiplicities;
    }

    public int getDegree() {
        return curve.Degree();
    }

    @Override
    public boolean isCollinear() {
        return false;
    }

    @Override
    public Map<String, Object> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        attributeMap.put("poles", getPoles());
        attributeMap.put("weights", getWeights());
        attributeMap.put("multiplicities", getMultiplicities());
        attributeMap.put("knots", getKnots());
        attributeMap.put("degree", getDegree());
        if (null != getExist()) {
            attributeMap.put("exist", getExist().exportPD());
        }
        if (null != getSegID()) {
            attributeMap.put("segID", YAMLPersisterFactory.Instance().exportToYAML(getSegID()));
        }
        
        Map<String, Object> topLevel = new HashMap<String, Object>();
        topLevel.put("BSpline", attributeMap);
        
        return topLevel;
    }

    /**
     * Returns null unless all five spline keys are present; maps without them are older data.
     */
    static public BSplineSegment importYaml(Map<String, Object> segmentMap, Parser parser) throws BadFormulaException {
        //check for containsKey because this is backwards compatible
        if (segmentMap.containsKey("poles") && segmentMap.containsKey("weights") && segmentMap.containsKey("multiplicities") && segmentMap.containsKey("knots") && segmentMap.containsKey("degree")) {
            List<double[]> poles = (((List<List<Double>>) segmentMap.get("poles")).stream().map(pole -> new double[]{pole.get(0), pole.get(1)}).collect(Collectors.toList()));
            List<Double> weights = (((List<Double>) segmentMap.get("weights")).stream().map(weight -> weight).collect(Collectors.toList()));
            List<Double> knots = (((List<Double>) segmentMap.get("knots")).stream().map(knot -> knot).collect(Collectors.toList()));
            List<Integer> multiplicities = (((List<Integer>) segmentMap.get("multiplicities")).stream().map(multiplicity -> multiplicity).collect(Collectors.toList()));
            BSplineSegment segment = new BSplineSegment(poles, weights, knots, multiplicities, (int) (segmentMap.get("degree")));
            segment.setParser(parser);
            if (segmentMap.containsKey("exist")) {
                try {
                    // A bad "exist" value is logged together with the whole map and then rethrown.
                    segment.setExist(Value.makeValueFromYAML(segmentMap.get("exist"), parser.getLastParameterSubSet()));
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "bad import of end point: ");
                    try {
                        Logger.getInstance().addEntry("minor", StringHelpers.writeYAMLMapToString(segmentMap));
                    } catch (IOException ex1) {
                        Logger.getInstance().addEntry("error", "failed to write logging statement");
                    }
                    throw ex;
                }
            }

            PathSegment.importPathSegmentID(segmentMap, segment);

            return segment;
        }
        return null;
    }

    @Override
    public List<double[]> getVertices(double[] offset) {
        // The sampled curve is built lazily and cached; every change to the curve must set
        // occCurve to null.
        if (null == occCurve) {
            occCurve = new OccGeomCurve2d(curve);
        }
        if (null == offset || VecMath.isZeroVector(offset)) {
            return occCurve.getPoint2ds();
        }
        return occCurve.getPoint2ds().stream().map(pt2d -> VecMath.add(pt2d, offset)).collect(Collectors.toList());
    }

    @Override
    public double[] addToGP(Path2D.Double gp, double[] offset) {
        // Returns the end point plus the offset, which is where the next segment starts.
        double x2 = getEnd().getX().getVal() + offset[0];
        double y2 = getEnd().getY().getVal() + offset[1];
        // The true flag joins the polyline onto the current subpath instead of starting a new one.
        gp.append(getGeneralPath(offset), true);
        return new double[]{x2, y2};

    }

    private Path2D.Double getGeneralPath(double[] offset) {
        List<double[]> point2ds = getVertices(offset);

        Path2D.Double path = new Path2D.Double(Path2D.Double.WIND_EVEN_ODD, point2ds.size());
        // Needs at least one sampled point, or get(0) throws.
        path.moveTo(point2ds.get(0)[0], point2ds.get(0)[1]);
        for (int i = 1; i < point2ds.size(); ++i) {
            path.lineTo(point2ds.get(i)[0], point2ds.get(i)[1]);
        }
        if (curve.isClosed()) {
            path.closePath();
        }

        return path;
    }

    @Override
    public double[] addToRect(Rectangle2D rect, double[] offset) {
        double x2 = getEnd().getX().getVal() + offset[0];
        double y2 = getEnd().getY().getVal() + offset[1];
        rect.setRect(rect.createUnion(getGeneralPath(offset).getBounds2D()));
        return new double[]{x2, y2};
    }

    @Override
    public void addToSVG(StringBuilder pathStr) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void scale(double xScale, double yScale) {
        GP_Trsf2d t = new GP_Trsf2d();
        t.setValues(xScale, 0.0, 0.0, 0.0, yScale, 0.0);
        curve.Transform(t);
        occCurve = null;
        end = new ValuePoint2D(curve.EndPoint(), end.getParser());
    }

    @Override
    public void reflectX() {
        GP_Trsf2d t = new GP_Trsf2d();
        t.setMirror(new GP_Ax2d(new double[]{0, 0}, new double[]{1, 0}));
        curve.Transform(t);
        occCurve = null;
        end = new ValuePoint2D(curve.EndPoint(), end.getParser());
    }

    @Override
    public void reflectY() {
        GP_Trsf2d t = new GP_Trsf2d();
        t.setMirror(new GP_Ax2d(new double[]{0, 0}, new double[]{0, 1}));
        curve.Transform(t);
        occCurve = null;
        end = new ValuePoint2D(curve.EndPoint(), end.getParser());
    }

    @Override
    public void reverse() {
        curve.reverse();
        occCurve = null;
    }

    @Override
    public double[] getTangentVec(double[] pt) {
        if (null == occCurve) {
            occCurve = new OccGeomCurve2d(curve);
        }
        return curve.DN(occCurve.nearestParam(pt), 1);
    }

    @Override
    public boolean isViewableFrom(double[] viewDir) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getPreferredPieces(int num) {
        return num;
    }

    @Override
    public boolean duplicates(PathSegment pathSegment) {
        return this.approxEquals(pathSegment);
    }

    @Override
    public PathSegmentAbsolute makeAbsoluteSegment() {
        // Samples the curve in absolute coordinates and fits a new B-spline through the sample
        // points, so the result is only an approximation of this curve.
        List<double[]> listPts2d = getVertices(VecMath.scale(getLocalFromAbsoluteSegmentCoordinates(new double[]{0, 0}), -1.0));
        double[] pts1d = new double[listPts2d.size() * 2];
        int i = 0;
        for (double[] pt2d : listPts2d) {
            pts1d[i] = pt2d[0];
            pts1d[i + 1] = pt2d[1];
            i += 2;
        }
        return new BSplineSegmentAbsolute(ApproximateCurves.createBSpline2dForm(pts1d));
    }

    @Override
    public void rotate(double angle) {
        GP_Trsf2d t = new GP_Trsf2d();
        // Rotation is about the origin, the segment's start, by an angle in degrees.
        t.setRotation(new double[]{0, 0}, Math.toRadians(angle));
        curve.Transform(t);
        occCurve = null;
        end = new ValuePoint2D(curve.EndPoint(), end.getParser());
    }

    @Override
    public double[] getPointAlongSegment(double d) {
        if (null == occCurve) {
            occCurve = new OccGeomCurve2d(curve);
        }
        return occCurve.value(d);
    }

    @Override
    public double pathLength() {
        if (null == occCurve) {
            occCurve = new OccGeomCurve2d(curve);
        }
        return occCurve.length();
    }

    @Override
    public boolean isArc() {
        return false;
    }

    @Override
    public Conic makeConic() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Extrema2D getExtrema2D() {
        Extrema2D extrema = new Extrema2D();
        extrema.calcExtremaFor(this.getVertices(null));
        return extrema;
    }

    @Override
    public double[] getNextPathPiece() {
        if (null == occCurve) {
            occCurve = new OccGeomCurve2d(curve);
        }
        // Stops after the last sample point and returns null from then on; iterNum counts sample
        // points.
        if (this.iterNum >= occCurve.nbPoints() - 1) {
            return null;
        } else {
            this.iterNum++;
        }
        if (isCollinear()) {
            double[] pathVec = VecMath.scale(end.getPt(), 1 / (double) (totalIterations));
            return new double[]{pathVec[0], pathVec[1], 0};
        } else {
            double[] pt2d = occCurve.getPoint2ds().get(iterNum);
            // The piece runs from the previous sample point to this one.
            pt2d = VecMath.subtract(pt2d, occCurve.getPoint2ds().get(iterNum - 1));
            return new double[]{pt2d[0], pt2d[1], 0};
        }
    }

    @Override
    public double[] getThisPathNormal() {
        // Treats the parameter as running from 0 to 1 in totalIterations equal steps, whatever the
        // curve's real parameter range is.
        double dT = 1.0 / (double) this.totalIterations;
        double currentT = dT * this.iterNum;
        double[] axs2d = curve.DN(currentT, 1);
        return new double[]{axs2d[0], axs2d[1], 0};
    }

    @Override
    public boolean approxEquals(PathSegment obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final BSplineSegment other = (BSplineSegment) obj;

        List<double[]> poles = this.getPoles();
        List<double[]> importPoles = other.getPoles();
        if (poles.size() != importPoles.size()) {
            return false;
        }
        for (int i = 0; i < poles.size(); ++i) {
            if (!VecMath.eq(poles.get(i), importPoles.get(i))) {
                return false;
            }
        }
        List<Double> knots = this.getKnots();
        List<Double> importKnots = other.getKnots();
        if (knots.size() != importKnots.size()) {
            return false;
        }
        for (int i = 0; i < knots.size(); ++i) {
            if (!ScalarMath.equal(knots.get(i), importKnots.get(i))) {
                return false;
            }
        }
        List<Double> weights = this.getWeights();
        List<Double> importWeights = other.getWeights();
        // Weight and multiplicity lists are compared without a size check; their lengths follow
        // from the pole and knot counts, which have already been checked.
        for (int i = 0; i < weights.size(); ++i) {
            if (!ScalarMath.equal(weights.get(i), importWeights.get(i))) {
                return false;
            }
        }

        List<Integer> multi = this.getMultiplicities();
        List<Integer> importMulti = other.getMultiplicities();
        for (int i = 0; i < multi.size(); ++i) {
            if (!Objects.equals(multi.get(i), importMulti.get(i))) {
                return false;
            }

        }

        return true;
    }

}
