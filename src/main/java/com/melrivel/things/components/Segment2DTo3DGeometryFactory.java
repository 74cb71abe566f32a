/*
 * Turns a 2D path segment into a 3D line drawing, placed at a depth taken from its parent 2D part.
 * Only the wire view produces geometry: fill is empty, and dynamic reuses the wire surface.
 * getVertices lifts the offset 2D points to a constant z, and getVertexs pads them to six values
 * for the surface.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.space.VecMath;
import com.melrivel.things.profiles.Segment2DTo3D;
import com.melrivel.things.solids.Solid.EDGE_TYPE;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface.PolyType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Segment2DTo3DGeometryFactory
implements ISurfaceFactory<Segment2DTo3D> {

    @Override
    public Stream<GLSurface> regenerateFillSurfaces(Segment2DTo3D path) {
	return Stream.empty();
    }

    @Override
    public Stream<GLSurface> regenerateWireSurfaces(Segment2DTo3D segment) {
	return Stream.of(new GLSelectableSurface(Segment2DTo3DGeometryFactory.this.getVertexs(segment),segment,EDGE_TYPE.SIDE,segment.getColorComponent().getColor(),PolyType.LINE));
    }

    @Override
    public Set<GLSurface> rengerateDynamicSurfaces(Segment2DTo3D solid, Matrix M) {
	return Segment2DTo3DGeometryFactory.this.regenerateWireSurfaces(solid).collect(Collectors.toSet());
    }
    
    public List<double[]> getVertices(Segment2DTo3D segment3D) {
	PathSegment segment = segment3D.getSegment2D();
	List<double[]> verts = new ArrayList<>();
	// The segment's 3D offset and its start within the parent path are summed to place its 2D
	// points.
	double[] offset = VecMath.add(segment3D.getOffset(), segment.getStartInParentPath());
	List<double[]> verts2d = segment.getVertices(offset);
	Thing2D parentThing2d = segment3D.getParent();
	Boolean bottom = segment3D.isBottom();
	double depth = getDepth(bottom, parentThing2d);
	
	// Interior points are written twice, so the LINE surface pairs them into separate segments: 2D
	// points A, B, C become A, B, B, C. The list must hold at least one point, and a single point
	// yields A, A.
	verts.add(new double[]{verts2d.get(0)[0],verts2d.get(0)[1],depth});
	for (int i=1; i<verts2d.size()-1;i++) {
	    verts.add(new double[]{verts2d.get(i)[0],verts2d.get(i)[1],depth});
	    verts.add(new double[]{verts2d.get(i)[0],verts2d.get(i)[1],depth});
	}
	int lastIdx = verts2d.size() - 1;
	verts.add(new double[]{verts2d.get(lastIdx)[0],verts2d.get(lastIdx)[1],depth});
	  
	return verts;
    }

    /**
     * Uses the Depth property, or the metal thickness when Depth is absent. Top uses -Depth,
     * bottom uses Depth - thickness, and FaceFlats parents flip the sign. For example, Depth 5 and
     * thickness 2 give -5 and 3, or 5 and -3 for FaceFlats.
     */
    private double getDepth(Boolean bottom, Thing2D parent) {
	double depth;
	if (!bottom) {
	    depth = - parent.getProperties().getValueFor("Depth", Double.class).orElse(parent.getMetalThickness());
	} else {
	    depth = -parent.getMetalThickness() + parent.getProperties().getValueFor("Depth", Double.class).orElse(parent.getMetalThickness());
	}
	if (parent instanceof FaceFlats) {
	    depth = -1*depth;
	}
	return depth;
    }

    /**
     * Copying to six values fills the three normal slots with zeros.
     */
    public List<double[]> getVertexs(Segment2DTo3D segment) {
	return getVertices(segment).stream()
	.map(vert-> Arrays.copyOf(vert, 6))
	.collect(Collectors.toList());
    }
}
