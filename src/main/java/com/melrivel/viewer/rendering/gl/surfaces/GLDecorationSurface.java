package com.melrivel.viewer.rendering.gl.surfaces;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;

import java.awt.Color;
import java.util.List;

/**
 * GLDecorationSurface is a type of surface which is considered in-editor decoration, a non-physical visual construct produced for use in the
 * application but is not part of the logical model of the project. As such, it is not exportable and does not dynamically change with the
 * rest of the project in its default form.
 */
public class GLDecorationSurface extends GLStaticSurface
{

    /**
     * Built like a static surface but never dynamic and never exported to IGES.
     */
    public GLDecorationSurface(List<double[]> outerVerts, Thing3D parent, Solid.EDGE_TYPE edgeType, Color color, PolyType type)
    {
        super(outerVerts, parent, edgeType, color, type);
    }

    @Override
    public boolean isDynamic()
    {
        return false;
    }

    @Override
    public boolean isExportableToIges()
    {
        return false;
    }
    
}
