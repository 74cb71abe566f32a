/*
 * Toolbar builder variant that keeps everything from Editor3DToolBarBuilderImpl but returns null
 * for the save-view button and the projection-switch tool, so neither tool is built.
 */
package com.melrivel.viewer3D.modular.toolbar.builders;

import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.toolbar.tools.SwitchProjectionTypeTool;

public class WIEditor3DToolBarBuilder extends Editor3DToolBarBuilderImpl {

    @Override
    public Editor3DPanelTool buildSaveViewButton(Editor3D editor) {
        return null;
    }

    @Override
    public SwitchProjectionTypeTool buildSwitchProjectionTypeTool(Editor3D editor) {
        return null;
    }

}
