/*
 * Gives each visited Thing2D an ID not used so far: a null or already-seen ID becomes a random
 * UUID, each kept ID joins one shared set, and footprints pass that set on to UniqueIDCreator for
 * their assembly. Every attachment is followed.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.visitors.UniqueIDCreator;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class UniqueIDCreatorStrategy implements Thing2DVisitorStrategy
{
	private Set<String> usedIDs;

	public UniqueIDCreatorStrategy()
	{
		this(new HashSet<String>());
	}

	public UniqueIDCreatorStrategy(Set<String> usedIDs)
	{
		this.usedIDs = usedIDs;
	}

	@Override
	public void actOn(Thing2D thing2DToVisit)
	{
		// With two things both carrying ID A, the first keeps A and the second gets a fresh UUID.
		if (null == thing2DToVisit.getID() || usedIDs.contains(thing2DToVisit.getID()))
			thing2DToVisit.setID(UUID.randomUUID().toString());

		usedIDs.add(thing2DToVisit.getID());
		
		// also look at assemblies attached to footprints
		if (thing2DToVisit instanceof Footprint) {
			Footprint fp = (Footprint) thing2DToVisit;
			if (fp.getAssembly() != null)
				UniqueIDCreator.createUniqueIDsIn(fp.getAssembly(), usedIDs);
		}
	}

	
	@Override
	public boolean followThisAttachment(Attachment2D attachment2D)
	{
		return true;
	}

}
