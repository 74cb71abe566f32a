/*
 * Acts as a visitor strategy that collects the notes on each visited 3D thing. For ThickFaces, it
 * also collects notes found by walking their flats with a 2D NoteRetrieverStrategy. It follows
 * only connections that exist and are not virtual, and the notes accumulate in one list across
 * visits.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.notes.Note;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.visitors.NoteRetrieverStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;

import java.util.ArrayList;
import java.util.List;

public class NoteCollectorStrategy implements Thing3DVisitorStrategy
{
	private NoteRetrieverStrategy noteRetrieverStrategy = null;
	
	public NoteCollectorStrategy() {
		noteRetrieverStrategy = new NoteRetrieverStrategy();
	}
	
	/**
	 * getNotes hands back this list itself, so callers share it.
	 */
	List<Note> notes = new ArrayList<Note>();
	
	@Override
	public void actOn(Thing3D thing3DToVisit) {
		
		if (!thing3DToVisit.getNotes().isEmpty())
			notes.addAll(thing3DToVisit.getNotes());
		
		if (thing3DToVisit instanceof ThickFace) {
			// The retriever is reused for every face, so it is cleared first, or notes from
			// earlier faces would be added again.
			noteRetrieverStrategy.clearNotes();
			Thing2DVisitor.visitNonSnapPt(noteRetrieverStrategy, ((ThickFace)thing3DToVisit).getFlats());
			notes.addAll(noteRetrieverStrategy.getNotes());
		}
	}
	
	@Override
	public boolean followThisConnection(IsAttachment connection) {
		return connection.isExist() && !connection.isVirtual();
	}
	
	public List<Note> getNotes() { return notes; }
}
