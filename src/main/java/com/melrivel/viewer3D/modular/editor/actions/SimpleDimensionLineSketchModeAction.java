/*
 * Binds the SIMPLE_DIMENSION_LINE_SKETCH editor mode to a "Dimension" action with the measure
 * icon; its tooltip tells users to shift-click to create dimension lines.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer3D.modular.editor.Editor3D;

public class SimpleDimensionLineSketchModeAction extends Editor3DModeAction
{

    public SimpleDimensionLineSketchModeAction(Editor3D editor) {
        super(editor, EDITOR_MODES.SIMPLE_DIMENSION_LINE_SKETCH);
        initAction();
    }

    private void initAction(){
        setIcon("com/melrivel/icons/measure.png");
        setName("Dimension");
        setShortDescription("Shift-click to create dimension lines");
    }
}
