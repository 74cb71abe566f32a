package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.things.profiles.PathObject3D;
import com.melrivel.things.solids.Solid.EDGE_TYPE;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface.PolyType;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Draws a 3D path outline as a line list; its vertices already come paired, one pair an edge.
 */
public class PathObject3DGeometryFactory
implements ISurfaceFactory<PathObject3D> {

    /**
     * A path outline has no fill, only the wire lines.
     */
    @Override
    public Stream<GLSurface> regenerateFillSurfaces(PathObject3D path) {
	return Stream.empty();
    }

    @Override
    public Stream<GLSurface> regenerateWireSurfaces(PathObject3D path) {
	// An outline with no edge has nothing to draw.
	if (path.getVertexs().size() < 2) {
	    return Stream.empty();
	}
	return Stream.of(new GLSelectableSurface(path.getVertexs(), path, EDGE_TYPE.SIDE, path.getColorComponent().getColor(), PolyType.LINE));
    }

    @Override
    public Set<GLSurface> rengerateDynamicSurfaces(PathObject3D path, Matrix M) {
	// This ignores M and reuses the wire surface, so an outline with fewer than two vertices gives
	// an empty set.
	return regenerateWireSurfaces(path).collect(Collectors.toSet());
    }
}
