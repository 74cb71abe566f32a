/*
 * Wraps a 2D OpenCascade curve in a Geom2dAdaptor_Curve with a parameter range, and answers point,
 * projection, length, intersection and comparison queries on it. A sampled polyline from
 * OccDiscretizeCurve2D is built lazily and cached in discret, and the length in len. Each setter
 * and in-place transform replaces the adaptor, updates range and clears both caches. Copying,
 * transforming and reversing rebuild the curve as a B-spline through the sampled points via
 * ApproximateCurves, so the results are approximations that carry the new spline's parameter
 * range.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadGeomCurve2d;
import com.melrivel.occjava.ApproximateCurves;
import com.melrivel.space.Transform2d;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.welvalix.opencascade.jni.BRepGProp;
import org.welvalix.opencascade.jni.BRep_Tool;
import org.welvalix.opencascade.jni.GProp_GProps;
import org.welvalix.opencascade.jni.Geom2dAPI_InterCurveCurve;
import org.welvalix.opencascade.jni.Geom2dAPI_ProjectPointOnCurve;
import org.welvalix.opencascade.jni.Geom2dAdaptor_Curve;
import org.welvalix.opencascade.jni.Geom2d_Curve;
import org.welvalix.opencascade.jni.HandleGeom2dCurve;

public class OccGeomCurve2d implements CadGeomCurve2d {

    private Geom2dAdaptor_Curve myCurve;
    /**
     * range() returns this array itself, so callers must not write to it; the setters also rebuild
     * the adaptor and clear the caches.
     */
    private final double[] range = new double[2];
    private OccDiscretizeCurve2D discret = null;
    /**
     * Negative means unknown; the edge-and-face constructor fills it with the edge's 3D length,
     * and the other paths fill it from the 2D polyline.
     */
    private double len =-1;
    
    public OccGeomCurve2d(CadEdge E, CadFace F){
        if (!(E instanceof OccEdge)) throw new IllegalArgumentException();
        if (!(F instanceof OccFace)) throw new IllegalArgumentException();
        
        OccEdge occEdge = (OccEdge) E;
        OccFace occFace = (OccFace) F;
        
        // Fills range in place with the edge's parameter bounds before the curve on the face is
        // read over them.
        BRep_Tool.range(occEdge.getOccShape(), range);
        
        final Geom2d_Curve orgCurve = BRep_Tool.curveOnSurface(
                occEdge.getOccShape(), 
                occFace.getOccShape(), 
                range); 
        // Thrown when the edge has no curve on this face.
        if(orgCurve==null) throw new RuntimeException();
        // The adaptor spans the whole curve while range keeps the edge's bounds, so value() and DN
        // are not clipped to the edge.
        this.myCurve = new Geom2dAdaptor_Curve(orgCurve);
        GProp_GProps myProps = new GProp_GProps();
        BRepGProp.linearProperties(occEdge.getOccShape(), myProps);
        len = myProps.mass();
    }

    public OccGeomCurve2d(Geom2d_Curve curve) {
        if (curve == null) throw new RuntimeException();
        this.myCurve = new Geom2dAdaptor_Curve(curve);
        // The range is the curve's own parameter bounds.
        range[0] = myCurve.firstParameter();
        range[1] = myCurve.lastParameter();
    }

    /**
     * The curve a handle holds, limited to the range from u to v.
     */
    public OccGeomCurve2d(HandleGeom2dCurve curve, double u, double v) {
        this(curve.get());
        // Each setter rebuilds the adaptor from the current range, so after both calls it is
        // bounded to u..v.
        setFirstParamter(u);
        setLastParamter(v);
    }

    @Override
    public double firstParam() {
        return range[0];
    }

    @Override
    public double lastParam() {
        return range[1];
    }

    /**
     * True when every sampled point lies on the chord from the first to the last point.
     */
    @Override
    public boolean isLine() {
        double[] first = firstPoint();
        double[] last = lastPoint();
        double[] chord = VecMath.subtract(last, first);
        double length = VecMath.magnitude(chord);
        // A chord of length eps or less is never a line; the cross product divided by the chord
        // length is each sample's distance from the chord, e.g. chord (2,0) and sample (1,0.001)
        // give 0.002/2 = 0.001.
        return length > Constants.eps && getPoint2ds().stream().allMatch(pt -> {
            double[] d = VecMath.subtract(pt, first);
            return Math.abs(d[0] * chord[1] - d[1] * chord[0]) / length < Constants.eps;
        });
    }

    /**
     * The original curve, without the range this object limits it to.
     */
    public Geom2d_Curve getOrgCurve() {
        return myCurve.curve();
    }
    
    @Override
    public CadGeomCurve2d copy() {
        // The copy is a spline through the sampled points, not the underlying curve, and its
        // parameters can differ from this range.
        return new OccGeomCurve2d(ApproximateCurves.createBSpline2dForm(getPoint2ds()));
    }

    @Override
    public double[] firstPoint() {
        return myCurve.value(range[0]);
    }

    @Override
    public double[] lastPoint() {
        return myCurve.value(range[1]);
    }

    @Override
    public double nearestParam(double[] pt2d) {
        if(null == pt2d) throw new RuntimeException();
        // Only parameters inside range are searched.
        Geom2dAPI_ProjectPointOnCurve ppc = new Geom2dAPI_ProjectPointOnCurve(pt2d, myCurve.curve(), range[0], range[1]);
        if(ppc.NbPoints()==0){
            //если точка в начале или конце кривой, то теоретически nbPoints == 0  т.е. вершина парализована
            if(VecMath.eq(pt2d, firstPoint(), Constants.eps)) return range[0];
            if(VecMath.eq(pt2d, lastPoint(), Constants.eps)) return range[1];
            throw new RuntimeException();
        }
        // Solution indices start at 1, and the nearest one is returned.
        double best = ppc.Parameter(1);
        double bestDist = VecMath.magnitude(VecMath.subtract(myCurve.value(best), pt2d));
        // Of several projections, the one at the smallest distance wins, and ties keep the earlier
        // index.
        for (int i = 2; i <= ppc.NbPoints(); i++) {
            double p = ppc.Parameter(i);
            double dist = VecMath.magnitude(VecMath.subtract(myCurve.value(p), pt2d));
            if (dist < bestDist) { best = p; bestDist = dist; }
        }
        return best;
    }

    @Override
    public double[] value(double p) {
        assert (myCurve!=null);
        return myCurve.value(p);
    }

    @Override
    public double[] range() {
        return range;
    }

    @Override
    public List<double[]> getPoint2ds() {
        // The discretization covers the current range, and discretize() forces a fresh one.
        if(discret == null) discret = new OccDiscretizeCurve2D(myCurve.curve(), range[0], range[1]);
        return discret.getPoint2ds();
    }

    @Override
    public void discretize() {
        discret = new OccDiscretizeCurve2D(myCurve.curve(), range[0], range[1]);
    }

    @Override
    public int nbPoints() {
        if(null == discret) discret = new OccDiscretizeCurve2D(myCurve.curve(), range[0], range[1]);
        return discret.nbPoints();
    }

    @Override
    public double length() {
        if(len<0) {
            if(null == discret) discret = new OccDiscretizeCurve2D(myCurve.curve(), range[0], range[1]);
            // Kept in len until a setter or transform resets it to -1.
            len = discret.length();
        }
        return this.len;
    }

    @Override
    public double lengthTo(double[] pt2d) {
        if(discret == null) discret = new OccDiscretizeCurve2D(myCurve.curve(), range[0], range[1]);
        // Measured on 10 straight chords from the range start to the projection of pt2d, not on
        // the cached polyline, so it is coarser than length().
        return discret.length(range[0], nearestParam(pt2d), 10);
    }

    @Override
    public boolean isClosed() {
        return myCurve.isClosed();
    }

    @Override
    public double[] derivative2dN(double[] pt, int N) {
        return myCurve.DN(nearestParam(pt), N);
    }

    @Override
    public double[] derivative2dN(double param, int N) {
        return myCurve.DN(param, N);
    }

    @Override
    public List<double[]> intersections(CadGeomCurve2d curve2d) {
        if(!(curve2d instanceof OccGeomCurve2d)) throw new RuntimeException();
        // The full underlying curves are intersected, so hits outside this curve's range are
        // dropped below.
        Geom2dAPI_InterCurveCurve inter = new Geom2dAPI_InterCurveCurve(myCurve.curve(), ((OccGeomCurve2d)curve2d).myCurve.curve());
        int nbPts = inter.NbPoints();
        if(nbPts==0) System.out.println("Deleteme");
        final List<double[]> pts = new ArrayList<double[]>();
        double[] pt;
        for(int i=1; i<=nbPts; i++){
            pt = inter.Point(i);
            //пытаемся одобрить, что точка ложится внутрь кривой 
            double nearestParam;
            // When a point cannot be projected within range, nearestParam throws and the point is
            // skipped.
            try {
                nearestParam = nearestParam(pt);
            } catch (RuntimeException e) {
                continue;
            }
            if((nearestParam >= range[0])&&(nearestParam <= range[1])) pts.add(pt);
        }
        return pts;
    }

    @Override
    public void transform(Transform2d transform) {
        // The samples are taken before the caches are cleared, and the new curve is a B-spline
        // through the transformed samples.
        Geom2d_Curve orgCurve = ApproximateCurves.createBSpline2dForm(getPoint2ds(), transform);
        len = -1;
        this.myCurve = new Geom2dAdaptor_Curve(orgCurve);
        // The range becomes the new spline's own parameter interval.
        range[0] = myCurve.firstParameter();
        range[1] = myCurve.lastParameter();
        discret = null;
    }

    @Override
    public CadGeomCurve2d transformed(Transform2d transform) {
        return new OccGeomCurve2d(ApproximateCurves.createBSpline2dForm(getPoint2ds(), transform));
    }

    @Override
    public void reverse() {
        // A B-spline through the samples of range, as reversed() builds, so the curve this one may
        // share with an edge or another curve is left as it is.
        Geom2d_Curve orgCurve = ApproximateCurves.createBSpline2dForm(getPoint2ds());
        // Flips the new spline in place, so the old first point becomes the last.
        orgCurve.reverse();
        this.myCurve = new Geom2dAdaptor_Curve(orgCurve);
        range[0] = myCurve.firstParameter();
        range[1] = myCurve.lastParameter();
        discret = null;
    }

    @Override
    public CadGeomCurve2d reversed() {
        Geom2d_Curve reversed = ApproximateCurves.createBSpline2dForm(getPoint2ds());
        reversed.reverse();
        return new OccGeomCurve2d(reversed);
    }

    @Override
    public boolean approxEquals(CadGeomCurve2d other) {
        // The ranges must match under VecMath.eq first, so the same shape with a different
        // parametrization compares unequal.
        if(! VecMath.eq(range(), other.range())) return false;
        List<double[]> pts = other.getPoint2ds();
        // Only the other curve's samples are tested against this curve, not the other way round,
        // and a failed projection counts as unequal.
        for (double[] pt : pts) {
            double nPt[];
            try {
                nPt = value(nearestParam(pt));
            } catch (RuntimeException e) {
                return false;
            }
            if(! VecMath.eq(pt, nPt)) return false;
        }
        return true;
    } 

    @Override
    public void setFirstParamter(double u0) {
        range[0] = u0;
        len = -1;
        // The adaptor is rebuilt from the underlying curve over the new bounds, so value() and
        // projections follow the new range.
        this.myCurve= new Geom2dAdaptor_Curve(this.myCurve.curve(),range[0],range[1]);
        discret = null;
    }

    @Override
    public void setLastParamter(double u1) {
        range[1] = u1;
        len = -1;
        this.myCurve= new Geom2dAdaptor_Curve(this.myCurve.curve(),range[0],range[1]);
        discret = null;
    }
    
}
