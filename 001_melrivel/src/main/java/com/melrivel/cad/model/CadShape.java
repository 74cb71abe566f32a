package com.melrivel.cad.model;

import com.melrivel.space.Transform3D;

import java.awt.Color;

public interface CadShape
{

    double[] getCenter();

    double[] boundingBox();

    CadShape reversed();

    int orientation();

    boolean isOrientationForward();

    /**
     * Equality is part of this contract, so keep equals and hashCode consistent; isSame is a
     * separate check.
     */
    @Override
    boolean equals(Object other);

    boolean isSame(Object other);

    @Override
    int hashCode();

    String getName();

    String getID();

    void setID(String id);

    Color getDisplayColor();

    void setDisplayColor(Color color);

    CadShape copy();

    CadShape transform(double[][] transform);

    CadShape transform(Transform3D transform);

    CadShape fuse(CadShape other);

    CadShape common(CadShape other);

    CadShape cut(CadShape other);

    CadShape reverse();
    
}
