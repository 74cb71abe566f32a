/*
 * Wraps an OpenCascade wire, giving its length, its edges in connection order, and conversions
 * between 3D space and the UV space of a surface. Edge-based queries such as edgeIndex, overlaps
 * and isPointOn all read the ordered edge set, which is built on first use and then cached. to3D
 * and to2D map each edge's 3D curve points through the surface and build a new wire from B-spline
 * edges.
 */
package com.melrivel.occjava.model;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadGeomCurve3d;
import com.melrivel.cad.model.CadGeomSurface;
import com.melrivel.cad.model.CadPnt;
import com.melrivel.cad.model.CadPnt2d;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.cad.model.CadWire;
import com.melrivel.logger.Logger;
import com.melrivel.occjava.ApproximateShapes;
import com.melrivel.occjava.ShapeOperations;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeWire;
import org.welvalix.opencascade.jni.BRepGProp;
import org.welvalix.opencascade.jni.BRepTools_WireExplorer;
import org.welvalix.opencascade.jni.GProp_GProps;
import org.welvalix.opencascade.jni.TopoDS_Edge;
import org.welvalix.opencascade.jni.TopoDS_Wire;

public class OccWire extends OccShape implements CadWire
{
	/**
	 * Filled lazily by getOrderedEdges; insertion order follows the wire explorer, and edges equal
	 * under equals are kept once.
	 */
	private LinkedHashSet<CadEdge> orderedEdges;
	
	@Override
	final public TopoDS_Wire getOccShape() {
		return (TopoDS_Wire)this.myShape;
	}
	
	/**
	 * Returns the length of the wire 
	 * @return 
	 */
	@Override
	public double length() {
		GProp_GProps myProps = new GProp_GProps();
		BRepGProp.linearProperties(myShape, myProps);
		// For linear properties the mass is the total length of the wire's edges.
		return myProps.mass();
	}

	@Override
	public int edgeIndex(final CadEdge otherEdge) {
		int index = 0;
		boolean match = false;
		for(CadEdge edge:getEdges()){
			if(edge.equals(otherEdge)){
				match = true;
				break;
			}
			index++;
		}
		
		// Positions are zero-based in the ordered edges, e.g. the third edge gives 2; -1 means no
		// edge was equal.
		if(!match) index = -1; // no match
			
		return index;
	}

	@Override
	public CadWire to3D(CadGeomSurface surface)
	{		
		BRepBuilderAPI_MakeWire maker	= new BRepBuilderAPI_MakeWire();
		
		for(CadEdge edge:this.getEdges()){
			// An edge without a 3D curve contributes an empty point list.
			List<double[]> point3Ds = edge.getCurve3d().map(CadGeomCurve3d::getPoint3ds).orElse(new ArrayList<>(0));
			// The first two coordinates of each point are taken as (u, v) and evaluated on the
			// surface to get a 3D point.
			List<double[]> uvPoints = point3Ds.stream().map(uvPt -> surface.value(uvPt[0], uvPt[1])).map(CadPnt::getArray).collect(Collectors.toList());
			maker.add(ApproximateShapes.createBSplineEdgeForm(uvPoints));
		}
		
		try {
			OccWire wire = new OccWire();
			wire.setShape(maker.shape());
			maker.delete();
			return wire;
		} catch (Exception ex) {
			Logger.getInstance().addEntry("error", ex.getMessage());
			return null;
		}
	}
	
	@Override
	public CadWire to2D(CadGeomSurface surface) {
		BRepBuilderAPI_MakeWire maker = new BRepBuilderAPI_MakeWire();
		
		for(CadEdge edge:this.getEdges()){
			List<double[]> point3Ds = edge.getCurve3d().map(CadGeomCurve3d::getPoint3ds).orElse(new ArrayList<>(0));
			// Each 3D point is projected onto the surface, and its nearest (u, v) parameters
			// become the new points.
			List<double[]> uvPoints = point3Ds.stream().map(OccPnt::new).map(surface::nearestParams).map(CadPnt2d::getArray).collect(Collectors.toList());
			maker.add(ApproximateShapes.createBSplineEdgeForm(uvPoints));
		}
		
		try {
			OccWire wire = new OccWire();
			wire.setShape(maker.shape());
			maker.delete();
			return wire;
		} catch (Exception ex) {
			Logger.getInstance().addEntry("error", ex.getMessage());
			return null;
		}
	}

	/**
	 * Checks if any edge of this wire overlaps any edge of the other shape.
	 * @param otherShape
	 * @return 
	 */
	@Override
	public boolean overlaps(CadShape otherShape) {
		// Unlike the vertex check, any shape kind is accepted, since only the edges of both shapes
		// are compared.
		for(CadEdge edge : getEdges())
			for(CadEdge otherEdge : otherShape.getEdges())
				if(edge.overlaps(otherEdge))
					return true;
		return false;
	}

	@Override
	public CadShape extrude(double[] vector) {
		return CadShapeFactory.getFactory().newShape(ShapeOperations.extrude(getOccShape(), vector, false));
	}

	@Override
	public LinkedHashSet<CadEdge> getEdges() {
		return getOrderedEdges();
	}

	@Override
	public LinkedHashSet<CadEdge> getOrderedEdges()
	{
		if(null != orderedEdges) return orderedEdges;
		orderedEdges = new LinkedHashSet<>();
		// The wire explorer visits edges in the order they connect along the wire, rather than in
		// plain topology order.
		BRepTools_WireExplorer explorer = new BRepTools_WireExplorer(getOccShape());
		while( explorer.more() )
		{ 
			OccEdge edge = new OccEdge();
			TopoDS_Edge current = explorer.current();
			edge.setShape(current);
			orderedEdges.add(edge);
			explorer.next();
		}
		explorer.delete();
		return orderedEdges;
	}

	@Override
	public boolean isPointOn(CadPnt pt3d) {
		for(CadEdge edge:getEdges()){
			if(edge.isPointOn(pt3d)) return true;
		}
		return false;
	}

    @Override
    public CadShape clean() {
        return super.clean();
    }
}
