/*
 * Describes a blind pocket bounded by a set of edges. It streams only its own side and end faces,
 * and it counts its boundary edges as contained shapes. It returns stored depth, width, height and
 * corner radius, and it takes its placement from the plane of the end face.
 */
package com.melrivel.cad.model;

import java.util.HashSet;
import java.util.Objects;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.gp_Ax3;

public class BlindPocketFeature extends Feature {

	public HashSet<CadEdge> boundary;
	
	double depth;	
	double width;
	double height;
	double cornerRadius;

	@Override
	public Stream<CadShape> streamShapes() {
		return Stream.concat(super.streamShapes(), boundary.stream());
	}

	@Override
	public Stream<CadFace> streamJustThisFaces() {
		// Starts empty rather than from the inherited stream, so only side and end faces count,
		// and either of them may be null.
		Stream<CadFace> faces = Stream.empty();

		if (null != sideFaces) {
			faces = Stream.concat(faces, sideFaces.stream());
		}

		if (null != endFace) {
			faces = Stream.concat(faces, Stream.of(endFace));
		}

		return faces.filter(Objects::nonNull);
	}

	@Override
	public Stream<CadFace> streamSubFeatureCapableFaces() {
		// endFace and sideFaces must both be set here, since neither is null-checked.
		return Stream.concat(Stream.of(endFace), sideFaces.stream());
	}

	@Override
	public boolean contains(final CadShape shape) {
		if (super.contains(shape)) {
			return true;
		}
		
		// Only edges are tested against boundary; any other shape that the inherited check misses
		// gives false.
		if (shape instanceof CadEdge && null != boundary) {
			return boundary.contains((CadEdge)shape);
		}
		
		return false;
	}

	@Override
	public void accept(Visitator visitor) {
		visitor.visit(this);
	}

	@Override
	public gp_Ax3 getHolePosition() {
		return endFace.getGeomSurface().Plane().Position();
	}
	
    @Override
    public double getPocketDepth() {
    	return depth;
    }
    
    @Override
    public double getPocketWidth() {
    	return width;
    }
    
    @Override
    public double getPocketHeight() {
    	return height;
    }
    
    @Override
    public double getPocketCornerRadius() {
    	return cornerRadius;
    }
	
}
