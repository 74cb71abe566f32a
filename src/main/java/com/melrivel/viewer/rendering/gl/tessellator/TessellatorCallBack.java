package com.melrivel.viewer.rendering.gl.tessellator;

import com.jogamp.opengl.glu.GLUtessellatorCallback;

import java.util.List;
import java.util.Map;

/**
 * Subclasses of the GLU callback class for writing data to either an OpenGL display list
 * or a VBO of vertex data. Callback methods are largely the same for both
 * approaches, but they signal the presence / absence of certain data (e.g., no
 * boundary edges)
 *
 */
public interface TessellatorCallBack extends GLUtessellatorCallback {
    /**
     * Resets the collected output so the next polygon starts from an empty result.
     */
    public void initialize();
    /**
     * Maps each emitted primitive's vertex list to its GL primitive type.
     */
    public Map<List<double[]>, Integer> getLastTessellatedSurface();
}
