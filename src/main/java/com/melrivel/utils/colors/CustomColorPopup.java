/*
 * Modal dialog that hosts a CustomColorPicker. The dialog passes itself to the picker as the
 * parent, so the picker's buttons can hide it, and pack sizes it to the picker's 450 by 410
 * preferred size. Because the dialog is modal, setVisible(true) blocks the caller until OK or
 * Cancel hides it.
 */
package com.melrivel.utils.colors;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;

import javax.swing.JDialog;

public class CustomColorPopup extends JDialog
{
    private CustomColorPicker picker;

    private Editor editor;

    public CustomColorPopup(Editor e, ContextTool comboTool)
    {
        this.setTitle("Custom Color Editor");
        this.editor = e;
        picker = new CustomColorPicker(this.editor, this, comboTool);
        this.getContentPane().add(picker);
        this.setModal(true);
        this.pack();
    }
}
