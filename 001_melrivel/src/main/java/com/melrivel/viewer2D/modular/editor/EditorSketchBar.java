package com.melrivel.viewer2D.modular.editor;

import com.melrivel.viewer.IModeBar;
import com.melrivel.viewer.tools.ToolContainer;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;

import java.awt.event.ActionEvent;

public class EditorSketchBar extends ToolContainer<EditorSketchTool, ActionEvent> implements IModeBar {

    /**
     * The layout argument is ignored. The bar is always a single column with effectively unlimited
     * rows, with no group separators.
     */
    public EditorSketchBar(int layout) {
        this.useGroupSeparation = false;
        this.getLayout().setMaxNumberColumns(1);
        this.getLayout().setMaxNumberRows(Integer.MAX_VALUE);
    }

    public boolean hasSketchTool(EditorSketchTool tool) {
        return this.getTools().contains(tool);
    }

    public void refreshTools() {
        // need to refresh all of the tools in the sketch tools
        this.getTools().forEach((tool) -> {
            tool.refreshTool();
        });
    }

}
