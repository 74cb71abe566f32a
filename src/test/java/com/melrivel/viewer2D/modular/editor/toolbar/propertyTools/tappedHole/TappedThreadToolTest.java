/*
 * Checks that TappedThreadTool shows the tapped size shared by the selected circles. With two
 * circles tapped to the same entry of TappedHole.getTappedHoleList(), checkVisible shows that
 * entry, and it still does after the selection narrows to one circle.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.tappedHole;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.melrivel.space.TappedHole;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TappedThreadToolTest {

    @Test
    void theComboShowsTheSharedSizeOfSeveralTappedHolesAndThenOfOne(@TempDir Path dataDir) throws Exception {
        DataDirs.setOverrideDataDir(dataDir.toString());
        FaceEditor editor = EditorFactory.createFaceEditor(10.0, 10.0, 1000, 1000);
        Thing2D root = editor.getThing2DToDraw();
        // The tool gets the same array the test indexes, so assertSame can confirm it shows that
        // very entry and not an equal copy.
        TappedHoleModel[] sizes = TappedHole.getTappedHoleList();
        TappedThreadTool tool = new TappedThreadTool(editor, sizes);
        Circle first = TemplateBuilder.addCircle(root, PathType.CUTOUT, new double[] { 3, 3 }, 0.1, true);
        Circle second = TemplateBuilder.addCircle(root, PathType.CUTOUT, new double[] { 6, 6 }, 0.1, true);
        // Each circle gets its own TappedHole built from entry 2's screw size, so the tool has to
        // match holes to the list by size, not by TappedHole object. This needs the list to have
        // at least three entries.
        first.setTappedHole(new TappedHole(sizes[2].getScrewSizeModel()));
        second.setTappedHole(new TappedHole(sizes[2].getScrewSizeModel()));

        editor.getSelectionManager().setSelectedObjects(List.of(first, second));
        // checkVisible is called after each selection change, before the combo is read.
        tool.checkVisible();
        assertSame(sizes[2], tool.getSelectedItem());

        // With the selection cut to one of the two circles, the same entry must stay shown.
        editor.getSelectionManager().setSelectedObjects(List.of(second));
        tool.checkVisible();
        assertSame(sizes[2], tool.getSelectedItem());
    }
}
