package com.melrivel.viewer.rendering.gl.tessellator;

import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUtessellator;

/**
 * Utility class for holding the gluTesselator class
 */
public abstract class Tessellator {

    ////////////////
    // Fields
    ////////////////
    
    protected final GLUtessellator gluTessellator;
    protected final GLU glu;
    /**
     * Left null by both constructors; a subclass must assign it before calling
     * setTessellatorProperties, because the GLU callbacks are registered from this field.
     */
    protected TessellatorCallBack tessCallBack;
    
    ////////////////
    // Accessors
    ////////////////
    
    public GLUtessellator getGLUTessellator() {
        return gluTessellator;
    }
    
    ////////////////
    // Constructor(s)
    ////////////////

    public Tessellator() {
        // Each instance gets its own GLU object and its own tessellator object, so tessellator
        // state is never shared between instances.
        glu = new GLU();
        gluTessellator = GLU.gluNewTess();
    }
    
    public Tessellator(GLU glu) {
        this.glu = glu;
        gluTessellator = GLU.gluNewTess();
    }
    
    ////////////////
    // Methods
    ////////////////
    
    public void setTessellatorProperties(boolean tessellateBoundaryOnly) {
        // Callbacks are registered before the properties are set, so every later polygon reports
        // through tessCallBack.
        setTessCallBackProperties();
        setTessBoundaryProperties(tessellateBoundaryOnly);
        setTessWindingRule();
    }

    private void setTessCallBackProperties() {
        // The same callback object receives every tessellator event
        glu.gluTessCallback(gluTessellator, GLU.GLU_TESS_BEGIN, tessCallBack);  // This is the begin callback
        glu.gluTessCallback(gluTessellator, GLU.GLU_TESS_END, tessCallBack);   // This is the end callback
        glu.gluTessCallback(gluTessellator, GLU.GLU_TESS_ERROR, tessCallBack); // Errors -- log output or error
        glu.gluTessCallback(gluTessellator, GLU.GLU_TESS_VERTEX, tessCallBack);
        glu.gluTessCallback(gluTessellator, GLU.GLU_TESS_COMBINE, tessCallBack); // Callback for polygon self-intersection
    }

    /**
     * Use this to set whether you want the boundary edges of the surface, or the entire
     * surface itself
     * @param setting true to tessellate the boundary edges only
     */
    public void setTessBoundaryProperties(boolean setting) {
        if (setting)
            glu.gluTessProperty(gluTessellator, GLU.GLU_TESS_BOUNDARY_ONLY, 1);
        else
            glu.gluTessProperty(gluTessellator, GLU.GLU_TESS_BOUNDARY_ONLY, 0);
    }

    private void setTessWindingRule() {
        // Positive winding keeps regions whose winding number is above zero, so cutout contours
        // must wind opposite to the outer contour to become holes.
        glu.gluTessProperty(gluTessellator, GLU.GLU_TESS_WINDING_RULE, GLU.GLU_TESS_WINDING_POSITIVE);
    }
}
