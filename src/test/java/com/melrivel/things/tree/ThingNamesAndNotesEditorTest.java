/*
 * Checks that the notes editor shows the first note of a newly selected item after it had been
 * stepped through another item's notes. Two assemblies each get three notes. The editor moves
 * forward twice on the first, switches to the second, and its note text area must then read b1.
 */
package com.melrivel.things.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.Assembly;
import com.melrivel.things.notes.Note;

import java.awt.Component;
import java.awt.Container;
import java.util.Optional;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class ThingNamesAndNotesEditorTest {

    /**
     * Notes are added in argument order with the item as owner, so the first argument becomes the
     * first note.
     */
    private static Assembly withNotes(String... notes) {
        Assembly item = new Assembly();
        for (String note : notes) {
            item.addNote(new Note(note, item));
        }
        return item;
    }

    /**
     * Searches nested containers depth first for the text area whose tooltip marks it as the note
     * field, and returns the first match. Returns empty when there is none.
     */
    private static Optional<JTextArea> findNoteText(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JTextArea && "add or edit a note for this item".equals(((JTextArea) child).getToolTipText())) {
                return Optional.of((JTextArea) child);
            }
            if (child instanceof Container) {
                Optional<JTextArea> found = findNoteText((Container) child);
                if (found.isPresent()) {
                    return found;
                }
            }
        }
        return Optional.empty();
    }

    @Test
    void selectingAnotherItemShowsItsFirstNote() {
        Assembly first = withNotes("a1", "a2", "a3");
        Assembly second = withNotes("b1", "b2", "b3");
        ThingNamesAndNotesEditor editor = new ThingNamesAndNotesEditor(true);
        editor.setCurrentThing(first);
        editor.OnNext();
        editor.OnNext();

        editor.setCurrentThing(second);

        assertEquals("b1", findNoteText(editor).get().getText());
    }
}
