/*
 * Base for editor context tools whose whole component is one border-layout panel that subclasses
 * fill; font changes are applied to that panel only.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;

public abstract class Editor2DPanelContextTool extends ContextTool {


    /**
     * Reporting the preferred size as the maximum keeps box-style layouts from stretching the
     * panel past what its contents ask for.
     */
    protected final JPanel mainPanel = new JPanel() {
        @Override
        public Dimension getMaximumSize() {
            return  getPreferredSize();
        }
    };

    public Editor2DPanelContextTool(IEditor2D editor) {
        super((Editor) editor, true);
        mainPanel.setLayout(new java.awt.BorderLayout());
    }

    @Override
    public JPanel getComponent() {
        return mainPanel;
    }

    @Override
    public void updateToolFont(Font font) {
        mainPanel.setFont(font);
    }



}
