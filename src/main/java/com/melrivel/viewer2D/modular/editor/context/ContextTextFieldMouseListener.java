package com.melrivel.viewer2D.modular.editor.context;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.FormulaEditorTool;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A right click on a context text field opens the formula editor for that field.
 */
public class ContextTextFieldMouseListener extends MouseAdapter {

    private final Editor editor;

    public ContextTextFieldMouseListener(Editor editor) {
        this.editor = editor;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only right clicks on a ContextTextField open the formula editor; clicks on any other
        // component are ignored.
        if (SwingUtilities.isRightMouseButton(e) && e.getComponent() instanceof ContextTextField) {
            // The tool is built only for its side effects; no reference to it is kept.
            new FormulaEditorTool(e, editor, (ContextTextField) e.getComponent());
        }
    }
}
