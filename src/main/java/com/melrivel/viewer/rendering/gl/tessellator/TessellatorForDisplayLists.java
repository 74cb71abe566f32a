package com.melrivel.viewer.rendering.gl.tessellator;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.Arrays;
import java.util.List;

/**
 * Utility class for holding the gluTesselator class for display lists
 */
public class TessellatorForDisplayLists extends Tessellator {
    
    ////////////////
    // Constructor(s)
    ////////////////

    public TessellatorForDisplayLists(GL2 gl, boolean tessellateBoundaryOnly) {
        // The callback must be set before setTessellatorProperties, which registers it with GLU.
        tessCallBack = new TessellatorCallbackForDisplayLists(gl, glu);
        setTessellatorProperties(tessellateBoundaryOnly);
    }
    
    ////////////////
    // Methods
    ////////////////
    
    public void tessellate(GLSurface s) {
        // Vertex arrays are handed to GLU by reference and come back in vertex(), so they must
        // stay unchanged until gluTessEndPolygon.
        glu.gluTessBeginPolygon(gluTessellator, null);
        // begin outer boundary
        glu.gluTessBeginContour(gluTessellator);

        for (double[] outerVert : s.getOuterVerts()) {
            // The maximum number of items for renderable vertex data is 8; 3 for x,y,z -- 3 for the normal, and 2 for possible texture
            // coordinates. Anything else will break TessellatorCallbackForDisplayLists
            glu.gluTessNormal(gluTessellator, outerVert[3], outerVert[4], outerVert[5]);

            glu.gluTessVertex(gluTessellator, outerVert, 0, outerVert);
        }
        // end outer boundary
        glu.gluTessEndContour(gluTessellator);

        // Now continue with cutouts
        for (List<double[]> cutout : s.getCutoutVerts()) {
            // Begin contour, store reference.
            glu.gluTessBeginContour(gluTessellator);

            for (double[] cutoutVert : cutout) {
                glu.gluTessNormal(gluTessellator, cutoutVert[3], cutoutVert[4], cutoutVert[5]);
                glu.gluTessVertex(gluTessellator, cutoutVert, 0, cutoutVert);
            }
            // End contour
            glu.gluTessEndContour(gluTessellator);
        }
        glu.gluTessEndPolygon(gluTessellator);
    }
    
    public void tessellateWithTextures(Thing3D thing3D, GLSurface surf, boolean hasAnyTextures) {
        // The UV origin is the thing's lower-left corner, so UV (0,0) falls there.
        double[] llcorner = thing3D.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);

        // For anything other than a ThickFace, w and h stay 0, and the UVs divide by zero to give
        // infinity or NaN.
        double w = 0, h = 0;
        
        if (thing3D instanceof ThickFace) {
            w = ((ThickFace) thing3D).getWidth();
            h = ((ThickFace) thing3D).getHeight();
        }
        
        glu.gluTessBeginPolygon(gluTessellator, null);
        // begin outer boundary
        glu.gluTessBeginContour(gluTessellator);

        for (double[] outerVert : surf.getOuterVerts()) {
            // The maximum number of items for renderable vertex data is 8; 3 for x,y,z -- 3 for the normal, and 2 for possible texture
            // coordinates. Anything else will break TessellatorCallbackForDisplayLists
            glu.gluTessNormal(gluTessellator, outerVert[3], outerVert[4], outerVert[5]);

            if (hasAnyTextures) {
                // Texture coordinates relative to the lower-left corner, normalized by the face size
                double[] tmpV = Arrays.copyOf(outerVert, 8);
                // Example: x=30, corner x=10, width 40 gives u=0.5.
                tmpV[6] = (outerVert[0] - llcorner[0]) / w;
                tmpV[7] = (outerVert[1] - llcorner[1]) / h;
                
                glu.gluTessVertex(gluTessellator, tmpV, 0, tmpV);
            }
            else {
                glu.gluTessVertex(gluTessellator, outerVert, 0, outerVert);
            }

        }
        // end outer boundary
        glu.gluTessEndContour(gluTessellator);

        // Now continue with cutouts
        for (List<double[]> cutout : surf.getCutoutVerts()) {
            // Begin contour, store reference.
            glu.gluTessBeginContour(gluTessellator);

            for (double[] cutoutVert : cutout) {
                glu.gluTessNormal(gluTessellator, cutoutVert[3], cutoutVert[4], cutoutVert[5]);
                if (hasAnyTextures) {
                    double[] tmpV = Arrays.copyOf(cutoutVert, 8);
                    tmpV[6] = (cutoutVert[0] - llcorner[0]) / w;
                    tmpV[7] = (cutoutVert[1] - llcorner[1]) / h;
                    glu.gluTessVertex(gluTessellator, tmpV, 0, tmpV);
                }
                else {
                    glu.gluTessVertex(gluTessellator, cutoutVert, 0, cutoutVert);
                }
            }
            // End contour
            glu.gluTessEndContour(gluTessellator);
        }
        glu.gluTessEndPolygon(gluTessellator);
    }
}
