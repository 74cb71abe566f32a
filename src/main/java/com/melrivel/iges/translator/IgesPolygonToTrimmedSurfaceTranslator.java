/*
 * Claims POLYGON surfaces and translates each one into a bounded trimmed surface through
 * GLSurfaceToIgesTrimmedSurfaceTranslator.
 */
package com.melrivel.iges.translator;

import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.logger.Logger;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.ArrayList;
import java.util.List;

import net.jgeom.nurbs.util.InterpolationException;

public class IgesPolygonToTrimmedSurfaceTranslator implements IgesGLSurfaceTranslator {

    @Override
    public boolean canTranslate(GLSurface surface) {
        return surface.getType() == GLSurface.PolyType.POLYGON;
    }

    @Override
    public List<IgesEntity> translate(GLSurface gLSurface) {
        List<IgesEntity> entities = new ArrayList<>();
        try {
            entities.addAll(GLSurfaceToIgesTrimmedSurfaceTranslator.getTrimmedSurfaceEntities(gLSurface, true));
        }
        catch (InterpolationException ex) {
            Logger.getInstance().addEntry("error", "Surface interpolation failed on GLSurface: " + gLSurface.getType());
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
        return entities;
    }
}
