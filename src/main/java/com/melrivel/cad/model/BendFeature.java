/*
 * Carries a bend's thickness, inner radius, angle, faces, edges and side edge lists as public
 * fields, and offers no faces on which sub-features could sit.
 */
package com.melrivel.cad.model;

import java.util.List;
import java.util.stream.Stream;

public class BendFeature extends Feature {

	public double thickness;
	public double innerRadius;
	
	public CadFace innerFace;
	public CadFace outerFace;
	
	public CadEdge edge1;
	public CadEdge edge2;
	
	public double angle;
	public double tapper;
	
	public List<CadEdge> sideEdges1;
	public List<CadEdge> sideEdges2;

	@Override
	public Stream<CadFace> streamSubFeatureCapableFaces() {
		return Stream.empty();
	}
	
}
