/*
 * Orders circles by the distance between their radius and a desired radius, as given by
 * ScalarMath.distance. The circle with the smaller distance comes first, and differences are
 * judged with a tolerance of 1e-07.
 */
package com.melrivel.things.thing2d.dimensionLine;

import com.melrivel.space.ScalarMath;
import com.melrivel.things.thing2d.paths.Circle;

public class CircleRadiusSorter implements ICircleSorter {

    private final double desiredRadius;

    public CircleRadiusSorter(double desiredRadius) {
        this.desiredRadius = desiredRadius;
    }

    @Override
    public int compare(Circle c1, Circle c2) {

        double diff1 = ScalarMath.distance(desiredRadius, c1.getRadiusD(true));
        double diff2 = ScalarMath.distance(desiredRadius, c2.getRadiusD(true));

        // Negative when c1 is closer to the desired radius, so c1 sorts before c2.
        double diff = diff1 - diff2;
        return ScalarMath.signum(diff, 1e-07);
    }
}
