/*
 * Exposes the edges of a polygon-like DXF object as DXFEntity items.
 */
package com.melrivel.io.dxf.objects.interfaces;

import com.melrivel.io.dxf.objects.DXFEntity;

import java.util.List;

public interface IsDXFPolygonal {
    List<DXFEntity> getDXFEdges();
}
