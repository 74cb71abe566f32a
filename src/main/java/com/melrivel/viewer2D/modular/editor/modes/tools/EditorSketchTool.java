/*
 * Toolbar toggle button for a sketch mode that shows as pressed only while the given sketch mode's
 * class string matches the stored name.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.actions.EditorAction;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.Editor2dToggleButtonTool;

import java.awt.event.ActionEvent;

public class EditorSketchTool extends Editor2dToggleButtonTool implements Tool {
    
    protected final String sketchModeName;
    
    public EditorSketchTool(Editor editor, String toolName, String iconPath, Tool.TOOL_TYPE type, EditorAction editorAction, String sketchModeName) {
        super(toolName, type, iconPath, editorAction);
        this.sketchModeName = sketchModeName;
        
        initButtonSpecs();
    }    
    
    private void initButtonSpecs() {
        // Builds the tooltip from the component name, e.g. a component named Line gets "Set Line
        // Tool".
        getComponent().setToolTipText("Set ".concat(getComponent().getName()).concat(" Tool"));
    }
    
    public void setState(EditorSketchMode sketchMode) {
        // Class.toString() prefixes the name with "class ", so sketchModeName must have that form,
        // e.g. "class com.melrivel.viewer2D.modular.editor.modes.GrainDirectionSketchMode"; any
        // other mode deselects the button.
        getComponent().setSelected(sketchMode.getClass().toString().equals(sketchModeName));
    }

    @Override
    public void refreshTool() {
        getComponent().setSize(getComponent().getPreferredSize());
    }
    
    @Override
    public void updateTool(ActionEvent evt) {
        refreshTool();
    }
}
