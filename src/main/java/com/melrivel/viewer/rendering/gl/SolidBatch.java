/*
 * A SolidVBO subclass that initialises its VBOs as soon as it is constructed.
 */
package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.GL2;
import com.melrivel.things.components.OpenGLGraphicsComponent;
import com.melrivel.viewer.rendering.SolidVBO;

public class SolidBatch extends SolidVBO {

    public SolidBatch() {
        initVBOs();
    }
    
    public void add(OpenGLGraphicsComponent renderableSolid){

    }

    public void render(GL2 gl) {

    }

}
