/*
 * Wraps the colour picker in a modal dialog sized by pack to the picker's preferred size. Being
 * modal, showing it blocks until OK or Cancel hides it; getColorName then returns the chosen name
 * or null.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;

import javax.swing.JDialog;

class CustomSilkColorPopup extends JDialog {

    private CustomSilkColorPicker picker;

    public CustomSilkColorPopup(Editor editor, ContextTool comboTool) {
        this.setTitle("Custom Color Editor");
        CustomSilkColorPicker picker = new CustomSilkColorPicker(editor, this, comboTool);
        this.picker = picker;

        this.getContentPane().add(picker);
        this.setModal(true);
        pack();
    }

    public String getColorName() {
        return picker.getColorName();
    }

}
