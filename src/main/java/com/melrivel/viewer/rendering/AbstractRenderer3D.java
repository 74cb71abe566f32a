/*
 * Base for JOGL renderers that keeps the rendered thing, its camera and draw state inside a
 * GLInstance supplied by subclasses through setGLInstance; until one exists most calls are no-ops
 * or return defaults. The current GLState switches between a VBO and a display-list implementation
 * whenever VBO support is set or probed. Setting a thing clears old graphics and bounds, sets
 * camera bounds, resets the viewpoint and reapplies the remembered flatten mode. Invalidation
 * marks things and solids for regeneration, redisplay draws through the instance's drawable,
 * camera moves then ask the subclass for RENDER state, and the matrix getters read straight from
 * the current GL.
 */
package com.melrivel.viewer.rendering;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.fixedfunc.GLMatrixFunc;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.smt4j.event.gesture.DragGestureEvent;
import com.melrivel.smt4j.event.gesture.PinchGestureEvent;
import com.melrivel.smt4j.event.gesture.RotateGestureEvent;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.UnflattenVisitor;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderDisplayListsState;
import com.melrivel.viewer.rendering.gl.GLRenderVBOsState;
import com.melrivel.viewer.rendering.gl.GLState;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;

import java.util.Optional;

public abstract class AbstractRenderer3D implements IThingRenderer, GLEventListener {
	
	/**
	 * Two GL render modes; getMode maps each to the integer handed to OpenGL, and the default
	 * branch exists only because the switch must return on every path.
	 */
	public enum GL_STATE {
		RENDER, 
		SELECTION;
		
		public int getMode() {
			switch(this) {
			case RENDER:
				return 7168; // GL_RENDER
			case SELECTION:
				return 7170; // GL_SELECT

			default:
				return -1;
			}
		}
	}

	/**
	 * Set by the constructor and replaceable through setRendererParent; nothing else in this class
	 * reads it.
	 */
	protected RendererParent rendererParent;
	
	// Display Lists and VBOs
	protected final GLRenderVBOsState vboRenderGLState;
	protected final GLRenderDisplayListsState dispRenderGLState;
	
	/**
	 * Null until a subclass supplies one through setGLInstance; most methods check hasGLInstance
	 * first and fall back to a no-op, an empty Optional, false or a default.
	 */
	protected GLInstance gLInstance;
	
	/**
	 * Points at either vboRenderGLState or dispRenderGLState, as chosen by setRenderGLState.
	 */
	protected GLState currentGLState;
	
	protected final GLDecorations gLDecorations;

  /**
   * Remembered flatten mode: flatten and unflatten change it even without a GL instance, and
   * reflat applies it to whatever thing is rendered later.
   */
  protected Boolean flat = false;

	public AbstractRenderer3D (RendererParent rp) {
		rendererParent = rp;
		vboRenderGLState = new GLRenderVBOsState(this);
		dispRenderGLState = new GLRenderDisplayListsState(this);
		gLDecorations = new GLDecorations();
		
		// No GLInstance exists yet, so VBO support is read from the GLDrawOptions that Guicer
		// supplies.
		setRenderGLState();
	}
	
	public void clearGLDecorations() {
	}
	
	public GLInstance getGLInstance() { return gLInstance;	}
	
	public GLDecorations getGLDecorations() {	return gLDecorations;	}
	
	public abstract void setCurrentGLState(GL_STATE state);
	public abstract void setGLInstance(GLInstance glInstance);
	
	
	public RendererParent getRendererParent() {	return rendererParent;	}
	public void setRendererParent(RendererParent rendererParent) {	this.rendererParent = rendererParent;	}
	
	public boolean isVBOSupported() {	return getGLDrawOptions().isVBOSupported();	}
	
	/**
	 * Lets the draw options probe the GL for VBO support, then re-picks the GL state so the result
	 * takes effect.
	 */
	protected void initVBOSupported(GL2 gl) {	
	  getGLDrawOptions().initVBOSupported(gl);
		setRenderGLState();		
	}
	
	public void setVBOSupported(boolean VBOSupported) {	
	  getGLDrawOptions().setVBOSupported(VBOSupported);
		setRenderGLState();		
	}
	
	public boolean isWireframe() { return gLInstance.isWireframe(); }
	public void setWireframe(boolean wireframe) { gLInstance.setWireframe(wireframe); }
	
	public boolean isShowAxis() {	return getGLDrawOptions().isShowAxis();	}
	
	public void setShowAxis(boolean showAxis) {	getGLDrawOptions().setShowAxis(showAxis);	}
	
	public GLAutoDrawable getDrawable() {
	  if (hasGLInstance()) {
      return gLInstance.getGLDrawable();
	  }
	  return null;
	}
	
	/**
	 * Logs the GL class when one is available; then, only with an instance, releases text
	 * renderers, queues things and decorations for cleanup and detaches this listener. These steps
	 * read the instance's drawable and top thing, so they run before clearInstance.
	 */
	public void dispose(GLAutoDrawable gLAutoDrawable) {
	  String debugStr = "GL2 dispose Ver";
		if(null != gLAutoDrawable && null != gLAutoDrawable.getGL()) {
			debugStr += ": " + gLAutoDrawable.getGL().getClass().getName();
		}
		Logger.getInstance().addEntry("debug", debugStr);
		if(hasGLInstance()) {
			gLInstance.destroyTextRenderers();
		  gLInstance.addThingsToBeCleanedUpLatter();
			gLInstance.getTopThingToRender().ifPresent(thingToRender -> gLDecorations.addDecorationsToDestroy(thingToRender, gLInstance));
			
			// The instance's drawable and the argument may be the same object or different ones,
			// so the listener is detached from each.
			if(null != getDrawable())
			  getDrawable().disposeGLEventListener(this, true); // removes this listener from the drawable

			if(null != gLAutoDrawable)
			  gLAutoDrawable.disposeGLEventListener(this, true); // removes this listener from the drawable

			gLInstance.clearInstance();
		}
	}
	
	public void disposeDrawable() {
		GLAutoDrawable drawable = getDrawable();
		if(null != drawable) {
			dispose(drawable);
		}
	}
	
	/**
	 * Without an instance the camera from Camera.createDefaultCamera is returned but not stored
	 * here, so changes to it reach no GLInstance.
	 */
	public Camera getCamera() {
	  if (hasGLInstance()) {
      return gLInstance.getCamera();
	  }
	   return Camera.createDefaultCamera();
	}
	
	/**
	 * Clears the rendered thing by routing null through setThingToRender.
	 */
	public void onCloseEnclosure() {
	  setThingToRender(null);
	}
	
	@Override
	public Optional<Thing3D> getThingToRender() {
	  if (hasGLInstance()) {
	    return gLInstance.getTopThingToRender();
	  }
	  return Optional.empty();
	}
	
	
	// the rendered thing itself if it is an assembly, otherwise its parent assembly
	public Optional<Assembly> getRootAssem() {
	  if (hasGLInstance()) {
	    Optional<Thing3D> oThing = gLInstance.getTopThingToRender();
	    if (oThing.isPresent()) {
	      Thing3D thingToRender = oThing.get();
        if (thingToRender instanceof Assembly) {
          return Optional.of((Assembly)thingToRender);
        }
        return thingToRender.getParentAssembly();
	    }
	  }
	  return Optional.empty();
	}
	
	public void setThingToRender(Thing3D thingToRender) {
    // Reflat acts on the new thing once it has replaced the old one.
		setThingToRenderNoReFlat(thingToRender);
    reflat(); // you have to flatten (if necessary) the thing about to be rendered
	}
	
	/**
	 * Without an instance the thing is dropped. Old things are queued for cleanup and all solid
	 * bounds deleted before the swap; camera bounds and the default viewpoint are then derived
	 * from the new thing.
	 */
	public void setThingToRenderNoReFlat(Thing3D thingToRender) {
	  if (hasGLInstance()) {
			gLInstance.addThingsToBeCleanedUpLatter();
			SolidBoundaryManager.getInstance().deleteAllBounds();
      gLInstance.setTopThingToRender(thingToRender);
      gLInstance.setCameraBoundsFrom();
      resetQuietly();
	  } 
	}
	
	/**
	 * Applies FlattenVisitor when flat is true and UnflattenVisitor otherwise to the current top
	 * thing; does nothing without an instance or a thing.
	 */
	public void reflat() {
	  if(hasGLInstance())
      gLInstance.getTopThingToRender().ifPresent(thingToRender -> {
      	if(flat) {
      		FlattenVisitor.performOn(thingToRender);
      	}
      	else {
      		UnflattenVisitor.performOn(thingToRender);
      	}
      });

	}

	/**
	 * Displays through the drawable when one exists, then calls doRegenOnSolids on the draw
	 * options; each step is skipped on its own when its target is missing.
	 */
	public void redisplay() {
		GLAutoDrawable drawable = getDrawable();
		if (drawable != null) {
			drawable.display();
		}
		if ( gLInstance != null) {
		  gLInstance.getGlDrawOptions().doRegenOnSolids();
    }
	}

  public void setProjectionState(ViewState.PROJECTION_MODE projMode) {
    if(hasGLInstance())
      gLInstance.getTopThingToRender().ifPresent(thingToRender -> 
        gLInstance.getCamera().setProjState(projMode, thingToRender)
      );
  }
	
	protected void setRenderGLState() {
		// VBO state when the draw options report support, display-list state otherwise.
		currentGLState = (isVBOSupported()) ? vboRenderGLState : dispRenderGLState;
	}
	
  @Override
	public GLDrawOptions getGLDrawOptions() {
	  // Fallback options come from Guicer whenever there is no instance, so values written to them
	  // are not stored on any GLInstance.
	  if (gLInstance == null) {
	    return Guicer.make(GLDrawOptions.class);
	  }
    return gLInstance.getGlDrawOptions();
	}

	/**
	 * Same result as getStateName.
	 */
	public GL_STATE getCurrentGLState() {
		return currentGLState.getStateName();
	}
	
	public GLState getGLState() {
	  return currentGLState;
	}
	
	public GL_STATE getStateName() {
	  return currentGLState.getStateName();
	}
	
	public void destroyGLDrawable() {
		if(hasGLInstance()) {
		  gLInstance.dispose(isVBOSupported());
		}
	}
	
  public void deleteGLGraphics() {
    if(hasGLInstance()) {
			gLInstance.deleteGLGraphics(isVBOSupported());
		}
	}
	
  /**
   * Repeated calls do nothing; the thing is visited only on a change from unflattened to
   * flattened, and unflatten mirrors this.
   */
  public void flatten() {
    if(!flat) {
    	if(hasGLInstance())
        gLInstance.getTopThingToRender().ifPresent(thingToRender -> FlattenVisitor.performOn(thingToRender));
      flat = true;
    }
  }
  
  public void unflatten() {
    if(flat) {
    	if(hasGLInstance()) 
        gLInstance.getTopThingToRender().ifPresent(thingToRender -> UnflattenVisitor.performOn(thingToRender));
    	flat = false;
    }
  }

	/**
	 * Asks the root to redraw itself, then redisplays; redisplay still runs without an instance,
	 * where it finds nothing to draw.
	 */
	public void invalidateThingToRender() {
	  if (hasGLInstance()) {
	    gLInstance.getTopThingToRender().ifPresent(root -> root.redraw());
	  }
	  redisplay();
	}

  /**
   * Unlike invalidateThingToRender this uses RedrawVisitor with texture regeneration set to true
   * instead of the root's own redraw.
   */
  public void invalidateThingToRenderAndRedisplay() {
    if (hasGLInstance()) {
      gLInstance.getTopThingToRender().ifPresent(thingToRender -> 
        RedrawVisitor.performOn(thingToRender, true));
    }
    redisplay();
  }
	
	/* THINGS INVALIDATION
	 *
	 * disposes the OpenGL graphics of all gathered components and marks the solids for regeneration
	 */
	public void invalidateQuietly() {
	  // No redisplay happens here; callers must trigger one for the change to show.
	  if(hasGLInstance()) {
	    gLInstance.gatherGraphicsComponent().stream().forEach(glGraphic -> glGraphic.diposeOnRender(gLInstance));
	    gLInstance.getGlDrawOptions().doRegenOnSolids();
	  }
	}
	
	public void invalidate() {
	  invalidate(false);
	}

	/**
	 * The redraw runs only when the thing has a parser, after its listeners are checked; solids
	 * are marked for regeneration either way, even with no thing to render.
	 */
	public void invalidate(boolean regenTextures) {
	  if (hasGLInstance()) {
	    gLInstance.getTopThingToRender().ifPresent(thingToRender -> {
	      if(thingToRender.getParser() != null) {
	        thingToRender.getParser().checkListeners();
	        RedrawVisitor.performOn(thingToRender, regenTextures);
        }
      });
      gLInstance.getGlDrawOptions().doRegenOnSolids();
	  }
	}
	
	public boolean hasGLInstance() {
	  return gLInstance != null;
	}
	
  /**
   * Sets the OpenGL ViewPoint.
   * 
   * This is SPECIFIC TO THE DRAWABLE.  It's a cheaper call than knowing what physical faces of a complex assembly a face corresponds to.  But we need to know if we can actually
   * set the viewpoint
   * 
   *
   */
  public boolean setViewPoint(Camera.VIEW_POINT viewPoint) {
	  // Returns false without an instance, a thing or a camera; otherwise returns the camera's own
	  // answer, computed while leaving out the draw options' solids to not draw.
	  if(hasGLInstance()) {
	    Optional<Thing3D> root = gLInstance.getTopThingToRender();
	    Camera camera = gLInstance.getCamera();
	    if (root.isPresent() && camera != null) {
	      return camera.setViewPoint(root.get(), viewPoint, getGLDrawOptions().getSolidsToNotDraw());
	    }
	  }
	  return false;
	}
	
  /**
   * Sets the OpenGL ViewPoint.
   * 
   * This is SPECIFIC TO THE DRAWABLE.  It's a cheaper call than knowing what physical faces of a complex assembly a face corresponds to.  But we need to know if we can actually
   * set the viewpoint
   * 
   *
   */
  public boolean setViewPoint(ViewPoint viewPoint) {
    if(hasGLInstance()) {
      Optional<Thing3D> opRoot = gLInstance.getTopThingToRender();
      if (opRoot.isPresent()) {
      	Thing3D root = opRoot.get();
        Camera camera = gLInstance.getCamera();
        // The boundary component is regenerated first so the camera works from up-to-date bounds.
        if(root.getBoundaryComponent().isPresent()) {
        	root.getBoundaryComponent().get().doRegen();
        }
        return camera.setViewPoint(root, viewPoint, getGLDrawOptions().getSolidsToNotDraw());
      }
      }
    return false;
  }
	
	  /**
	   * Sets the OpenGL ViewPoint.
	   * 
	   * This is SPECIFIC TO THE DRAWABLE.  It's a cheaper call than knowing what physical faces of a complex assembly a face corresponds to.  But we need to know if we can actually
	   * set the viewpoint
	   * 
	   * @param projectedView  - The View for which we want an associated ViewPoint
	   */
  public boolean setViewPoint(IsProjectedView projectedView) {
	// Needs no rendered thing: the camera resolves the viewpoint from the projected view and the
	// draw options alone.
	if(hasGLInstance()) {
		Camera camera = gLInstance.getCamera();
		return camera.setViewPointFor(projectedView, getGLDrawOptions().getDrawOptions());
	}
	return false;
  }
  
  @Override
  public void reset() {
  	resetQuietly();
  }

  public void resetQuietly() {
    if (hasGLInstance()) {
      Camera camera = gLInstance.getCamera();
      if (camera != null) {
        // The boolean from setViewPoint is ignored on this branch.
        setViewPoint(camera.getProperties().getDefaultViewPoint());
      } else {
        gLInstance.getTopThingToRender().ifPresent( thingToRender -> {
          if (!setViewPoint(Camera.VIEW_POINT.ISOMETRIC) &&
              !setViewPoint(Camera.VIEW_POINT.FRONT) &&
              !setViewPoint(Camera.VIEW_POINT.BOTTOM) &&
              !setViewPoint(Camera.VIEW_POINT.RIGHT) &&
              !setViewPoint(Camera.VIEW_POINT.SLIGHTLY_OFFSET)) {
            Logger.getInstance().addEntry("debug", "could not find a good viewpoint for " + thingToRender.getName());
          }
        });
      }
    }
  }
	  
	/**
	 * Hands the current instance to the chosen GL state and maps wireframe to HIDDEN_LINES,
	 * otherwise FILL; isWireframe reads the instance, so one must already be set.
	 */
	protected void updateGLState() {
		currentGLState.setGLInstance(gLInstance);
		getGLDrawOptions().setGLDrawState(isWireframe() ? GLDrawOptions.GL_DRAW_STATE.HIDDEN_LINES : GLDrawOptions.GL_DRAW_STATE.FILL);
	}

	
	/*************************************************************************/
	/*******                 GLEVENTLISTENER INTERFACE                 *******/
	/*************************************************************************/
	
	@Override
	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
		// Only width and height matter: the camera is reinitialised for the new size and the
		// current top thing, which may be an empty Optional.
		if(hasGLInstance()) {
			gLInstance.initCamera(width, height, gLInstance.getTopThingToRender());
		}
	}
	
  /*************************************************************************/
  /*******                  IRENDERER INTERFACE                  *******/
  /*************************************************************************/
	
	@Override
	public void zoom(int notches) { 
	  if(hasGLInstance()) {
      gLInstance.getCamera().zoom(notches);
      // Each camera move in this section ends by switching the subclass to RENDER state.
      setCurrentGLState(GL_STATE.RENDER);
	  }
	}
	@Override
	public void zoomByGesture(PinchGestureEvent pinch) { 
	  if(hasGLInstance()) {
	    // Scales the pinch amount by one fifth and truncates toward zero: 12 gives 2 notches, -7
	    // gives -1, and anything strictly between -5 and 5 gives 0.
	    gLInstance.getCamera().zoom((int)(pinch.getAmount()/5.0F));
	    setCurrentGLState(GL_STATE.RENDER);
	  }
	}
	
	@Override
	public void rotate(int xRot, int yRot) {  
	  if(hasGLInstance()) {
      gLInstance.getCamera().rotate(xRot, yRot);
      setCurrentGLState(GL_STATE.RENDER);
	  }
    }
	@Override
	public void rotateByGesture(RotateGestureEvent rotate) {
	  if(hasGLInstance()) {
      gLInstance.getCamera().rotate(rotate.getRotation());
	    setCurrentGLState(GL_STATE.RENDER);
	  }
	}
	
	@Override
	public void pan(int xPan, int yPan) { 
	  if(hasGLInstance()) {
      gLInstance.getCamera().pan(xPan, yPan);
      setCurrentGLState(GL_STATE.RENDER);
	  }
	}
	@Override
	public void panByGesture(DragGestureEvent drag) { 
	  // Each amount is truncated before it is negated, so an x drag of 3.7 pans by -3.
	  if(hasGLInstance()) {
	    // invert the drag direction
	    gLInstance.getCamera().pan(-(int)drag.getXAmount(), -(int)drag.getYAmount());
	    setCurrentGLState(GL_STATE.RENDER);
	  }
	}
  
  @Override
  public double[] getModelViewMat() {
    // OpenGL fills the 16 values in column-major order; like the other matrix getters this needs
    // an instance and reads whatever GL state is current at call time.
    double[] modelView = new double[16];
    gLInstance.getGL().glGetDoublev(GLMatrixFunc.GL_MODELVIEW_MATRIX, modelView, 0);
    return modelView;
  }

  @Override
  public double[] getProjectionMat() {
    double[] projection = new double[16];
    gLInstance.getGL().glGetDoublev(GLMatrixFunc.GL_PROJECTION_MATRIX, projection, 0);
    return projection;
  }

  @Override
  public int[] getViewPort() {
    // Four values: x, y, width and height of the viewport.
    int[] viewPort = new int[4];
    gLInstance.getGL().glGetIntegerv(GL.GL_VIEWPORT, viewPort, 0);
    return viewPort;
  }

  /**
   * The caller pops the matrix again.
   */
  @Override
  public void pushMatrix() {
    gLInstance.getGL().glPushMatrix();
  }

  @Override
  public void translate(double x, double y, double z) {
    // Multiplies the current GL matrix, so it normally sits between pushMatrix and the caller's
    // matching pop.
    gLInstance.getGL().glTranslated(x, y, z);
  }

  @Override
  public boolean isSelectionRenderState() {
    // This base class never reports the selection state.
    return false;
  }
}
