/*
 * Visitor strategy that collects the GL surfaces of each visited Solid from its geometry
 * component, taking either all surfaces or only the dynamic ones; non-solids and solids without a
 * component add nothing.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.ArrayList;
import java.util.List;

class GenerateGLSurfacesStrategy implements Thing3DVisitorStrategy {

	private final List<GLSurface> surfs;
	private final GLDrawOptions gLDrawOptions;
	private final Camera camera;
	private final boolean useMergedFlats;
	/**
	 * When true, only getDynamicSurfaces is read.
	 */
	private final boolean dynamicOnly;

	public GenerateGLSurfacesStrategy(GLDrawOptions gLDrawOptions, Camera camera, boolean useMergedFlats) {
		surfs = new ArrayList<>();
		this.gLDrawOptions = gLDrawOptions;
		this.camera = camera;
		this.useMergedFlats = useMergedFlats;
		dynamicOnly = false;
	}

	public GenerateGLSurfacesStrategy(GLDrawOptions gLDrawOptions, Camera camera, boolean useMergedFlats, boolean dynamicOnly) {
		surfs = new ArrayList<>();
		this.gLDrawOptions = gLDrawOptions;
		this.camera = camera;
		this.useMergedFlats = useMergedFlats;
		this.dynamicOnly = dynamicOnly;
	}

	@Override
	public void actOn(Thing3D thing3DToVisit) {
		if (thing3DToVisit instanceof Solid) {
			Solid solid = (Solid) thing3DToVisit;
			if (dynamicOnly) {
				solid.getGeometryComponent().ifPresent(component -> component.getDynamicSurfaces().forEach(surf -> surfs.add(surf)));
			} else {
				solid.getGeometryComponent().ifPresent(component -> component.getSurfaces().forEach(surf -> surfs.add(surf)));
			}
		}
	}

	/**
	 * Beyond existing and not being virtual, the connection's child must be present and exist too,
	 * so missing or removed children are not reached through it.
	 */
	@Override
	public boolean followThisConnection(IsAttachment connection) {
		return connection.isExist()
				&& !connection.isVirtual()
				&& connection.getChild() != null
				&& connection.getChild().isExist();
	}

	/**
	 * Returns the live list, which keeps growing if the strategy visits more things.
	 */
	public List<GLSurface> getSurfs() {
		return surfs;
	}
}
