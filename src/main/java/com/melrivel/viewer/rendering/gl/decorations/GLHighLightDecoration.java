/*
 * Redraws a referenced solid as a highlight. Each render switches drawing to visible-lines
 * wireframe and the solid's colour override to the highlight colour, then renders through a cached
 * OpenGLGraphicsComponent. Afterwards it puts back the earlier override and draw state.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.things.ThingIDReference;
import com.melrivel.things.components.OpenGLGraphicsComponent;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.awt.Color;
import java.util.Optional;

public class GLHighLightDecoration extends GLDecoration {

	/**
	 * Held by in-parent ID and parent assembly and resolved on each use; when it no longer
	 * resolves, rendering does nothing.
	 */
	private final ThingIDReference<Solid> actualSolid;
	private final Color highLightColor;
	/**
	 * Built lazily on first render and kept until dispose, which makeDecorationVBOs also calls so
	 * the next render rebuilds it.
	 */
	private OpenGLGraphicsComponent graphics;

	/*
	 * Builds a decoration over another solid to fill it with a specific color and nothing else
	 */
	public GLHighLightDecoration(Solid selection, Color highLightColor) {
		super();
		this.highLightColor = highLightColor;
		this.actualSolid = new ThingIDReference<Solid>(new InParentID(selection.getInParentID()), selection.getParentAssembly());
	}

	@Override
	void renderDecoration(GLInstance gLInstance, boolean SelectionRender) {
		this.actualSolid.getRef().ifPresent(solid -> {

			final GLDrawOptions.GL_DRAW_STATE oldDrawState = setDrawState(gLInstance.getGlDrawOptions());
			gLInstance.getGL();
			final Optional<Color> oldColor = setDecorationColor();
			if (null == graphics) {
				graphics = new OpenGLGraphicsComponent(solid);
			}
			graphics.render(gLInstance);

			// The previous colour is restored; with no earlier override, the override is cleared
			// again.
			solid.getColorComponent().setColorOverride(oldColor.orElse(null));
			gLInstance.getGlDrawOptions().setGLDrawState(oldDrawState);
		});
	}

	@Override
	void makeDecorationVBOs(GLInstance gLInstance) {
		dispose(gLInstance);
		// this is handled by each individual graphics component
	}

	@Override
	public void dispose(GLInstance glInstance) {
		if (null != graphics) {
			graphics.dispose(glInstance);
			graphics = null;
		}
	}

	/**
	 * Resolves the solid again. Returns empty when the solid is gone or had no override, in which
	 * case the caller clears the override afterwards.
	 */
	private Optional<Color> setDecorationColor() {
		if (this.actualSolid.getRef().isPresent()) {
			Solid solid = actualSolid.getRef().get();
			final Color oldColor = solid.getColorComponent().getColorOverride();
			solid.getColorComponent().setColorOverride(highLightColor);
			return Optional.ofNullable(oldColor);
		}
		return Optional.empty();
	}

	public Optional<Solid> getActualSolid() {
		return this.actualSolid.getRef();
	}

	private GLDrawOptions.GL_DRAW_STATE setDrawState(GLDrawOptions drawOptions) {
		final GLDrawOptions.GL_DRAW_STATE oldDrawState = drawOptions.getGLDrawState();
		drawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.VISIBLE_LINES_WIREFRAME);
		return oldDrawState;
	}
}
