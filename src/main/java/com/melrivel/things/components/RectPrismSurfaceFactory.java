/*
 * Builds the render geometry of a rectangular prism whose far face can shrink by a taper.
 * regenerateFillSurfaces lays out six closed five-point loops, one per face, in which each vertex
 * is a position followed by that face's axis-aligned normal. It wraps each loop as a selectable
 * polygon in the prism's color and passes it through addSurface, which fixes the point order for
 * the two caps only. Wire and dynamic requests produce no real geometry: one empty degenerate
 * surface, and an empty set.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import static com.melrivel.space.VecMath.concatArrays;
import com.melrivel.things.solids.RectPrism;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Solid.EDGE_TYPE;
import com.melrivel.viewer.rendering.gl.surfaces.GLDegenerateSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface.PolyType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class RectPrismSurfaceFactory
implements ISurfaceFactory<RectPrism>
{

    @Override
    public Stream<GLSurface> regenerateFillSurfaces(RectPrism rect) {
	List<GLSurface> surfs = new ArrayList<>();
	
	double width = rect.getWidth().getVal();
	double height = rect.getHeight().getVal();
	
	// The top face is narrower by the full taper in each direction, so each corner moves in by
	// half of it. Width 10, length 6 and taper 2 put the top corners at x ±4, y ±2, against ±5, ±3
	// at the base.
	double topWidth = rect.getWidth().getVal()-rect.getTapper().getVal();
	double topLength = rect.getLength().getVal()-rect.getTapper().getVal();
	double length = rect.getLength().getVal();
	
	// Each face has one fixed normal, appended to every vertex of that face, so a vertex holds six
	// values: x, y, z, then nx, ny, nz.
	double[] bottomNormal = {0,0,-1};
	double[] topNormal = {0,0,1};
	double[] frontNormal = {0,-1,0};
	double[] backNormal = {0,1,0};
	double[] leftNormal = {-1,0,0};
	double[] rightNormal = {1,0,0};
	
	// Every loop repeats its first corner as its fifth point, so the outline closes.
	List<double[]> topLoop = new ArrayList<double[]>();
	List<double[]> bottomLoop = new ArrayList<double[]>();
	List<double[]> frontLoop = new ArrayList<double[]>();
	List<double[]> backLoop = new ArrayList<double[]>();
	List<double[]> leftLoop = new ArrayList<double[]>();
	List<double[]> rightLoop = new ArrayList<double[]>();
	
	// The loop named top sits at z = -height, away from the base loop at z = 0, and carries the +z
	// normal.
	topLoop.add(concatArrays(new double[]{-topWidth/2.0,-topLength/2.0,-height}, topNormal));
	topLoop.add(concatArrays(new double[]{topWidth/2.0,-topLength/2.0,-height}, topNormal));
	topLoop.add(concatArrays(new double[]{topWidth/2.0,topLength/2.0,-height}, topNormal));
	topLoop.add(concatArrays(new double[]{-topWidth/2.0,topLength/2.0,-height}, topNormal));
	topLoop.add(concatArrays(new double[]{-topWidth/2.0,-topLength/2.0,-height}, topNormal));
		
	bottomLoop.add(concatArrays(new double[]{-width/2.0,-length/2.0,0}, bottomNormal));
	bottomLoop.add(concatArrays(new double[]{width/2.0,-length/2.0,0}, bottomNormal));
	bottomLoop.add(concatArrays(new double[]{width/2.0,length/2.0,0}, bottomNormal));
	bottomLoop.add(concatArrays(new double[]{-width/2.0,length/2.0,0}, bottomNormal));
	bottomLoop.add(concatArrays(new double[]{-width/2.0,-length/2.0,0}, bottomNormal));
	
	// Each side loop joins two base corners at z = 0 to the matching two shrunken corners at z =
	// -height, which makes a trapezoid when the taper is non-zero.
	frontLoop.add(concatArrays(new double[]{-width/2.0,-length/2.0,0}, frontNormal));
	frontLoop.add(concatArrays(new double[]{width/2.0,-length/2.0,0}, frontNormal));
	frontLoop.add(concatArrays(new double[]{topWidth/2.0,-topLength/2.0,-height}, frontNormal));
	frontLoop.add(concatArrays(new double[]{-topWidth/2.0,-topLength/2.0,-height}, frontNormal));
	frontLoop.add(concatArrays(new double[]{-width/2.0,-length/2.0,0}, frontNormal));
	
	backLoop.add(concatArrays(new double[]{-width/2.0,length/2.0,0}, backNormal));
	backLoop.add(concatArrays(new double[]{width/2.0,length/2.0,0}, backNormal));
	backLoop.add(concatArrays(new double[]{topWidth/2.0,topLength/2.0,-height}, backNormal));
	backLoop.add(concatArrays(new double[]{-topWidth/2.0,topLength/2.0,-height}, backNormal));
	backLoop.add(concatArrays(new double[]{-width/2.0,length/2.0,0}, backNormal));
	
	leftLoop.add(concatArrays(new double[]{-width/2.0,-length/2.0,0}, leftNormal));
	leftLoop.add(concatArrays(new double[]{-width/2.0,length/2.0,0}, leftNormal));
	leftLoop.add(concatArrays(new double[]{-topWidth/2.0,topLength/2.0,-height}, leftNormal));
	leftLoop.add(concatArrays(new double[]{-topWidth/2.0,-topLength/2.0,-height}, leftNormal));
	leftLoop.add(concatArrays(new double[]{-width/2.0,-length/2.0,0}, leftNormal));
	
	rightLoop.add(concatArrays(new double[]{width/2.0,-length/2.0,0}, rightNormal));
	rightLoop.add(concatArrays(new double[]{width/2.0,length/2.0,0}, rightNormal));
	rightLoop.add(concatArrays(new double[]{topWidth/2.0,topLength/2.0,-height}, rightNormal));
	rightLoop.add(concatArrays(new double[]{topWidth/2.0,-topLength/2.0,-height}, rightNormal));
	rightLoop.add(concatArrays(new double[]{width/2.0,-length/2.0,0}, rightNormal));
	
	// The color is read once and shared by all six faces. The four sides are all tagged SIDE, so
	// edge type tells only top and bottom apart.
	Color color = rect.getColorComponent().getColor();
	addSurface(surfs, new GLSelectableSurface(topLoop,rect,EDGE_TYPE.TOP,color,PolyType.POLYGON));
	addSurface(surfs, new GLSelectableSurface(bottomLoop,rect,EDGE_TYPE.BOTTOM,color,PolyType.POLYGON));
	addSurface(surfs, new GLSelectableSurface(frontLoop,rect,EDGE_TYPE.SIDE,color,PolyType.POLYGON));
	addSurface(surfs, new GLSelectableSurface(backLoop,rect,EDGE_TYPE.SIDE,color,PolyType.POLYGON));
	addSurface(surfs, new GLSelectableSurface(leftLoop,rect,EDGE_TYPE.SIDE,color,PolyType.POLYGON));
	addSurface(surfs, new GLSelectableSurface(rightLoop,rect,EDGE_TYPE.SIDE,color,PolyType.POLYGON));
	return surfs.stream();
    }

    @Override
    public Stream<GLSurface> regenerateWireSurfaces(RectPrism rect) {
	// The wire view is a single degenerate surface with no vertices, still tagged SIDE and in the
	// prism's color.
	return Stream.of(
		new GLDegenerateSurface(new ArrayList<double[]>(), rect, EDGE_TYPE.SIDE, rect.getColorComponent().getColor(), PolyType.QUADSTRIP)
		);
    }

    @Override
    public Set<GLSurface> rengerateDynamicSurfaces(RectPrism solid, Matrix M) {
	// Returns a fresh empty set on every call; the matrix is not used.
	return new HashSet<GLSurface>();
    }
    
    /**
     * Null surfaces are dropped. TOP surfaces get ensureOrderOfPoints(true), BOTTOM surfaces get
     * ensureOrderOfPoints(false), and SIDE surfaces are added as built. List order follows call
     * order.
     */
    private static <T extends GLSurface> void addSurface(List<T> surfaces, T surface) {
	if (surface != null) {
	    Solid.EDGE_TYPE edgeType = surface.getEdgeType();
	    if (edgeType != EDGE_TYPE.SIDE) {
		surface.ensureOrderOfPoints(surface.getEdgeType() == EDGE_TYPE.TOP);
	    }
	    surfaces.add(surface);
	}
    }

}
