/*
 * POLYLINE entity built on AbstractDXFPolyline. Every constructor fixes the value to POLYLINE, and
 * consume appends vertices in arrival order. reverse builds a new polyline with the same line
 * type, closed flag and extrusion, but with its vertices in reverse order.
 */
package com.melrivel.io.dxf.objects;

import java.util.List;
import java.util.Stack;

/**
 * DXFPolyline are collections of vertices.
 * 
 */
public class DXFPolyline extends AbstractDXFPolyline {
	public DXFPolyline() {
		super("POLYLINE");
	}
	
	public DXFPolyline(boolean closed) {
		super("POLYLINE", closed);
	}
	
	public DXFPolyline(String lineType, boolean closed) {
		super("POLYLINE", lineType, closed);
	}
	
	public DXFPolyline(String lineType, boolean closed, List<DXFVertex> vertices,
			double extrusionX, double extrusionY, double extrusionZ) {
		super("POLYLINE", lineType, closed, vertices, extrusionX, extrusionY,
				extrusionZ);
	}
	
	@Override
	public void consume(Stack<DXFObject> objectQueue) {
		super.consume(objectQueue);
	}
	
	@Override
	public void consume(DXFObject dxfObject) {
		// Vertex objects join the vertex list, and every other pair goes to the parent's handling.
		if (dxfObject instanceof DXFVertex) {
			this.addVertex((DXFVertex) dxfObject);
		} else {
			super.consume(dxfObject);
		}
	}
	
	@Override
	public DXFPolyline reverse() {
		return new DXFPolyline(lineType, closed, reverseVertices(),
				extrusionX, extrusionY, extrusionZ);
	}
	
	@Override
	public boolean isLoopable() {
		// Reported as loopable, so DXFSection.removeLoopableEntities pulls polylines out of a
		// section.
		return true;
	}
}
