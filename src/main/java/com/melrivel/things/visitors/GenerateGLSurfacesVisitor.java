/*
 * Collects the GL surfaces under a Thing3D by building a GenerateGLSurfacesStrategy from the
 * instance's draw options and camera, running Thing3DVisitor from the given root and returning the
 * strategy's list. Each call uses a fresh strategy, so results from different calls never mix.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.List;

public class GenerateGLSurfacesVisitor {

	/**
	 * Collects all surfaces, not only the dynamic ones.
	 */
	public static List<GLSurface> performOn(Thing3D thing3D, GLInstance gLInstance, boolean useMergedFlats) {

		GenerateGLSurfacesStrategy strategy = new GenerateGLSurfacesStrategy(gLInstance.getGlDrawOptions(),
				gLInstance.getCamera(), useMergedFlats);

		Thing3DVisitor.visit(strategy, thing3D);
		return strategy.getSurfs();
	}

	public static List<GLSurface> performOn(Thing3D thing3D, GLInstance gLInstance, boolean useMergedFlats, boolean dynamicOnly) {

		GenerateGLSurfacesStrategy strategy = new GenerateGLSurfacesStrategy(gLInstance.getGlDrawOptions(),
				gLInstance.getCamera(), useMergedFlats, dynamicOnly);

		Thing3DVisitor.visit(strategy, thing3D);
		return strategy.getSurfs();
	}
}
