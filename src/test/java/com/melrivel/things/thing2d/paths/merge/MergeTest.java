/*
 * Exercises the merging of 2D paths in two ways. The first test drives the interactive merge on a
 * mixed selection of two cutouts and one exclusion, answering the path-type dialog from a Swing
 * timer, then checks that the exclusion keeps its parent through accept, undo and redo. The second
 * test calls the static merge directly on two overlapping attached rectangles and checks the
 * outline of the result. The first test switches the configuration's testing flag off for its run
 * and restores the saved value in a finally block.
 */
package com.melrivel.things.thing2d.paths.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.utils.dialogs.MultiplePathTypesIntersectingDialog;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

class MergeTest {

    /**
     * Walks the component tree depth first and clicks every button whose text starts with the
     * prefix, not only the first one. A matching button is clicked but not searched. A
     * non-matching button, being a Container too, is searched.
     */
    private static void click(Container dialog, String textStart) {
        for (Component c : dialog.getComponents()) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getText().startsWith(textStart)) {
                ((AbstractButton) c).doClick();
            } else if (c instanceof Container) {
                click((Container) c, textStart);
            }
        }
    }

    @Test
    void mergingOnlyTheCutoutsOfAMixedSelectionLeavesTheExclusionThroughUndoAndRedo() throws Exception {
        // The current value is saved so the finally block can put it back whatever the merge
        // throws.
        boolean testing = Config.Instance().isTesting();
        Config.Instance().setTesting(false);
        ThickFace face = ThingExplorer.findFacesWithName(TemplateBuilder.buildPanel(4.0, 3.0), "Panel Face").get(0);
        Editor editor = EditorFactory.createFaceEditor(face, 1000, 1000);
        // The exclusion is kept in a variable because it is selected, passed to Merge, and checked
        // for its parent at the end.
        Rectangle exclusion = TemplateBuilder.addRectangle(face, PathType.EXCLUSION, new double[] {1.25, 1.25}, 2.0, 0.5, false);
        for (Rectangle r : List.of(TemplateBuilder.addRectangle(face, PathType.CUTOUT, new double[] {1.0, 1.0}, 1.0, 1.0, false),
                TemplateBuilder.addRectangle(face, PathType.CUTOUT, new double[] {1.5, 1.5}, 1.0, 1.0, false), exclusion)) {
            // All three rectangles go into the selection, so the selection mixes two path types.
            editor.getSelectionManager().addSelectedObject(r);
        }
        // answers the path type dialog: merge only the cutouts
        Timer answer = new Timer(200, e -> {
            // A Swing Timer repeats every 200 ms until stopped, so the dialog is answered on
            // whichever tick finds it showing.
            for (Window w : Window.getWindows()) {
                if (w instanceof MultiplePathTypesIntersectingDialog && w.isShowing()) {
                    // The steps run in this order: the "Only" option, then CUTOUT in the combo
                    // box, then Continue last.
                    click(w, "Only");
                    ((MultiplePathTypesIntersectingDialog) w).getComboBox().setSelectedItem(PathType.CUTOUT);
                    click(w, "Continue");
                }
            }
        });
        List<CompositePath> merged;
        try {
            answer.start();
            merged = new Merge(editor, exclusion).handleMergePopup();
        } finally {
            // Stopping the timer in finally keeps it from firing on after the merge, even when the
            // merge throws.
            answer.stop();
            Config.Instance().setTesting(testing);
        }

        // One composite path is expected, built from the two cutouts with the exclusion left out.
        assertEquals(1, merged.size());
        // The held item is accepted first so that undo and redo have the merge to replay.
        editor.acceptHeldItem();
        editor.undo();
        editor.redo();
        // After the round trip the exclusion must again hang directly from the face's flats.
        assertSame(face.getFlats(), exclusion.getParent());
    }

    @Test
    void twoOverlappingCutoutsMergeIntoOnePathAroundBoth() {
        Parser p = new Parser();
        Thing2D root = new Thing2D();
        root.setWidth(new Value(10.0, p));
        root.setHeight(new Value(10.0, p));
        Rectangle first = new Rectangle(2.0, 2.0, p);
        Rectangle second = new Rectangle(2.0, 2.0, p);
        first.setType(PathType.CUTOUT);
        second.setType(PathType.CUTOUT);
        // Two 2-by-2 cutouts offset by 1 on each axis overlap in a 1-by-1 square, so their union
        // spans 3 on each axis, wherever the attachment anchors each rectangle.
        new Attachment2D(root, first, 1.0, 1.0, 0.0, p);
        new Attachment2D(root, second, 2.0, 2.0, 0.0, p);

        MergedThing2D merged = Merge.makeMergedThing2D(List.of(first, second), PathType.CUTOUT, 1e-4);

        // The merged thing takes the cutouts' shared parent, and its path entities must list the
        // IDs of both source rectangles.
        assertSame(root, merged.getParent());
        assertTrue(merged.getPathEntities().containsAll(List.of(first.getID(), second.getID())));
        Rectangle2D bounds = merged.getGeneralPath().getBounds2D();
        assertEquals(3.0, bounds.getWidth(), 1e-6);
        assertEquals(3.0, bounds.getHeight(), 1e-6);
    }
}
