/*
 * Visitor strategy over Thing3D graphs that holds a map from Normal to lists of selectable
 * surfaces. It follows only attachments that exist and are not virtual.
 */
package com.melrivel.viewer.rendering.gl.surfaces;

import com.melrivel.space.Normal;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLSelectableVisitor implements Thing3DVisitorStrategy
{
    private final Map<Normal, List<GLSelectableSurface>> selectableSurfaces = new HashMap<>();
    
    @Override
    public void actOn(Thing3D thing3DToVisit)
    {
        if (thing3DToVisit instanceof Solid)
        {
        }
    }

    @Override
    public boolean followThisConnection(IsAttachment connection)
    {
        return (connection.isExist() && !connection.isVirtual());
    }

    public Map<Normal, List<GLSelectableSurface>> getSelectableSurfaces()
    {
        return selectableSurfaces;
    }

    public List<GLSelectableSurface> getSelectableSurfacesFor(double[] n)
    {
        // The lookup relies on Normal's equality and hash. A missing key gives a new empty list
        // that is not put into the map, so adding to that list changes nothing stored.
        final Normal normal = new Normal(n);
        if(selectableSurfaces.containsKey(normal))
        {
            return selectableSurfaces.get(normal);
        }
        else
        {
            return new ArrayList<>();
        }
    }
    
}
