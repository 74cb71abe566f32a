/*
 * Contract for objects holding notes, added or removed by Note or ID, with an unread-notes check.
 */
package com.melrivel.things;

import com.melrivel.things.notes.Note;

import java.util.List;

public interface HasNotes {
	void addNote(String text);
	void addNote(Note note);
	void removeNote(Note note);
	void removeNote(String noteID);
	List<Note> getNotes();
	boolean containsUnreadNotes();
}
