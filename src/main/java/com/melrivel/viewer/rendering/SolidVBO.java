/*
 * Builds and draws the vertex-buffer entities for one solid: a top entity, a bottom entity and a
 * list of side entities. make clears and re-creates them from the thing's geometry component,
 * taking fill or wire surfaces, or their selectable versions in select state, and hands each
 * surface with this object to GLVBOFactory. render draws top and bottom with optional textures,
 * then the sides, then binds buffer 0. findSolidEdgyType maps a picked colour back to an edge
 * type, and destroy releases the buffers of every referenced entity.
 */
package com.melrivel.viewer.rendering;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.texture.Texture;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sphere;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLVBOFactory;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class SolidVBO implements OpenGLObject {

	/**
	 * Null means no top entity; it stays null until initVBOs runs, and clearVBOEntities sets it
	 * back to null.
	 */
	private VBOEntity topVBOEntity;
	private VBOEntity bottomVBOEntity = null;
	/**
	 * No shown code sets this to null, which the contains check and clearVBOEntities depend on.
	 */
	private List<VBOEntity> sideVBOEntities;

	public SolidVBO() {
		topVBOEntity = null;
		sideVBOEntities = new ArrayList<>();
	}

	public boolean containsBottomVBOEntity() {
		return null != bottomVBOEntity;
	}

	public boolean containsTopVBOEntity() {
		return null != topVBOEntity;
	}

	public boolean containsSideVBOEntities() {
		return null != sideVBOEntities && !sideVBOEntities.isEmpty();
	}

	/**
	 * Returns a new list ordered bottom, top, then sides, and skips null entries; the entities in
	 * it are the live ones, not copies.
	 */
	public List<VBOEntity> getAllVBOEntities() {
		List<VBOEntity> vbos = new ArrayList<>();
		if(containsBottomVBOEntity()) {
			vbos.add(bottomVBOEntity);
		}
		if(containsTopVBOEntity()) {
			vbos.add(topVBOEntity);
		}

		if(containsSideVBOEntities()) {
			vbos.addAll(sideVBOEntities);
		}

		return vbos;
	}

	public boolean containsSideVBOEntity(VBOEntity vboEntity) {
		return sideVBOEntities.contains(vboEntity);
	}

	public VBOEntity getBottomVBOEntity() {
		return bottomVBOEntity;
	}

	public VBOEntity getTopVBOEntity() {
		return topVBOEntity;
	}

	/**
	 * Returns the live list, so entities added through it skip the null and duplicate checks in
	 * addSideVBOEntity.
	 */
	public List<VBOEntity> getSideVBOEntities() {
		return sideVBOEntities;
	}

	/**
	 * Null and duplicates are ignored. Duplicates are found through VBOEntity.equals, which
	 * compares the buffer IDs, so an entity with no buffers equals only itself.
	 */
	public void addSideVBOEntity(VBOEntity sideVBO) {
		if (sideVBO != null && !containsSideVBOEntity(sideVBO)) {
			sideVBOEntities.add(sideVBO);
		}
	}

	/**
	 * Creates non-dynamic entities with no buffers, but only where none are present, so existing
	 * entities are kept.
	 */
	public void initVBOs() {
		if (!containsTopVBOEntity()) {
			topVBOEntity = new VBOEntity();
		}
		if (!containsBottomVBOEntity()) {
			bottomVBOEntity = new VBOEntity();
		}
		if (!containsSideVBOEntities()) {
			sideVBOEntities = new ArrayList<>();
		}
	}

	/**
	 * Drops references only; GPU buffers are released by destroy, which must run while the
	 * entities are still referenced.
	 */
	public void clearVBOEntities() {
		bottomVBOEntity = null;
		topVBOEntity = null;
		sideVBOEntities.clear();
	}

	/**
	 * Walks from the end so that removing at idx does not shift entries not yet visited; with size
	 * 3 it checks 2, 1, 0.
	 */
	public void removeDynamicVBOs() {
		int idx = sideVBOEntities.size();
		while(--idx >= 0) {
			if (sideVBOEntities.get(idx).isDynamic()) {
				sideVBOEntities.remove(idx);
			}
		}
	}

	/**
	 * An entity with no buffers still counts as present, so this is false right after initVBOs.
	 */
	public boolean isEmpty() {
		return !containsBottomVBOEntity() && !containsTopVBOEntity() && (!containsSideVBOEntities() || sideVBOEntities.isEmpty());
	}

	/**
	 * True if top or bottom is missing or has no buffers, or if no side entity has buffers; a
	 * solid with a built top and sides but a bufferless bottom returns true.
	 */
	public boolean hasAEmptyVBOEntity() {
		return isBottomVBOEmpty() || isTopVBOEmpty() || isSideVBOsEmpty();
	}

	private boolean isBottomVBOEmpty() {
		return !containsBottomVBOEntity() || bottomVBOEntity.isEmpty();
	}

	private boolean isTopVBOEmpty() {
		return !containsTopVBOEntity() || topVBOEntity.isEmpty();
	}

	private boolean isSideVBOsEmpty() {
		if(!containsSideVBOEntities()) {
			return true;
		}
		return sideVBOEntities.stream().allMatch(sideVBOEntity -> sideVBOEntity.isEmpty());
	}

	/**
	 * Also true when no entity is referenced at all, because the loop then never runs.
	 */
	public boolean isAllVBOEntitiesEmpty() {
		List<VBOEntity> allVBOEnitites = getAllVBOEntities();
		for (VBOEntity vboEnitity : allVBOEnitites) {
			if(!vboEnitity.isEmpty()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * The side list's hash uses VBOEntity.hashCode over buffer IDs, so this value changes as
	 * buffers are created or destroyed.
	 */
	@Override
	public int hashCode() {
		int hash = 5;
		hash = 97 * hash + Objects.hashCode(this.topVBOEntity);
		hash = 97 * hash + Objects.hashCode(this.bottomVBOEntity);
		hash = 97 * hash + Objects.hashCode(this.sideVBOEntities);
		return hash;
	}

	/**
	 * Under VBOEntity.equals, entities without buffers equal only themselves, so two objects
	 * holding separately created empty entities are unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final SolidVBO other = (SolidVBO) obj;
		if (!Objects.equals(this.topVBOEntity, other.topVBOEntity)) {
			return false;
		}
		if (!Objects.equals(this.bottomVBOEntity, other.bottomVBOEntity)) {
			return false;
		}
		return Objects.equals(this.sideVBOEntities, other.sideVBOEntities);
	}


	/**********************************************************
	* End Getters & Setters
	**********************************************************/

	/**
	 * Create the VBO based on it's Thing3D Solid's geometry.
	 */
	@Override
	public void make(GLInstance glInstance, Thing3D thing3D) {
		// Select state chooses the selectable surfaces and their own colours; otherwise one colour
		// from the draw options is used for every surface.
		GLDrawOptions drawOptions = glInstance.getGlDrawOptions();
		if (drawOptions.isSelectState()) {
			fillOutSelectVBO(thing3D, glInstance);
		} else {
			fillOutVBO(thing3D, glInstance);
		}
	}

	/**
	 * Surfaces go into a HashSet, so equal surfaces are processed once, in no set order; with no
	 * geometry component, the entities stay empty.
	 */
	private void fillOutVBO(Thing3D thing3D, GLInstance glInstance) {
		clearVBOEntities();
		initVBOs();
		GLDrawOptions glDrawOptions = glInstance.getGlDrawOptions();
		GLDrawOptions.GL_DRAW_STATE glDrawState = glDrawOptions.getGLDrawState();

		Set<GLSurface> surfs = new HashSet<>();
		Color color;
		if (glDrawState.isFillState()) {
			thing3D.getGeometryComponent().ifPresent(component -> surfs.addAll(component.getFillSurfaces()));
			color = GLVBOFactory.getFillColor(thing3D, glDrawOptions);
		} else {
			thing3D.getGeometryComponent().ifPresent(component -> surfs.addAll(component.getWireSurfaces()));
			color = GLVBOFactory.getLineColor(thing3D, glDrawOptions);
		}

		// Process all the surfaces.
		surfs.forEach(surf -> processSurf(surf, color, glInstance));

	}

	/**
	 * Edge types other than SIDE, SUB_BOTTOM and SUB_TOP go to processNonSideSurf.
	 */
	private void processSurf(GLSurface surf, Color color, GLInstance glInstance) {
			// SIDE, SUB_BOTTOM and SUB_TOP get their own side VBOEntity
			if (surf.getEdgeType() == Solid.EDGE_TYPE.SIDE
					|| surf.getEdgeType() == Solid.EDGE_TYPE.SUB_BOTTOM
					|| surf.getEdgeType() == Solid.EDGE_TYPE.SUB_TOP) {
				GLVBOFactory.processSideSurf(surf, color, glInstance, this);

			} else {
				GLVBOFactory.processNonSideSurf(surf, color, glInstance, this);
			}
	}

	/**
	 * Each selectable surface contributes its selection surface and that surface's colour, which
	 * findSolidEdgyType later compares against.
	 */
	private void fillOutSelectVBO(Thing3D thing3D, GLInstance glInstance) {
		clearVBOEntities();
		initVBOs();

		Set<GLSelectableSurface> surfs = new HashSet<>();
		if (glInstance.getGlDrawOptions().getGLDrawState().isFillState()) {
			thing3D.getGeometryComponent().ifPresent(component -> surfs.addAll(component.getFillSelectableSurfaces()));
		} else {
			thing3D.getGeometryComponent().ifPresent(component -> surfs.addAll(component.getWireSelectableSurfaces()));
		}

		surfs.forEach(surf -> processSelectableSurf(glInstance, surf));
	}

	private void processSelectableSurf(GLInstance glInstance, GLSelectableSurface surf) {
		GLSurface surfToProcess = surf.getSelectionSurf();
		if (surf.getEdgeType() == Solid.EDGE_TYPE.SIDE
				|| surf.getEdgeType() == Solid.EDGE_TYPE.SUB_BOTTOM
				|| surf.getEdgeType() == Solid.EDGE_TYPE.SUB_TOP) {
			GLVBOFactory.processSideSurf(surfToProcess, surfToProcess.getColor(), glInstance, this);

		} else {
			GLVBOFactory.processNonSideSurf(surfToProcess, surfToProcess.getColor(), glInstance, this, false);
		}
	}

	/**
	 * Renders the OpenGLObject on to the viewer screen.
	 */
	@Override
	public void render(GLInstance glInstance, Thing3D thing3D, Optional<Texture> bottomTexture, Optional<Texture> topTexture) {
		// Spheres and snap points draw only their side entities, and the textures passed in are
		// not used for them.
		if (!(thing3D instanceof Sphere) && !(thing3D instanceof SnapPt3D)) {
			renderVBO(topTexture, glInstance, topVBOEntity);
			renderVBO(bottomTexture, glInstance, bottomVBOEntity);
		}
		renderSides(glInstance);
		// Leaves buffer 0 bound so later drawing does not read from this solid's last buffer.
		glInstance.bindBuffer(0);

	}

	/**
	 * texturePresent is passed on so VBOEntity.render can check it against the stride: 11 floats
	 * with texture coordinates, 9 without. A mismatch is logged and not drawn.
	 */
	private void renderVBO(Optional<Texture> texture, GLInstance glInstance, VBOEntity vbo) {
		GL2 gl = glInstance.getGL();
		if (vbo == null || vbo.isEmpty() ) {
			return;
		}
		// Texture state is switched on before drawing and undone afterwards, so it does not carry
		// over to the untextured sides.
		boolean texturePresent = texture.isPresent();
		if (texturePresent) {
			gl.glEnableClientState(GL2.GL_TEXTURE_COORD_ARRAY);
			texture.get().enable(gl);
			texture.get().bind(gl);
		}

		vbo.render(glInstance, texturePresent);

		if (texturePresent) {
			texture.get().disable(gl);
			gl.glBindTexture(GL2.GL_TEXTURE_2D, 0);
			gl.glDisableClientState(GL2.GL_TEXTURE_COORD_ARRAY);
		}

	}

	/**
	 * Sides are always drawn without a texture, so they must hold 9-float data or VBOEntity.render
	 * refuses them.
	 */
	private void renderSides(GLInstance glInstance) {
		List<VBOEntity> sideVBOs = getSideVBOEntities();
		if (sideVBOs == null) {
			return;
		}

		sideVBOs.stream()
				.filter(sideVBO -> !sideVBO.isEmpty())
				.forEach(sideVBO -> sideVBO.render(glInstance, false));
	}


	/**
	 * Checks top, then bottom, then sides, returning the first whose stored colour matches. Float
	 * components become 0–255 integers, so stored {1f, 0f, 0f} becomes Color(255, 0, 0) and
	 * matches Color.RED. The rebuilt colour is opaque, so a colour with lower alpha never matches.
	 */
	@Override
	public Optional<Solid.EDGE_TYPE> findSolidEdgyType(Color color) {
		if (null != getTopVBOEntity()) {
			float[] topFlatVBOColorArray = getTopVBOEntity().getColor();
			if (null != topFlatVBOColorArray) {
				Color topVBOColor = new Color(topFlatVBOColorArray[0], topFlatVBOColorArray[1], topFlatVBOColorArray[2]);
				if (topVBOColor.equals(color)) {
					return Optional.of(getTopVBOEntity().getEdgeType());
				}
			}
		}

		if (null != getBottomVBOEntity()) {
			float[] bottomFlatVBOColorArray = getBottomVBOEntity().getColor();
			if (null != bottomFlatVBOColorArray) {
				Color bottomVBOColor = new Color(bottomFlatVBOColorArray[0], bottomFlatVBOColorArray[1], bottomFlatVBOColorArray[2]);
				if (bottomVBOColor.equals(color)) {
					return Optional.of(getBottomVBOEntity().getEdgeType());
				}
			}
		}

		if (getSideVBOEntities().isEmpty() == false) {
			for (VBOEntity sideVBO : getSideVBOEntities()) {
				float[] sideVBOColorArray = sideVBO.getColor();
				if (null != sideVBOColorArray) {
					Color sideVBOColor = new Color(sideVBOColorArray[0], sideVBOColorArray[1], sideVBOColorArray[2]);
					if (sideVBOColor.equals(color)) {
						return Optional.of(sideVBO.getEdgeType());
					}
				}
			}
		}

		return Optional.empty();
	}

	/**
	 * Entities stay referenced but lose their buffer lists; the result is always true.
	 */
	@Override
	public boolean destroy(GLInstance glInstance) {
		getAllVBOEntities().forEach(vbo -> vbo.destroy(glInstance));

		return true;
	}

}
