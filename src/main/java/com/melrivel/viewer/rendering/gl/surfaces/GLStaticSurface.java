package com.melrivel.viewer.rendering.gl.surfaces;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;

import java.awt.Color;
import java.util.List;

/**
 * GLStaticSurface is a type of surface which cannot change with respect to the part which it is attached to once made, as it is only a
 * single static representation of the model as it was at the time of construction. This type of surface is exportable to IGES.
 */
public class GLStaticSurface extends GLSurface
{

    /**
     * Fixed snapshot of its parent's geometry; exportable to IGES and never dynamic.
     */
    public GLStaticSurface(Thing3D parent, Solid.EDGE_TYPE edgeType, Color color, PolyType type)
    {
        super(parent, edgeType, color, type);
    }

    public GLStaticSurface(List<double[]> outerVerts, Thing3D parent, Solid.EDGE_TYPE edgeType, Color color, PolyType type)
    {
        super(outerVerts, parent, edgeType, color, type);
    }

    public GLStaticSurface(GLStaticSurface other)
    {
        super(other);
    }

    @Override
    public GLSurface copy()
    {
        return new GLStaticSurface(this);
    }

    @Override
    public boolean isDynamic()
    {
        return false;
    }

    @Override
    public boolean isExportableToIges()
    {
        return true;
    }
    
}
