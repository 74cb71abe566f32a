/*
 * Creates an editor's status bar and fills each field with placeholder text. Program admins, as
 * reported by the global Config.Instance(), also get focus-owner and canvas-rotation fields, the
 * rotation field starting at "0".
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorStatusBar;

public class EditorStatusBarFactory {

    public static EditorStatusBar createEditorStatusBar(Editor editor) {
        EditorStatusBar statusBar = new EditorStatusBar(editor);
        statusBar.addHoverObj("No Hover Object");
        statusBar.addModeHelpText("No Help");
        statusBar.addMode("No Mode");
        statusBar.addMousePosition("No Loc");
        statusBar.addRootThingName("Starting Up");
        statusBar.addShowingBottom("Showing No Side");
        if (Config.Instance().isProgramAdmin()) {
            statusBar.addFocusOwner("No Focus Owner");
            statusBar.addCanvasRotation("0");
        }
        return statusBar;
    }
}
