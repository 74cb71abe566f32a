/*
 * Represents a rational B-spline curve, entity type 126, as padded values ready for output.
 * createFrom builds an instance by interpolating a NURBS curve through the given points with the
 * jgeom library, then fills knots, weights and control points from it. validateParameterData
 * flattens all of this into the parameter list in a fixed order: control point index, degree, four
 * flags, knots, weights, control point coordinates, parameter range and finally any unit normal.
 * The properties object belongs to this curve, and setProperties copies values into it instead of
 * replacing it.
 */
package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;
import com.melrivel.iges.utils.NurbsCurveHelpers;
import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3f;

import net.jgeom.nurbs.NurbsCurve;
import net.jgeom.nurbs.util.InterpolationException;
import net.jgeom.nurbs.util.NurbsCreator;

public class IgesRationalBSplineCurve extends IgesCurve {

    private final PaddedVariable form;
    /**
     * Holds the number of control points minus one, as written by setControlPts; until then it
     * keeps its no-argument initial value.
     */
    private final PaddedVariable numControlPts;
    private final IgesRationalBSplineCurveProperties properties;
    private final List<PaddedVariable> knotSequence;
    private final List<PaddedVariable> weights;
    /**
     * One inner list per control point, holding that point's values as produced by
     * NurbsCurveHelpers.extractIgesControlPts.
     */
    private final List<List<PaddedVariable>> controlPts;
    private final PaddedVariable startParamVal;
    private final PaddedVariable endParamVal;
    /**
     * The raw points the curve was interpolated through; they are kept for callers and never
     * written to the parameter list.
     */
    private final List<float[]> curvePts;

    public IgesRationalBSplineCurve() {
        super(new PaddedVariable("126"));
        form = new PaddedVariable("0");
        numControlPts = new PaddedVariable();
        properties = new IgesRationalBSplineCurveProperties();
        knotSequence = new ArrayList<>();
        weights = new ArrayList<>();
        controlPts = new ArrayList<>();
        startParamVal = new PaddedVariable("0");
        endParamVal = new PaddedVariable("1");
        curvePts = new ArrayList<>();
    }

    @Override
    public void validateParameterData() {
        getParameterData().clearEntityParamVars();
        getParameterData().addEntityParamVar(numControlPts);
        getParameterData().addEntityParamVar(properties.getDegree());
        getParameterData().addEntityParamVar(properties.getProp1());
        getParameterData().addEntityParamVar(properties.getProp2());
        getParameterData().addEntityParamVar(properties.getProp3());
        getParameterData().addEntityParamVar(properties.getProp4());

        knotSequence.forEach((PaddedVariable knot) -> {
            getParameterData().addEntityParamVar(knot);
        });
        weights.forEach((PaddedVariable weight) -> {
            getParameterData().addEntityParamVar(weight);
        });
        // Control points are flattened point by point, so all values of the first point come
        // before those of the second.
        controlPts.stream()
                .flatMap((List<PaddedVariable> cp) -> cp.stream())
                .forEach((PaddedVariable controlPt) -> {
                    getParameterData().addEntityParamVar(controlPt);
                });
        getParameterData().addEntityParamVar(startParamVal);
        getParameterData().addEntityParamVar(endParamVal);

        // The unit normal list stays empty unless setUnitNormal was called on this curve's
        // properties; if it was, its values close the list.
        properties.getUnitNormal().forEach((PaddedVariable n) -> {
            getParameterData().addEntityParamVar(n);
        });
    }

    public static IgesRationalBSplineCurve createFrom(final List<float[]> curvePts, final IgesRationalBSplineCurveProperties properties) throws InterpolationException {
        IgesRationalBSplineCurve rbsc = new IgesRationalBSplineCurve();
        // The parameter range is fixed at 0 to 1, whatever points are given.
        rbsc.setForm(0);
        rbsc.setProperties(properties);
        rbsc.setStartParamVal(0.0f);
        rbsc.setEndParamVal(1.0f);

        rbsc.setCurvePts(curvePts);

        // With an empty point list no interpolation runs, so knots, weights and control points
        // stay empty and numControlPts keeps its initial value.
        if (!curvePts.isEmpty()) {
            Point3f[] points = new Point3f[curvePts.size()];
            for (int i = 0; i < curvePts.size(); i++) {
                // Point3f reads the first three values of each array as x, y, z.
                points[i] = new Point3f(curvePts.get(i));
            }

            try {
                // An InterpolationException raised by the library propagates unchanged; only
                // ArrayIndexOutOfBoundsException is logged and converted below.
                NurbsCurve nurbsCurve = NurbsCreator.globalCurveInterpolation(points, properties.getDegreeInt());
                float[] knots = nurbsCurve.getKnots();
                rbsc.setKnotSequence(knots);
                rbsc.setWeights(NurbsCurveHelpers.extractWeights(nurbsCurve));
                rbsc.setControlPts(NurbsCurveHelpers.extractIgesControlPts(nurbsCurve));
            } catch (ArrayIndexOutOfBoundsException ex) {
                Logger.getInstance().addEntry("error", "Cannot produce nurbsCurve from curvePts");
                throw new InterpolationException("Cannot produce nurbsCurve from curvePts");
            }
        }
        return rbsc;
    }

    public PaddedVariable getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form.setValStr(form);
    }

    public PaddedVariable getNumControlPts() {
        return numControlPts;
    }

    public void setNumControlPts(int numControlPts) {
        this.numControlPts.setValStr(numControlPts);
    }

    public IgesRationalBSplineCurveProperties getProperties() {
        return properties;
    }

    /**
     * Copies degree and the four flags by value, so the caller's object is not retained; its unit
     * normal is not copied.
     */
    public void setProperties(final IgesRationalBSplineCurveProperties properties) {
        this.properties.setDegree(properties.getDegreeInt());
        this.properties.setProp1(properties.getProp1Int());
        this.properties.setProp2(properties.getProp2Int());
        this.properties.setProp3(properties.getProp3Int());
        this.properties.setProp4(properties.getProp4Int());
    }

    public List<PaddedVariable> getKnotSequence() {
        return knotSequence;
    }

    /**
     * Replaces any previous knots; each float is stored as its Float.toString text, so 1.0f
     * becomes 1.0.
     */
    public void setKnotSequence(final float[] knots) {
        knotSequence.clear();
        for (float knot : knots) {
            knotSequence.add(new PaddedVariable(Float.toString(knot)));
        }
    }

    public List<PaddedVariable> getWeights() {
        return weights;
    }

    public void setWeights(final float[] weights) {
        this.weights.clear();
        for (float weight : weights) {
            this.weights.add(new PaddedVariable(Float.toString(weight)));
        }
    }

    public List<List<PaddedVariable>> getControlPts() {
        return controlPts;
    }

    /**
     * Copies the outer list but keeps the caller's inner lists. The stored count is size minus
     * one: five control points give 4, and an empty list gives -1.
     */
    public void setControlPts(final List<List<PaddedVariable>> controlPts) {
        this.controlPts.clear();
        controlPts.forEach((List<PaddedVariable> controlPt) -> {
            this.controlPts.add(controlPt);
        });
        this.numControlPts.setValStr(this.controlPts.size() - 1);
    }

    public PaddedVariable getStartParamVal() {
        return startParamVal;
    }

    public void setStartParamVal(final float startParamVal) {
        this.startParamVal.setValStr(startParamVal);
    }

    public PaddedVariable getEndParamVal() {
        return endParamVal;
    }

    public void setEndParamVal(final float endParamVal) {
        this.endParamVal.setValStr(endParamVal);
    }

    public List<float[]> getCurvePts() {
        return curvePts;
    }

    /**
     * The list itself is copied, but the float arrays inside it are shared with the caller.
     */
    public void setCurvePts(List<float[]> curvePts) {
        this.curvePts.clear();
        this.curvePts.addAll(curvePts);
    }

}
