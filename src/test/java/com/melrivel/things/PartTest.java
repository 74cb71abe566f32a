/*
 * Adds a cutout circle to a panel face and moves the flatpattern's copy of it. The move is made by
 * recording undo entries, changing the attachment's x value and accepting the edit. The test then
 * counts the circles in the face that carry the hole's root ID. Both ways of recording the edit,
 * with and without the hole itself listed, must leave exactly one.
 */
package com.melrivel.things;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.undo.UndoManager;
import com.melrivel.utils.TemplateBuilder;

import org.junit.jupiter.api.Test;

class PartTest {

    /** Accepts the flatpattern editor's changes to a hole, and counts the holes the face holds then. */
    private static long holesAfterAccepting(boolean holeListedToo) throws Exception {
        Config.Instance().setTesting(true);
        ThickFace face = ThingExplorer.findFacesWithName(TemplateBuilder.buildPanel(4.0, 3.0), "Panel Face").get(0);
        Circle hole = TemplateBuilder.addCircle(face, PathType.CUTOUT, new double[] { 1.0, 1.0 }, 0.25, false);
        Part part = (Part) face.getParentPart().get();
        FlatpatternThing2D flatpattern = part.getFlatpattern();
        // The flatpattern holds its own circle for the hole, found by the shared root ID; get()
        // fails the test if none matches.
        Circle holeInEditor = flatpattern.streamByClassIn2D(Circle.class)
                .filter(circle -> circle.getRootID().equals(hole.getRootID())).findFirst().get();

        // Each call gets a fresh manager, so entries from the first run cannot carry into the
        // second.
        UndoManager undoManager = new UndoManager();
        if (holeListedToo) {
            undoManager.addUndo(holeInEditor, UndoItem.UNDO_ACTION_TYPE.MODIFIED, flatpattern);
        }
        undoManager.addUndo(holeInEditor.getAttach2D(), UndoItem.UNDO_ACTION_TYPE.MODIFIED, flatpattern);
        holeInEditor.getAttach2D().getLocation().getX().setValStr(1.5);
        undoManager.acceptHeldItem();
        // Carries the editor's changes back into the part. The count below reads the face's own
        // flats, not the flatpattern.
        part.onAcceptEditorMods(undoManager, true);

        // Counting by root ID means a duplicated hole shows as 2 and a lost one as 0.
        return face.getFlats().streamByClassIn2D(Circle.class).filter(circle -> circle.getRootID().equals(hole.getRootID())).count();
    }

    @Test
    void aHoleTurnedOrMovedInTheFlatpatternEditorStaysOnceInItsFace() throws Exception {
        // the rotate menu and the measuring tools list only the attachment
        assertEquals(1, holesAfterAccepting(false));
        // a move lists the hole and its attachment
        assertEquals(1, holesAfterAccepting(true));
    }
}
