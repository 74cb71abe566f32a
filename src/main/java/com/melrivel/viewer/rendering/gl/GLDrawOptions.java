/*
 * Holds the settings that tell the GL renderer what to draw and how, and answers draw questions by
 * combining them. Three nested enums describe the current draw mode, how geometry is being built
 * and whether the pass renders or selects. The class answers its queries by combining those enum
 * values with a replaceable LayerDrawOptions object, global Config switches and the injected admin
 * preference. The constructor sets every default and builds the first LayerDrawOptions. Callers
 * then change the state through setters or by writing the public flags directly.
 */
package com.melrivel.viewer.rendering.gl;

import com.google.inject.Inject;
import com.jogamp.opengl.GL2;
import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

import java.awt.Color;
import java.util.Optional;

public class GLDrawOptions {

	/**
	 * FILL is the only constant that counts as both fill and texture. VISIBLE_LINES_WIREFRAME
	 * counts as both visible and wireframe. EVERYTHING answers false to every query except
	 * addDynamicCutoutSurfaces.
	 */
	public enum GL_DRAW_STATE {

		EVERYTHING, FILL, VISIBLE_LINES_FILL, VISIBLE_LINES_WIREFRAME, HIDDEN_LINES;

		/**
		 * Returns false only for FILL and VISIBLE_LINES_FILL. EVERYTHING, VISIBLE_LINES_WIREFRAME
		 * and HIDDEN_LINES all return true.
		 */
		public boolean addDynamicCutoutSurfaces() {
			switch (this) {
			case FILL:
				return false;
			case VISIBLE_LINES_FILL:
				return false;
			default:
				return true;
			}
		}

		public boolean isVisibleState() {
			switch (this) {
			case VISIBLE_LINES_FILL:
				return true;
			case VISIBLE_LINES_WIREFRAME:
				return true;
			default:
				return false;
			}

		}

		/**
		 * True for VISIBLE_LINES_WIREFRAME and HIDDEN_LINES, so every state that is hidden-lines
		 * is also wireframe.
		 */
		public boolean isWireframeState() {
			switch (this) {
			case VISIBLE_LINES_WIREFRAME:
				return true;
			case HIDDEN_LINES:
				return true;
			default:
				return false;
			}

		}

		public boolean isFillState() {
			switch (this) {
			case FILL:
				return true;
			default:
				return false;
			}

		}

		public boolean isHiddenLinesState() {
			switch (this) {
			case HIDDEN_LINES:
				return true;
			default:
				return false;
			}
		}

		/**
		 * Matches isFillState exactly, so textures are only ever drawn in FILL.
		 */
		public boolean isTextureState() {
			switch (this) {
			case FILL:
				return true;
			default:
				return false;
			}
		}
	}

	/**
	 * There are only two constants, so isNormalCreation and isDecorateCreation always return
	 * opposite answers.
	 */
	public enum GL_CREATION_STATE {

		NORMAL, DECORATE;

		public boolean isNormalCreation() {
			switch (this) {
			case NORMAL:
				return true;
			default:
				return false;
			}
		}

		public boolean isDecorateCreation() {
			switch (this) {
			case DECORATE:
				return true;
			default:
				return false;
			}
		}
	}

	/**
	 * With only RENDER and SELECT, each value answers true to exactly one of the two queries.
	 */
	public enum GL_RENDER_STATE {

		RENDER, SELECT;

		public boolean isSelectState() {
			switch (this) {
			case SELECT:
				return true;
			default:
				return false;
			}
		}

		public boolean isRenderState() {
			switch (this) {
			case RENDER:
				return true;
			default:
				return false;
			}
		}
	}

	/**
	 * Starts true and stays that way until initVBOSupported checks a live GL2 context or
	 * setVBOSupported overrides it.
	 */
	private boolean VBOSupported;
	private Color hiddenLinesColor;
	private GL_CREATION_STATE glCreationState;
	private GL_RENDER_STATE glRenderState;
	private LayerDrawOptions drawOptions;

	/**
	 * These public flags are read and written by callers directly. The axis flags also have
	 * getters that add Config and admin gates, so reading a field and calling its getter can give
	 * different answers.
	 */
	public boolean draw3DSnapts;
	public boolean showAxis; // show the additional axis on the camera
	public boolean showPartAxis; // show an additional axis for a part
	public boolean showFaceAxis; // show an additional axis for a face
	public boolean showBendAxis; // show an additional axis for a bend
	public boolean showThingToRenderAxis; // should we show an additional
											// axis on each thing to render?

	public boolean showProfileSnapPts;
	public boolean showBoundarySnapPts;
	public boolean showMidSnapPts;
	public boolean showCenterSnapPts;
	public boolean showOriginSnapPoints;
	public boolean showCentroidSnapPoints;
	public boolean snapPointsVisibleAllWays;
	public boolean showAnnotations3D; // should we show the Annotation3Ds
	public boolean showWeldSnapPoints; // should we show the weld snap points

	public boolean doFrustumBoundaryChecking; // should we check the frustum
												// boundary and hide anything
												// not visible

	public boolean doRegenSolidsToRender; // should we regenerate the solids to
											// render

	public boolean renderSnapPt3Ds; // should we render the snap points (3D)

	// ///////////////////
	// private fields
	private GL_DRAW_STATE glDrawState;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean tessellateBoundaryOnly;

	private Editor3DMode currentMode;

	/**
	 * Owned by this object. clearSolidsToNotDraw empties whichever instance is currently held.
	 */
	private SolidsToNotDraw solidsToNotDraw; // the solid ids to not draw
	// -- the admin preference provider
	private AdminPreferenceProvider adminPreferenceProvider;

	/**
	 * Every default is set here. showPartAxis, showFaceAxis and showBendAxis are left at the Java
	 * default of false, so those axes stay hidden until set explicitly.
	 */
	@Inject
	public GLDrawOptions(AdminPreferenceProvider adminPreferenceProvider) {
		// -- get the admin preference provider
		this.adminPreferenceProvider = adminPreferenceProvider;

		this.draw3DSnapts = true;
		this.VBOSupported = true;
		this.hiddenLinesColor = Color.RED;
		this.glDrawState = GL_DRAW_STATE.FILL;
		this.glCreationState = GL_CREATION_STATE.NORMAL;
		this.glRenderState = GL_RENDER_STATE.RENDER;
		this.showAxis = true;
		this.showProfileSnapPts = true;
		this.showBoundarySnapPts = true;
		this.showMidSnapPts = true;
		this.showCenterSnapPts = true;
		this.showOriginSnapPoints = true;
		this.showCentroidSnapPoints = true;
		this.showWeldSnapPoints = true;
		this.showAnnotations3D = true;
		this.snapPointsVisibleAllWays = false;
		this.tessellateBoundaryOnly = false;
		this.showThingToRenderAxis = true;
		this.doFrustumBoundaryChecking = true;
		this.doRegenSolidsToRender = true;
		this.renderSnapPt3Ds = true;

		solidsToNotDraw = new SolidsToNotDraw();

		// Must run before the object is used, because doDraw, the texture queries and
		// setDrawOptions all dereference drawOptions without a null check.
		initLayerDrawOptions();
	}

	/**
	 * Builds an EVERYTHING layer options object with outlines, cutouts, graphics, masking and
	 * fasteners on, and with exclusions, bend lines, constructs, tags and draw objects off.
	 */
	private void initLayerDrawOptions() {
		drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
		drawOptions.showOutlines = true;
		drawOptions.showCutouts = true;
		drawOptions.showGraphics = true;
		drawOptions.showPartMarking = true;
		drawOptions.showViewThing3Ds = true;
		drawOptions.showAnchors = true;
		drawOptions.showMasking = true;
		drawOptions.showBuildSheets = true;
		drawOptions.showDimensionLines = true;
		drawOptions.showCallouts = true;
		drawOptions.showPEMs = true;
		drawOptions.showScrews = true;
		drawOptions.showProfiles = true;
		drawOptions.showExclusions = false;
		drawOptions.showBendLines = false;
		drawOptions.showBendLinePaths = false;
		drawOptions.showConstructs = false;
		drawOptions.showTagsIn3D = false;
		drawOptions.showDrawObjects = false;
	}

	public void setCurrentMode(Editor3DMode newMode) {
		this.currentMode = newMode;
	}

	public Editor3DMode getCurrentMode() {
		return currentMode;
	}

	/**
	 * True once setCurrentMode has stored a non-null mode; passing null makes it false again.
	 */
	public boolean hasCurrentMode() {
		if (null == currentMode) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only raises the flag. The package-private setter below lets code in this package lower it
	 * again after the solids have been regenerated.
	 */
	public void doRegenOnSolids() {
		doRegenSolidsToRender = true;
	}

	public boolean isRegenSolidsToRender() {
		return this.doRegenSolidsToRender;
	}

	void setRegenSolidsToRender(boolean regenSolidsToRender) {
		this.doRegenSolidsToRender = regenSolidsToRender;
	}

	/**
	 * An empty Optional gives false, unlike checkVisibility, which treats a null thing as
	 * drawable.
	 */
	public boolean doDraw(Optional<? extends Thing3D> thing3D) {
		return thing3D.map(this::doDraw).orElse(false);
	}

	/**
	 * When the options show all visibilities, the thing's visibility list is never consulted.
	 */
	public boolean doDraw(Thing3D thing3D) {
		// draw it if everything is shown
		if (drawOptions.showAllVisibilities) {
			return true;
		} else {
			return checkVisibility(thing3D, drawOptions);
		}
	}

	/**
	 * Static so it can test a thing against any LayerDrawOptions, not just the one held here. A
	 * null thing or a null visibility list counts as visible.
	 */
	public static boolean checkVisibility(Thing thing, LayerDrawOptions drawOptions) {
		// draw it if there is no visibility
		if ((null == thing) || (null == thing.getVisibilityList())) {
			return true;
		} else {
			// draw it if there is some overlap in the visibility and the
			// drawOptions visibility
			return thing.getVisibilityList().satisfies(drawOptions.visibility);
		}
	}

	public boolean isUseMetalColor() {
		return drawOptions.isUseMetalColor();
	}

	public void setUseMetalColor(boolean useMetalColor) {
		drawOptions.setUseMetalColor(useMetalColor);
	}

	public Color getHiddenLinesColor() {
		return this.hiddenLinesColor;
	}

	public void setHiddenLinesColor(Color hiddenLinesColor) {
		this.hiddenLinesColor = hiddenLinesColor;
	}

	public LayerDrawOptions getDrawOptions() {
		return this.drawOptions;
	}

	/**
	 * 
	 * @param drawOptions
	 * @return true if something has changed that requires that the opengl
	 *         texture be unproxied, and updated
	 */
	public boolean setDrawOptions(LayerDrawOptions drawOptions) {
		// The comparison must run before the field is replaced, because it reads the old options.
		// Assigning first would compare the new options with themselves and always return false.
		// For example, an old useMetalColor of false and a new one of true returns true.
		boolean drawOptionsColorChange = preDrawOptionsChangeCheck(drawOptions);
		this.drawOptions = drawOptions;
		return drawOptionsColorChange;
	}

	/**
	 * check if something has changed between the current drawOptions and the
	 * new drawOptions that will require that the opengl texture be unproxied,
	 * and updated for the current drawOptions
	 * 
	 * @param drawOptions
	 *            the new drawOptions being set
	 * @return true if something has changed that requires that the opengl
	 *         texture be unproxied, and updated, otherwise false
	 */
	private boolean preDrawOptionsChangeCheck(LayerDrawOptions drawOptions) {
		// Only metal colour, graphics and masking are compared. A change to any other option, such
		// as showOutlines, returns false.
		return (this.drawOptions.useMetalColor != drawOptions.useMetalColor || this.drawOptions.showGraphics != drawOptions.showGraphics || this.drawOptions.showMasking != drawOptions.showMasking);
	}

	public boolean isDrawTextures() {
		// All three parts must hold: the draw state is FILL, the layer options ask for textures,
		// and the state is not wireframe.
		return this.glDrawState.isTextureState() && this.drawOptions.drawTextures() && !isWireframeState();
	}

	public boolean isDrawGraphics() {
		// Graphics and masking are drawn only in FILL. In HIDDEN_LINES, for example, this returns
		// false even when showGraphics is true.
		return (this.glDrawState.isTextureState() && this.drawOptions.showGraphics);
	}

	/**
	 * Writes into the currently held LayerDrawOptions. The change is lost when setDrawOptions
	 * installs another object, and it is seen by anyone holding the object from getDrawOptions.
	 */
	public void setDrawGraphics(boolean drawGraphics) {
		this.drawOptions.showGraphics = drawGraphics;
	}

	public boolean isDrawMasking() {
		return (this.glDrawState.isTextureState() && this.drawOptions.showMasking);
	}

	public void setDrawMasking(boolean drawMasking) {
		this.drawOptions.showMasking = drawMasking;
	}

	public GL_DRAW_STATE getGLDrawState() {
		return this.glDrawState;
	}

	public void setGLDrawState(GL_DRAW_STATE glDrawState) {
		this.glDrawState = glDrawState;
	}

	public void setGLCreationState(GL_CREATION_STATE glCreationState) {
		this.glCreationState = glCreationState;
	}

	public GL_CREATION_STATE getGLCreationState() {
		return this.glCreationState;
	}

	public boolean isFillState() {
		return this.glDrawState.isFillState();
	}

	public boolean isHiddenLinesState() {
		return this.glDrawState.isHiddenLinesState();
	}

	public boolean isTessellateBoundaryOnly() {
		return this.tessellateBoundaryOnly;
	}

	public void setTessellateBoundaryOnly(boolean tessellateBoundaryOnly) {
		this.tessellateBoundaryOnly = tessellateBoundaryOnly;
	}

	public boolean isVBOSupported() {
		return this.VBOSupported;
	}

	public void initVBOSupported(GL2 gl) {
		// VBOs are used only if the context supports them and Config enables them. The result is
		// logged so it can be checked at runtime.
		this.VBOSupported = GLBuffers.areVBOsSupported(gl) && Config.Instance().isUseVBOs();
		Logger.getInstance().addEntry("silly", String.format("VBOSupported: %s ", VBOSupported));
	}

	public void setVBOSupported(boolean VBOSupported) {
		this.VBOSupported = VBOSupported;
	}

	public boolean isShowAxis() {
		// The field alone is not enough: the global additional-axis switch must also be on.
		return (this.showAxis && Config.Instance().isShowAdditionalAxis());
	}

	public void setShowAxis(boolean showAxis) {
		this.showAxis = showAxis;
	}

	public boolean isShowPartAxis() {
		// Besides the field and the Config switch, the injected provider must report a mechanical
		// admin. The face and bend axis getters apply the same three conditions.
		return (this.showPartAxis && Config.Instance().isShowAdditionalAxis() && adminPreferenceProvider.isMechanicalAdmin());
	}

	public void setShowPartAxis(boolean showPartAxis) {
		this.showPartAxis = showPartAxis;
	}

	public boolean isShowFaceAxis() {
		return (this.showFaceAxis && Config.Instance().isShowAdditionalAxis() && adminPreferenceProvider.isMechanicalAdmin());
	}

	public void setShowFaceAxis(boolean showFaceAxis) {
		this.showFaceAxis = showFaceAxis;
	}

	public boolean isShowBendAxis() {
		return (this.showBendAxis && Config.Instance().isShowAdditionalAxis() && adminPreferenceProvider.isMechanicalAdmin());
	}

	public void setShowBendAxis(boolean showBendAxis) {
		this.showBendAxis = showBendAxis;
	}

	public boolean isShowThingToRenderAxis() {
		return (this.showThingToRenderAxis && Config.Instance().isShowAdditionalAxis());
	}

	public void setShowThingToRenderAxis(boolean showThingToRenderAxis) {
		this.showThingToRenderAxis = showThingToRenderAxis;
	}

	public boolean isWireframeState() {
		return glDrawState.isWireframeState();
	}

	public boolean isDecorateCreation() {
		return this.glCreationState.isDecorateCreation();
	}

	public boolean isNormalCreation() {
		return this.glCreationState.isNormalCreation();
	}

	public boolean isRenderState() {
		return this.glRenderState.isRenderState();
	}

	public boolean isSelectState() {
		return this.glRenderState.isSelectState();
	}

	public GL_RENDER_STATE getGlRenderState() {
		return this.glRenderState;
	}

	public void setGlRenderState(GL_RENDER_STATE glRenderState) {
		this.glRenderState = glRenderState;
	}

	public void setDoFrustumBoundaryChecking(boolean doFrustumBoundaryChecking) {
		this.doFrustumBoundaryChecking = doFrustumBoundaryChecking;
	}

	/**
	 * Reads the layer option, not the draw3DSnapts field, so the two can disagree.
	 */
	public boolean drawSnapPts() {
		return drawOptions.drawSnapPts;
	}

	public SolidsToNotDraw getSolidsToNotDraw() {
		return solidsToNotDraw;
	}

	public void setSolidsToNotDraw(SolidsToNotDraw solidsToNotDraw) {
		this.solidsToNotDraw = solidsToNotDraw;
	}

	/**
	 * Empties the current instance in place, so anyone holding it through getSolidsToNotDraw sees
	 * the cleared ids.
	 */
	public void clearSolidsToNotDraw() {
		solidsToNotDraw.clearIDs();
	}

}
