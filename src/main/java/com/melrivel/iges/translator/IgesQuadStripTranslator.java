package com.melrivel.iges.translator;

import com.melrivel.geom.NurbsSurfaceHelpers;
import com.melrivel.iges.internal.IgesDirectoryEntryStatus;
import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.iges.objects.internal.IgesRationalBSplineSurface;
import com.melrivel.logger.Logger;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3f;

import net.jgeom.nurbs.util.InterpolationException;

/**
 * Maps a quad-strip surface to a single rational B-spline surface built from its vertex net; any
 * other surface type is left to other translators.
 */
public class IgesQuadStripTranslator implements IgesGLSurfaceTranslator
{

    @Override
    public boolean canTranslate(GLSurface surface)
    {
        return GLSurface.PolyType.QUADSTRIP == surface.getType();
    }

    @Override
    public List<IgesEntity> translate(GLSurface gLSurface)
    {
        List<IgesEntity> entities = new ArrayList<>();
        try
        {
            // Only vertices that form a surface net are converted; anything else yields an empty
            // list rather than an error.
            if (NurbsSurfaceHelpers.isSurf(gLSurface.getOuterVertsF()))
            {
                entities.add(createRBSSurface(gLSurface));
            }
            else
            {
                // the GLSurface doesn't define a RBSSurface, so it is probably a line
                Logger.getInstance().addEntry("silly", "GLSurface doesn't define a surface probably a curve of sorts");
            }
        }
        catch (InterpolationException ex)
        {
            // An interpolation failure is logged and swallowed, so the caller still gets the empty
            // list.
            Logger.getInstance().addEntry("error", "Unable to interpolate net");
        }
        return entities;
    }

    private IgesRationalBSplineSurface createRBSSurface(GLSurface gLSurface) throws InterpolationException
    {
        // Build a net from the surface points; the order is capped at 3
        Point3f[][] pts = NurbsSurfaceHelpers.createNet(gLSurface);

        // For nets of at most four columns the order is one less than the column count, e.g. 3
        // columns gives 2; larger nets stay at 3. V runs along the second index.
        int orderV = (pts[0].length <= 4)
                ? pts[0].length - 1
                : 3;
        // Uses the row count in the same way for U, which runs along the first index.
        int orderU = (pts.length <= 4)
                ? pts.length - 1
                : 3;

        IgesRationalBSplineSurface surface = IgesRationalBSplineSurface.createFrom(pts, orderU, orderV);

        IgesDirectoryEntryStatus status = new IgesDirectoryEntryStatus();
        // The status is set after createFrom so it replaces whatever status that call assigned.
        status.setValStr("00000000");
        surface.getDirectoryEntry().setStatus(status);

        return surface;
    }
}
