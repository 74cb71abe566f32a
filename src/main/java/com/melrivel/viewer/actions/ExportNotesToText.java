/*
 * Writes a plain-text report of the notes found in the assembly the 3D editor is rendering. The
 * report has a title with the assembly's display name, then one block per note giving its parent's
 * display name, the note text and whether a tech has viewed it, each block closed by a dashed
 * rule.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.notes.Note;
import com.melrivel.things.thing2d.visitors.NoteCollector;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.status.FileStatusDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Set;

public class ExportNotesToText extends ExportNotesToTextAction {

    public ExportNotesToText(DesignerApplication app) {
        super(app);
    }

    @Override
    protected void exportNotes(File file, DesignerApplication app, FileStatusDialog fileStatusDialog) throws IOException {
        // The root is read with get() and cast to Assembly; a root of another type throws
        // ClassCastException, which is not an IOException and so reaches the action's outer catch
        // instead of the inner one.
        Assembly assembly = (Assembly) app.getEditor3D().getThing3DToRender().get();
        Set notes = NoteCollector.getNotesInThing(assembly);
        String eol = Constants.eol;
        StringBuilder notesReport = new StringBuilder("Notes Report for " + assembly.getDisplayName());
        notesReport.append(eol);
        notesReport.append("-------------------------");
        notesReport.append(eol);
        // The set is raw, so each element is cast to Note, and blocks appear in the set's
        // iteration order.
        for (Object object : notes) {
            Note note = (Note) object;
            Thing parent = (Thing) note.getParent();
            notesReport.append("Thing: " + parent.getDisplayName());
            notesReport.append(eol);
            notesReport.append("Note: " + note.getNote());
            notesReport.append(eol);
            notesReport.append("Viewed: " + note.isViewedByTech());
            notesReport.append(eol);
            notesReport.append("-------------------------");
            notesReport.append(eol);
        }
        // write the string builder to the file
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        writer.write(notesReport.toString());
        writer.close();
    }
}
