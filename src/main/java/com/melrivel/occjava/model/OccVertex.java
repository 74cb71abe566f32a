/*
 * Wraps an OpenCascade vertex, exposing its 3D point, its UV parameters on a face and a
 * distance-based overlap test.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadPnt;
import com.melrivel.cad.model.CadPnt2d;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadVertex;

import org.welvalix.opencascade.jni.BRep_Tool;
import org.welvalix.opencascade.jni.TopoDS_Face;
import org.welvalix.opencascade.jni.TopoDS_Vertex;

public class OccVertex extends OccShape implements CadVertex {
	private OccPnt pnt;
	
	@Override
	final public TopoDS_Vertex getOccShape() {
		return (TopoDS_Vertex)this.myShape;
	}

	@Override
	public CadPnt2d parameters(CadFace o)
	{
		// Only OccFace arguments are accepted; other CadFace implementations fail the cast.
		OccFace face = (OccFace)o;
		
		TopoDS_Face F = face.getOccShape();
		TopoDS_Vertex V = getOccShape();
		
		return new OccPnt2d(BRep_Tool.parameters(V, F));
	}

	@Override
	public CadPnt pnt()
	{
		// The point is read from the vertex once and cached for later calls.
		if(null == pnt) pnt = new OccPnt(BRep_Tool.pnt(getOccShape()));
		return pnt;
	}

	/**
	 * Returns true if the vertecies share the same space.
	 * @param otherShape
	 * @return 
	 */
	@Override
	public boolean overlaps(CadShape otherShape) {
		if(!(otherShape instanceof OccVertex)) throw new IllegalArgumentException("Can only check overlap of the same type.");
		OccVertex otherVertex = (OccVertex)otherShape;
		// Vertices overlap when closer than 1e-09, e.g. (0,0,0) and (0,0,5e-10) do, while (0,0,0)
		// and (0,0,1e-8) do not.
		return pnt().distance(otherVertex.pnt()) < 1e-09;
	}
}
