/*
 * Decides whether a tool is visible by asking the event's mode manager for its current mode and
 * whether that mode should have the tool's type.
 */
package com.melrivel.viewer3D.modular.context.tools.visibility;

import com.melrivel.viewer.tools.ToolVisibilityStrategy;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public class CheckModeVisibilityStrategy implements ToolVisibilityStrategy<DesignerActionEvent, Editor3DTool> {

    @Override
    public boolean isToolVisible(DesignerActionEvent evt, Editor3DTool tool) {
        // Only the current mode is consulted, so a tool hidden here stays hidden whatever else the
        // editor shows.
        return evt.getModeManager()
                .getCurrentMode()
                .shouldHaveTool(tool.getToolType());
    }

}
