/*
 * Base for the renderer's GL states. It holds the renderer given at construction and a GLInstance
 * attached later through setGLInstance. Until an instance is attached, getThingToRender is empty,
 * so hasThingToRender and canRun both report false. Subclasses supply run, getStateName and
 * finishState.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.AbstractRenderer3D;

import java.util.Optional;

public abstract class GLState {

    protected AbstractRenderer3D renderer;
    
    protected GLInstance gLInstance;    

    public GLState(AbstractRenderer3D renderer) {
        this.renderer = renderer;
    }

    public GLInstance getGlInstance() {
        return gLInstance;
    }

    public void setGLInstance(GLInstance gLInstance) {
        this.gLInstance = gLInstance;
    }
    
    public Optional<Thing3D> getThingToRender(){
        return null != gLInstance ? gLInstance.getTopThingToRender() : Optional.empty();
    }
    
    public boolean hasThingToRender(){
        return getThingToRender().isPresent();
    }
    
    protected boolean hasGLInstance(){
        return null != gLInstance;
    }
    
    protected boolean canRun(){
        return hasGLInstance() && hasThingToRender();
    }

    public abstract void run();

    public abstract AbstractRenderer3D.GL_STATE getStateName();
    
    public boolean isSelectionRender(){
        // True for GLSelectionState and any subclass of it, false for every other state.
        return (this instanceof GLSelectionState);
    }

    public abstract void finishState();
}
