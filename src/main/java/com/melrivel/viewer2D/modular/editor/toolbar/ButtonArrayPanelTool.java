/*
 * Lays out a two-dimensional array of tools as one grid panel, optionally headed by a title label,
 * and acts as a single ContextTool for the whole group. The constructor builds the grid once from
 * the array. After that, refreshTool, checkVisible and updateToolFont fan each call out to every
 * tool in the array, and getAlignToolByClass searches the same array for an align tool.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.aligntools.IAlignTool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ButtonArrayPanelTool extends ContextTool {

    private JPanel mainPanel;
    /**
     * Indexed as tools[column][row]; the same array drives both the grid layout and every fan-out
     * method below.
     */
    private Tool[][] tools;

    @Override
    public JPanel getComponent() {
        return mainPanel;
    }
    
    public ButtonArrayPanelTool(Editor parentEditor, Tool[][] tools) {
        this(null, parentEditor, tools);
    }

    /**
     * title may be null, in which case no label is added. tools must hold at least one column, and
     * every column needs at least tools[0].length entries, because the row count is taken from the
     * first column.
     */
    public ButtonArrayPanelTool(String title, Editor parentEditor, Tool[][] tools) {
        super(parentEditor, false);
        this.tools = tools;
        
        // The panel reports its parent's current width with its own preferred height and pins its
        // minimum and maximum sizes to that, so it spans the container's width. getParent() must
        // be non-null whenever a layout asks for these sizes.
        mainPanel = new JPanel(new BorderLayout()){
            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }

            @Override
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                dim.setSize(getParent().getSize().width, dim.height);
                return dim;
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };
        // GridLayout takes rows then columns and fills row by row, so the outer loop walks rows.
        // For 3 columns of 2 tools the order is tools[0][0], tools[1][0], tools[2][0], then
        // tools[0][1], tools[1][1], tools[2][1].
        JPanel toolPanel = new JPanel(new GridLayout(tools[0].length, tools.length, 0, 0));
        toolPanel.setBorder(BorderFactory.createEtchedBorder());
        for (int j = 0; j < tools[0].length; j++) {
            for (int i = 0; i < tools.length; i++) {
                toolPanel.add(tools[i][j].getComponent());
            }
        }
        
        mainPanel.add(toolPanel, BorderLayout.CENTER);
        if(title!=null){
            mainPanel.add(new JLabel(title), BorderLayout.NORTH);
        }
    }
    
    @Override
    public void refreshTool(){
        for (Tool[] column : tools) {
            for(Tool t: column) {
                t.refreshTool();
            }
        }        
    }
    
    /**
     * Scans the columns in order, top to bottom within each, and returns the first tool whose
     * class is clazz or a subclass of it, cast to IAlignTool. An empty Optional means no tool
     * matched.
     */
    public Optional<IAlignTool> getAlignToolByClass(Class<? extends IAlignTool> clazz) {
        return Arrays.stream(tools)
                .flatMap(Arrays::stream)
                .filter(contextTool -> clazz.isAssignableFrom(contextTool.getClass()))
                .map(IAlignTool.class::cast)
                .findFirst();
    }


    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        return new DesignCheckResults();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }

    @Override
    public void checkVisible() {
        // The panel starts hidden and is shown as soon as one tool's component is visible after
        // that tool's own checkVisible, so a group with no visible tool disappears entirely. Every
        // element must be a ContextTool for the casts to succeed.
        mainPanel.setVisible(false);
        for (int i = 0; i < tools.length; i++) {
            for (int j = 0; j < tools[i].length; j++) {
                ((ContextTool) tools[i][j]).checkVisible();
                if (((ContextTool) tools[i][j]).getComponent().isVisible()) {
                    mainPanel.setVisible(true);
                }
            }
        }
    }

    @Override
    public void updateToolFont(Font font) {
        for(Tool[] tool : tools) {
            for (Tool tool1 : tool) {
                tool1.updateToolFont(font);
            }
        }
        // Revalidating the outer panel lets the grid lay itself out again with the new sizes of
        // all tools.
        getComponent().revalidate();
    }
}
