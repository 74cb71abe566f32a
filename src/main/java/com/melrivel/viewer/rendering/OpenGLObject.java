/*
 * Contract for an object that builds GL data for a Thing3D with make, draws it with optional fill
 * and background textures, frees it with destroy, and maps a face color to an edge type.
 */
package com.melrivel.viewer.rendering;

import com.jogamp.opengl.util.texture.Texture;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.awt.Color;
import java.util.Optional;

public interface OpenGLObject {
	
    public void make(GLInstance gLInstance, Thing3D parentsThings3D);
    
    public void render(GLInstance gLInstance, Thing3D parentsThings3D, Optional<Texture> fillTexture, Optional<Texture> backgroundTexture);
    
    public boolean destroy(GLInstance gLInstance);
    
    public Optional<Solid.EDGE_TYPE> findSolidEdgyType(Color myFaceColor);
    
}
