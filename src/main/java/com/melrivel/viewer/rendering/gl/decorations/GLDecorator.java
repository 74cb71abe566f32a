/*
 * Contract for per-surface decorators: canDecorate tests whether a selectable surface qualifies,
 * and makeDecorationFor builds its decoration surfaces.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.viewer.rendering.gl.surfaces.GLDecorationSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;

import java.util.List;

public interface GLDecorator {

    boolean canDecorate(GLSelectableSurface surf);

    List<GLDecorationSurface> makeDecorationFor(GLSelectableSurface surf);
}
