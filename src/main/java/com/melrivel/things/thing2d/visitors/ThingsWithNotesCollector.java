package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Provides utility methods to obtain Things having user notes.
 *
 */
public class ThingsWithNotesCollector
{
	
	
	public static Set<Thing> getThingsWithNotesIn(final Thing topLevelThing)
	{
		// Dispatch is on the runtime type. Thing3D is tested first, so an object that is both
		// types takes the 3D path.
		if (topLevelThing instanceof Thing3D) {
			return getThingsWithNotesIn((Thing3D) topLevelThing);
		}
		else if (topLevelThing instanceof Thing2D) {
			return getThingsWithNotesIn((Thing2D) topLevelThing);
		}
		else
			return new LinkedHashSet<>(); // can't be applied to Thing, only the subinterfaces
	}

	
	public static Set<Thing> getThingsWithNotesIn(final Thing3D topLevelThing)
	{
		if (topLevelThing == null) {
			return new LinkedHashSet<Thing>();
		}
		
		// Only existing, non-transient Things are scanned. A Thing counts only if its notes are
		// non-null and non-empty.
		return topLevelThing.streamExistingNonTransient()
				.filter(thing -> ((null != thing.getNotes()) && ( ! thing.getNotes().isEmpty() ))) // filter only if notes exist and not null
				.collect(Collectors.toCollection(LinkedHashSet::new)); // collect into LinkedHashSet
	}
	
	
	public static Set<Thing> getThingsWithNotesIn(final Thing2D topLevelThing)
	{
		if (topLevelThing == null) {
			return new LinkedHashSet<Thing>();
		}
		
		return topLevelThing.streamExistingIn2D()
				.filter(thing -> ((null != thing.getNotes()) && ( ! thing.getNotes().isEmpty() ))) // filter only if notes exist and not null
				.collect(Collectors.toCollection(LinkedHashSet::new)); // collect into LinkedHashSet
	}

	
	public static Set<Thing2D> getThing2DsWithNotesIn(final Thing topLevelThing)
	{
		// This narrows the mixed result to Thing2D entries and keeps their order.
		return getThingsWithNotesIn(topLevelThing)
				.stream()
				.filter(thing -> thing instanceof Thing2D)
				.map(thing -> (Thing2D) thing)
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	
	/**
	 * As a convenience, this gets Faces on the Thing3D which have notes,
	 * and faces containing features in the Thing3D which have notes.
	 */
	public static Set<ThickFace> getFacesWithNotesIn(final Thing3D topLevelThing)
	{
		// A plain HashSet is used, so the face order is not kept. A face reached both directly and
		// through a feature is stored only once.
		Set<ThickFace> facesWithNotes = new HashSet<>();

		getThingsWithNotesIn(topLevelThing)
			.stream()
			.forEach( t -> {
				if (t instanceof ThickFace) {
					facesWithNotes.add((ThickFace)t);
				}
				else if (t instanceof Thing2D) {
					Thing2D thing2D = (Thing2D)t;
					// The notes check repeats the filter already applied in getThingsWithNotesIn.
					// Features with no containing face add nothing.
					if ( (thing2D.getNotes() != null && ! thing2D.getNotes().isEmpty() )	&&
							(null != thing2D.getContainingFace()) )
						facesWithNotes.add(thing2D.getContainingFace());
				}
			});
		
		return facesWithNotes;
	}
	
}
