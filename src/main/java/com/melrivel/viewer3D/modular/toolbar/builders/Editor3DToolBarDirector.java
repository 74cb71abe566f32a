/*
 * Drives a builder to fill its toolbar in a fixed order. It first asks for the standalone tools
 * and the six groups, then adds five tools, an admin-only laser tool and the groups, and last runs
 * the toolbar's post-add validation. Two checks gate content: a mechanical-admin preference for
 * the laser tool, and the global config's program-admin flag for the edit group.
 */
package com.melrivel.viewer3D.modular.toolbar.builders;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.config.Config;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer.tools.ToolGroupImpl;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.editor.Editor3D;

public class Editor3DToolBarDirector {

    public Editor3DToolBarBuilder builder;

    public Editor3DToolBarDirector(Editor3DToolBarBuilder builder) {
        this.builder = builder;
    }


    public void makeToolBar(Editor3D editor){
        // All tools are built up front, including the laser tool even when it is never added. With
        // the base builder, the group steps make their own separate copies of flatten, unflatten,
        // reset and part tree.
        Editor3DTool bendUnFlatTool = builder.buildUnFlattenButton(editor);
        Editor3DTool bendFlatTool = builder.buildFlattenButton(editor);
        Editor3DTool resetViewTool = builder.buildResetViewButton(editor);
        Editor3DTool showPartTreeTool = builder.buildShowPartTreeButton(editor);
        Editor3DPanelTool switchProjectTypeTool = builder.buildSwitchProjectionTypeTool(editor);
        Editor3DTool redGreenLazerTool = builder.buildRedGreenLazerButton(editor);


        ToolGroupImpl fileGroup = builder.buildFileToolGroup(editor);
        ToolGroupImpl viewGroup = builder.buildViewToolGroup(editor);
        ToolGroupImpl enclosureGroup = builder.buildEnclosureToolGroup(editor);
        ToolGroupImpl partViewGroup = builder.buildPartViewToolGroup(editor);
        ToolGroupImpl helpGroup = builder.buildHelpToolGroup(editor);
        ToolGroupImpl editGroup = builder.buildEditToolGroup(editor);

        Editor3DToolBar toolBar = getToolBar();
        
        // Add order sets toolbar order: flatten goes in before unflatten, although unflatten was
        // built first.
        toolBar.addTool(bendFlatTool);
        toolBar.addTool(bendUnFlatTool);
        toolBar.addTool(resetViewTool);
        toolBar.addTool(switchProjectTypeTool);
        toolBar.addTool(showPartTreeTool);

        AdminPreferenceProvider adminPreferences = Guicer.make(AdminPreferenceProvider.class);
        if(adminPreferences.isMechanicalAdmin())
        {
            toolBar.addTool(redGreenLazerTool);
        }

        
        toolBar.addToolGroup(fileGroup);
        toolBar.addToolGroup(viewGroup);
        toolBar.addToolGroup(enclosureGroup);
        toolBar.addToolGroup(partViewGroup);
        if (Config.Instance().isProgramAdmin()) toolBar.addToolGroup(editGroup);
        toolBar.addToolGroup(helpGroup);


        // Runs after every tool and group is in place, so any later addTool call falls outside
        // this validation.
        toolBar.postAddValidation();
    }

    public Editor3DToolBar getToolBar() {
        return builder.getToolBar();
    }

}
