/*
 * Backs an Editor3DTool with one DesignerButton created along with the tool and returned by every
 * getComponent call; a font change goes to that button, and then the tool is refreshed.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.tools.Tool;

import java.awt.Font;

public class Editor3DButtonTool extends Editor3DTool {
    private final DesignerButton button = new DesignerButton();
    public Editor3DButtonTool(String toolName, Tool.TOOL_TYPE toolType) {
        super(toolName, toolType);
    }

    @Override
    public DesignerButton getComponent() {
        return button;
    }

    @Override
    public void updateToolFont(Font font) {
        this.button.setFont(font);
        refreshTool();
    }
}
