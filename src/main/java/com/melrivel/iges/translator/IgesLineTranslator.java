/*
 * Claims LINE surfaces and returns an empty list for each one, so a match adds no entities and
 * ends the search for another translator.
 */
package com.melrivel.iges.translator;

import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.ArrayList;
import java.util.List;

public class IgesLineTranslator implements IgesGLSurfaceTranslator {

    @Override
    public boolean canTranslate(GLSurface surface) {
        return surface.getType() == GLSurface.PolyType.LINE;
    }

    @Override
    public List<IgesEntity> translate(GLSurface surface) {
        return new ArrayList<>();
    }
    
    
}
