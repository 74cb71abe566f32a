/*
 * Keeps the standard toolbar build but returns null for the projection-type tool, which the
 * director still passes to addTool.
 */
package com.melrivel.viewer3D.modular.toolbar.builders;

import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.toolbar.tools.SwitchProjectionTypeTool;

public class DesignerToolBarBuilder extends Editor3DToolBarBuilderImpl {

    @Override
    public SwitchProjectionTypeTool buildSwitchProjectionTypeTool(Editor3D editor) {
        return null;
    }


}
