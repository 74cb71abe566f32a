package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.HasNotes;
import com.melrivel.things.notes.Note;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

import java.util.HashMap;
import java.util.Map;

/**Replaces the notes using Notes contained in the notesMap.
 * 
 * Each note of a visited HasNotes object whose ID matches a key in the notesMap is replaced, at the same
 * position, by the Note stored in the map under that ID.
 */
public class NotesAggregatorStrategy implements Thing2DVisitorStrategy
{
    private Map<String, Note> notesMap = new HashMap<String,Note>();

    public NotesAggregatorStrategy()
    {
    }
    
    @Override
    public void actOn(Thing2D thing2DToVisit)
    {
        aggregateNotes(thing2DToVisit);
    }
    
    public void aggregateNotes(HasNotes notedObject)
    {
        // The walk runs from the last index down to 0, so each replacement stays at the same
        // index; an empty list is left unchanged.
        int idx = notedObject.getNotes().size();
        while(--idx >= 0)
        {
        	Note note = notedObject.getNotes().get(idx);
            if(notesMap.containsKey(note.getId()))
            {
                String id = note.getId();
                // This edits the object's own note list, so it assumes getNotes returns a mutable
                // list and not a copy.
                notedObject.getNotes().remove(idx);
                notedObject.getNotes().add(idx, notesMap.get(id));
            }
        }
    }

    /**
     * All attachments are followed, including ones to children that no longer exist.
     */
    @Override
    public boolean followThisAttachment(Attachment2D attachment2D)
    {
        return true;
    }

    public Map<String, Note> getNotesMap()
    {
        return notesMap;
    }

    public void setNotesMap(Map<String, Note> notesMap)
    {
        this.notesMap = notesMap;
    }

}
