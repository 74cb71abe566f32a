/*
 * Boundary-only tessellator: passes true to the base constructor and offers a lazily created,
 * synchronized shared instance.
 */
package com.melrivel.viewer.rendering.gl;

public class TessellatorForVBOsBoundaryOnly extends AbstractTessellatorForVBOs {

    private static TessellatorForVBOsBoundaryOnly instance;

    public TessellatorForVBOsBoundaryOnly() {
        super(true);
    }

    public static synchronized TessellatorForVBOsBoundaryOnly getInstance() {
        if (instance == null) {
            instance = new TessellatorForVBOsBoundaryOnly();
        }
        return instance;
    }
}
