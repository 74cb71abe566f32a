/*
 * Wraps an OpenCASCADE gp plane: axis, location, position and distance queries delegate directly
 * to it. getGeomPlane lazily builds a single Geom_Plane handle, which
 * OccGeomSurface.projectOnPlane uses as its projection target, and createFace builds a face
 * bounded by parameter ranges on the plane.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadPlane;
import com.melrivel.cad.model.CadPnt;
import com.melrivel.logger.Logger;

import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeFace;
import org.welvalix.opencascade.jni.GP_Pln;
import org.welvalix.opencascade.jni.Geom_Plane;
import org.welvalix.opencascade.jni.HandleGeomPlane;
import org.welvalix.opencascade.jni.gp_Ax3;

public class OccPlane implements CadPlane {

    private final GP_Pln occPln;
    private HandleGeomPlane geomPlane;

    public OccPlane(GP_Pln pln) {
        occPln = pln;
    }

    @Override
    public double[] XAxis() {
        return occPln.XAxis();
    }

    @Override
    public double[] YAxis() {
        return occPln.YAxis();
    }

    @Override
    public double[] Axis() {
        return occPln.Axis();
    }

    @Override
    public CadPnt Location() {
        return new OccPnt(occPln.Location());
    }

    @Override
    public gp_Ax3 Position() {
        return occPln.Position();
    }

    @Override
    public double Distance(CadPnt p) {
        return occPln.Distance(((OccPnt) p).getOcc());
    }

    @Override
    public double Distance(CadPlane o) {
        // Only OccPlane arguments are accepted, since the cast reads their wrapped plane.
        return occPln.Distance(((OccPlane) o).occPln);
    }

    public GP_Pln getOcc() {
        return occPln;
    }

    public HandleGeomPlane getGeomPlane() {
        // Created on first use and then cached, so repeated projections share one native plane.
        if (null == geomPlane) {
            geomPlane = new HandleGeomPlane();
            Geom_Plane t1 = new Geom_Plane(occPln);
            // Without Java-side ownership, the native plane is not freed when t1 is collected; the
            // handle then refers to it.
            t1.setSwigCMemOwn(false);
            geomPlane.reset(t1);  // This dangerous
        }
        return geomPlane;
    }

    @Override
    public CadFace createFace(double uStart, double uEnd, double vStart, double vEnd) {

        try {
            // The face spans uStart..uEnd and vStart..vEnd in the plane's own parameters; if
            // building fails, the error is logged and null is returned.
            BRepBuilderAPI_MakeFace mbf = new BRepBuilderAPI_MakeFace(this.getOcc(), uStart, uEnd, vStart, vEnd);
            OccFace f = new OccFace();
            f.setShape(mbf.shape());
            return f;
        } catch (Exception ex) {
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
        return null;
    }
}
