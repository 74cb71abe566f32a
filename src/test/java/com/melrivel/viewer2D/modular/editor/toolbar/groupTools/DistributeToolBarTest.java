/*
 * Builds a cutout editor through Editor2DDirector and CutoutEditorBuilder and roots it on a 20 by
 * 20 rectangle. It then checks that DistributeTool, with its flag true, moves only the middle of
 * three squares so it sits halfway between the outer two along x, with y unchanged.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.modular.editor.CutoutEditor;
import com.melrivel.viewer2D.modular.editor.builders.CutoutEditorBuilder;
import com.melrivel.viewer2D.modular.editor.builders.Editor2DDirector;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DistributeToolBarTest {

    /**
     * Makes a 1 by 1 rectangle with its own attachment at (x, y), not hung under the editor root.
     */
    private static Rectangle square(Parser parser, double x, double y) {
        Rectangle square = new Rectangle(1.0, 1.0, parser);
        square.setAttach2D(new Attachment2D(x, y, 0, parser));
        return square;
    }

    @Test
    void distributingSpacesTheInnerThingsEvenlyBetweenTheOuterOnesAlongOneAxis(@TempDir Path dataDir) {
        DataDirs.setOverrideDataDir(dataDir.toString());
        CutoutEditorBuilder builder = new CutoutEditorBuilder();
        new Editor2DDirector(builder).makeEditor();
        CutoutEditor editor = builder.getEditor();
        Parser parser = new Parser();
        editor.setEditorRootThing(new CutoutEditorRootThing(new Rectangle(20.0, 20.0, parser)));

        Rectangle left = square(parser, 0, 0);
        Rectangle inner = square(parser, 1, 3);
        Rectangle right = square(parser, 10, 0);
        // The things are passed as right, inner, left, so the tool must find the outer ones by
        // position and not by list order. With outer squares at x 0 and 10 and equal widths of 1,
        // the inner one lands at x 5 whether centres or gaps are spaced evenly (free width 11 − 3
        // = 8, two gaps of 4). Its y of 3 is untouched.
        new DistributeToolBar.DistributeTool(editor, true)
                .distribute(List.<Thing2D>of(right, inner, left), editor.getFaceTrans(), editor.showingBottom());

        // The outer squares keep their places.
        assertArrayEquals(new double[]{0, 0}, left.getLocation().getPt(), 1e-9);
        assertArrayEquals(new double[]{5, 3}, inner.getLocation().getPt(), 1e-9);
        assertArrayEquals(new double[]{10, 0}, right.getLocation().getPt(), 1e-9);
    }
}
