/*
 * Draws 3D things into a GLInstance in filled or hidden-line wireframe styles using up to three
 * passes: dashed hidden lines, polygons, and solid visible lines. Each pass installs a fresh
 * GLDrawOptions on the instance, then redraws, generates and renders display lists. Passes also
 * change GL state (line width, color mask, polygon mode, polygon offset, stipple) and leave
 * polygon mode and color mask as the last pass set them. An inViewCoords flag chooses between
 * ordinary view display lists and a part's dimensioned-view lists, which requires the thing to be
 * a Part. The two "2" methods instead drive an OffScreenRenderer3D through the drawable's display
 * call on the AWT event thread.
 */
package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLContext;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.guice.Guicer;
import java.awt.Color;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.viewgenerators.DisplayListsViewGenerator;
import com.melrivel.utils.viewgenerators.DisplayListsViewRenderer;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer.rendering.FakeRendererParent;
import com.melrivel.viewer.rendering.OffScreenRenderer3D;
import com.melrivel.viewer.rendering.RedrawVisitor;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLDrawOptions.GL_DRAW_STATE;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions.LAYER_OR_SPECIAL;

public class GLImageRenderFactory {
	////////////////////////////////////////////////////////////////////////////
	//static
	////////////////////////////////////////////////////////////////////////////
	public static void renderAnnotation3Ds(Thing3D thingToRenderD, GLInstance renderer){
		// Does nothing for a null thing or when the renderer's current draw options hide 3D
		// annotations; otherwise each sheet part reported by ThingInterrogator draws its own
		// annotations.
		if(null != thingToRenderD && renderer.getGlDrawOptions().getDrawOptions().showAnnotations3D){
			for (Part thisPart : ThingInterrogator.getSheetParts(thingToRenderD)) {
				thisPart.getAnnotation3DManager().draw(renderer, false);
			}
		}
	}
	/**
	 * Order matters: the redraw visitor runs first with the instance's current options, then
	 * display lists are generated, then rendered in the instance's current draw state, so callers
	 * must install their GLDrawOptions before calling.
	 */
	private static void renderGLDisplayLists(Thing3D thingToRenderD, GLInstance gl) {
		RedrawVisitor.performOn(thingToRenderD, true, gl.getGlDrawOptions().getDrawOptions());
		DisplayListsViewGenerator.generateFor(thingToRenderD, gl);
		DisplayListsViewRenderer.render(thingToRenderD, gl.getGL(), gl.getGlDrawOptions().getGLDrawState());
	}

	private static void renderVisableLines(Thing3D thingToRender, GLInstance gl, boolean useMetalColor, boolean forWireframe){
		renderVisableLines(thingToRender, gl, useMetalColor, forWireframe, true);
	}

	/**
	 * Solid visible-line pass that draws polygons as outlines, tessellating only boundaries, with
	 * graphics and masking off. The new options replace the instance's options and remain there
	 * after return. With inViewCoords false the thing must be a Part, or the cast throws
	 * ClassCastException.
	 */
	private static void renderVisableLines(Thing3D thingToRender, GLInstance gl, boolean useMetalColor, boolean forWireframe, boolean inViewCoords){
		// render the visable lines
		GL2 gl2 = gl.getGL();
		gl2.glLineWidth(1.0f);
		gl2.glColorMask(true,true,true,true);

		gl2.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_LINE);

		// default values
		GLDrawOptions drawOptions = Guicer.make(GLDrawOptions.class);
		drawOptions.setUseMetalColor(useMetalColor);
		drawOptions.setDrawGraphics(false);
		drawOptions.setDrawMasking(false);
		// The wireframe methods pass forWireframe true and the fill methods pass false, which
		// selects the matching visible-lines draw state.
		drawOptions.setGLDrawState(forWireframe?GL_DRAW_STATE.VISIBLE_LINES_WIREFRAME:GL_DRAW_STATE.VISIBLE_LINES_FILL);
		drawOptions.setTessellateBoundaryOnly(true);

		gl.setGlDrawOptions(drawOptions);
		if(inViewCoords){
			renderGLDisplayLists(thingToRender, gl);
		} else {
			renderGLDisplayListsForDimensionedViewOfPart((Part)thingToRender, gl);
		}
	}

	/**
	 * Uses the part's dimensioned-view display lists instead of view coordinates.
	 */
	public static void renderGLWireframeForPart(Part part3D, GLInstance glInstance, LayerDrawOptions layerDrawOptions) {
		renderGLWireframe(part3D, glInstance, layerDrawOptions, false);
	}
	/**
	 * Things that are not Thing3D draw nothing. Outlines are drawn before the fill, and the
	 * instance is left holding the fill pass's options with GL_FILL polygon mode.
	 */
	public static void renderGLFill(Thing thingToRender, GLInstance glInstance, LayerDrawOptions layerDrawOptions){
		if(thingToRender instanceof Thing3D){
			Thing3D thingToRender3D = (Thing3D)thingToRender;
			GL2 gl = glInstance.getGL();
			// Polygon offset applies only to filled polygons, so the outlines drawn next keep
			// their depth while the fill drawn after them is pushed slightly deeper and does not
			// cover them.
			gl.glPolygonOffset(1.0f, 1.0f);
			gl.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
			renderVisableLines(thingToRender3D, glInstance, layerDrawOptions.useMetalColor, false);
			renderPolygons(thingToRender3D, glInstance, false, layerDrawOptions);
			gl.glDisable(GL2.GL_POLYGON_OFFSET_FILL);
		}
	}

	public static void renderGLFill2(Thing thingToRender, GLInstance glInstance, LayerDrawOptions layerDrawOptions) {

		// The work runs synchronously on the AWT event thread; for a thing that is not a Thing3D
		// the hop still happens but nothing is drawn.
		Runnable r = () -> {
			if(thingToRender instanceof Thing3D){
				// create an offscreen renderer using an event listener
				FakeRendererParent iRendererParent = new FakeRendererParent();
				OffScreenRenderer3D offScreenRenderer3D = new OffScreenRenderer3D(iRendererParent, Color.white);

				GLAutoDrawable sharedDrawable = glInstance.getGLDrawable();

				GLContext context = sharedDrawable.getContext();
				// The shared drawable's context must be current before configuring and displaying;
				// if it cannot be made current a RuntimeException is thrown and nothing is drawn.
				if (context.makeCurrent() == GLContext.CONTEXT_NOT_CURRENT){
					throw new RuntimeException("Error making GLAutoDrawable's context current");
				}
				try {
				offScreenRenderer3D.setGLInstance(glInstance);
				offScreenRenderer3D.setWireframe(false);
				// Layer visibility comes from the caller's layer options, and snap points and
				// frustum boundary checks are turned off for this render.
				offScreenRenderer3D.getGLDrawOptions().getDrawOptions().syncWithOptions(layerDrawOptions);
				offScreenRenderer3D.getGLDrawOptions().renderSnapPt3Ds = false;
				offScreenRenderer3D.getGLDrawOptions().doFrustumBoundaryChecking = false;
				offScreenRenderer3D.setThingToRenderNoReFlat((Thing3D) thingToRender);

				// The finally block releases the context even if configuring or displaying throws.
				sharedDrawable.setGLEventListenerInitState(offScreenRenderer3D, true);
				sharedDrawable.display();
				} finally {
					context.release();
				}
			}
		};
		AWTUtils.runOnEDTSync(r);
	}

	/**
	 * Same redraw, generate and render sequence as renderGLDisplayLists, but using the part's
	 * dimensioned-view display lists.
	 */
	private static void renderGLDisplayListsForDimensionedViewOfPart(Part part3D, GLInstance glInstance) {
		RedrawVisitor.performOn(part3D, true, glInstance.getGlDrawOptions().getDrawOptions());
		// generates display lists
		DisplayListsViewGenerator.generateForPart(part3D, glInstance);
		// renders for dimensioned view of part
		DisplayListsViewRenderer.renderForDimensionedViewOfPart(part3D, glInstance.getGL(), glInstance.getGlDrawOptions().getGLDrawState());
	}

	/**
	 * Part-coordinate counterpart of renderGLFill in which both passes use dimensioned-view
	 * display lists; no type check is needed because the parameter is already a Part.
	 */
	public static void renderGLFillForPart(Part part3D, GLInstance gl, LayerDrawOptions drawOptions){
			GL2 gl2 = gl.getGL();
			gl2.glPolygonOffset(1.0f, 1.0f);
			gl2.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
			renderVisableLines(part3D, gl, drawOptions.useMetalColor, false, false);
			renderPolygons(part3D, gl, false, drawOptions, false);
			gl2.glDisable(GL2.GL_POLYGON_OFFSET_FILL);
	}

	private static void renderHiddenLines(Thing3D thingToRender, GLInstance gl){
		renderHiddenLines(thingToRender, gl, true);
	}

	/**
	 * Dashed hidden-line pass drawn in black. The stipple factor of 4 stretches each pattern bit
	 * over 4 pixels, and stippling is turned off again at the end so later lines are solid.
	 */
	private static void renderHiddenLines(Thing3D thingToRender, GLInstance gl, boolean inViewCoords){
			// determine the hidden lines
			GL2 gl2 = gl.getGL();
			gl2.glLineWidth(1.0f);
			gl2.glColorMask(true,true,true,true);
			gl2.glEnable( GL2.GL_LINE_STIPPLE );
			gl2.glLineStipple( 4, (short)0xAAAA);
			gl2.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_LINE);

			GLDrawOptions drawOptions = Guicer.make(GLDrawOptions.class);
			drawOptions.setHiddenLinesColor(Color.BLACK);
			drawOptions.setGLDrawState(GL_DRAW_STATE.HIDDEN_LINES);
			drawOptions.setDrawGraphics(false);
			drawOptions.setDrawMasking(false);
			drawOptions.setTessellateBoundaryOnly(true);

			gl.setGlDrawOptions(drawOptions);
			if(inViewCoords){
				renderGLDisplayLists(thingToRender, gl);
			} else {
				renderGLDisplayListsForDimensionedViewOfPart((Part)thingToRender, gl);
			}
			gl2.glDisable( GL2.GL_LINE_STIPPLE );
	}

	private static void renderPolygons(Thing3D thingToRender, GLInstance gl, boolean noColorMask, LayerDrawOptions layerDrawOptions){
		renderPolygons(thingToRender, gl, noColorMask, layerDrawOptions, true);
	}

	/**
	 * Fill pass with full tessellation. With noColorMask true, color writes are disabled so the
	 * polygons leave color untouched and can only affect depth, which the wireframe methods use to
	 * hide lines behind surfaces. With false they are drawn in color using the layer options.
	 */
	private static void renderPolygons(Thing3D thingToRender, GLInstance gl, boolean noColorMask, LayerDrawOptions layerDrawOptions, boolean inViewCoords){
			// render the fill
			GL2 gl2 = gl.getGL();
			gl2.glLineWidth(1.0f);
			if (noColorMask)
				gl2.glColorMask(false,false,false,false);
			else
				gl2.glColorMask(true,true,true,true);
			gl2.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);

			GLDrawOptions drawOptions = Guicer.make(GLDrawOptions.class);
			drawOptions.setUseMetalColor(layerDrawOptions.useMetalColor);
			drawOptions.setDrawOptions(layerDrawOptions);
			drawOptions.setGLDrawState(GL_DRAW_STATE.FILL);
			drawOptions.setTessellateBoundaryOnly(false);

			gl.setGlDrawOptions(drawOptions);
			if(inViewCoords){
				renderGLDisplayLists(thingToRender, gl);
			} else {
				renderGLDisplayListsForDimensionedViewOfPart((Part)thingToRender, gl);
			}
	}

	/**
	 * Runs three passes: dashed hidden lines, then depth-only polygons, then solid visible lines
	 * that the polygons' depth hides wherever surfaces cover them.
	 */
	public static void renderGLWireframe(Thing thingToRender, GLInstance gl) {
		if(thingToRender instanceof Thing3D){
			Thing3D thingToRender3D = (Thing3D)thingToRender;
			GL2 gl2 = gl.getGL();
			renderHiddenLines(thingToRender3D, gl);		// draw the removed lines
			// to write the fill we need to move the polygons back into the depth buffer, ofset the fill polygons, turn the color off and then render them
			gl2.glPolygonOffset(1.0f, 1.0f);
			gl2.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
			//-----------------------------------
			LayerDrawOptions layerDrawOptions = new LayerDrawOptions(LAYER_OR_SPECIAL.EVERYTHING);
			layerDrawOptions.showGraphics = false;
			layerDrawOptions.showMasking = false;
			renderPolygons(thingToRender3D, gl, true, layerDrawOptions);
			//-----------------------------------
			gl2.glDisable(GL2.GL_POLYGON_OFFSET_FILL);
			renderVisableLines(thingToRender3D, gl, false, true);
		}
	}

	/**
	 * Unlike renderGLFill2, the type check happens before hopping to the event thread, the thing
	 * is set with setThingToRender, and the draw options are synced from the options the instance
	 * currently holds rather than from layer options.
	 */
	public static void renderGLWireframe2(Thing thingToRender, GLInstance glInstance) {
		if(thingToRender instanceof Thing3D) {
			Runnable r = () -> {
				// create an offscreen renderer using an event listener
				FakeRendererParent iRendererParent = new FakeRendererParent();
				OffScreenRenderer3D offScreenRenderer3D = new OffScreenRenderer3D(iRendererParent, Color.white);

				GLAutoDrawable sharedDrawable = glInstance.getGLDrawable();

				GLContext context = sharedDrawable.getContext();
				if (context.makeCurrent() == GLContext.CONTEXT_NOT_CURRENT) {
					throw new RuntimeException("Error making GLAutoDrawable's context current");
				}

				try {
				offScreenRenderer3D.setThingToRender((Thing3D)thingToRender);
				offScreenRenderer3D.setGLInstance(glInstance);
				offScreenRenderer3D.setWireframe(true);
				GLDrawOptions draw3DOptions = offScreenRenderer3D.getGLDrawOptions();
				draw3DOptions.getDrawOptions().syncWithOptions(glInstance.getGlDrawOptions().getDrawOptions());
				draw3DOptions.renderSnapPt3Ds = false;
				draw3DOptions.doFrustumBoundaryChecking = false;
				sharedDrawable.setGLEventListenerInitState(offScreenRenderer3D, true);

				sharedDrawable.display();
				} finally {
					context.release();
				}
			};
			AWTUtils.runOnEDTSync(r);
		}
	}
	public static void renderGLWireframe(Thing thingToRender, GLInstance glInstance, LayerDrawOptions layerDrawOptions){
		renderGLWireframe(thingToRender, glInstance, layerDrawOptions, true);
	}
	/**
	 * Same three passes as the two-argument overload, but the caller's layer options drive the
	 * depth-only fill, and inViewCoords selects view or dimensioned-view display lists for all
	 * three passes; false requires a Part.
	 */
	public static void renderGLWireframe(Thing thingToRender, GLInstance glInstance, LayerDrawOptions layerDrawOptions, boolean inViewCoords){
		if(thingToRender instanceof Thing3D){
			Thing3D thingToRender3D = (Thing3D)thingToRender;
			GL2 gl2 = glInstance.getGL();
			renderHiddenLines(thingToRender3D, glInstance, inViewCoords);		// draw the removed lines
			// to write the fill we need to move the polygons back into the depth buffer, ofset the fill polygons, turn the color off and then render them
			gl2.glPolygonOffset(1.0f, 1.0f);
			gl2.glEnable(GL2.GL_POLYGON_OFFSET_FILL);

			renderPolygons(thingToRender3D, glInstance, true, layerDrawOptions, inViewCoords);

			gl2.glDisable(GL2.GL_POLYGON_OFFSET_FILL);
			renderVisableLines(thingToRender3D, glInstance, false, true, inViewCoords);
		}
	}
	/**
	 * Performs the same three passes as the two-argument overload, with the same
	 * everything-but-graphics-and-masking layer options.
	 */
	public static void renderGLWireframe(Thing thingToRender, GLInstance glInstance, Camera camera) {
		if(thingToRender instanceof Thing3D){
			GL2 gl2 = glInstance.getGL();
			Thing3D thingToRender3D = (Thing3D)thingToRender;
			renderHiddenLines(thingToRender3D, glInstance);		// draw the removed lines
			// to write the fill we need to move the polygons back into the depth buffer, ofset the fill polygons, turn the color off and then render them
			gl2.glPolygonOffset(1.0f, 1.0f);
			gl2.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
			//-----------------------------------
			LayerDrawOptions layerDrawOptions = new LayerDrawOptions(LAYER_OR_SPECIAL.EVERYTHING);
			layerDrawOptions.showGraphics = false;
			layerDrawOptions.showMasking = false;
			renderPolygons(thingToRender3D, glInstance, true, layerDrawOptions);
			//-----------------------------------
			gl2.glDisable(GL2.GL_POLYGON_OFFSET_FILL);
			renderVisableLines(thingToRender3D, glInstance, false, true);
		}
	}
}
