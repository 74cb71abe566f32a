/*
 * Contract for turning one GLSurface into IGES entities; callers test canTranslate before calling
 * translate.
 */
package com.melrivel.iges.translator;

import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.List;

public interface IgesGLSurfaceTranslator {
        boolean canTranslate(GLSurface surface);
        List<IgesEntity> translate(GLSurface surface);
}
