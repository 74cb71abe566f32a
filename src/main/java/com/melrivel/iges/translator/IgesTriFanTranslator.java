/*
 * Accepts, through canTranslate, only GL surfaces whose polygon type is TRIFAN; any other type
 * gives false.
 */
package com.melrivel.iges.translator;

import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.List;

public class IgesTriFanTranslator implements IgesGLSurfaceTranslator {

    @Override
    public boolean canTranslate(GLSurface surface) {
        // Enum constants compare by identity, so a surface whose type is null is simply rejected.
        return surface.getType() == GLSurface.PolyType.TRIFAN;
    }

    @Override
    public List<IgesEntity> translate(GLSurface surface) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
