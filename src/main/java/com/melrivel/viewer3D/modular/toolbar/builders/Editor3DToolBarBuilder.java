/*
 * Declares the factory steps a director calls to make each toolbar tool and tool group for a given
 * editor, plus access to the toolbar they end up on. Single tools come back as Editor3DTool, with
 * the projection and view steps typed more narrowly, and groups come back as ToolGroupImpl. A step
 * may return null, and the caller then gets that null to add.
 */
package com.melrivel.viewer3D.modular.toolbar.builders;

import com.melrivel.viewer.tools.ToolGroupImpl;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.toolbar.tools.SwitchProjectionTypeTool;

public interface Editor3DToolBarBuilder {

    Editor3DTool buildResetViewButton(Editor3D editor);

    Editor3DTool buildSaveViewButton(Editor3D editor);

    Editor3DTool buildUnFlattenButton(Editor3D editor);

    Editor3DTool buildFlattenButton(Editor3D editor);

    Editor3DTool buildShowPartTreeButton(Editor3D editor);

    Editor3DTool buildUndoButton(Editor3D editor);

    Editor3DTool buildRedoButton(Editor3D editor);

    Editor3DTool buildSaveEnclosureButton(Editor3D editor);

    Editor3DTool buildSaveAsEnclosureButton(Editor3D editor);

    Editor3DTool buildLoadEnclosureButton(Editor3D editor);

    Editor3DTool buildLockViewButton(Editor3D editor);

    /**
     * The default gives no help button. An implementation that wants one must override this, as
     * Editor3DToolBarBuilderImpl does.
     */
    default Editor3DTool buildPopUpHelpButton(Editor3D editor) {
        return null;
    }

    Editor3DTool buildNewEnclosureButton(Editor3D editor);

    Editor3DTool buildPanButton(Editor3D editor);

    Editor3DTool buildRotateButton(Editor3D editor);

    Editor3DTool buildRedGreenLazerButton(Editor3D editor);

    Editor3DTool buildAxisTool(Editor3D editor);

    SwitchProjectionTypeTool buildSwitchProjectionTypeTool(Editor3D editor);

    Editor3DPanelTool buildViewTool(Editor3D editor);

    //tool groups
    ToolGroupImpl buildFileToolGroup(Editor3D editor);

    ToolGroupImpl buildViewToolGroup(Editor3D editor);

    ToolGroupImpl buildEnclosureToolGroup(Editor3D editor);

    ToolGroupImpl buildPartViewToolGroup(Editor3D editor);

    ToolGroupImpl buildHelpToolGroup(Editor3D editor);

    ToolGroupImpl buildEditToolGroup(Editor3D editor);

    /**
     * Returns the toolbar the builder owns; the director adds every built tool and group to it.
     */
    Editor3DToolBar getToolBar();

}
