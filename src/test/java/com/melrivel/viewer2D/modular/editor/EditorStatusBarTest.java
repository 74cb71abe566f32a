/*
 * Checks the editor status bar's mouse position entry. It starts as No Loc, shows coordinates for
 * finite numbers, and shows empty brackets when either coordinate is NaN or infinite.
 */
package com.melrivel.viewer2D.modular.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.StatusBarEntry;
import com.melrivel.viewer2D.modular.editor.builders.EditorStatusBarFactory;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorStatusBarTest {

    @Test
    void theMousePositionShowsEmptyBracketsWhenItIsNotANumber(@TempDir Path dataDir) {
        DataDirs.setOverrideDataDir(dataDir.toString());
        EditorStatusBar statusBar = EditorStatusBarFactory.createEditorStatusBar(null);
        // hover, help, mode, then the mouse position
        StatusBarEntry entry = (StatusBarEntry) statusBar.getComponent(3);
        assertEquals("No Loc", entry.getText());

        statusBar.setMousePosition(1.0, 2.0);
        // Only checks that the text is not the empty form, leaving its exact format free.
        assertNotEquals("( , )", entry.getText());

        statusBar.setMousePosition(Double.NaN, 2.0);
        assertEquals("( , )", entry.getText());
        // Infinity in y alone is enough to give the empty form.
        statusBar.setMousePosition(1.0, Double.POSITIVE_INFINITY);
        assertEquals("( , )", entry.getText());
    }
}
