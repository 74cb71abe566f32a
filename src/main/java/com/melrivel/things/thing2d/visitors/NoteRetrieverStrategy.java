package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.notes.Note;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

import java.util.ArrayList;
import java.util.List;

public class NoteRetrieverStrategy implements Thing2DVisitorStrategy
{
	private final List<Note> notes = new ArrayList<Note>();

	
	public void actOn(Thing2D thing2DToVisit)
	{
		// Notes build up across visits until clearNotes is called, and duplicates are kept.
		if (!thing2DToVisit.getNotes().isEmpty())
			notes.addAll(thing2DToVisit.getNotes());
	}

	public boolean followThisAttachment(Attachment2D attachment2D)
	{
		// The attachment and its child must be non-null, or this throws.
		return attachment2D.getChild().isExist();
	}

	/**
	 * @return List<Note> of the notes visited. Call .clearNotes() to start over.
	 */
	public List<Note> getNotes()
	{
		return notes;
	}
	public void clearNotes()
	{
		// data accumulates in the visitorStrategy instance
		notes.clear();
	}
}
