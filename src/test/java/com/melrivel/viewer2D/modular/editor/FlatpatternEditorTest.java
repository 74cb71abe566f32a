/*
 * Loads the shipped flat panel template and opens its sheet part in the flat-pattern editor. It
 * then drives the bend line tool with mouse calls on the current sketch mode. A full-width line
 * must add one bend, a line stopping inside must add nothing, undo must remove the bend
 * everywhere, and a saved bent part must read back unchanged.
 */
package com.melrivel.viewer2D.modular.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.PDReader;
import com.melrivel.io.PDWriter;
import com.melrivel.io.PDWriter.WRITE_REASON;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.modular.editor.actions.EditorAction;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlatpatternEditorTest {

    /** Opens the shipped Flat Panel (10 by 6) in the flat-pattern editor. */
    private static FlatpatternEditor openFlatPanel(Path dataDir) throws Exception {
        DataDirs.setOverrideDataDir(dataDir.toString());
        Config.Instance().setTesting(true);
        File template = new File(FlatpatternEditorTest.class.getResource("/library/Templates/Flat Panel.pda").toURI());
        // Takes the first sheet part of the loaded assembly; get(0) throws if the template has
        // none.
        Part part = ThingInterrogator.getSheetParts((Assembly) new PDReader().loadFile(template)).get(0);
        return (FlatpatternEditor) EditorFactory.createFlatpatternEditor(part.getFlatpattern(), true, 1000, 1000);
    }

    /** Drags the bend line tool from one point of the flat pattern to another. */
    private static void drawBendLine(Editor editor, double[] from, double[] to) {
        // onDummyAction(true) switches the editor into bend line sketch mode, so the current mode
        // is read only after this call.
        editor.getActionManager().getChangeBendLineSketchModeAction().onDummyAction(true);
        EditorSketchMode mode = editor.getSketchManager().getCurrentMode();
        // Sends hover, press, drag and release in the order of a real drag, so the mode sees the
        // start point before the press.
        mode.mouseMoved(from, true);
        mode.mousePressed(from);
        mode.mouseDragged(to);
        mode.mouseReleased(to);
    }

    @Test
    void aBendLineDrawnAcrossTheFlatPatternBendsThePart(@TempDir Path dataDir) throws Exception {
        FlatpatternEditor editor = openFlatPanel(dataDir);
        // The line at x = 5 runs from y = -1 to 7, past both edges of the 10 by 6 pattern, so it
        // splits the pattern in half.
        drawBendLine(editor, new double[] { 5.0, -1.0 }, new double[] { 5.0, 7.0 });

        Part part = editor.getThingToDraw();
        assertEquals(1, ThingInterrogator.getNumberOfBends(part, false));
        // One bend turns the single face into three, while the flat width stays 10.
        assertEquals(3, ThingExplorer.streamFaces(part).count());
        assertEquals(10.0, ThingInterrogator.getFlatBounds(part).getXWidth(), 1e-6);
    }

    @Test
    void aBendLineStoppingInsideTheFaceLeavesTheBentPartAsItWas(@TempDir Path dataDir) throws Exception {
        FlatpatternEditor editor = openFlatPanel(dataDir);
        drawBendLine(editor, new double[] { 5.0, -1.0 }, new double[] { 5.0, 7.0 });
        // The line at x = 2 starts below the pattern but ends at y = 3, inside its height of 6. It
        // does not cross the face, so the part keeps only its first bend.
        drawBendLine(editor, new double[] { 2.0, -1.0 }, new double[] { 2.0, 3.0 });

        Part part = editor.getThingToDraw();
        assertEquals(1, ThingInterrogator.getNumberOfBends(part, false));
        assertEquals(10.0, ThingInterrogator.getFlatBounds(part).getXWidth(), 1e-6);
    }

    @Test
    void undoTakesTheBendOffThePartAndItsFlatPattern(@TempDir Path dataDir) throws Exception {
        FlatpatternEditor editor = openFlatPanel(dataDir);
        drawBendLine(editor, new double[] { 5.0, -1.0 }, new double[] { 5.0, 7.0 });
        EditorAction undo = editor.getActionManager().getUndoAction();
        assertTrue(undo.isEnabled());
        // The action is fired directly with the editor as its source, after it was checked to be
        // enabled.
        undo.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "undo"));

        Part part = editor.getThingToDraw();
        assertEquals(0, ThingInterrogator.getNumberOfBends(part, false));
        assertEquals(1, ThingExplorer.streamFaces(part).count());
        // No flat connection operations may be left on the part after undo.
        assertTrue(part.getPartOperations(Connectable.CONNECTION_TYPE.FLAT).isEmpty());
        assertEquals(10.0, ThingInterrogator.getFlatBounds(part).getXWidth(), 1e-6);
        // The flat pattern drawing must also lose its bend line attachment, not just the part.
        assertTrue(editor.getThing2DToDraw().getAttachment2Ds().stream().noneMatch(a -> a.getChild() instanceof BendLine));
    }

    @Test
    void theBentPanelOpensAgainWithItsBendAndItsFlatSize(@TempDir Path dataDir) throws Exception {
        FlatpatternEditor editor = openFlatPanel(dataDir);
        drawBendLine(editor, new double[] { 5.0, -1.0 }, new double[] { 5.0, 7.0 });
        File pda = dataDir.resolve("bent.pda").toFile();
        // The whole parent assembly is written, since the reader below loads it back as an
        // assembly.
        PDWriter.writeYAML(pda, editor.getThingToDraw().getParentAssembly().get(), WRITE_REASON.OTHER);

        Part opened = ThingInterrogator.getSheetParts((Assembly) new PDReader().loadFile(pda)).get(0);
        assertEquals(1, ThingInterrogator.getNumberOfBends(opened, false));
        assertEquals(10.0, ThingInterrogator.getFlatBounds(opened).getXWidth(), 1e-6);
        assertEquals(6.0, ThingInterrogator.getFlatBounds(opened).getYWidth(), 1e-6);
    }
}
