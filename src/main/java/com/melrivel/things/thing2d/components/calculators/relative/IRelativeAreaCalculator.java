package com.melrivel.things.thing2d.components.calculators.relative;

import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Area;

/**
 * Produces a thing's Area relative to a parent; a null parent means local geometry.
 */
public interface IRelativeAreaCalculator {
    
    /**
    * Returns this Thing2D's relative Area based on the provided parent
    *
    * @return the Thing2D's Area
    */
    Area makeArea(Thing2D parent);
}
