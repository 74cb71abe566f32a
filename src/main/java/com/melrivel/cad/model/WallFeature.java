/*
 * Holds a wall thickness and streams endFace first, then every side face, as sub-feature-capable
 * faces.
 */
package com.melrivel.cad.model;

import java.util.stream.Stream;

public class WallFeature extends Feature
{
    public double thickness;

    @Override
    public Stream<CadFace> streamSubFeatureCapableFaces()
    {
        return Stream.concat(
                Stream.of(endFace),
                sideFaces.stream());
    }
}
