/*
 * Supplies a VBO tessellator built with the flag false; getInstance creates a fresh instance on
 * every call and stores it statically.
 */
package com.melrivel.viewer.rendering.gl.tessellator;

import com.melrivel.viewer.rendering.gl.AbstractTessellatorForVBOs;

public class TessellatorForVBOs extends AbstractTessellatorForVBOs {
    private static TessellatorForVBOs instance;
    
    public TessellatorForVBOs() {
        super(false);
    }
    
    public synchronized static TessellatorForVBOs getInstance() {
        instance = new TessellatorForVBOs();
        return instance;
    }
}
