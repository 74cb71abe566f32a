/*
 * Builds off-screen GL instances and renders one model object into each, either filled or as a
 * wireframe. Most entry points follow the same sequence: create a GLPBufferInstance from a camera
 * and a pixel size, set the top thing to render, and turn off 3D snap-point drawing. They then
 * fill the instance's do-not-draw solid list from the layer draw options through
 * setDndsItemsForThing and hand off to a GLImageRenderFactory routine. The "2" variants also copy
 * the layer options into the instance's GL draw options first, and the finished instance is
 * returned for the caller to read from.
 */
package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.GL2;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.id.ID;
import com.melrivel.viewer.rendering.RedrawVisitor;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.List;

public class GLInstanceFactory {

    /**
     * Fill render of a single part, with 3D annotations drawn after the fill. The layer options
     * are not copied into the instance's GL draw options here; they are only passed to the
     * do-not-draw setup and to the fill routine.
     */
    public static GLInstance renderGLPBufferFillForDimensionedView(Part partToDraw, Camera camera, int width, int height, LayerDrawOptions drawOptions) {
        GLInstance instance = createGLPBufferInstance(camera, width, height);
        instance.setTopThingToRender(partToDraw);
        instance.getGlDrawOptions().draw3DSnapts = false;
        setDndsItemsForThing(partToDraw, instance, drawOptions);
        GLImageRenderFactory.renderGLFillForPart(partToDraw, instance, drawOptions);
        GLImageRenderFactory.renderAnnotation3Ds(partToDraw, instance);
        return instance;
    }
    /**
     * Same part fill as above, but through renderGLFill2, with the layer options copied into the
     * instance and no annotation pass.
     */
    public static GLInstance renderGLPBufferFillForView2(Part partToDraw, Camera camera, int width, int height, LayerDrawOptions drawOptions) {
        GLInstance instance = createGLPBufferInstance(camera, width, height);
        instance.setTopThingToRender(partToDraw);
        instance.getGlDrawOptions().setDrawOptions(drawOptions);
        instance.getGlDrawOptions().draw3DSnapts = false;
        setDndsItemsForThing(partToDraw, instance, drawOptions);
        GLImageRenderFactory.renderGLFill2(partToDraw, instance, drawOptions);
        return instance;
    }
    /**
     * Assembly counterpart of the dimensioned part view: the generic renderGLFill runs first, then
     * the 3D annotations.
     */
    public static GLInstance renderGLPBufferFillForDimensionedViewOfPanel(Assembly panel, Camera camera, int width, int height, LayerDrawOptions drawOptions) {
        GLInstance instance = createGLPBufferInstance(camera, width, height);
        instance.getGlDrawOptions().draw3DSnapts = false;
        instance.setTopThingToRender(panel);
        instance.getGlDrawOptions().draw3DSnapts = false;
        setDndsItemsForThing(panel, instance, drawOptions);
        GLImageRenderFactory.renderGLFill(panel, instance, drawOptions);
        GLImageRenderFactory.renderAnnotation3Ds(panel, instance);
        return instance;
    }
    /**
     * Generic fill for any Thing3D. The layer options are copied into the instance before the
     * do-not-draw list is built from them.
     */
    public static GLInstance renderGLPBufferFill2(Thing3D thingToDraw, Camera camera, int width, int height, LayerDrawOptions drawOptions) {
        GLInstance instance = createGLPBufferInstance(camera, width, height);
        instance.getGlDrawOptions().setDrawOptions(drawOptions);
        instance.getGlDrawOptions().draw3DSnapts = false;
        instance.setTopThingToRender(thingToDraw);
        setDndsItemsForThing(thingToDraw, instance, drawOptions);
        GLImageRenderFactory.renderGLFill2(thingToDraw, instance, drawOptions);
        return instance;
    }
    public static GLInstance renderGLPBufferFill2(Thing3D thingToDraw, Camera camera, int width, int height, LayerDrawOptions drawOptions, List<ID> extraDnds) {

        GLInstance instance = createGLPBufferInstance(camera, width, height);
        instance.setTopThingToRender(thingToDraw);
        instance.getGlDrawOptions().setDrawOptions(drawOptions);
        instance.getGlDrawOptions().draw3DSnapts = false;
        setDndsItemsForThing(thingToDraw, instance, drawOptions);
        // Extra IDs are appended only after setDndsItemsForThing has built the list from the draw
        // options and requested solid regeneration, so they sit alongside the option-derived
        // entries rather than being replaced by them.
        instance.getGlDrawOptions().getSolidsToNotDraw().addIDs(extraDnds);
        GLImageRenderFactory.renderGLFill2(thingToDraw, instance, drawOptions);
        return instance;
    }
    public static GLInstance renderGLPBufferFill2(Thing3D thingToDraw, Camera camera, LayerDrawOptions drawOptions, List<ID> extraDnds) {

        // The buffer size comes from the camera's own viewport, so the off-screen image matches
        // that viewport pixel for pixel.
        GLInstance instance = createGLPBufferInstance(camera, camera.getProperties().getViewPort().getViewPortWidth(), camera.getProperties().getViewPort().getViewPortHeight());
        instance.setTopThingToRender(thingToDraw);
        instance.getGlDrawOptions().setDrawOptions(drawOptions);
        instance.getGlDrawOptions().draw3DSnapts = false;
        setDndsItemsForThing(thingToDraw, instance, drawOptions);
        instance.getGlDrawOptions().getSolidsToNotDraw().addIDs(extraDnds);
        GLImageRenderFactory.renderGLFill2(thingToDraw, instance, drawOptions);
        return instance;
    }
    /**
     * Renders into an instance the caller already has. Its camera, size and top thing are left
     * untouched, so the result relies on the instance already holding them.
     */
    public static GLInstance renderGLPBufferFill2(Thing thingToDraw, GLInstance instance, LayerDrawOptions drawOptions) {
        instance.getGlDrawOptions().setDrawOptions(drawOptions);
        instance.getGlDrawOptions().draw3DSnapts = false;
        setDndsItemsForThing(thingToDraw, instance, drawOptions);
        GLImageRenderFactory.renderGLFill2(thingToDraw, instance, drawOptions);
        return instance;
    }
    public static GLInstance renderGLPBufferWireframe(Thing thingToDraw, Camera camera, int width, int height, LayerDrawOptions drawOptions) {
        GLInstance instance = createGLPBufferInstance(camera, width, height);
        // thingToDraw must be a Thing3D, otherwise this cast throws ClassCastException.
        instance.setTopThingToRender((Thing3D) thingToDraw);
        instance.getGlDrawOptions().draw3DSnapts = false;
        setDndsItemsForThing(thingToDraw, instance, drawOptions);
        // RedrawVisitor runs over the thing with the layer options before the annotations and the
        // wireframe are drawn.
        RedrawVisitor.performOn(thingToDraw,false,drawOptions);
        GLImageRenderFactory.renderAnnotation3Ds((Thing3D) thingToDraw, instance);
        GLImageRenderFactory.renderGLWireframe(thingToDraw, instance);
        return instance;
    }
    /**
     * Wireframe2 path with no RedrawVisitor pass and no annotations; the layer options are copied
     * into the instance.
     */
    public static GLInstance renderGLPBufferWireframe2(Thing thingToDraw, Camera camera, int width, int height, LayerDrawOptions drawOptions) {
        GLInstance instance = createGLPBufferInstance(camera, width, height);
        instance.setTopThingToRender((Thing3D) thingToDraw);
        instance.getGlDrawOptions().setDrawOptions(drawOptions);
        instance.getGlDrawOptions().draw3DSnapts = false;
        setDndsItemsForThing(thingToDraw, instance, drawOptions);
        GLImageRenderFactory.renderGLWireframe2(thingToDraw, instance);
        return instance;
    }
    /**
     * Like the variant above, plus extra do-not-draw IDs, added after the option-derived ones, and
     * a RedrawVisitor pass before the wireframe is drawn.
     */
    public static GLInstance renderGLPBufferWireframe2(Thing thingToDraw, Camera camera, int width, int height, LayerDrawOptions drawOptions, List<ID> extraDnds) {
        GLInstance instance = createGLPBufferInstance(camera, width, height);
        instance.setTopThingToRender((Thing3D) thingToDraw);
        instance.getGlDrawOptions().setDrawOptions(drawOptions);
        instance.getGlDrawOptions().draw3DSnapts = false;
        setDndsItemsForThing(thingToDraw, instance, drawOptions);
        instance.getGlDrawOptions().getSolidsToNotDraw().addIDs(extraDnds);
        RedrawVisitor.performOn(thingToDraw,false,drawOptions);
        GLImageRenderFactory.renderGLWireframe2(thingToDraw, instance);
        return instance;
    }
    public static GLInstance renderGLPBufferWireframeForPart(Part partToDraw, Camera camera, int width, int height, LayerDrawOptions drawOptions) {
        GLInstance instance = createGLPBufferInstance(camera, width, height);
        instance.setTopThingToRender(partToDraw);
        setDndsItemsForThing(partToDraw, instance, drawOptions);
        instance.getGlDrawOptions().draw3DSnapts = false;
        RedrawVisitor.performOn(partToDraw,false,drawOptions);
        GL2 gl = instance.getGL();
        gl.glEnable(3122);
        // The GL state is set directly here: automatic buffer swapping is turned off, shading is
        // smooth, and the depth test uses LEQUAL, so fragments at equal depth still pass.
        instance.getGLDrawable().setAutoSwapBufferMode(false);
        gl.glShadeModel(GL2.GL_SMOOTH);
        gl.glEnable(GL2.GL_DEPTH_TEST);
        gl.glDepthFunc(GL2.GL_LEQUAL);
        GLImageRenderFactory.renderAnnotation3Ds(partToDraw, instance);
        GLImageRenderFactory.renderGLWireframeForPart(partToDraw, instance, drawOptions);
        return instance;
    }
    /**
     * Same GL setup as renderGLPBufferWireframeForPart, but it copies the layer options into the
     * instance, draws no annotations and uses renderGLWireframe2.
     */
    public static GLInstance renderGLPBufferWireframeForPart2(Part partToDraw, Camera camera, int width, int height, LayerDrawOptions drawOptions) {
        GLInstance instance = createGLPBufferInstance(camera, width, height);
        instance.setTopThingToRender(partToDraw);
        instance.getGlDrawOptions().setDrawOptions(drawOptions);
        instance.getGlDrawOptions().draw3DSnapts = false;
        setDndsItemsForThing(partToDraw, instance, drawOptions);
        RedrawVisitor.performOn(partToDraw,false,drawOptions);
        GL2 gl = instance.getGL();
        gl.glEnable(3122);
        instance.getGLDrawable().setAutoSwapBufferMode(false);
        gl.glShadeModel(GL2.GL_SMOOTH);
        gl.glEnable(GL2.GL_DEPTH_TEST);
        gl.glDepthFunc(GL2.GL_LEQUAL);
        GLImageRenderFactory.renderGLWireframe2(partToDraw, instance);
        return instance;
    }
    /**
     * Builds a default camera framed on the thing at the given pixel size. The cast holds because
     * the camera overload always constructs a GLPBufferInstance.
     */
    public static GLPBufferInstance createGLPBufferInstance(Thing3D thingToDrawn, int width, int height) {
        Camera camera = Camera.createDefaultCamera(thingToDrawn, width, height);
        GLInstance instance = createGLPBufferInstance(camera, width, height);
        instance.setTopThingToRender(thingToDrawn);
        instance.getGlDrawOptions().draw3DSnapts = false;
        return (GLPBufferInstance) instance;
    }
    public static GLPBufferInstance createGLPBufferInstance(Camera camera, int width, int height) {
        // Every factory path above creates its buffer here; construction builds the off-screen
        // drawable at width by height.
        return new GLPBufferInstance(camera, width, height);
    }
    /**
     * Rebuilds the instance's solids-to-not-draw list from the thing and the layer options, then
     * requests solid regeneration. The factory methods call it before any GLImageRenderFactory
     * call.
     */
    public static void setDndsItemsForThing(Thing thing, GLInstance instance, LayerDrawOptions drawOptions) {
        instance.getGlDrawOptions().getSolidsToNotDraw().setIDsBasedOnDrawOptions(thing, drawOptions);
        instance.getGlDrawOptions().doRegenOnSolids();
    }
}
