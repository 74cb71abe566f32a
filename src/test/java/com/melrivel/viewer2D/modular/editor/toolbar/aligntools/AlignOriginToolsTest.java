/*
 * Aligns the origin of one unit square to another's, in the view of a face seen from below and
 * turned a quarter, and compares both origins in view coordinates. Horizontal alignment must match
 * their first view coordinate and leave the other square's second coordinate as it was. Vertical
 * alignment after that must make both coordinates match.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.aligntools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlignOriginToolsTest {

    private static Rectangle square(Parser parser, double x, double y) {
        Rectangle square = new Rectangle(1.0, 1.0, parser);
        square.setAttach2D(new Attachment2D(x, y, 0, parser));
        return square;
    }

    /**
     * Converts the thing's location from root coordinates into view coordinates, so every check is
     * made the way the face appears on screen.
     */
    private static double[] inView(ToViewCoordinateTransform faceTrans, Thing2D thing) {
        return faceTrans.convertCoordinateFromRootToStandardView(thing.getLocation().getPt(), true);
    }

    @Test
    void originsLineUpInTheViewOfAFaceShownTurnedAQuarterFromBelow(@TempDir Path dataDir) {
        DataDirs.setOverrideDataDir(dataDir.toString());
        FaceEditor editor = EditorFactory.createFaceEditor(10.0, 10.0, 1000, 1000);
        Parser parser = new Parser();
        // the face is shown from below and turned a quarter: root x runs up the view
        ToViewCoordinateTransform faceTrans = new ToViewCoordinateTransform(parser);
        // With x direction (0, 1) and y direction (-1, 0), a step along root x shows as a step
        // along view y. Aligning along one view axis therefore moves the square along the other
        // root axis.
        faceTrans.changeXDirX(0);
        faceTrans.changeXDirY(1);
        faceTrans.changeYDirX(-1);
        faceTrans.changeYDirY(0);
        Rectangle anchor = square(parser, 0, 0);
        Rectangle other = square(parser, 3, 5);
        // The view position before aligning, kept to confirm that horizontal alignment leaves the
        // second coordinate alone.
        double[] before = inView(faceTrans, other);

        new AlignOriginHorizontallyTool(editor).alignOriginsHorizontally(faceTrans, true, anchor, List.<Thing2D>of(other));
        assertEquals(inView(faceTrans, anchor)[0], inView(faceTrans, other)[0], 1e-9);
        assertEquals(before[1], inView(faceTrans, other)[1], 1e-9);

        new AlignOriginVerticallyTool(editor).alignOriginsVertically(faceTrans, true, anchor, List.<Thing2D>of(other));
        assertEquals(inView(faceTrans, anchor)[0], inView(faceTrans, other)[0], 1e-9);
        assertEquals(inView(faceTrans, anchor)[1], inView(faceTrans, other)[1], 1e-9);
    }
}
