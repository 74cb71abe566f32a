/*
 * Joins length and thread access with hole and keep-away circles, a metal compatibility check, a
 * 2D shape and a part number.
 */
package com.melrivel.things.thing2d.fasteners;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;

/**
 * Basic interface for a fastener.
 */
public interface IsFastener extends HasFastenerLength, HasFastenerThread {

    public Circle getHole();

    public Circle getKeepAway();

    public boolean isCompatible(MetalInfo metal);

    public Thing2D getThing2D();

    public String getPartnumber();

}
