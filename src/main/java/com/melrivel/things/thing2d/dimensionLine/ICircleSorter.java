package com.melrivel.things.thing2d.dimensionLine;

import com.melrivel.things.thing2d.paths.Circle;

import java.util.Comparator;

/**
 * Orders candidate circles for a circle dimension line, the best match first.
 */
public interface ICircleSorter extends Comparator<Circle> {
}
