/*
 * Wraps an OpenCascade edge and answers geometric queries through BRep_Tool and TopExp: its
 * parameter range, whether it is degenerated, its end vertices, and its 3D curve or its 2D curve
 * on a face. The derivative and intersection methods first build the 2D or 3D curve wrapper and
 * then delegate to it, so each call rebuilds the curve from the edge. 2D queries accept only
 * OccFace faces.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadGeomCurve2d;
import com.melrivel.cad.model.CadGeomCurve3d;
import com.melrivel.cad.model.CadVertex;

import java.util.List;
import java.util.Optional;

import org.welvalix.opencascade.jni.BRep_Tool;
import org.welvalix.opencascade.jni.Geom2d_Curve;
import org.welvalix.opencascade.jni.Geom_Curve;
import org.welvalix.opencascade.jni.HandleGeomCurve;
import org.welvalix.opencascade.jni.TopExp;
import org.welvalix.opencascade.jni.TopoDS_Edge;
import org.welvalix.opencascade.jni.TopoDS_Vertex;

public class OccEdge extends OccShape implements CadEdge {

    @Override
    public final TopoDS_Edge getOccShape(){
        return (TopoDS_Edge) myShape;
    }
    
    @Override
    public boolean isDegenerated(){
        return BRep_Tool.degenerated(getOccShape());
    }
    
    @Override
    public double[] range() {
        return BRep_Tool.range(getOccShape());
    }

    @Override
    public CadVertex[] vertices() {
        // Always two vertices, in the order TopExp.vertices returns them, each in a new OccVertex
        // wrapper.
        OccVertex[] V = new OccVertex[2];
        
        TopoDS_Vertex[] tv = TopExp.vertices(getOccShape());
        for(int i=0;i<2;i++){
            OccVertex occV = new OccVertex();
            occV.setShape(tv[i]);
            V[i] = occV;
        }
        return V;
    }

    @Override
    public CadGeomCurve2d getCurve2d(CadFace face) {
        // Any other face implementation ends the call with an error instead of a curve.
        if(! (face instanceof OccFace) ){
            throw new UnsupportedClassVersionError("OccEdge can only use OccFace's to get a 2d curve.");
        }
        
        // The curve on the face's surface is read over the edge's own range from range().
        Geom2d_Curve curve2d = BRep_Tool.curveOnSurface(
                getOccShape(), 
                ((OccFace)face).getOccShape(), 
                range());
        
        return new OccGeomCurve2d(curve2d);
    }

    @Override
    public Optional<CadGeomCurve3d> getCurve3d() {
        double[] range = range();
        Geom_Curve curve = BRep_Tool.curve(getOccShape(), range);
        // A null curve means the edge has no 3D geometry, which maps to an empty Optional;
        // otherwise the wrapper is bounded to range[0]..range[1].
        return curve == null ? Optional.empty() : Optional.of(new OccGeomCurve3d(new HandleGeomCurve(curve), range[0], range[1]));
    }

    @Override
    public double[] derivative2dN(CadFace face, double[] pt, int N) {
        return getCurve2d(face).derivative2dN(pt, N);
    }

    @Override
    public double[] derivative3dN(double[] pt, int N) {
        // get() throws NoSuchElementException when the edge has no 3D curve.
        return getCurve3d().get().derivative3dN(new OccPnt(pt), N);
    }

    @Override
    public double[] derivative2dN(CadFace face, double param, int N) {
        return getCurve2d(face).derivative2dN(param,N);
    }

    @Override
    public double[] derivative3dN(double param, int N) {
        return getCurve3d().get().derivative3dN(param,N);
    }

    @Override
    public List<double[]> intersections2d(CadFace face, CadEdge other) {
        // Both edges' curves on the same face are intersected in that face's parameter space, so
        // the results are 2D points.
        return getCurve2d(face).intersections(other.getCurve2d(face));
    }
    
}
