/*
 * Wraps an OpenCascade 3d curve handle, limited to the parameter range [u, v], behind the
 * CadGeomCurve3d interface. Evaluation, derivatives and type queries go through a
 * GeomAdaptor_Curve built once in the constructor, while point projections use the original
 * handle. One OccDiscretizeCurve3D over the same adaptor and range is created lazily by whichever
 * method needs it first and is then shared. The discretize and split methods refine it, and
 * getPoint3ds, nbPoints, parameter, nearestParam and lengthTo read it, so their results depend on
 * which refinement calls came before. End points and length are cached once computed.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadCircle;
import com.melrivel.cad.model.CadCurveEnum;
import com.melrivel.cad.model.CadGeomCurve3d;
import com.melrivel.cad.model.CadPnt;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;

import org.welvalix.opencascade.jni.GCPnts_AbscissaPoint;
import org.welvalix.opencascade.jni.GeomAPI_ProjectPointOnCurve;
import org.welvalix.opencascade.jni.GeomAdaptor_Curve;
import org.welvalix.opencascade.jni.HandleGeomCurve;
import org.welvalix.opencascade.jni.gp_Pnt;

public class OccGeomCurve3d implements CadGeomCurve3d {

    /**
     * adaptor over the 3d curve, used for evaluation and discretization.
     */
    private GeomAdaptor_Curve myCurve = null;

    /**
     * the original 3d curve.
     */
    private HandleGeomCurve orgCurve;

    /**
     * the defined parameter range of the curve.
     */
    private double u, v;

    /**
     * cached first point, created on first request.
     */
    private CadPnt firstPoint;

    /**
     * cached last point, created on first request.
     */
    private CadPnt lastPoint;

    /**
     * if you store the discretized curve, then you have to deal with invalidating
     * it.
     */
    private OccDiscretizeCurve3D discret = null;

    /**
     * the length of the curve given the original range.
     */
    private double len = 0.0;

    /**
     * u and v are stored as given, without comparing them to the curve's own parameter bounds.
     */
    public OccGeomCurve3d(HandleGeomCurve curve, double u, double v)
    {
        this.u = u;
        this.v = v;
        this.orgCurve = curve;
        if (curve.IsNull()) {
            myCurve = new GeomAdaptor_Curve(); //allow a null object here to allow the adaptor to be valid but unusable.
        }
        else {
            myCurve = new GeomAdaptor_Curve(curve);
        }
    }

    public HandleGeomCurve getOrgCurve()
    {
        return this.orgCurve;
    }

    @Override
    public List<double[]> getPoint3ds()
    {
        if (null == myCurve) {
            Logger.getInstance().addEntry("debug", "Occ edge is null. Neither a 3d curve or trimmed curve.");
            return new ArrayList<double[]>();
        }
        // The discretizer is built once and reused, so points returned here reflect every earlier
        // discretize or split call on this object.
        if (discret == null) {
            discret = new OccDiscretizeCurve3D(myCurve, u, v);
        }
        return discret.getPoint3ds();
    }

    @Override
    public CadPnt firstPoint()
    {
        // Evaluated at u rather than at the adaptor's first parameter, then kept for later calls.
        if (null == firstPoint) {
            firstPoint = this.value(firstParam());
        }
        return firstPoint;
    }

    @Override
    public CadPnt lastPoint()
    {
        if (null == lastPoint) {
            lastPoint = this.value(lastParam());
        }
        return lastPoint;
    }

    @Override
    public double firstParam()
    {
        return u;
    }

    @Override
    public double lastParam()
    {
        return v;
    }

    @Override
    public CadPnt value(double p)
    {
        if (null == myCurve) {
            Logger.getInstance().addEntry("debug", "Occ edge is null. Neither a 3d curve or trimmed curve.");
            return new OccPnt();
        }
        return new OccPnt(myCurve.value(p));
    }

    @Override
    public double[] getRange()
    {
        // A new array is built on each call, so a caller may change it without affecting this
        // curve.
        return new double[]{u, v};//should this be myCurve.FirstParameter(), myCurve.LastParameter() instead?
    }

    public double nearestParam(double[] pt3d)
    {
        if (null == myCurve) {
            Logger.getInstance().addEntry("debug", "Occ edge is null. Neither a 3d curve or trimmed curve.");
            return 0.0;
        }
        // Index 0 is the fallback, so an empty point list yields parameter(0).
        int index = 0;
        double minDist = Double.MAX_VALUE;
        List<double[]> pt3ds = getPoint3ds();
        for (int i = 0; i < pt3ds.size(); i++) {//TODO linear search over the discretized points
            double dist = VecMath.distance(pt3d, pt3ds.get(i));
            // Strict comparison keeps the first of equally close samples: with distances 3, 1, 1
            // the index ends at 1.
            if (dist < minDist) {
                minDist = dist;
                index = i;
            }
        }
        // This is the parameter of the closest discretized sample, not an exact projection, so its
        // accuracy depends on how finely the curve was discretized.
        return parameter(index);
    }

    @Override
    public void discretize(double maxlen, double deflection, boolean relDefl)
    {
        if (null == myCurve) {
            Logger.getInstance().addEntry("debug", "Occ edge is null. Neither a 3d curve or trimmed curve.");
        }
        if (discret == null) {
            discret = new OccDiscretizeCurve3D(myCurve, u, v);
        }
        // Deflection-based sampling runs first; when maxlen is positive, each resulting segment is
        // then split further to respect the length limit.
        discret.discretizeMaxDeflection(deflection, relDefl);
        if (maxlen > 0.0) {
            // The bound nbPoints() - 1 is re-read on every pass of the loop.
            for (int i = 0; i < discret.nbPoints() - 1; i++) {
                discret.discretizeSubsegmentMaxLength(i, maxlen);
            }
        }
    }

    @Override
    public void discretize(double maxlen)
    {
        if (null == myCurve) {
            Logger.getInstance().addEntry("debug", "Occ edge is null. Neither a 3d curve or trimmed curve.");
        }
        if (discret == null) {
            discret = new OccDiscretizeCurve3D(myCurve, u, v);
        }
        discret.discretizeMaxLength(maxlen);
    }

    @Override
    public void discretize(int n)
    {
        if (null == myCurve) {
            Logger.getInstance().addEntry("debug", "Occ edge is null. Neither a 3d curve or trimmed curve.");
        }
        if (discret == null) {
            discret = new OccDiscretizeCurve3D(myCurve, u, v);
        }
        // Replaces the shared discretization, which later reads of points and parameters then see.
        discret.discretizeNrPoints(n);
    }

    @Override
    public void splitSubsegment(int numseg, int nrsub)
    {
        // Unlike the other discretization entry points, this method logs nothing.
        if (discret == null) {
            discret = new OccDiscretizeCurve3D(myCurve, u, v);
        }
        discret.splitSubsegment(numseg, nrsub);
    }

    @Override
    public void setDiscretization(double[] param)
    {
        if (discret == null) {
            discret = new OccDiscretizeCurve3D(myCurve, u, v);
        }
        discret.setDiscretization(param);
    }

    @Override
    public int nbPoints()
    {
        if (null == myCurve) {
            Logger.getInstance().addEntry("debug", "Occ edge is null. Neither a 3d curve or trimmed curve.");
            return 0;
        }
        if (discret == null) {
            discret = new OccDiscretizeCurve3D(myCurve, u, v);
        }
        return discret.nbPoints();
    }

    @Override
    public double parameter(int index)
    {
        if (null == myCurve) {
            Logger.getInstance().addEntry("debug", "Occ edge is null. Neither a 3d curve or trimmed curve.");
            return 0.0;
        }
        if (discret == null) {
            discret = new OccDiscretizeCurve3D(myCurve, u, v);
        }
        return discret.parameter(index);
    }

    @Override
    public double length()
    {
        // 0.0 marks "not yet computed", so a curve whose length really is zero is measured again
        // on every call; the length covers only [u, v].
        if (len == 0.0) {
            len = org.welvalix.opencascade.jni.GCPnts_AbscissaPoint.Length(myCurve, u, v);
        }
        return len;
    }

    public double lengthTo(double[] pt3d)
    {
        if (null == myCurve) {
            Logger.getInstance().addEntry("debug", "Occ edge is null. Neither a 3d curve or trimmed curve.");
            return 0.0;
        }
        if (discret == null) {
            discret = new OccDiscretizeCurve3D(myCurve, u, v);
        }
        // Measures from u up to the nearest discretized sample rather than the exact foot point,
        // passing 10 as the step count.
        return discret.length(u, nearestParam(pt3d), 10);//TODO number of steps should be guessed better
    }

    @Override
    public double[] derivative3dN(CadPnt pt, int N)
    {
        if (null == myCurve) {
            Logger.getInstance().addEntry("debug", "Occ edge is null. Neither a 3d curve or trimmed curve.");
            return new double[3];
        }
        if (discret == null) {
            discret = new OccDiscretizeCurve3D(myCurve, u, v);
        }
        // The derivative is taken at the nearest sample parameter, so it inherits the same
        // discretization error as nearestParam.
        return myCurve.DN(nearestParam(pt.getArray()), N);
    }

    @Override
    public double[] D0(double U)
    {
        if (null == myCurve) {
            Logger.getInstance().addEntry("debug", "Occ edge is null. Neither a 3d curve or trimmed curve.");
            return new double[3];
        }
        gp_Pnt pt = new gp_Pnt();
        // D0 writes the evaluated point into pt, which is then copied into a plain x, y, z array.
        myCurve.D0(U, pt);
        return new double[]{pt.X(), pt.Y(), pt.Z()};
    }

    @Override
    public double[] derivative3dN(double param, int N)
    {
        if (null == myCurve) {
            Logger.getInstance().addEntry("debug", "Occ edge is null. Neither a 3d curve or trimmed curve.");
            return new double[3];
        }
        return myCurve.DN(param, N);
    }

    @Override
    public CadPnt nearestPoint(CadPnt pt)
    {
        if (null == myCurve) {
            Logger.getInstance().addEntry("debug", "Occ edge is null. Neither a 3d curve or trimmed curve.");
            return new OccPnt();
        }
        // The projection runs on the whole original curve, so the point found can lie outside [u,
        // v]; pt must be an OccPnt for the cast to succeed.
        return this.value(new GeomAPI_ProjectPointOnCurve(((OccPnt) pt).getOcc(), this.orgCurve).LowerDistanceParameter());
    }

    @Override
    public boolean isPointOn(CadPnt pt)
    {
        if (null == myCurve) {
            Logger.getInstance().addEntry("debug", "Occ edge is null. Neither a 3d curve or trimmed curve.");
            return false;
        }
        // End points are accepted within 1.0E-8 before any projection is attempted.
        if (pt.eq(firstPoint(), 1.0E-8)) {
            return true;
        }
        if (pt.eq(lastPoint(), 1.0E-8)) {
            return true;
        }
        // Projection uses the untrimmed curve, which is why the parameter is checked against [u,
        // v] below.
        GeomAPI_ProjectPointOnCurve geomAPI_projectPointOnCurve = new GeomAPI_ProjectPointOnCurve(((OccPnt) pt).getOcc(), this.orgCurve);
        if (geomAPI_projectPointOnCurve.NbPoints() == 0) {
            return false;
        }
        double param = geomAPI_projectPointOnCurve.LowerDistanceParameter();
        // With u = 0 and v = 1, a point projecting exactly onto the curve at parameter 1.5 still
        // returns false.
        return geomAPI_projectPointOnCurve.LowerDistance() < 1.0E-8 && param >= u && param <= v;
    }

    @Override
    public int numKnots()
    {
        return myCurve.NbKnots();
    }

    @Override
    public CadCurveEnum getType()
    {
        if (null == this.myCurve) {
            Logger.getInstance().addEntry("debug", "Occ edge is null. Neither a 3d curve or trimmed curve.");
            return CadCurveEnum.OTHER;
        }

        switch (this.myCurve.getType()) {
            case GeomAbs_Line:
                return CadCurveEnum.LINE;

            case GeomAbs_Circle:
                return CadCurveEnum.CIRCLE;

            case GeomAbs_Ellipse:
                return CadCurveEnum.ELLIPSE;

            case GeomAbs_Hyperbola:
                return CadCurveEnum.HYPERBOLA;

            case GeomAbs_Parabola:
                return CadCurveEnum.PARABOLA;

            case GeomAbs_BezierCurve:
                return CadCurveEnum.BEZIER;

            case GeomAbs_BSplineCurve:
                return CadCurveEnum.BSPLINE;

            case GeomAbs_OffsetCurve:
                return CadCurveEnum.OFFSET;

            case GeomAbs_OtherCurve:
                return CadCurveEnum.OTHER;

            // Any adaptor type missing from the cases above raises an AssertionError carrying that
            // type's name.
            default:
                throw new AssertionError(this.myCurve.getType().name());
        }
    }

    @Override
    public CadCircle getCircle()
    {
        // Wraps the adaptor's circle in an OccCircle; the result describes this curve only when
        // getType() reports CIRCLE.
        return new OccCircle(this.myCurve.Circle());
    }
}
