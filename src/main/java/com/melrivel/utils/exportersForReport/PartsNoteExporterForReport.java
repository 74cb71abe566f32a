/*
 * Appends a "Notes On Parts" section built from each part's own notes as returned by
 * ThingInterrogator. The section header is written once, just before the first part that has
 * notes, so if no part has notes nothing is appended. Each part with notes gets a name line, its
 * notes, and a trailing blank line.
 */
package com.melrivel.utils.exportersForReport;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.notes.Note;

import java.util.List;

public class PartsNoteExporterForReport {
    public void export(List<Part> parts, List<Note> notes, StringBuilder plainTextString, String eol) {
        // Tracks whether the section header has been written yet, so that parts without notes
        // never cause it to appear.
        boolean madeTitle = false;
        for (Part part : parts) {
            notes = ThingInterrogator.getNotes(part);
            if (notes.isEmpty()) continue;

            if (!madeTitle) {
                plainTextString.append(eol);
                plainTextString.append("====== Notes On Parts ======");
                plainTextString.append(eol);
                madeTitle = true;
            }
            plainTextString.append(" --- Part: ");
            plainTextString.append(part.getDisplayName());
            plainTextString.append(eol);

            appendNotes(notes, plainTextString, eol);
            plainTextString.append(eol);
        }
    }

    private void appendNotes(List<Note> notes, StringBuilder plainTextString, String eol) {
        // Each note becomes, for example, "--> VIEWED <--|| text", followed by a "------"
        // separator line.
        for (Note n : notes) {
            plainTextString.append("-->");
            if (n.isViewedByTech()) {
                plainTextString.append(" VIEWED <--|| ");
            } else {
                plainTextString.append(" UNVIEWED <--|| ");
            }
            plainTextString.append(n.getNote());
            plainTextString.append(eol);
            plainTextString.append("------");
            plainTextString.append(eol);
        }
    }
}
