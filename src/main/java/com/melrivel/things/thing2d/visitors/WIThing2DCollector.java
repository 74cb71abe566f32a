/*
 * Returns the Thing2Ds that WIThing2DCollectorStrategy accepts, walking a Thing2D with
 * Thing2DVisitor.visit or a Thing3D through
 * Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D; each call builds its own strategy, so
 * results of separate calls stay apart.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.List;

public class WIThing2DCollector
{
	
	
	public static List<Thing2D> getWIThing2DsInThing2D(Thing2D thing2d)
	{
		WIThing2DCollectorStrategy strategy = new WIThing2DCollectorStrategy();
		 Thing2DVisitor.visit(strategy, thing2d);
		 return strategy.getWIThing2Ds();
	}

	
	public static List<Thing2D> getWIThing2DsInThing3D(Thing3D thing3d)
	{
		WIThing2DCollectorStrategy strategy = new WIThing2DCollectorStrategy();
		Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D(thing3d, strategy, true);
		return strategy.getWIThing2Ds();
	}

	
}
