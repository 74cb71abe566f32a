package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer3D.modular.editor.Editor3D;

/**
 * This action sets the mode to Text3DSketchMode
 *
 */
public class Text3DSketchModeAction extends Editor3DModeAction
{

    /**
     * This constructor for the Action associates the mode it controls
     */
    public Text3DSketchModeAction(Editor3D editor) {
        super(editor, EDITOR_MODES.TEXT3D_SKETCH);
        initAction();
    }

    private void initAction(){
        setIcon("com/melrivel/icons/text.png");
        setName("Text");
        // HTML tooltip so the usage steps show as a list.
        setShortDescription("<html><b>Text Tool</b><font size=2><ul><li>press the mouse button to place text<li>then type to enter the text<li>font, style, and size can be changed at any time afterwards</ul></font></html>");
    }
}
