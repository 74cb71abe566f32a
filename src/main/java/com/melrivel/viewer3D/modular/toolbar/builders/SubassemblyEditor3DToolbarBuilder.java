/*
 * Keeps the base toolbar build but trims the File group to save and save as, leaving out the new
 * and open enclosure buttons.
 */
package com.melrivel.viewer3D.modular.toolbar.builders;

import com.melrivel.viewer.tools.ToolGroupImpl;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.Color;

public class SubassemblyEditor3DToolbarBuilder extends Editor3DToolBarBuilderImpl {

    @Override
    public ToolGroupImpl buildFileToolGroup(Editor3D editor) {
        ToolGroupImpl group = new ToolGroupImpl<>("File");
        group.getComponent().setBackground(Color.decode(BACKGROUND_COLOR));
        group.addTool(buildSaveEnclosureButton(editor));
        group.addTool(buildSaveAsEnclosureButton(editor));
        return group;
    }

}
