/*
 * Feeds a surface's outer boundary and its cutouts to the GLU tessellator and returns what the VBO
 * callback collected from that pass. The subclass constructor wires a TessellatorCallbackForVBOs
 * to the inherited glu and sets the boundary-only property. Each tessellate call resets that
 * callback first, so results never mix between surfaces.
 */
package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.glu.GLU;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.tessellator.Tessellator;
import com.melrivel.viewer.rendering.gl.tessellator.TessellatorCallbackForVBOs;

import java.util.List;
import java.util.Map;

public abstract class AbstractTessellatorForVBOs extends Tessellator {
    
    public AbstractTessellatorForVBOs(boolean tessellateBoundaryOnly) {
        super();
        // The callback must exist before the tessellator properties are applied and before any
        // tessellate call reads it.
        this.tessCallBack = new TessellatorCallbackForVBOs(glu);
        this.setTessellatorProperties(tessellateBoundaryOnly);
    }

    public Map<List<double[]>,Integer> tessellate(GLSurface surf) {
        
        // init the tessCallBack
        this.tessCallBack.initialize();
 
        // now tessellate
        GLU.gluTessBeginPolygon(this.gluTessellator, null);
        // The outer contour comes first and each cutout follows as its own contour inside the same
        // polygon.
        GLU.gluTessBeginContour(gluTessellator);
        for(double[] outerVert : surf.getOuterVerts()) {
            // Each vertex array holds at least six doubles: indices 3 to 5 are passed as the
            // normal, and the whole array is passed as vertex data so the callback receives it
            // unchanged.
            GLU.gluTessNormal(this.gluTessellator, outerVert[3], outerVert[4], outerVert[5]);
            GLU.gluTessVertex(this.gluTessellator, outerVert, 0, outerVert);
        }
        GLU.gluTessEndContour(gluTessellator);
        
        for(List<double[]> cutout : surf.getCutoutVerts()) {
            GLU.gluTessBeginContour(gluTessellator);
            for(double[] cutoutVert : cutout) {
                GLU.gluTessNormal(this.gluTessellator, cutoutVert[3], cutoutVert[4], cutoutVert[5]);
                GLU.gluTessVertex(this.gluTessellator, cutoutVert, 0, cutoutVert);
            }
            GLU.gluTessEndContour(gluTessellator);
        }
        GLU.gluTessEndPolygon(this.gluTessellator);
        
        // Read only after gluTessEndPolygon, when the callback has received every primitive for
        // this surface.
        return tessCallBack.getLastTessellatedSurface();
        
    }



}
