/*
 * Draws one Thing3D through OpenGL, keeping a lazily built OpenGLObject for each draw pass (fill,
 * visible lines, hidden lines and their selection versions), held in separate sets for flat and
 * non-flat things. Each frame preRender refreshes the thing's transformation, boundary and
 * geometry and decides whether to draw; render then applies the thing's transform relative to the
 * top thing to render and runs either the normal or the selection passes. A doRegen call or a
 * changed geometry id only flags the cached objects; the next render hands them to the GLInstance
 * to destroy, and make rebuilds them on the next draw. The selection objects and geometry surfaces
 * are later searched by colour to find what was picked.
 */
package com.melrivel.things.components;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.awt.AWTTextureIO;
import com.melrivel.IDisposable;
import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.Annotation3D;
import com.melrivel.things.annotation.CameraDependent;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.DisplayList;
import com.melrivel.viewer.rendering.OpenGLObject;
import com.melrivel.viewer.rendering.SolidVBO;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLDrawOptions.GL_DRAW_STATE;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer.rendering.gl.GLVBOFactory;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryShape;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Optional;
import java.util.stream.Stream;

public class OpenGLGraphicsComponent implements IGraphicComponent, IDisposable {

    private Thing3D thing3D;
    /**
     * Geometry component id recorded at the last regeneration; update compares it with the current
     * id to detect new geometry.
     */
    private String lastRenderedGeometryId;
    /**
     * Per-pass objects for non-flat things. Each is null until its pass first draws, and null
     * again after diposeOnRender, so the pass rebuilds it through make.
     */
    private OpenGLObject fillVBOHandler;
    private OpenGLObject visibleLineVBOHandler;
    private OpenGLObject hiddenLineVBOHandler;
    private OpenGLObject selectionFillGlObject;
    private OpenGLObject selectionVisibleLineVBOHandler;
    private OpenGLObject selectionHiddenLineVBOHandler;  
    
    /**
     * Same passes for things whose isFlat is true; which set is used is decided on each draw, so
     * both sets can be filled for one thing.
     */
    private OpenGLObject flatFillVBOHandler;
    private OpenGLObject flatVisibleLineVBOHandler;
    private OpenGLObject flatHiddenLineVBOHandler;
    private OpenGLObject flatSelectionFillGlObject;
    private OpenGLObject flatSelectionVisibleLineVBOHandler;
    private OpenGLObject flatSelectionHiddenLineVBOHandler;   
    
    private OpenGLObject hoveredVisibleLineVBOHandler;
    private OpenGLObject selectedFillVBOHandler;  
    
    private OpenGLObject hoveredFlatVisibleLineVBOHandler;
    private OpenGLObject selectedFlatFillVBOHandler;  
    
    
    /**
     * Empty until makeTexturesIfPresent builds them from the Solid's images, and emptied again
     * when diposeOnRender queues them for destruction.
     */
    private Optional<Texture> bottomTexture;
    private Optional<Texture> topTexture;
    /**
     * Set by doRegen and cleared by the next update after it flags the cached objects for
     * disposal.
     */
    private boolean regen;   
    /**
     * Set by dispose(); diposeOnRender acts on it at the end of render, when a GLInstance is at
     * hand to queue the objects on.
     */
    private boolean disposeNextRender;
    /**
     * When true, doActualRender multiplies in the transform between this thing and the
     * GLInstance's top thing to render.
     */
    private boolean applyPushesToThingToRender;
    /**
     * Result of the last preRender; render draws only when it is true.
     */
    private boolean render;   
    /**
     * True from preRender until the end of render, so render does not repeat a preRender that a
     * caller already ran this frame.
     */
    private boolean ranPreRenderAllready;

    /**
     * Applies the transform to the top thing to render by default.
     */
    public OpenGLGraphicsComponent(Thing3D thing) {
        this(thing, true);
    }
    
    /**
     * No GL work happens here; textures and draw objects are built on first use.
     */
    public OpenGLGraphicsComponent(Thing3D thing3D, boolean applyPushesToThingToRender){
        this.thing3D = thing3D;
        this.lastRenderedGeometryId = "";
        this.applyPushesToThingToRender=applyPushesToThingToRender;
        this.bottomTexture = Optional.empty();
        this.topTexture = Optional.empty();        
    }

    @Override
    public final void update(){
        if (null==thing3D) return;
        TransformationComponent transform = this.findTransformationComponent();
        if(null!=transform) transform.update();
        this.findBoundaryComponent().ifPresent(b -> b.update());
        this.findGeometryComponent().ifPresent(g -> g.update());
        if(regen || hasNewGeometrySinceLast()){
            // Recording the id before disposing means the next update sees a match and does not
            // dispose again; for example, an id change from "a" to "b" gives exactly one disposal,
            // and later frames compare "b" with "b".
            this.findGeometryComponent().ifPresent(g -> this.setLastRenderedGeometryId(g.getId()));
            dispose();
            regen = false;
            makeTexturesIfPresent();
        }        
    }
    
    /**
     * False when there is no geometry component, so such a thing regenerates only through doRegen.
     */
    private boolean hasNewGeometrySinceLast(){
        if(!findGeometryComponent().isPresent()) return false;
        return !this.lastRenderedGeometryId.equals(this.findGeometryComponent().get().getId());
    }

    /**
     * Only a Solid can carry a snap point component; any other thing gives empty.
     */
    private Optional<SnapPt3DComponent> findSnapPtComponent() {
        if(null == thing3D) return Optional.empty();
        if(thing3D instanceof Solid){
            return ((Solid)thing3D).getSnapPt3DComponent();
        }
        return Optional.empty();
    }    

    /**
     * Returns null rather than an Optional, which is why update checks for null before calling it.
     */
    private TransformationComponent findTransformationComponent() {
        if(null == thing3D) return null;
        return thing3D.getTransformationComponent();                
    }

    @Override
    public final void render(Object graphicContext){     
        if (!(graphicContext instanceof GLInstance)) {
            throw new IllegalArgumentException("Graphic Context must be of type GLInstance");
        }
        if (null==thing3D) return;
        if(!ranPreRenderAllready) preRender(graphicContext);
        GLInstance glInstance = (GLInstance) graphicContext;
        if (render) {
            GLDrawOptions drawOptions = glInstance.getGlDrawOptions(); 
            
            boolean selectionRender = drawOptions.isSelectState();
            doActualRender(glInstance, drawOptions, selectionRender);            
        }
        // Runs whether or not the thing was drawn, so a dispose request is still carried out on a
        // frame where the thing was culled.
        diposeOnRender(glInstance);      
        this.ranPreRenderAllready=false;
    }

    private Optional<BoundaryComponent3D> findBoundaryComponent(){
        if(null == thing3D) return Optional.empty();
        return thing3D.getBoundaryComponent();
    }
    
    /**
     * Registers this component with the GLInstance on every draw, then draws under the optional
     * pushed matrix so that the passes and any annotation share the thing's placement.
     */
    private void doActualRender(GLInstance glInstance, GLDrawOptions drawOptions, boolean selectionRender){
        glInstance.getGL().glLineWidth(1);    
        glInstance.addToCachedGraphicsComponents(this);
        // Pushes a matrix only when applyPushesToThingToRender is set and a top thing exists; the
        // matching pop at the end runs when this push did.
        boolean pushed = pushGLToSolidFromThingToRender(glInstance);
        if(this.thing3D instanceof CameraDependent){ //fixme:  hacky
            ((CameraDependent)this.thing3D).updateForView(glInstance);
        }
        GL2 gl = glInstance.getGL();
        // Polygon offset on filled faces pushes them slightly deeper, so edge lines drawn over the
        // same surfaces pass the depth test instead of fighting with the faces.
        gl.glPolygonOffset(1.0f, 2.0f);
        gl.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
        if(drawOptions.isSelectState()){
            this.renderSelect(glInstance);
        }
        else {
            this.renderNormal(glInstance);
        }
        gl.glDisable(GL2.GL_POLYGON_OFFSET_FILL);  
        //draw annotations on this
        if(this.thing3D instanceof Annotation3D){
            ((Annotation3D)this.thing3D).draw(glInstance, selectionRender);
        }     
        // Pops only when pushGLToSolidFromThingToRender reported a push, keeping the matrix stack
        // balanced.
        if(pushed) glInstance.getGL().glPopMatrix();
    }
    
    private Optional<GeometryComponent3D> findGeometryComponent() {
        if(null == thing3D) return Optional.empty();
        return thing3D.getGeometryComponent();                
    }    
    
    /**
     * Builds each texture only when its Optional is empty, so existing textures are kept. A
     * missing image leaves it empty, and a null from makeTexture also becomes empty through
     * ofNullable.
     */
    private void makeTexturesIfPresent() {
        if(null==thing3D) return;
        if(thing3D instanceof Solid){
            Solid solid = (Solid)thing3D;
            if(!this.topTexture.isPresent()){
                Optional<BufferedImage> opImage = solid.getTopTextureImage();
                if(opImage.isPresent()){
                    this.topTexture = Optional.ofNullable(makeTexture(opImage.get(), true));
                }
                else{
                    this.topTexture = Optional.empty();
                }
            }
            if(!this.bottomTexture.isPresent()){
                Optional<BufferedImage> opImage = solid.getBottomTextureImage();
                if(opImage.isPresent()){
                    this.bottomTexture = Optional.ofNullable(makeTexture(opImage.get(), true));
                }
                else{
                    this.bottomTexture = Optional.empty();
                }
            }
        }
    }
    
    /**
     * Returns whether a matrix was pushed.
     */
    private boolean pushGLToSolidFromThingToRender(GLInstance glInstance) {
        if(applyPushesToThingToRender){
        Optional<Thing3D> top = glInstance.getTopThingToRender();
        top.ifPresent(root ->{
                double[] transforms;
                Connectable.CONNECTION_TYPE viewType = Connectable.CONNECTION_TYPE.AS_IS;
                // The matrix from this thing to the root is handed straight to glMultMatrixd,
                // which reads 16 values in column-major order starting at offset 0.
                transforms = this.thing3D.getTransformationComponent().getTransformsBetweensMatrix(root, viewType, true);
                glInstance.getGL().glPushMatrix();
                glInstance.getGL().glMultMatrixd(transforms, 0);     
        });
        // A push happened exactly when a top thing was present, which is what the caller relies on
        // to pop.
        return top.isPresent();
        }
        return false;
    }

    /**
     * Selection drawing uses thicker lines than normal drawing: width 4 in wireframe, and width 10
     * for outlines over filled faces.
     */
    private void renderSelect(GLInstance gLInstance) {
        if(gLInstance.getGlDrawOptions().isWireframeState()){
            this.renderGLWireframeSelect(gLInstance, 4f);
        }
        else{
            this.renderGLFillSelect(gLInstance);
        }
    }

    /**
     * Dashed hidden lines are drawn first, then filled faces, then visible lines. The mode is
     * reset to fill at the end because the visible-line pass leaves GL_LINE set.
     */
    private void renderGLWireframeSelect(GLInstance gLInstance, float width) {
        GL2 gl = gLInstance.getGL();
        renderHiddenLinesSelect(gLInstance, width);           
        renderPolygonsSelect(gLInstance, false);
        renderVisibleLinesSelect(gLInstance, false, true, width); 
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);  
        
    }
    
    /**
     * Outlines are drawn only when the config asks for them and VBOs are supported; otherwise only
     * faces are drawn.
     */
    private void renderGLFillSelect(GLInstance gLInstance) {
        renderPolygonsSelect(gLInstance, false);
        if(Config.Instance().isRenderOutlinesIn3D()){    
            if(gLInstance.getGlDrawOptions().isVBOSupported()){
                renderVisibleLinesSelect(gLInstance, false, false, 10);
            }
        }
    }    

    /**
     * Sets the preRender flag before anything else, so render will not call this again this frame
     * even when the thing is released. Refreshes textures and snap points, runs update, then
     * decides whether render should draw.
     */
    public final void preRender(Object graphicContext){     
        if (!(graphicContext instanceof GLInstance)) {
            throw new IllegalArgumentException("Graphic Context must be of type GLInstance");
        }   
        this.ranPreRenderAllready=true;
        if(null == thing3D) return;
        GLInstance glInstance = (GLInstance) graphicContext;
        GLDrawOptions drawOptions = glInstance.getGlDrawOptions();    
        //if there are no textures in any stage of their makage here make them
        if(noTexturesMadeYet() && thing3D instanceof Solid){
            GLVBOFactory.validateTexturer((Solid)thing3D, glInstance);
        }
        // Snap points are updated only when the options ask for them, and not for a thing that is
        // itself a snap point.
        if(drawOptions.draw3DSnapts && !(thing3D instanceof SnapPt3D)){
            findSnapPtComponent().ifPresent(c -> c.update());
        } 
        update();

        boolean selectionRender = drawOptions.isSelectState();
        if(null == thing3D) return;
        if(this.thing3D.shouldRender(drawOptions)){
            // render follows the view check when shouldRender is true; otherwise it is cleared.
            this.render = canRenderSolidInView(glInstance, selectionRender);
        }
        else {
            this.render = false;
        }               
    }
    
    //select versions
     private void renderHiddenLinesSelect(GLInstance glInstance, float width){  
        GL2 gl = glInstance.getGL();
        gl.glLineWidth(width);
        gl.glColorMask(true,true,true, true);    
        gl.glEnable(gl.GL_LINE_STIPPLE);
        // glLineStipple repeats each bit of the 16-bit pattern factor times, so factor 4 stretches
        // this alternating pattern into dashes and gaps four pixels long.
        gl.glLineStipple (4, (short)0xAAAA);               
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_LINE);
        GLDrawOptions glDrawOptions = glInstance.getGlDrawOptions();
        // The draw state is set before the lazy make and the render call, which both receive this
        // GLInstance and its options, and is restored afterwards so the caller's state is kept.
        GL_DRAW_STATE oldDrawState = glDrawOptions.getGLDrawState();
        glDrawOptions.setGLDrawState(GL_DRAW_STATE.HIDDEN_LINES);    
        glDrawOptions.setTessellateBoundaryOnly(true);
        if (!this.thing3D.isFlat()){
            if(null==this.selectionHiddenLineVBOHandler){ this.selectionHiddenLineVBOHandler = this.make(glInstance);}   
            renderGLNoTextures(glInstance, this.selectionHiddenLineVBOHandler);
        }else{
             if(null==this.flatSelectionHiddenLineVBOHandler){ this.flatSelectionHiddenLineVBOHandler = this.make(glInstance);}   
            renderGLNoTextures(glInstance, this.flatSelectionHiddenLineVBOHandler);
        }
        gl.glDisable(gl.GL_LINE_STIPPLE); 
        glDrawOptions.setGLDrawState(oldDrawState);
    }
       
    /**
     * Draws filled faces for selection without textures; noColorMask true would write depth only,
     * though the callers shown pass false.
     */
    private void renderPolygonsSelect(GLInstance glInstance, boolean noColorMask){
        GL2 gl = glInstance.getGL(); 
        gl.glColorMask(!noColorMask,!noColorMask,!noColorMask, !noColorMask);      
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);
        GLDrawOptions glDrawOptions = glInstance.getGlDrawOptions();
        GL_DRAW_STATE oldDrawState = glDrawOptions.getGLDrawState();   
        glDrawOptions.setGLDrawState(GL_DRAW_STATE.FILL); 
        glDrawOptions.setTessellateBoundaryOnly(false);
        if(!this.thing3D.isFlat()){
            if(null==this.selectionFillGlObject){this.selectionFillGlObject = this.make(glInstance);}  
            renderGLNoTextures(glInstance, this.selectionFillGlObject);  
        }else{
            if(null==this.flatSelectionFillGlObject){this.flatSelectionFillGlObject = this.make(glInstance);}  
            renderGLNoTextures(glInstance, this.flatSelectionFillGlObject);  
        }       
        glDrawOptions.setGLDrawState(oldDrawState); 
    }   
    
    /**
     * Snap points get no outline. Unlike the hidden-line passes, this pass saves and restores the
     * boundary-only flag as well as the draw state.
     */
    private void renderVisibleLinesSelect(GLInstance glInstance, boolean noColorMask, boolean wireFrame, double width) {
        if (thing3D instanceof SnapPt3D) {
            return;
        }
        GL2 gl = glInstance.getGL();
        gl.glLineWidth(((float)width));     
        gl.glPolygonOffset(1.0f, 1.0f);
        gl.glColorMask(!noColorMask, !noColorMask, !noColorMask, !noColorMask);      
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_LINE);
        GLDrawOptions glDrawOptions = glInstance.getGlDrawOptions();
        GL_DRAW_STATE oldDrawState = glDrawOptions.getGLDrawState();
        boolean oldTessBoundary = glDrawOptions.isTessellateBoundaryOnly();
        glDrawOptions.setGLDrawState(wireFrame ? GL_DRAW_STATE.VISIBLE_LINES_WIREFRAME : GL_DRAW_STATE.VISIBLE_LINES_FILL);  
        glDrawOptions.setTessellateBoundaryOnly(true);
        if(!this.thing3D.isFlat()){
            if(null==this.selectionVisibleLineVBOHandler){ this.selectionVisibleLineVBOHandler = this.make(glInstance);}   
            renderGLNoTextures(glInstance, this.selectionVisibleLineVBOHandler);
        }else{
            if(null==this.flatSelectionVisibleLineVBOHandler){ this.flatSelectionVisibleLineVBOHandler = this.make(glInstance);}   
            renderGLNoTextures(glInstance, this.flatSelectionVisibleLineVBOHandler);
        } 
        glDrawOptions.setTessellateBoundaryOnly(oldTessBoundary);
        glDrawOptions.setGLDrawState(oldDrawState);
    }
      
    /**
     * Picks wireframe or filled drawing from the draw options.
     */
    private void renderNormal(GLInstance glInstance) {
        if(glInstance.getGlDrawOptions().isWireframeState()){
            renderGLWireframe(glInstance);
        }
        else{
            renderGLFill(glInstance);
        }
        
    }
    
    /**
     * Faces go first with colour writes off, so they fill the depth buffer without showing. The
     * hidden-line and visible-line passes then draw against that depth, and a dynamic outline runs
     * at the end.
     */
    private void renderGLWireframe(GLInstance glInstance) {
        GL2 glInstance2 = glInstance.getGL();
        renderPolygons(glInstance, true);    
        renderHiddenLines(glInstance, 3f);
        renderVisibleLines(glInstance, false, true, 3f);    
        renderDynamic(glInstance);
    }
    
    /**
     * Faces first, then width-3 outlines when the config asks for them and VBOs are supported.
     */
    private void renderGLFill(GLInstance glInstance) {    
        renderPolygons(glInstance, false);
        if(Config.Instance().isRenderOutlinesIn3D()){    
            if(glInstance.getGlDrawOptions().isVBOSupported()){       
                renderVisibleLines(glInstance, false, false, 3f);    
            }
        }
    }

    /**
     * Runs with GL_GREATER, so only fragments behind the stored depth pass. Colour writes are off
     * for the cached lines, but renderDynamic inside turns them back on. The depth function is
     * returned to GL_LEQUAL afterwards.
     */
    private void renderHiddenLines(GLInstance glInstance,float width){  
        GL2 gl = glInstance.getGL();
        gl.glDepthFunc(GL2.GL_GREATER);
        gl.glLineWidth(width);
        gl.glColorMask(false, false, false, false);    
        gl.glEnable(gl.GL_LINE_STIPPLE);
        gl.glLineStipple (4, (short)0xAAAA);               
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_LINE);
        GLDrawOptions glDrawOptions = glInstance.getGlDrawOptions();
        GL_DRAW_STATE oldDrawState = glDrawOptions.getGLDrawState();
        glDrawOptions.setGLDrawState(GL_DRAW_STATE.HIDDEN_LINES);    
        glDrawOptions.setTessellateBoundaryOnly(true);
        if (!this.thing3D.isFlat()){
            if(null == this.hiddenLineVBOHandler) this.hiddenLineVBOHandler = this.make(glInstance);   
            renderGLNoTextures(glInstance, this.hiddenLineVBOHandler);
        }else{
             if(null==this.flatHiddenLineVBOHandler){ this.flatHiddenLineVBOHandler = this.make(glInstance);}   
             renderGLNoTextures(glInstance, this.flatHiddenLineVBOHandler);
        }
        // The dynamic lines drawn here inherit GL_GREATER, so they show only where they lie behind
        // the faces drawn earlier.
        renderDynamic(glInstance);
        gl.glDepthFunc(GL2.GL_LEQUAL);      
        gl.glDisable(gl.GL_LINE_STIPPLE); 
        glDrawOptions.setGLDrawState(oldDrawState);
    }
    
    /**
     * The fill object is the only one drawn with textures. Textures are built just before it, so a
     * rebuilt fill object can use them when the options allow texture drawing.
     */
    private void renderPolygons(GLInstance glInstance, boolean noColorMask){
        GL2 gl = glInstance.getGL(); 
        gl.glColorMask(!noColorMask,!noColorMask,!noColorMask, !noColorMask);      
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);
        GLDrawOptions glDrawOptions = glInstance.getGlDrawOptions();
        GL_DRAW_STATE oldDrawState = glDrawOptions.getGLDrawState();   
        glDrawOptions.setGLDrawState(GL_DRAW_STATE.FILL); 
        glDrawOptions.setTessellateBoundaryOnly(false);
        if(!this.thing3D.isFlat()){
            if(null==this.fillVBOHandler){
                makeTexturesIfPresent();
                this.fillVBOHandler = this.make(glInstance);
            }  
            if(glDrawOptions.isDrawTextures()){
                renderGLWithTextures(glInstance, this.fillVBOHandler);
            }
            else{
                renderGLNoTextures(glInstance, this.fillVBOHandler);
            }
        }else{
            if(null==this.flatFillVBOHandler){
                makeTexturesIfPresent();
                this.flatFillVBOHandler = this.make(glInstance);
            }  
            if(glDrawOptions.isDrawTextures()){
                renderGLWithTextures(glInstance, this.flatFillVBOHandler);
            }
            else{
                renderGLNoTextures(glInstance, this.flatFillVBOHandler);
            }
        }       
        glDrawOptions.setGLDrawState(oldDrawState); 
    }

    /**
     * Same as the selection version, but with the width given by the caller and no polygon offset
     * change.
     */
    private void renderVisibleLines(GLInstance glInstance, boolean noColorMask, boolean wireFrame, float width) {
        if (thing3D instanceof SnapPt3D) {
            return;
        }
        GL2 gl = glInstance.getGL();
        gl.glLineWidth(width);     
        gl.glColorMask(!noColorMask, !noColorMask, !noColorMask, !noColorMask);      
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_LINE);
        GLDrawOptions glDrawOptions = glInstance.getGlDrawOptions();
        GL_DRAW_STATE oldDrawState = glDrawOptions.getGLDrawState();
        boolean oldTessBoundary = glDrawOptions.isTessellateBoundaryOnly();
        glDrawOptions.setGLDrawState(wireFrame ? GL_DRAW_STATE.VISIBLE_LINES_WIREFRAME : GL_DRAW_STATE.VISIBLE_LINES_FILL);  
        glDrawOptions.setTessellateBoundaryOnly(true);
        if(!this.thing3D.isFlat()){
            if(null==this.visibleLineVBOHandler){ this.visibleLineVBOHandler = this.make(glInstance);}   
            renderGLNoTextures(glInstance, this.visibleLineVBOHandler);
        }else{
            if(null==this.flatVisibleLineVBOHandler){ this.flatVisibleLineVBOHandler = this.make(glInstance);}   
            renderGLNoTextures(glInstance, this.flatVisibleLineVBOHandler);
        } 
        glDrawOptions.setTessellateBoundaryOnly(oldTessBoundary);
        glDrawOptions.setGLDrawState(oldDrawState);
    }

    /**
     * Skipped when decorateCreation is set. Otherwise builds a fresh object on every call and
     * queues it for destruction right after drawing, so nothing is cached. Its width 2 overrides
     * whatever the caller set.
     */
    private void renderDynamic(GLInstance glInstance) { 
        if (glInstance.getGlDrawOptions().isDecorateCreation()) {
            return;
        }
        GL2 gl = glInstance.getGL();
        gl.glLineWidth(2);
        gl.glColorMask(true, true, true, true);
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_LINE);
        GLDrawOptions glDrawOptions = glInstance.getGlDrawOptions();
        GL_DRAW_STATE oldDrawState = glDrawOptions.getGLDrawState();
        glDrawOptions.setGLDrawState(GL_DRAW_STATE.VISIBLE_LINES_WIREFRAME);
        SolidVBO handler = GLVBOFactory.regenerateDynamicVBOs2(thing3D, glInstance);
        renderGLNoTextures(glInstance, handler);
        glInstance.addOpenGlObjectToDestroyLatter(handler);
        glDrawOptions.setGLDrawState(oldDrawState);
    }
    
    /**
     * Returns silently when any argument or the thing is null, which covers a make that returned
     * null.
     */
    private void renderGLNoTextures(GLInstance glInstance, OpenGLObject openGLObject) throws GLException {
        if(null==openGLObject || null==glInstance || null==thing3D) return;
        openGLObject.render(glInstance, this.thing3D, Optional.empty(), Optional.empty());                
    }
    
    /**
     * Passes the current texture Optionals, which may still be empty. A null object is logged
     * instead of being ignored silently.
     */
    private void renderGLWithTextures(GLInstance glInstance, OpenGLObject openGLObject) throws GLException {
        if (openGLObject != null && glInstance != null) {
            openGLObject.render(glInstance, thing3D, bottomTexture, topTexture);
        } else {
            Logger.getInstance().addEntry("minor", "There was a null argument passed into the render.");
        }
    }    

    //only snap points are checked against the view frustum
    private boolean canRenderSolidInView(GLInstance glInstance, boolean selectionRender) {
        GLBoundaryShape glBoundary;           
        boolean doFrustumBoundaryChecking = glInstance.getGlDrawOptions().doFrustumBoundaryChecking;
        if (doFrustumBoundaryChecking && thing3D instanceof SnapPt3D) {
            glBoundary = null;
            if (this.findBoundaryComponent().isPresent()) {
                Optional<Thing3D> root = glInstance.getTopThingToRender();
                if(root.isPresent()){
                    glBoundary = (this.findBoundaryComponent().get()).getRootBoundary();
                }
            }
            if (null == glBoundary) {
                return false;
            } else {
                return GLRenderFactory.inFrustumCheck(glInstance, this.thing3D, glBoundary, selectionRender);
            }
        } else {
            return true;
        }
    }

    /**
     * Returns null when the thing cannot create surface VBOs; the caller's field then stays null
     * and the build is tried again on the next draw. A SolidVBO is used when VBOs are supported,
     * and a display list otherwise.
     */
    public final OpenGLObject make(GLInstance glInstance){
        if(this.thing3D.canCreateSurfaceVBOs()){
            GLDrawOptions drawOptions = glInstance.getGlDrawOptions();
            if(drawOptions.isVBOSupported()) {               
                SolidVBO vboHandler = new SolidVBO();
                vboHandler.make(glInstance, this.thing3D);
                return vboHandler;
            }
            else{
                DisplayList dispList = new DisplayList();
                dispList.make(glInstance, this.thing3D);
                return dispList;
            }
        }
        else return null;        
    }

    /**
     * Searches only the selection objects, so it gives empty until a selection render has built
     * them, and again after a disposal. The flat or non-flat set is chosen from the thing's
     * current isFlat.
     */
    public final Optional<Solid.EDGE_TYPE> findSolidFillEdgeMatch(Color color) {
        if(null == this.thing3D) return Optional.empty();
        if (!this.thing3D.isFlat()){
            return findSolidFillEdgyTypeNonFlat(color);
        }
        else{
            return findSolidFillEdgyTypeFlat(color);
        }       
    }
    
    /**
     * The fill object is searched first; the visible-line object is asked only if the fill gave no
     * match. The hidden-line selection object is never searched.
     */
    private Optional<Solid.EDGE_TYPE> findSolidFillEdgyTypeNonFlat(Color color) {
        Optional<Solid.EDGE_TYPE> opEdge = Optional.empty();
        
        if(null != selectionFillGlObject){
            opEdge = this.selectionFillGlObject.findSolidEdgyType(color);
        }
        if(null != selectionVisibleLineVBOHandler){
            if(!opEdge.isPresent()){
                opEdge = this.selectionVisibleLineVBOHandler.findSolidEdgyType(color);
            }
        } 
        
        return opEdge;
    }
    
    private Optional<Solid.EDGE_TYPE> findSolidFillEdgyTypeFlat(Color color) {
        Optional<Solid.EDGE_TYPE> opEdge = Optional.empty();
        
        if(null != this.flatSelectionFillGlObject){
            opEdge = this.flatSelectionFillGlObject.findSolidEdgyType(color);
        }
        if(null != flatSelectionVisibleLineVBOHandler){
            if(!opEdge.isPresent()){
                opEdge = this.flatSelectionVisibleLineVBOHandler.findSolidEdgyType(color);
            }
        } 
        
        return opEdge;
    }    
    
    /**
     * Searches the geometry's selectable surfaces for a colour match. With no geometry the result
     * is empty; if several surfaces match, findAny may return any of them.
     */
    public Optional<GLSelectableSurface> findSelectableSurfWith(Color color) {   
        return thing3D.getGeometryComponent().map(Stream::of).orElse(Stream.empty())
                .flatMap(geomComp -> geomComp.streamSelectableSurfaces())
                .filter(selectableSurf -> selectableSurf.colorMatches(color))
                .findAny();
    }
    
    /**
     * Builds the texture on the default GL profile. A null image is logged and gives null, which
     * makeTexturesIfPresent turns into an empty Optional.
     */
    public static Texture makeTexture(BufferedImage textureImage, boolean mipMap) {
        if(textureImage != null){            
            return AWTTextureIO.newTexture(GLProfile.getDefault(), textureImage, false);
        }
        else{
            Logger.getInstance().addEntry("minor", "No image when trying to make texture");
            return null;
        }        
    }

    @Override
    public void doRegen() {
        this.regen = true;
    }   

    @Override
    public void dispose() {
        this.disposeNextRender=true;
    }
    
    /**
     * Queues everything for destruction at once, then drops the thing. After that, update returns
     * at once and render draws nothing.
     */
    public void dispose(GLInstance glInstance) {
        dispose();
        diposeOnRender(glInstance);
        this.thing3D = null;
    }

    /**
     * Hands every cached pass object and texture to the GLInstance to destroy later, then clears
     * the fields so the next draw rebuilds them through make and makeTexturesIfPresent. The flag
     * is cleared first, so one request queues each object once.
     */
    public void diposeOnRender(GLInstance glInstance) {
        if (disposeNextRender) {
            this.disposeNextRender = false;           
            glInstance.addOpenGlObjectToDestroyLatter(this.fillVBOHandler); 
            glInstance.addOpenGlObjectToDestroyLatter(this.visibleLineVBOHandler); 
            glInstance.addOpenGlObjectToDestroyLatter(this.hiddenLineVBOHandler); 
            glInstance.addOpenGlObjectToDestroyLatter(this.selectionFillGlObject);  
            glInstance.addOpenGlObjectToDestroyLatter(this.selectionVisibleLineVBOHandler);
            glInstance.addOpenGlObjectToDestroyLatter(this.selectionHiddenLineVBOHandler);             
            glInstance.addOpenGlObjectToDestroyLatter(this.flatFillVBOHandler); 
            glInstance.addOpenGlObjectToDestroyLatter(this.flatVisibleLineVBOHandler); 
            glInstance.addOpenGlObjectToDestroyLatter(this.flatHiddenLineVBOHandler); 
            glInstance.addOpenGlObjectToDestroyLatter(this.flatSelectionFillGlObject);  
            glInstance.addOpenGlObjectToDestroyLatter(this.flatSelectionVisibleLineVBOHandler);
            glInstance.addOpenGlObjectToDestroyLatter(this.flatSelectionHiddenLineVBOHandler);   
            this.topTexture.ifPresent(t -> glInstance.addTextureToDestroy(t));
            this.bottomTexture.ifPresent(t -> glInstance.addTextureToDestroy(t));
            this.fillVBOHandler = null;
            this.visibleLineVBOHandler = null;
            this.hiddenLineVBOHandler=null;
            this.selectionFillGlObject=null;   
            this.selectionVisibleLineVBOHandler=null;         
            this.selectionHiddenLineVBOHandler=null;            
            this.flatFillVBOHandler = null;
            this.flatVisibleLineVBOHandler = null;
            this.flatHiddenLineVBOHandler=null;
            this.flatSelectionFillGlObject=null;   
            this.flatSelectionVisibleLineVBOHandler=null;           
            this.flatSelectionHiddenLineVBOHandler=null;             
            this.topTexture = Optional.empty();
            this.bottomTexture = Optional.empty();
        }
    }

    public boolean isApplyPushesToThingToRender() {
        return applyPushesToThingToRender;
    }

    public void setApplyPushesToThingToRender(boolean applyPushesToThingToRender) {
        this.applyPushesToThingToRender = applyPushesToThingToRender;
    }

    @Override
    public String toString() {
        // Shows "null" when the thing has been released, and the thing's display name otherwise.
        String string = String.valueOf(this.thing3D);
        if(null != thing3D){
            string = this.thing3D.getDisplayName();
        }
        return "OpenGLGraphicsComponent{" + "solid=" + string + '}';
    }

    private void setLastRenderedGeometryId(String id) {
        this.lastRenderedGeometryId = id;
    }

    /**
     * True only when both textures are absent; the null checks also cover a field holding null.
     */
    private boolean noTexturesMadeYet() {
        return (null==topTexture || !topTexture.isPresent()) && (null==bottomTexture ||! bottomTexture.isPresent());
    }

    /**
     * Null after dispose(GLInstance).
     */
    public Thing3D getThing() {
        return this.thing3D;
    }

    
}
