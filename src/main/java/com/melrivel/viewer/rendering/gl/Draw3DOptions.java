package com.melrivel.viewer.rendering.gl;

import com.google.inject.Inject;
import com.jogamp.opengl.GL2;
import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

import java.util.Optional;

public class Draw3DOptions {
	
	private DesignerColor hiddenLinesColor;
	
	private boolean VBOSupported;
	private boolean tessellateBoundaryOnly;
	
	/**
	 * Current GL draw, creation and render states.
	 */
	private GL_DRAW_STATE glDrawState;
	private GL_CREATION_STATE glCreationState;
	private GL_RENDER_STATE glRenderState;
	
	//debug 3D drawing options
	/**
	 * Show the bounding boxes/axis associated with the current mode fields
	 */
	public boolean draw3DSnapts;
	
	/**
	 * Global var which will turn off additional axis being drawn
	 */
	public boolean showAxis;
	public boolean showPartAxis;
	public boolean showFaceAxis;
	public boolean showBendAxis;
	public boolean showThingToRenderAxis;
	public boolean showProfileSnapPts;
	public boolean showBoundarySnapPts;
	public boolean showMidSnapPts;
	public boolean showCenterSnapPts;
	public boolean showOriginSnapPoints;
	public boolean showCentroidSnapPoints;
	public boolean snapPointsVisibleAllWays;
	public boolean showAnnotations3D;
	public boolean showWeldSnapPoints;
	
	public boolean doFrustumBoundaryChecking;
	public boolean doRegenSolidsToRender;
	
	/**
	 * Render SnapPt3Ds quick toggle
	 */
	public boolean renderSnapPt3Ds;
	
	
	//Current Editor3DMode
	private Editor3DMode currentMode;

	/**
	 * This is the lists of thingIDs which should not be drawn
	 * for the current ThingToRender.
	 */
	private SolidsToNotDraw solidsToNotDraw;
	
	private LayerDrawOptions drawOptions;
	
	/**
	 * The GL draw state, deciding whether things are drawn filled,
	 * as visible lines or as hidden lines.
	 */
	public enum GL_DRAW_STATE {
		EVERYTHING, 
		FILL, 
		VISIBLE_LINES_FILL, 
		VISIBLE_LINES_WIREFRAME, 
		HIDDEN_LINES;
		
		/**
		 * Only the FILL and VISIBLE_LINES_FILL states skip dynamic cutout surfaces. EVERYTHING and
		 * both line-only states add them.
		 */
		public boolean addDynamicCutoutSurfaces(){
			switch(this){
				case FILL:
				case VISIBLE_LINES_FILL:
					return false;
				default: 
					return true;
			}
		}
		
		public boolean isVisibleState(){
			switch (this){
				case VISIBLE_LINES_FILL:
				case VISIBLE_LINES_WIREFRAME: return true;
				default: return false;
			}
		}
		
		public boolean isWireframeState(){
			switch (this){
				case VISIBLE_LINES_WIREFRAME:
				case HIDDEN_LINES: return true;
				default: return false;
			}
		}
		
		public boolean isFillState(){
			return this == FILL;
		}
		
		public boolean isHiddenLinesState(){
			return this == HIDDEN_LINES;
		}

		/**
		 * Only FILL counts as a texture state, so graphics, masking and textures all switch off in
		 * every other draw state.
		 */
		public boolean isTextureState() {
			switch(this){
				case FILL:
					return true;
				default:
					return false;
			}
		}
	}
	
	public enum GL_CREATION_STATE {
		NORMAL, DECORATE;
		
		public boolean isNormalCreation(){
			return this == NORMAL;
		}
		
		public boolean isDecorateCreation(){
			return this == DECORATE;
		}
	}
	
	public enum GL_RENDER_STATE{
		RENDER, SELECT;
		
		public boolean isSelectState(){
			return this == SELECT;
		}

		public boolean isRenderState() {
			return this == RENDER;
		}
	}
	
    private final AdminPreferenceProvider adminPreferenceProvider;
	
	/**
	 * @param adminPreferenceProvider
	 */
	@Inject
	public Draw3DOptions(AdminPreferenceProvider adminPreferenceProvider){
		this.adminPreferenceProvider = adminPreferenceProvider;
		
		// Most debug axis and snap point flags default on. The part, face and bend axis flags
		// default off, and their getters also need the config and admin checks.
		draw3DSnapts = true;
		VBOSupported = true;
		hiddenLinesColor = DesignerColor.RED;
		glDrawState = GL_DRAW_STATE.FILL;
		glCreationState = GL_CREATION_STATE.NORMAL;
		
		glRenderState = GL_RENDER_STATE.RENDER;
		
		showAxis = true;
		showProfileSnapPts = true;
		showBoundarySnapPts = true;
		showMidSnapPts = true;
		showCenterSnapPts = true;
		showOriginSnapPoints = true;
		showCentroidSnapPoints = true;
		showWeldSnapPoints = true;
		showAnnotations3D = true;
		
		snapPointsVisibleAllWays = false;
		
		tessellateBoundaryOnly = false;
		
		showThingToRenderAxis = true;
		
		doFrustumBoundaryChecking = true;
		
		doRegenSolidsToRender = true;
		
		renderSnapPt3Ds = true;
		
		solidsToNotDraw = new SolidsToNotDraw();
		
		// This must run last in the constructor, because every doDraw and texture query
		// dereferences drawOptions.
		initLayerDrawOptions();
		
	}
	
	/**
	 * Sets the default layer draw options.
	 */
	private void initLayerDrawOptions() {
		// Layer defaults: merged flats with most content shown. Exclusions, bend lines,
		// constructs, 3D tags and draw objects start hidden.
		drawOptions =  new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
		drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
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
	
	public void setCurrentMode( Editor3DMode newMode ){
		currentMode = newMode;
	}
	
	public Editor3DMode getCurrentMode(){
		return currentMode;
	}
	
	public boolean hasCurrentMode(){
		return null != currentMode;
	}
	
	/**
	 * Global switch which marks the solids to render for regeneration.
	 */
	public void doRegenOnSolids(){
		// This only raises the flag. It is cleared through the package-private setter after the
		// solids have been regenerated.
		doRegenSolidsToRender = true;
	}
	
	/**
	 * This method is used to decide if the current ThingToRender
	 * needs to regen solids to draw.
	 * @return 
	 */
	public boolean isRegenSolidsToRender(){
		return doRegenSolidsToRender;
	}
        
        void setRegenSolidsToRender(boolean b) { 
            doRegenSolidsToRender = b;
        }
	
	/**
	 * Check visibility of an Optional Thing 3D.  If the optional is empty,
	 * then return false.
	 * @param thing3D
	 * @return 
	 */
	public boolean doDraw(Optional<? extends Thing3D> thing3D){
		// An empty Optional is never drawn.
		return thing3D.map(this::doDraw).orElse(false);
	}
	
	/**
	 * Dispatches to the Thing2D or Thing3D check, returns false for
	 * any other kind of Thing.
	 * @param thing 
	 * @return 
	 */
	public boolean doDraw(Thing thing){
		if (thing instanceof Thing2D){
			return doDraw((Thing2D)thing);	
		} else if (thing instanceof Thing3D) {
			return doDraw((Thing3D)thing);
		}
		
		// A Thing that is neither a Thing2D nor a Thing3D is never drawn.
		return false;
	}
	
	/**
	 * This method checks to see if a LayerList2D type Thing2D should be rendered in 3D
	 * in the current visible state, merging both.
	 * @param thing
	 * @return TRUE if thing should be drawn, FALSE if not.
	 */
	public boolean doDraw(Thing2D thing){
		// The thing is drawn if it passes the check with either flag value, so both variants are
		// merged.
		return (	drawOptions.doDraw(thing, false) || drawOptions.doDraw(thing, true) );
	}
	/**
	 * Returns true if all visibilities are shown, otherwise checks the
	 * visibility list of the Thing3D against the current draw options.
	 * @param thing3D
	 * @return 
	 */
	public boolean doDraw(Thing3D thing3D){
		if (drawOptions.showAllVisibilities){
			return true;
		}
		//generic
		return checkVisibility(thing3D, drawOptions);
	}
	
	
	/**
	 * This method is used in numerous 3D renderers to check if
	 * the visibility list of a given Thing is satisfied by
	 * the current layer view.
	 * @param thing
     * @param drawOptions
	 * @return 
	 */
	public static boolean checkVisibility(Thing thing, LayerDrawOptions drawOptions){
		// A null thing or a missing visibility list counts as visible. Only a present list can
		// reject.
		return	null == thing || 
			null == thing.getVisibilityList() || 
			thing.getVisibilityList().satisfies(drawOptions.visibility);
	}
	
	/**
	 * @return whether the metal color is used
	 */
	public boolean isUseMetalColor() {
		return drawOptions.isUseMetalColor();
	}
	
	/**
	 * Overrides the metal color state of the draw options.
	 * @param useMetalColor 
	 */
	public void setUseMetalColor(boolean useMetalColor) {
		drawOptions.setUseMetalColor(useMetalColor);
	}
		
	/**
	 * Color used for hidden lines.
	 * @return 
	 */
	public DesignerColor getHiddenLinesColor() {
		return hiddenLinesColor;
	}
	
	/**
	 * @param hiddenLinesColor 
	 */
	public void setHiddenLinesColor(DesignerColor hiddenLinesColor) {
		this.hiddenLinesColor = hiddenLinesColor;
	}

	public LayerDrawOptions getDrawOptions() {
		return drawOptions;
	}

	/**
	 * @param drawOptions
	 * @return true if previous and new draw options don't match notably
	 */
	public boolean setDrawOptions(LayerDrawOptions drawOptions) {
		// The comparison must run before the assignment, because it reads the old
		// this.drawOptions.
		boolean drawOptionsColorChange = preDrawOptionsChangeCheck(drawOptions);
		this.drawOptions = drawOptions;
		return drawOptionsColorChange;
	}
	
	/**
	 * Checks whether the metal color, graphics or masking settings
	 * differ between the current and the given draw options.
     * @param drawOptions
	 */
	private boolean preDrawOptionsChangeCheck(LayerDrawOptions drawOptions) {
		// Only the metal color, graphics and masking flags are compared. Other differences report
		// false.
		return drawOptions.useMetalColor != this.drawOptions.useMetalColor || 
				drawOptions.showGraphics != this.drawOptions.showGraphics || 
				drawOptions.showMasking != this.drawOptions.showMasking;
	}

	public boolean isDrawTextures() {
		// Textures need FILL, the layer option and a non-wireframe state. FILL is never a
		// wireframe state, so that last check always passes here.
		return glDrawState.isTextureState() && drawOptions.drawTextures() && !isWireframeState();
	}
	
	public boolean isDrawGraphics(){
		return glDrawState.isTextureState() && drawOptions.showGraphics;
	}

	public void setDrawGraphics(boolean drawGraphics) {
		drawOptions.showGraphics = drawGraphics;
	}
	
	public boolean isDrawMasking(){
		return glDrawState.isTextureState() && drawOptions.showMasking;
	}
	
	public void setDrawMasking(boolean drawMasking) {
		drawOptions.showMasking = drawMasking;
	}

	public GL_DRAW_STATE getGLDrawState() {
		return glDrawState;
	}

	public void setGLDrawState(GL_DRAW_STATE glDrawState) {
		this.glDrawState = glDrawState;
	}
	
	public void setGLCreationState(GL_CREATION_STATE glCreationState) {
		this.glCreationState = glCreationState;
	}
	
	public GL_CREATION_STATE getGLCreationState() {
		return glCreationState;
	}
	
	public boolean isFillState(){
		return glDrawState.isFillState();
	}
	
	public boolean isHiddenLinesState(){
		return glDrawState.isHiddenLinesState();
	}

	public boolean isTessellateBoundaryOnly() {
		return tessellateBoundaryOnly;
	}

	public void setTessellateBoundaryOnly(boolean tessellateBoundaryOnly) {
		this.tessellateBoundaryOnly = tessellateBoundaryOnly;
	}

	public boolean isVBOSupported() {
		return VBOSupported;
	}
	
	public void initVBOSupported( GL2 gl ){
		// VBOs are used only if the GL context supports them and the config enables them. Either
		// one being false turns them off.
		this.VBOSupported = GLBuffers.areVBOsSupported( gl ) && Config.Instance().isUseVBOs();
		Logger.getInstance().addEntry("silly", String.format("VBOSupported: %s ", VBOSupported));
	}

	public void setVBOSupported(boolean VBOSupported) {
		this.VBOSupported = VBOSupported;
	}

	public boolean isShowAxis() {
		// The config switch for additional axes overrides the local flag.
		return showAxis && Config.Instance().isShowAdditionalAxis();
	}

	public void setShowAxis(boolean showAxis) {
		this.showAxis = showAxis;
	}

	public boolean isShowPartAxis() {
		// The part, face and bend axes need the local flag, the additional-axis config and
		// mechanical admin, all three.
		return showPartAxis && Config.Instance().isShowAdditionalAxis() && adminPreferenceProvider.isMechanicalAdmin();
	}

	public void setShowPartAxis(boolean showPartAxis) {
		this.showPartAxis = showPartAxis;
	}

	public boolean isShowFaceAxis() {
		return showFaceAxis && Config.Instance().isShowAdditionalAxis() && adminPreferenceProvider.isMechanicalAdmin();
	}

	public void setShowFaceAxis(boolean showFaceAxis) {
		this.showFaceAxis = showFaceAxis;
	}

	public boolean isShowBendAxis() {
            return showBendAxis && Config.Instance().isShowAdditionalAxis() && adminPreferenceProvider.isMechanicalAdmin();
        }

	public void setShowBendAxis(boolean showBendAxis) {
		this.showBendAxis = showBendAxis;
	}

	public boolean isShowThingToRenderAxis() {
		return showThingToRenderAxis && Config.Instance().isShowAdditionalAxis();
	}

	public void setShowThingToRenderAxis(boolean showThingToRenderAxis) {
		this.showThingToRenderAxis = showThingToRenderAxis;
	}
	
	public boolean isWireframeState() {
		return glDrawState.isWireframeState();
	}

	public boolean isDecorateCreation() {
		return glCreationState.isDecorateCreation();
	}
	
	public boolean isNormalCreation() {
		return glCreationState.isNormalCreation();
	}
	
	public boolean isRenderState() {
		return glRenderState.isRenderState();
	}
	
	public boolean isSelectState() {
		return glRenderState.isSelectState();
	}
	
	public GL_RENDER_STATE getGlRenderState() {
		return glRenderState;
	}

	public void setGlRenderState(GL_RENDER_STATE glRenderState) {
		this.glRenderState = glRenderState;
	}

	public void setDoFrustumBoundaryChecking(boolean doFrustumBoundaryChecking) {
		this.doFrustumBoundaryChecking = doFrustumBoundaryChecking;
	}

	public boolean drawSnapPts() {
		return drawOptions.drawSnapPts;
	}

	/**
	 * Solid objects listed here are not drawn in the GL rendering loop.
	 * @return Solids to not draw.
	 */
	public SolidsToNotDraw getSolidsToNotDraw() {
		return solidsToNotDraw;
	}

	public void setSolidsToNotDraw(SolidsToNotDraw solidsToNotDraw) {
		this.solidsToNotDraw = solidsToNotDraw;
	}
	
	public void clearSolidsToNotDraw(){
		// This empties the current instance in place. Holders of the old reference see the cleared
		// IDs, unlike setSolidsToNotDraw, which swaps in a new instance.
		solidsToNotDraw.clearIDs();
	}
	
}
