package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadGeomCurve2d;
import com.melrivel.logger.Logger;

import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeEdge;
import org.welvalix.opencascade.jni.GP_Pln;
import org.welvalix.opencascade.jni.GeomAPI;
import org.welvalix.opencascade.jni.HandleGeomCurve;
import org.welvalix.opencascade.jni.TopoDS_Edge;
import org.welvalix.opencascade.jni.gp_Ax3;
import org.welvalix.opencascade.jni.gp_Pnt;

public class CadGeomCurve2dOccFactoryStrategy implements OccShapeFactoryStrategy {

  @Override
  public boolean canUse(Object obj) {
    return obj instanceof CadGeomCurve2d;
  }

  @Override
  public OccShape use(Object obj) {
    return geomCurveToEdge((CadGeomCurve2d) obj);
  }

  /**
   * Makes a planar curve into an edge by creating a plane for the edge to be in.
   *
   * @param curve an OccGeomCurve2d
   * @return the curve as an edge on the XY plane
   */
  private OccEdge geomCurveToEdge(CadGeomCurve2d curve) {
        // Anything that is a CadGeomCurve2d but not an OccGeomCurve2d yields null, so callers of
        // use() must handle a null shape.
        if (!(curve instanceof OccGeomCurve2d)) {
            return null;
        }
        // Start by adding a 3d plane to the curve we created from a 2d curve...
        gp_Ax3 A3 = new gp_Ax3(new gp_Pnt(), new double[]{0, 0, 1});
        GP_Pln plane = new GP_Pln(A3);
        HandleGeomCurve curve3d = GeomAPI.To3d(((OccGeomCurve2d) curve).getOrgCurve(), plane);
        BRepBuilderAPI_MakeEdge edgeMaker = new BRepBuilderAPI_MakeEdge(curve3d);
        try {
            // The cast assumes the builder produced an edge; a failed build or bad cast is logged
            // and turned into a null result.
            TopoDS_Edge topoEdge = (TopoDS_Edge) edgeMaker.shape();
            OccEdge edge = new OccEdge();
            edge.setShape(topoEdge);
            return edge;
        } catch (Exception ex) {
            Logger.getInstance().addEntry("error",ex.getMessage());
            return null;
        }
    }
}
