/*
 * Holds a Solid.EDGE_TYPE and a normal vector in final fields; the array itself is stored and
 * returned as given.
 */
package com.melrivel.things.solids;

public class EdgeType {
	private final Solid.EDGE_TYPE edgeType;
	private final double[] normal;
	
	public EdgeType(Solid.EDGE_TYPE edgeType, double[] normal) {
		this.edgeType = edgeType;
		this.normal = normal;
	}
	
	public Solid.EDGE_TYPE getEdgeType() {
		return edgeType;
	}

	public double[] getNormal() {
		return normal;
	}
	

}
