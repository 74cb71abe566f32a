/*
 * Describes a blind hole. It adds its edges and conical end faces to what the base Feature already
 * streams. Height, radius and axis placement all come from the face that getCadFace picks out of
 * sideFaces, and that face's surface must be a cylinder for getHolePosition to read its frame.
 */
package com.melrivel.cad.model;

import java.util.HashSet;
import java.util.Objects;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.gp_Ax3;

public class BlindHoleFeature extends Feature {

	HashSet<CadEdge> edges;
	HashSet<CadFace> conicalEndFaces;

	@Override
	public Stream<CadShape> streamShapes() {
		// edges must be set before this runs, because it has no null check, while conicalEndFaces
		// may be null.
		return Stream.concat(super.streamShapes(), edges.stream());
	}

	@Override
	public Stream<CadFace> streamJustThisFaces() {
		Stream<CadFace> faces = super.streamJustThisFaces();
	
		if (null != conicalEndFaces) {
			faces = Stream.concat(faces, conicalEndFaces.stream());
		}
		
		// Drops null entries, whether they come from the inherited stream or from the end-face
		// set.
		return faces.filter(Objects::nonNull);
	}

	@Override
	public void accept(Visitator visitor) {
		visitor.visit(this);
	}
	
	@Override
	public Stream<CadFace> streamSubFeatureCapableFaces() {
		return Stream.empty();
	}	
	
	@Override
	public double getHoleHeight() {
		return getCadFace(sideFaces).getHeight();
	}
	
	@Override
	public double getHoleRadius() {
		return super.getCadFace(sideFaces).getRadius();
	}
	
	@Override
	public gp_Ax3 getHolePosition() {
		CadFace sideFace = getCadFace(sideFaces);
		return sideFace.getGeomSurface().Cylinder().Position();
	}
	
}
