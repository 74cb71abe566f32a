/*
 * Builds a reduced bar with just a show-hide tool. Mode help is turned off by returning null, and
 * the inherited note label is still added by the director.
 */
package com.melrivel.viewer3D.modular.editor.contextbar.builders;

import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Mode3DManipulator;
import com.melrivel.viewer3D.modular.ShowHide3DManipulator;
import com.melrivel.viewer3D.modular.context.tools.ShowHideTool;

public class ReconciliationContextBarBuilder extends Editor3DContextBarBuilder {

    @Override
    public Editor3DTool buildShowHideTool(ShowHide3DManipulator showHidePartsAble) {
        ShowHideTool showHideTool = new ShowHideTool(showHidePartsAble);
        
        return showHideTool;
    }

    /**
     * Returning null removes the base class's default mode-help tool from this bar.
     */
    @Override
    public Editor3DTool buildModeHelpTool(Mode3DManipulator modeManipulator) {
        return null;
    }

    
}
