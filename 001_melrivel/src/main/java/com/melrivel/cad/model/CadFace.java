package com.melrivel.cad.model;

/**
 * Face shape that exposes its underlying geometric surface.
 */
public interface CadFace extends CadShape
{

    @Override
    double[] boundingBox();

    CadGeomSurface getGeomSurface();

}
