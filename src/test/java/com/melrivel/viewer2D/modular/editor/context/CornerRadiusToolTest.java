/*
 * Checks that CornerRadiusTool reads its text field in the configured display units and stores the
 * radius in inches: "1" typed with MM units becomes 1/25.4 on the round-all modifier of the
 * selected rectangle.
 */
package com.melrivel.viewer2D.modular.editor.context;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.config.Config;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.PathObjectInterrogator;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CornerRadiusToolTest {

    @Test
    void aRadiusEnteredInMillimetresIsStoredInInches(@TempDir Path dataDir) {
        DataDirs.setOverrideDataDir(dataDir.toString());
        FaceEditor editor = EditorFactory.createFaceEditor(10.0, 10.0, 1000, 1000);
        Thing2D root = editor.getThing2DToDraw();
        // The tool updates a 4 by 4 rectangle that is made a cutout, attached under the root at
        // (5,5) and then selected.
        Rectangle cutout = new Rectangle(4.0, 4.0, root.getParser());
        cutout.setType(PathType.CUTOUT);
        new Attachment2D(root, cutout, 5, 5, 0, root.getParser());
        editor.getSelectionManager().setSelectedObject(cutout);

        // Display units live on the shared Config instance, so the old value is kept here and put
        // back in finally, even when the assertion fails.
        Units.UNITS oldUnits = Config.Instance().getDisplayUnits();
        Config.Instance().setDisplayUnits(Units.UNITS.MM);
        try {
            CornerRadiusTool tool = new CornerRadiusTool(editor);
            tool.textField.setText("1");
            tool.doUpdateToSelectedObject();
            // 1 mm is 1/25.4 ≈ 0.03937 inch. If no round-all modifier was added, get() throws,
            // which also fails the test.
            assertEquals(1 / 25.4, PathObjectInterrogator.getRoundAllModFrom(cutout).get().getRadius().getVal(), 1e-9);
        } finally {
            Config.Instance().setDisplayUnits(oldUnits);
        }
    }
}
