/*
 * Adds a graphic rectangle to the shown side of a new face editor's face. It then runs the
 * graphics converter action with an observer that records every update, and expects that side to
 * be marked for direct colour printing and the observer to be told once, about the action itself.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer.actions.observer.ActionGroup;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.event.ActionEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorGraphicsConverterActionTest {

    @Test
    void aConversionWithoutDesignIssuesNotifiesTheObserver(@TempDir Path dataDir) throws Exception {
        DataDirs.setOverrideDataDir(dataDir.toString());
        FaceEditor editor = EditorFactory.createFaceEditor(10.0, 10.0, 1000, 1000);
        // The side currently shown gets the rectangle, and the same side is checked afterwards.
        boolean bottom = editor.showingBottom();
        // A 2 by 1 graphic rectangle placed at (5, 5) on the 10 by 10 face.
        TemplateBuilder.addRectangle(editor.getFace(), PathType.GRAPHIC, new double[] { 5, 5 }, 2, 1, bottom);
        EditorGraphicsConverterAction action = editor.getActionManager().getGraphicsConverterAction();
        List<DesignerAction> updated = new ArrayList<>();
        action.setObserver(new ActionGroup() {
            @Override
            public void update(DesignerAction updateAction) {
                updated.add(updateAction);
            }
        });

        action.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "Convert Graphics"));

        assertTrue(editor.getFace().isDirectColorPrinting(bottom));
        // There must be exactly one update, and it must carry this action.
        assertEquals(List.of(action), updated);
    }
}
