package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.things.thing2d.Thing2D;

import java.util.Optional;

public interface HasStartingAngle
{
    /**
     * Returns the angle in degrees zero referenced to something
     */
    public double getStartingAngle();

    /**
     * Set the angle in degrees from the specified reference.
     */
    public void setStartingAngle(double startingAngle);

    /**
     * Defaults to no reference, in which case StartingAngleTool shows the raw angle but will not
     * set it.
     */
    default Optional<Thing2D> getReference()
    {
        return Optional.empty();
    }
}
