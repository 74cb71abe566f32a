/*
 * Searches a Thing2D's notes by substring on each note's toString text and reads attachment
 * details out of a note's text. The find methods scan getNotes in list order and stop at the first
 * hit, so an earlier note wins when several match. findAttachmentNote tries every phrase in
 * SubassemblyAttachController.attachmentNotes against each note, and the note it returns can be
 * passed to findOptionFromAttachmentNote and getUserNoteFromAttachmentNote.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.things.notes.Note;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.gui.SubassemblyAttachController;

import java.util.List;

public class Thing2DNoteChecker 
{
    public int findNoteContainingAtIndex(Thing2D thing2DToCheck, String match)
    {
        int index = -1;

		List<Note> notes = thing2DToCheck.getNotes();
		for( Note note : notes )
        {
            if(note.toString().contains(match))
            {
                // The position comes from indexOf, which gives the first element equal to this
                // note rather than a loop counter; -1 means no note matched.
                return thing2DToCheck.getNotes().indexOf(note);
            }
        }

        return index;
    }

    public Note findNoteContaining(Thing2D thing2DToCheck, String match)
    {
        List<Note> notes = thing2DToCheck.getNotes();
		for( Note note : notes )
        {
            if(note.toString().contains(match))
            {
                return note;
            }
        }

        return null;
    }

    public Note findAttachmentNote(Thing2D thing2DToCheck)
    {
		List<Note> notes = thing2DToCheck.getNotes();
		for( Note note : notes )
        {
            for( String noteToLookFor : SubassemblyAttachController.attachmentNotes)
            {
                if(note.toString().contains(noteToLookFor))
                {
                    return note;
                }
            }
        }

        return null;
    }

    /**
     * The phrases are tested in this order and the first one present decides; text containing none
     * of them gives NONE.
     */
    public SubassemblyAttachController.Option findOptionFromAttachmentNote(Note note)
    {
        String noteValue = note.toString();
        if(noteValue.contains("Weld Subassembly"))
        {
            return SubassemblyAttachController.Option.WELDS;
        }
        else if (noteValue.contains("PEM Subassembly"))
        {
            return SubassemblyAttachController.Option.FASTENERS;
        }
        else if (noteValue.contains("Other connection"))
        {
            return SubassemblyAttachController.Option.OTHER;
        }

        return SubassemblyAttachController.Option.NONE;
    }

    public String getUserNoteFromAttachmentNote(Note note)
    {
        String value = "";
        String noteString = note.toString();
        if(noteString.contains("User Note"))
        {
            // The user text starts 12 characters past the first newline; with no newline indexOf
            // gives -1, so it starts at index 11. A note without "User Note" gives an empty
            // string.
            int start = noteString.indexOf("\n");
            value = noteString.substring(start+12);
        }
        return value;
    }

	public int  findNoteIndex(Thing2D thing2DToCheck, Note note) 
	{
		return thing2DToCheck.getNotes().indexOf(note);
	}
}
