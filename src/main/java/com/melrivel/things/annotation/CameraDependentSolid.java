package com.melrivel.things.annotation;

import com.melrivel.viewer.rendering.gl.GLInstance;

/**
 * @brief interface to indicate the solid to update, and how, this type of thing 
 * is drawn in a view based on Camera Position. 
 * 
 */
public interface CameraDependentSolid {

    /**
     * @param glInstance - the gl instance of the view.
     */
    public void updateSolidsForView(GLInstance glInstance);
}
