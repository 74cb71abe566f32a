package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadGeomSurface;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.occjava.Mesher;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.space.Translation3D;
import com.melrivel.things.profiles.SketchSegment3D;
import com.melrivel.things.solids.Solid.EDGE_TYPE;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface.PolyType;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SketchSegment3DGeometryFactory
implements ISurfaceFactory<SketchSegment3D>
{

    @Override
    public Stream<GLSurface> regenerateFillSurfaces(SketchSegment3D path) {
	return Stream.empty();
    }

    @Override
    public Stream<GLSurface> regenerateWireSurfaces(SketchSegment3D segment) {
	return Stream.of(
		new GLSelectableSurface(getVertices(segment), segment, EDGE_TYPE.SIDE, segment.getColorComponent().getColor(), PolyType.LINE)
		);

    }

    @Override
    public Set<GLSurface> rengerateDynamicSurfaces(SketchSegment3D solid, Matrix M) {
	return regenerateWireSurfaces(solid).collect(Collectors.toSet());
    }
    
    /**
     * The 2D segment is turned into a CAD edge, moved into place by the owner path's transforms.
     * Mesher then discretizes the edge into points, which are lifted onto the sketch plane and
     * padded to six values.
     */
    private List<double[]> getVertices(SketchSegment3D segment3D) {
	PathSegment segment = segment3D.getSegment2D();
	CadEdge edge = (CadEdge)(CadShapeFactory.getFactory().newShape(segment));
	List<Transform3D> transforms = segment.getParent().getOwnerPath().getAttach2D().getTransforms();
	// A nested parent adds its own attach transforms after the owner's. Because addAll changes the
	// returned list, this relies on getTransforms giving back a list that can be modified.
	if (segment.getParent() != segment.getParent().getOwnerPath()) {
	    transforms.addAll(segment.getParent().getAttach2D().getTransforms());
	}
	if (segment.getParent() instanceof CompositePath) {
	    // Composite parents add a final translation by their start offset.
	    transforms.add(new Translation3D(((CompositePath)segment.getParent()).getAdjustedTranslation()));
	}
	edge = (CadEdge)edge.transform(Transform3DHelpers.getMatrixTransform(transforms));
	// Each discretized (u, v) point is lifted onto the sketch plane, as a wire's to3D does.
	CadGeomSurface plane = segment3D.getSketch().getSketchPlane().getGeomSurface();
	return Mesher.discretize(edge)
	.map(pt -> plane.value(pt[0], pt[1]).getArray())
	.map(pt->Arrays.copyOf(pt, 6))
	.collect(Collectors.toList());
    }

}
