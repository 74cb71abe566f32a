/*
 * Clicks the Tangents check box and then the Virtual Sharp check box of the snap point visibility
 * tool, and checks which draw options each one switches. Tangents turns on tangent snap points and
 * leaves caliper ones off, and Virtual Sharp then turns on caliper snap points.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer.DesignerCheckBox;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Editor2DSnapPtVisibilityToolTest {

    @Test
    void theTangentsBoxTurnsOnTangentSnapPointsAndTheVirtualSharpBoxCaliperOnes(@TempDir Path dataDir) {
        DataDirs.setOverrideDataDir(dataDir.toString());
        FaceEditor editor = EditorFactory.createFaceEditor(10.0, 10.0, 1000, 1000);
        Editor2DSnapPtVisibilityTool tool = new Editor2DSnapPtVisibilityTool(editor);
        LayerDrawOptions options = editor.getDrawOptions();
        // Both flags start off, so the effect of each click is seen on its own.
        options.showTangentSnapPts = false;
        options.showCaliperSnapPts = false;

        for (DesignerCheckBox box : AWTUtils.getAllComponents(tool.getComponent(), DesignerCheckBox.class)) {
            // Boxes are matched by their exact HTML label. A changed label would leave the loop
            // clicking nothing, and the check below would then fail.
            if (box.getText().equals("<html>Tangents</html>")) {
                box.doClick();
            }
        }
        assertTrue(options.showTangentSnapPts);
        assertFalse(options.showCaliperSnapPts);

        for (DesignerCheckBox box : AWTUtils.getAllComponents(tool.getComponent(), DesignerCheckBox.class)) {
            if (box.getText().equals("<html>Virtual Sharp</html>")) {
                box.doClick();
            }
        }
        assertTrue(options.showCaliperSnapPts);
    }
}
