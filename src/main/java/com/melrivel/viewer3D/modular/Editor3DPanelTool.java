/*
 * Gives a tool a BorderLayout JPanel as its component; the panel also takes the tool's font.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.viewer.tools.Tool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;

public class Editor3DPanelTool extends Editor3DTool{
    
    protected final JPanel mainPanel;

    public Editor3DPanelTool(String toolName, Tool.TOOL_TYPE toolType) {
        super( toolName, toolType);

        this.mainPanel = new JPanel() {

            // Capping the maximum size at the preferred size stops layouts that honour maximum
            // size from stretching the panel.
            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
          };
        this.mainPanel.setLayout(new BorderLayout());
    }

    @Override
    public JPanel getComponent(){
        return this.mainPanel;
    }
    
    @Override
    public void updateToolFont(Font font) {
        this.mainPanel.setFont(font);
    }
}
