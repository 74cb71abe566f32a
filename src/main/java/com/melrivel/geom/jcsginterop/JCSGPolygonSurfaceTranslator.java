/*
 * CSGInterop calls translate only on a surface for which canTranslate returned true.
 */
package com.melrivel.geom.jcsginterop;

import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import eu.mihosoft.jcsg.Polygon;

import java.util.List;

public interface JCSGPolygonSurfaceTranslator
{
    public boolean canTranslate(GLSurface surf);
    public List<Polygon> translate(GLSurface surf);
}
