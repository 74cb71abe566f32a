/*
 * Finds the masking 2D things on a 3D thing, or on a single part, by running a fresh
 * MaskingCollectorStrategy through Thing2DOnThing3DVisitorStrategy and returning the list it
 * built. The has- methods only test that result for emptiness.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.List;

public class MaskingCollector
{
    public static List<Thing2D> getMaskingIn(Thing3D thing3D)
    {
        //TODO:promote strat to top if need be
    	MaskingCollectorStrategy strategy = new MaskingCollectorStrategy();
        // A new strategy per call keeps results from separate calls apart, since the strategy
        // holds its own list.
        Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D(thing3D, strategy, true);
        return strategy.getMasking();
    }
    public static List<Thing2D> getMaskingInPartOnly(Part part)
    {
        MaskingCollectorStrategy strategy = new MaskingCollectorStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToPartOnly(part, strategy, true);
        return strategy.getMasking();
    }
    
    public static boolean hasMaskingIn(Thing3D thing3D)
    {
        return !getMaskingIn(thing3D).isEmpty() ;
    }
    public static boolean hasMaskingInPartOnly(Part part)
    {
        return !getMaskingInPartOnly(part).isEmpty() ;
    }
}
