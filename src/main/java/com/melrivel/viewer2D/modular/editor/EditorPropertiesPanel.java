/*
 * Holds a list of tools and stacks their components in a BoxLayout, working as a properties editor
 * that follows the selection. refreshTools reloads every tool's shown values. updateTools pushes
 * ContextTool values to the selected object and gathers their design-check results.
 * onSelectionChanged rechecks each ContextTool's visibility and refreshes every tool. The popup
 * menu registers a panel as a selection listener only while its dialog is shown.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.utils.AWTUtils;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.SelectionChangedListener;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class EditorPropertiesPanel extends JPanel implements SelectionChangedListener {

    private final Editor editor;
    /**
     * Tools handled by refresh, update and lookup. addFixedTool lists each tool at most once by
     * equality, and setFixedTools empties the list before refilling it.
     */
    private final List<Tool> fixedTools;

    // layout is a BoxLayout axis constant
    public EditorPropertiesPanel(int layout, Editor editor) {
        this.editor = editor;
        this.fixedTools = new ArrayList<>();
        this.initLayout(layout);
    }

    private void initLayout(int layout) {
        setLayout(new BoxLayout(this, layout));
    }

    /* Getters/Setters */
    public Editor getEditor() {
        return editor;
    }

    public List<Tool> getFixedTools() {
        return fixedTools;
    }
    /* Other Methods */

    public void addFixedTool(Tool tool) {
        if (!hasFixedTool(tool)) {
            fixedTools.add(tool);
        }

        tool.getComponent().setAlignmentX(Component.LEFT_ALIGNMENT);
        add(tool.getComponent());
        revalidate();
    }

    public void addFixedTools(List<Tool> tools) {
        for (Tool tool : tools) {
            addFixedTool(tool);
        }
    }

    public void setFixedTools(List<Tool> tools) {
        // Clears both the components and fixedTools, so only the new tools are refreshed and
        // updated.
        this.removeAll();
        fixedTools.clear();
        for (Tool bt : tools) {
            bt.getComponent().setAlignmentX(Component.LEFT_ALIGNMENT);
            add(bt.getComponent());
        }
        addFixedTools(tools);
        revalidate();
    }

    public boolean hasFixedTool(Tool t) {
        return fixedTools.contains(t);
    }

    public void removeFixedTool(Tool tool) {
        fixedTools.remove(tool);
        remove(tool.getComponent());
        revalidate();
    }

    public void refreshTools() {
        for (Tool tool : fixedTools) {
            tool.refreshTool();
        }
    }

    /**
     * Only ContextTool instances contribute results; any other tool is passed over, and an empty
     * list yields an empty result.
     */
    public DesignCheckResults updateTools() {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        for (Tool pt : fixedTools) {
            if (pt instanceof ContextTool) {
                designCheckResults.addResults(((ContextTool) pt).doUpdateToSelectedObject());
            }
        }

        return designCheckResults;
    }

    /**
     * Matches the simple class name exactly, for example "RotateTool", and returns the first match
     * in insertion order, or null when there is none.
     */
    public Tool getToolByClassName(String className) {
        for (Tool t : fixedTools) {
            if (t.getClass().getSimpleName().equals(className)) {
                return t;
            }
        }

        return null;
    }

    //listen for changes
    @Override
    public void onSelectionChanged(SelectionManager selMan) {
        checkContext();
        // made change, need to tell swing to redraw
        AWTUtils.revalidateComponent(this);
    }

    /**
     * For a ContextTool, visibility is checked before its refresh; every other tool is only
     * refreshed.
     */
    public void checkContext() {
        for (Tool tool : fixedTools) {
            if (tool instanceof ContextTool) {
                ((ContextTool) tool).checkVisible();
            }
            tool.refreshTool();
        }
    }

}
