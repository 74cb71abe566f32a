package com.melrivel.viewer.rendering.gl.surfaces;

import Jama.Matrix;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * GLDegenerateSurface is essentially the null-object pattern as applied to GLSurface; this surface is essentially a nonexistent surface
 * which does not break what uses or expects GLSurfaces and their various methods and properties. 
 */
public class GLDegenerateSurface extends GLStaticSurface
{

    public GLDegenerateSurface(List<double[]> outerVerts, Thing3D parent, Solid.EDGE_TYPE edgeType, Color color, PolyType type)
    {
        super(outerVerts, parent, edgeType, color, type);
    }

    @Override
    public void updateSurfaceProfiles(Matrix M)
    {
        // purposefully does nothing
    }

    @Override
    public void ensureOrderOfPoints(boolean CCW)
    {
        // purposefully does nothing
    }

    @Override
    public List<float[]> getOuterVertsF()
    {
        // Returns one zero-filled entry instead of an empty list so callers reading the first
        // element do not fail.
        ArrayList<float[]> emptyList = new ArrayList<>();
        emptyList.add(new float[9]);
        return emptyList;
    }

    @Override
    public List<double[]> getOuterVerts()
    {
        ArrayList<double[]> emptyList = new ArrayList<>();
        // Same single zero-filled placeholder as the float version.
        emptyList.add(new double[9]);
        return emptyList;
    }

    @Override
    public void addCutoutVerts(List<double[]> cutoutVerts)
    {
        // purposefully does nothing
    }

    @Override
    public void addCutoutVerts(GLSurfaceCutoutVerts cutoutVerts)
    {
        // purposefully does nothing
    }

    @Override
    public List<List<double[]>> getCutoutVerts()
    {
        // One cutout holding one zero-filled vertex, so nested loops and first-element reads still
        // work.
        ArrayList<double[]> emptyList = new ArrayList<>();
        emptyList.add(new double[9]);
        ArrayList<List<double[]>> emptyListList = new ArrayList<>();
        emptyListList.add(emptyList);
        return emptyListList;
    }

    @Override
    public void setColor(Color color)
    {
        // purposefully does nothing, similar to addCutoutVerts()
    }

    @Override
    public Color getColor()
    {
        // Callers must handle a null color from this surface.
        return null;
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
