/*
 * Wraps an Editor3DToolAdapter in an Editor3DTool so it can sit where full 3D tools are expected.
 * Every overridden tool call is forwarded to the adapter, which supplies the component,
 * visibility, updates and font.
 */
package com.melrivel.viewer3D.modular.editor.tools;

import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;

import java.awt.Font;

import javax.swing.JComponent;

/**
 * Wrapper class that turns any 3D tool adapter into a full blown tool
 */
public class Editor3DAdaptedTool extends Editor3DTool {
    private final Editor3DToolAdapter adapter;

    public Editor3DAdaptedTool(Editor3DToolAdapter adapter) {
        // The name and type are read from the adapter once, at construction. The adapter must not
        // be null, because it is used before the field is set.
        super(adapter.getToolName(), adapter.getToolType());
        this.adapter = adapter;
    }

    @Override
    public void refreshTool() {
        adapter.refreshTool();
    }

    @Override
    public void setComponentVisible(boolean visible) {
        adapter.setComponentVisible(visible);
    }

    @Override
    public boolean isToolVisible(DesignerActionEvent evt) {
        return adapter.isToolVisible(evt);
    }

    @Override
    public void updateToolNewMode(ModeChangeActionEvent evt) {
        adapter.updateToolNewMode(evt);
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
        adapter.updateTool(evt);

    }

    @Override
    public JComponent getComponent() {
        // The component comes from the adapter, so showing, hiding and font changes act on the
        // adapter's own widget.
        return adapter.getComponent();
    }

    /**
     * Gives callers the wrapped adapter, so they can reach methods that Editor3DTool does not
     * expose.
     */
    public Editor3DToolAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void updateToolFont(Font font) {
        adapter.updateToolFont(font);

    }

}
