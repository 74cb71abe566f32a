/*
 * Regenerates the paths of each PEM reached while walking the 2D content of a 3D thing: performOn
 * applies this strategy through Thing2DOnThing3DVisitorStrategy, actOn regenerates PEMs and
 * ignores other things, and only attachments to existing children are followed.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

public class RegeneratePEMsStrategy implements Thing2DVisitorStrategy
{

	@Override
	public void actOn(Thing2D thing2DToVisit)
	{
		if (thing2DToVisit instanceof PEM)
		{
			((PEM) thing2DToVisit).regeneratePaths();
		}
	}
	
	@Override
	public boolean followThisAttachment(Attachment2D attachment2D)
	{
		return attachment2D.getChild().isExist();
	}

	public static void performOn(Thing3D thing3D)
	{
        RegeneratePEMsStrategy strat = new RegeneratePEMsStrategy();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D(thing3D, strat, true);
	}
	
}
