package com.melrivel.cad.model;

public interface CadVertex extends CadShape
{

    /**
     * Parameters are taken relative to the given face, while pnt needs no face.
     */
    double[] parameters(CadFace cadFace);

    double[] pnt();

}
