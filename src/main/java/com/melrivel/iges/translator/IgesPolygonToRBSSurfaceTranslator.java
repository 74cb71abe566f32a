/*
 * Implements the translator contract, but both methods throw UnsupportedOperationException for any
 * surface, so it must never be polled through canTranslate.
 */
package com.melrivel.iges.translator;

import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.List;

class IgesPolygonToRBSSurfaceTranslator implements IgesGLSurfaceTranslator {

    @Override
    public boolean canTranslate(GLSurface surface) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<IgesEntity> translate(GLSurface surface) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
