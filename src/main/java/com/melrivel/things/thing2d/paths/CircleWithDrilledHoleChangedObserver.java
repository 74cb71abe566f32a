/*
 * Keeps a weak link to a circle's drilled hole and rebuilds that hole whenever the circle changes,
 * first snapping a radius that is not a valid drill size to the closest one. The link is made only
 * if the circle had a hole when the observer was built.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.space.DrilledHole;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.ThingChangedObserver;
import com.melrivel.utils.WeakObserver;

public class CircleWithDrilledHoleChangedObserver implements ThingChangedObserver
{

    /**
     * Assigned only when the circle had a drilled hole at construction.
     */
    private WeakObserver<DrilledHole> dh;

    public CircleWithDrilledHoleChangedObserver(Circle circle)
    {
        if (circle.hasDrilledHole())
        {
            dh = new WeakObserver();
            dh.setObserver(circle.getDrilledHole());
        }
    }

    @Override
    public void onChanged(Thing thing)
    {
        if (thing instanceof Circle)
        {
            Circle circ = (Circle) thing;
            double radius = circ.getRadius().getVal();
            if(!DrilledHole.isValidDrillSize(radius))
            {
                // Resizing comes before remaking, so the hole is rebuilt from the snapped radius.
                dh.ifPresent(hole -> DrilledHole.resizeCircleDrilledHoleToClosestSize(circ));
            }
            dh.ifPresent(hole -> hole.remakeDrilledHole(circ));
        }
    }

    @Override
    public CircleWithDrilledHoleChangedObserver copyToNewThing(Thing thing)
    {
        // Non-circles and circles without a hole get this same instance back; otherwise a fresh
        // observer is bound to the new circle's hole.
        if (!(thing instanceof Circle))
            return this;

        Circle c = (Circle)thing;
        if(!c.hasDrilledHole())
            return this;

        return new CircleWithDrilledHoleChangedObserver((Circle) thing);
    }

}
