/*
 * Attaches a footprint that wraps a recording shape to a face editor and selects it. With display
 * units set to millimetres, it enters 25.4 in the X translate tool and then in the Y one. Each
 * tool must move the shape once, by one inch along its own axis, so the recorded translations are
 * (1, 0, 0) and then (0, 1, 0). The display units are restored in the finally block, so later
 * tests see the old setting.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.melrivel.cad.model.CadEmptyShape;
import com.melrivel.cad.model.CadShape;
import com.melrivel.config.Config;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.AutoCadSolidFootprint;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FootprintTranslateToolsTest {

    /** Keeps each translation the tools move the solid's shape by. */
    private static class MovedShape extends CadEmptyShape {
        /**
         * Translations in call order: the X tool's first, then the Y tool's.
         */
        final List<double[]> moves = new ArrayList<>();

        @Override
        public CadShape transform(Transform3D transform) {
            // The cast holds only when the transform is a Translation3D; any other kind ends the
            // test with a ClassCastException.
            moves.add(((Translation3D) transform).getTranslation());
            // Returning this instead of a new shape keeps any later transforms recorded in the
            // same list.
            return this;
        }
    }

    @Test
    void translationsEnteredInMillimetresMoveTheShapeByTheirLengthInInches(@TempDir Path dataDir) {
        DataDirs.setOverrideDataDir(dataDir.toString());
        FaceEditor editor = EditorFactory.createFaceEditor(10.0, 10.0, 1000, 1000);
        Thing2D root = editor.getThing2DToDraw();
        MovedShape shape = new MovedShape();
        AutoCadSolidFootprint footprint = new AutoCadSolidFootprint(shape);
        new Attachment2D(root, footprint, 5, 5, 0, root.getParser());
        editor.getSelectionManager().setSelectedObject(footprint);

        Units.UNITS oldUnits = Config.Instance().getDisplayUnits();
        Config.Instance().setDisplayUnits(Units.UNITS.MM);
        try {
            for (AutoCadFootprintTextFieldTool tool : List.of(new FootprintXTranslateTool(editor), new FootprintYTranslateTool(editor))) {
                // 25.4 mm is exactly one inch, so the expected move is 1 in inches.
                AWTUtils.getAllComponents(tool.getComponent(), JTextField.class).get(0).setText("25.4");
                tool.doUpdateToSelectedObject();
            }
        } finally {
            Config.Instance().setDisplayUnits(oldUnits);
        }
        assertArrayEquals(new double[] { 1, 0, 0 }, shape.moves.get(0), 1e-9);
        assertArrayEquals(new double[] { 0, 1, 0 }, shape.moves.get(1), 1e-9);
    }
}
