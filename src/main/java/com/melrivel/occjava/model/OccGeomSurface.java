/*
 * Wraps an OpenCASCADE surface handle behind the CadGeomSurface interface so callers can evaluate
 * points, project points onto the surface, and query derivatives, normals and curvatures.
 * setSurface must run first, because it builds the three helper objects that every other method
 * except getOrgSurface uses. Point evaluation, projection and distance go through the
 * ShapeAnalysis_Surface, while derivatives, normals and curvatures go through the
 * GeomLProp_SLProps object, whose current (u, v) parameter is state shared by setParameter and
 * every normal overload. Plane, cylinder and cone views are built lazily and cached, and
 * projectOnPlane and curve2D turn OCC curves into wires and parametric curves.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadCone;
import com.melrivel.cad.model.CadCylinder;
import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadGeomCurve2d;
import com.melrivel.cad.model.CadGeomCurve3d;
import com.melrivel.cad.model.CadGeomSurface;
import com.melrivel.cad.model.CadPlane;
import com.melrivel.cad.model.CadPnt;
import com.melrivel.cad.model.CadPnt2d;
import com.melrivel.cad.model.CadSurfaceEnum;
import com.melrivel.cad.model.CadWire;
import com.melrivel.logger.Logger;
import com.melrivel.occjava.OccInterop;
import com.melrivel.space.Point3D;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeEdge;
import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeWire;
import org.welvalix.opencascade.jni.GP_Pln;
import org.welvalix.opencascade.jni.GeomAbs_SurfaceType;
import org.welvalix.opencascade.jni.GeomAdaptor_Surface;
import org.welvalix.opencascade.jni.GeomLProp_SLProps;
import org.welvalix.opencascade.jni.GeomProjLib;
import org.welvalix.opencascade.jni.HandleGeom2dCurve;
import org.welvalix.opencascade.jni.HandleGeomCurve;
import org.welvalix.opencascade.jni.HandleGeomSurface;
import org.welvalix.opencascade.jni.ShapeAnalysis_Surface;
import org.welvalix.opencascade.jni.TopoDS_Edge;
import org.welvalix.opencascade.jni.TopoDS_Wire;
import org.welvalix.opencascade.jni.gp_Ax3;
import org.welvalix.opencascade.jni.gp_Pnt;
import org.welvalix.opencascade.jni.gp_Pnt2d;

public class OccGeomSurface implements CadGeomSurface {

    /**
     * Raw surface handle from setSurface; the property evaluator and curve2D use it unbounded,
     * while the adaptor and analyser see it limited to the range.
     */
    private HandleGeomSurface orgSurface = null;
    /**
     * Adaptor bounded to the range given to setSurface; it supplies the surface type, periodicity
     * and U1/U2/V1/V2.
     */
    private GeomAdaptor_Surface mySurface = null;
    /**
     * Holds the current (u, v) parameter, so every call that sets a parameter, including the
     * normal(...) overloads, changes what d1U, curvatures and normal() return next.
     */
    private GeomLProp_SLProps myLprop = null;
    private ShapeAnalysis_Surface sas;

    private OccCylinder cylinder;
    private OccPlane plane;
    private CadCone cone;

    public OccGeomSurface() {
    }

    /**
     * The range is read as {uFirst, uLast, vFirst, vLast}, the argument order of the
     * GeomAdaptor_Surface constructor, so it needs at least four entries; calling this again
     * replaces all helpers and resets the property evaluator.
     */
    public final void setSurface(HandleGeomSurface org, double[] range) {
        orgSurface = org;
        mySurface = new GeomAdaptor_Surface(org, range[0], range[1], range[2], range[3]);
        sas = new ShapeAnalysis_Surface(orgSurface);
        sas.SetDomain(range[0], range[1], range[2], range[3]);
        // Order 2 gives second derivatives and curvatures; this must come after orgSurface is
        // assigned because dinit reads it.
        dinit(2);
    }

    @Override
    public boolean isUPeriodic() {
        return mySurface.IsUPeriodic();
    }

    @Override
    public double uPeriod() {
        return mySurface.UPeriod();
    }

    @Override
    public boolean isVPeriodic() {
        return mySurface.IsVPeriodic();
    }

    @Override
    public double vPeriod() {
        return mySurface.VPeriod();
    }

    @Override
    public CadPnt value(double u, double v) {
        return new OccPnt(sas.Value(u, v));
    }

    @Override
    public CadPnt2d nearestParams(CadPnt p) {
        // Only OccPnt instances are accepted, since the cast needs the wrapped gp_Pnt;
        // Constants.eps is the projection tolerance.
        return new OccPnt2d(sas.ValueOfUV(((OccPnt) p).getOcc(), Constants.eps));
    }

    @Override
    public CadPnt2d nearestParams(double[] p) {
        return nearestParams(new OccPnt(p));
    }

    @Override
    public CadPnt nearestPoint(CadPnt p) {
        // Projects with a tolerance of 1e-9, then evaluates the resulting (u, v) back into a 3D
        // point on the surface.
        gp_Pnt2d uv = sas.ValueOfUV(((OccPnt) p).getOcc(), 0.000000001);
        return value(uv.X(), uv.Y());
    }

    @Override
    public CadPnt nearestPoint(double[] p) {
        return nearestPoint(new OccPnt(p));
    }

    @Override
    public void dinit(int order) {
        // Builds a new evaluator of the given derivative order with resolution 1e-08, so any
        // parameter set earlier is lost and setParameter must be called again.
        myLprop = new GeomLProp_SLProps(order, 1e-08);
        myLprop.setSurface(orgSurface);
    }

    // Set current parameter of the point to compute
    @Override
    public void setParameter(double u, double v) {
        myLprop.setParameters(u, v);
    }


    @Override
    public double[] d1U() {
        return myLprop.d1U();
    }


    @Override
    public double[] d1V() {
        return myLprop.d1V();
    }


    @Override
    public double[] d2U() {
        return myLprop.d2U();
    }


    @Override
    public double[] d2V() {
        return myLprop.d2V();
    }


    @Override
    public double[] dUV() {
        return myLprop.dUV();
    }

    @Override
    public double U1() {
        return mySurface.FirstUParameter();
    }

    @Override
    public double U2() {
        return mySurface.LastUParameter();
    }

    @Override
    public double V1() {
        return mySurface.FirstVParameter();
    }

    @Override
    public double V2() {
        return mySurface.LastVParameter();
    }

    @Override
    public double[] normal() {
        // Returns the normal at whatever parameter was set last, by setParameter or by one of the
        // normal overloads.
        return myLprop.normal();
    }

    @Override
    public double[] normal(CadPnt at) {
        // Projecting first means a point off the surface gets the normal at its nearest surface
        // point; this also moves the evaluator's current parameter to that (u, v).
        CadPnt2d uv = this.nearestParams(at);
        myLprop.setParameters(uv.X(), uv.Y());
        double[] toReturn = new double[3];
        myLprop.normal(toReturn);
        return toReturn;
    }

    @Override
    public Point3D normal(Point3D at) {
        return new Point3D(this.normal(new OccPnt(at.getArray())));
    }

    @Override
    public double[] normal(double u, double v) {
        // Side effect: this leaves (u, v) as the evaluator's current parameter for later
        // derivative and curvature calls.
        myLprop.setParameters(u, v);
        double[] toReturn = new double[3];
        myLprop.normal(toReturn);
        return toReturn;
    }

    @Override
    public double minCurvature() {
        return myLprop.minCurvature();
    }

    @Override
    public double maxCurvature() {
        return myLprop.maxCurvature();
    }

    @Override
    public double meanCurvature() {
        return myLprop.meanCurvature();
    }

    @Override
    public double gaussianCurvature() {
        return myLprop.gaussianCurvature();
    }

    @Override
    public double[] curvatureDirections() {
        return myLprop.curvatureDirections();
    }

    @Override
    public double lowerDistance(CadPnt p) {
        // The returned (u, v) is discarded; the call runs only so that Gap() reports the distance
        // between p and its projection.
        sas.ValueOfUV(((OccPnt) p).getOcc(), 1e-08);
        double dis = sas.Gap();
        return dis;
    }

    @Override
    public double lowerDistance(double[] p) {
        return this.lowerDistance(new OccPnt(p));
    }

    @Override
    public CadSurfaceEnum getType() {
        // Each adaptor type maps to the enum value of the same name, and any type not listed falls
        // through to OTHER.
        switch (this.mySurface.GetType()) {
            case PLANE:
                return CadSurfaceEnum.PLANE;
            case CYLINDER:
                return CadSurfaceEnum.CYLINDER;
            case CONE:
                return CadSurfaceEnum.CONE;
            case SPHERE:
                return CadSurfaceEnum.SPHERE;
            case TORUS:
                return CadSurfaceEnum.TORUS;
            case BEZIER:
                return CadSurfaceEnum.BEZIER;
            case BSPLINE:
                return CadSurfaceEnum.BSPLINE;
            case REVOLUTION:
                return CadSurfaceEnum.REVOLUTION;
            case EXTRUSION:
                return CadSurfaceEnum.EXTRUSION;
            case OFFSET:
                return CadSurfaceEnum.OFFSET;
            case OTHER:
                return CadSurfaceEnum.OTHER;
            default:
                return CadSurfaceEnum.OTHER;
        }
    }

    @Override
    public boolean isPointOn(CadPnt p) {
        // Strictly less than Constants.eps, so a point exactly eps away counts as off the surface.
        return this.lowerDistance(p) < Constants.eps;
    }

    @Override
    public boolean isPlanar() {
        GeomAbs_SurfaceType t = mySurface.GetType();

        if (GeomAbs_SurfaceType.PLANE == t) {
            return true;
        }

        //quick test for curved surfaces
        if ((GeomAbs_SurfaceType.CYLINDER == t)
                || (GeomAbs_SurfaceType.REVOLUTION == t)
                || (GeomAbs_SurfaceType.SPHERE == t)
                || (GeomAbs_SurfaceType.TORUS == t)
                || (GeomAbs_SurfaceType.CONE == t)) {
            return false;
        }


        // For other types, including B-spline and Bezier, the surface counts as planar only if the
        // normal at (0,0) equals the normals at seven other samples taken from the raw parameters
        // 0, 0.5 and 1, not scaled to U1..U2; each sample moves the evaluator's current parameter.
        double[] n0 = normal(0, 0);

        return VecMath.eq(n0, normal(0, .5))
                && VecMath.eq(n0, normal(.5, .5))
                && VecMath.eq(n0, normal(.5, 0))
                && VecMath.eq(n0, normal(.5, 1))
                && VecMath.eq(n0, normal(1, 1))
                && VecMath.eq(n0, normal(1, 0))
                && VecMath.eq(n0, normal(1, .5));
    }

    // geom surface is sphere (from GeomAbs in OCC)
    @Override
    public boolean isSpherical() {
        return GeomAbs_SurfaceType.SPHERE == this.mySurface.GetType();
    }

    // test if is cylinder
    @Override
    public boolean isCylindrical() {
        return GeomAbs_SurfaceType.CYLINDER == mySurface.GetType();
    }

    @Override
    public boolean isConical() {
        return GeomAbs_SurfaceType.CONE == mySurface.GetType();
    }

    @Override
    public CadCylinder Cylinder() {
        if (null == cylinder) {
            // Built once on first call and reused; no type check is made here.
            cylinder = new OccCylinder(mySurface.Cylinder());
        }
        return cylinder;
    }

    @Override
    public CadCone Cone() {
        if (null == cone) {
            cone = new OccCone(mySurface.Cone());
        }
        return cone;
    }

    @Override
    public CadPlane Plane() {

        if (null == plane) {
            // A true plane uses the adaptor's own plane definition, and the result is cached in
            // either branch.
            if (this.getType() == CadSurfaceEnum.PLANE) {
                plane = new OccPlane(mySurface.Plane());
            } else {
                // calculate plane
                double u = 0.0;
                double v = 0.0;
                // Other surfaces get a plane through the surface point at (0, 0), with the normal
                // at (0, 0) as its main axis.
                gp_Pnt loc = this.sas.Value(u, v);
                double[] dir = VecMath.normalize(this.value(1, 0).getArray());
                double[] norm = this.normal(u, v);

                gp_Ax3 ax3 = new gp_Ax3(loc, norm, dir);

                plane = new OccPlane(new GP_Pln(ax3));
            }
        }

        return plane;
    }

    @Override
    public CadWire projectOnPlane(CadWire wireStart, double[] dir) {

        // Each edge that has a 3D curve is projected onto Plane() along dir with its
        // parametrisation kept, and edges without a 3D curve are skipped.
        BRepBuilderAPI_MakeWire bmw = new BRepBuilderAPI_MakeWire();
        for (CadEdge e : wireStart.getEdges()) {
            e.getCurve3d().ifPresent(c -> {
                HandleGeomCurve curveHandle = ((OccGeomCurve3d) c).getOrgCurve();
                HandleGeomCurve newCurveHandle = GeomProjLib.ProjectOnPlane(curveHandle, ((OccPlane) this.Plane()).getGeomPlane(), dir, true);
                // Gives up Java-side ownership of the projected curve so garbage collection does
                // not free the native curve while the new edge still refers to it.
                newCurveHandle.setSwigCMemOwn(false);
                BRepBuilderAPI_MakeEdge mke = new BRepBuilderAPI_MakeEdge(newCurveHandle);
                // The edge is copied before the builder is deleted, so the wire receives an edge
                // that outlives mke.
                TopoDS_Edge ne = OccInterop.copy(mke.edge());
                mke.delete();

                bmw.add(ne);
            });
        }

        // Any exception while building or cleaning the wire is logged, and the method then returns
        // null.
        try {
            OccWire newWire = new OccWire();
            TopoDS_Wire nw = bmw.wire();
            newWire.setShape(nw);

            nw.setSwigCMemOwn(false);  // to avoid dangling pointer

            // clean() returns the wire that is handed back, which may be a different object from
            // the one built above.
            newWire = (OccWire) newWire.clean();

            bmw.delete();
            return (CadWire) newWire;
        } catch (Exception ex) {
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
        return null;
    }

    @Override
    public CadGeomCurve2d curve2D(CadGeomCurve3d c3d) {
        HandleGeomCurve curveHandle = ((OccGeomCurve3d) c3d).getOrgCurve();
        // Projects the 3D curve over its own first..last parameter range into a 2D curve in the
        // (u, v) space of the unbounded surface, and returns null when the projection produces an
        // empty handle.
        HandleGeom2dCurve hc = GeomProjLib.Curve2d(curveHandle, c3d.firstParam(), c3d.lastParam(), this.getOrgSurface());
        if (hc.IsNull()) {
            return null;
        }
        OccGeomCurve2d oc2d = new OccGeomCurve2d(hc, c3d.firstParam(), c3d.lastParam());
        return oc2d;
    }

    public HandleGeomSurface getOrgSurface() {
        return this.orgSurface;
    }

}
