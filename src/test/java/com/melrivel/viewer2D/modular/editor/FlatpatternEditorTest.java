package com.melrivel.viewer2D.modular.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.PDReader;
import com.melrivel.io.PDWriter;
import com.melrivel.io.PDWriter.WRITE_REASON;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlatpatternEditorTest {

    /** Opens the shipped Flat Panel (10 by 6) and drags the bend line tool across it at x = 5. */
    private static Assembly flatPanelWithABendLineDrawnAcross(Path dataDir) throws Exception {
        DataDirs.setOverrideDataDir(dataDir.toString());
        Config.Instance().setTesting(true);
        File template = new File(FlatpatternEditorTest.class.getResource("/library/Templates/Flat Panel.pda").toURI());
        Assembly panel = (Assembly) new PDReader().loadFile(template);
        Part part = ThingInterrogator.getSheetParts(panel).get(0);
        Editor editor = EditorFactory.createFlatpatternEditor(part.getFlatpattern(), true, 1000, 1000);

        editor.getActionManager().getChangeBendLineSketchModeAction().onDummyAction(true);
        EditorSketchMode mode = editor.getSketchManager().getCurrentMode();
        mode.mouseMoved(new double[] { 5.0, -1.0 }, true);
        mode.mousePressed(new double[] { 5.0, -1.0 });
        mode.mouseDragged(new double[] { 5.0, 7.0 });
        mode.mouseReleased(new double[] { 5.0, 7.0 });
        return panel;
    }

    @Test
    void aBendLineDrawnAcrossTheFlatPatternBendsThePart(@TempDir Path dataDir) throws Exception {
        Part part = ThingInterrogator.getSheetParts(flatPanelWithABendLineDrawnAcross(dataDir)).get(0);

        assertEquals(1, ThingInterrogator.getNumberOfBends(part, false));
        assertEquals(3, ThingExplorer.streamFaces(part).count());
        assertEquals(10.0, ThingInterrogator.getFlatBounds(part).getXWidth(), 1e-6);
    }

    @Test
    void theBentPanelOpensAgainWithItsBendAndItsFlatSize(@TempDir Path dataDir) throws Exception {
        File pda = dataDir.resolve("bent.pda").toFile();
        PDWriter.writeYAML(pda, flatPanelWithABendLineDrawnAcross(dataDir), WRITE_REASON.OTHER);

        Part opened = ThingInterrogator.getSheetParts((Assembly) new PDReader().loadFile(pda)).get(0);
        assertEquals(1, ThingInterrogator.getNumberOfBends(opened, false));
        assertEquals(10.0, ThingInterrogator.getFlatBounds(opened).getXWidth(), 1e-6);
        assertEquals(6.0, ThingInterrogator.getFlatBounds(opened).getYWidth(), 1e-6);
    }
}
