/*
 * Gathers the notes of the existing, non-transient things streamed from a thing into an
 * insertion-ordered set, dropping repeats; a null thing yields an empty set.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.notes.Note;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class NoteCollector
{
    
    public NoteCollector()
    {
    }
    
    public static Set<Note> getNotesInThing(Thing thingToVisit)
    {
        if (thingToVisit == null) return new LinkedHashSet<>();
        
        return thingToVisit.streamExistingNonTransient()
                .flatMap(thing -> thing.getNotes().stream())
                .collect(Collectors.toCollection(LinkedHashSet::new));

    }
}
