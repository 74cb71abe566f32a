package com.melrivel.viewer.rendering.gl.surfaces;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;

import java.awt.Color;
import java.util.List;

/**
 * GLDynamicSurface is a type of surface which automatically adjusts its properties to be consistent with whatever its parent object is.
 * It is not exportable to IGES.
 */
public class GLDynamicSurface extends GLSurface
{

    /**
     * Shares the GLSurface setup; only the dynamic flag and copy type differ from a static
     * surface.
     */
    public GLDynamicSurface(List<double[]> outerVerts, Thing3D parent, Solid.EDGE_TYPE edgeType, Color color, PolyType type)
    {
        super(outerVerts, parent, edgeType, color, type);
    }

    public GLDynamicSurface(GLDynamicSurface other)
    {
        super(other);
    }

    @Override
    public boolean isDynamic()
    {
        return true;
    }

    @Override
    public boolean isExportableToIges()
    {
        return false;
    }

    @Override
    public GLSurface copy()
    {
        return new GLDynamicSurface(this);
    }
    
}
