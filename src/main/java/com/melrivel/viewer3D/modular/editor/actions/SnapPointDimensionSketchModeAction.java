/*
 * Binds the SNAP_POINT_DIMENSION_SKETCH editor mode to an action for dimensioning between snap
 * points; it sets only a name and a description, with no icon.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer3D.modular.editor.Editor3D;

public class SnapPointDimensionSketchModeAction extends Editor3DModeAction
{
    public SnapPointDimensionSketchModeAction(Editor3D editor) {
        super(editor, EDITOR_MODES.SNAP_POINT_DIMENSION_SKETCH);
        initAction();
    }

    private void initAction(){
        setName("SnapPointDimension");
        setShortDescription("Dimension between snap points.");
    }
}
