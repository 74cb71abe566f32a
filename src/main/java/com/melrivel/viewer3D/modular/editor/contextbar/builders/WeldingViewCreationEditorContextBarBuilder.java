/*
 * Builds a reduced context bar that overrides just three tools: show/hide, a view angle tool and a
 * text field tool. Each is created fresh from the manipulator passed in, and every other tool
 * comes from the base builder.
 */
package com.melrivel.viewer3D.modular.editor.contextbar.builders;

import com.melrivel.viewer3D.modular.Selection3DManipulator;
import com.melrivel.viewer3D.modular.ShowHide3DManipulator;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.context.tools.Editor3DTextFieldTool;
import com.melrivel.viewer3D.modular.context.tools.Editor3DViewAngleContextTool;
import com.melrivel.viewer3D.modular.context.tools.ShowHideTool;

public class WeldingViewCreationEditorContextBarBuilder extends Editor3DContextBarBuilder {
    @Override
    public ShowHideTool buildShowHideTool(ShowHide3DManipulator showHidePartsAble) {
        // No border is set on this show/hide tool, unlike in the other two builders.
        return new ShowHideTool(showHidePartsAble);
    }

    @Override
    public Editor3DViewAngleContextTool buildViewAngleContextTool(View3DManipulator resetViewAble) {
        return new Editor3DViewAngleContextTool(resetViewAble);
    }

    @Override
    public Editor3DTextFieldTool buildTextFieldTool(Selection3DManipulator selectionEditor) {
        return new Editor3DTextFieldTool(selectionEditor);
    }
}
