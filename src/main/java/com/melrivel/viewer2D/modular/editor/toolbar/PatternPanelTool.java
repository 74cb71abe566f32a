/*
 * Builds a context-bar panel that stacks the pattern sub-tools in one column under an optional
 * title, and shows it only when the selected thing implements HasPattern. The constructor first
 * calls setTools to fill the tools array: the type selector first, then the tools that
 * LinearPattern, RectangularPattern and CircularPattern supply from one shared
 * EditorContextBarBuilder. It then puts each tool's component on its own GridBag row. refreshTool,
 * checkVisible and updateToolFont adjust the outer panel and pass the call on to every sub-tool.
 * The panel makes no edits of its own, so doUpdateToSelectedObject returns an empty result.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.patterngroup.CircularPattern;
import com.melrivel.things.thing2d.patterngroup.LinearPattern;
import com.melrivel.things.thing2d.patterngroup.RectangularPattern;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.builders.contextbar.builders.EditorContextBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.PatternTypeSelectorTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PatternPanelTool extends ContextPanelTool {
    private JPanel mainPanel;
    /**
     * Filled once by setTools before the panel is built; the array order is the top-to-bottom row
     * order in the panel.
     */
    private ContextTool[] tools;

    @Override
    public JPanel getComponent() {
        return mainPanel;
    }

    public PatternPanelTool(Editor editor) {
        this("Array Type", editor);
    }

    public PatternPanelTool(String title, Editor editor) {
        super(editor, false);
        // This must run before the layout loop below, which reads tools.
        setTools();
        // The minimum, preferred and maximum sizes are all the same: the width follows the
        // parent's current width and the height is the layout's preferred height. The panel
        // therefore fills the bar across without stretching down. getPreferredSize reads
        // getParent(), so the panel must be in a container before its size is asked for.
        mainPanel = new JPanel(new BorderLayout()) {
            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }

            @Override
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                // For example, a parent 300 wide and a layout wanting 120x80 give a size of
                // 300x80.
                dim.setSize(getParent().getSize().width, dim.height);
                return dim;
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };
        JPanel toolPanel = new JPanel();
        toolPanel.setLayout(new GridBagLayout());
        toolPanel.setBorder(BorderFactory.createEtchedBorder());

        // One constraints object is reused and only gridy changes, so tool i lands alone on row i
        // and the tools form a single column.
        GridBagConstraints c = new GridBagConstraints();
        for (int i = 0; i < tools.length; i++) {
            c.gridy = i;
            toolPanel.add(tools[i].getComponent(), c);
        }
        mainPanel.add(toolPanel, BorderLayout.CENTER);
        // A null title leaves the NORTH slot empty; the one-argument constructor passes "Array
        // Type".
        if (title != null) {
            mainPanel.add(new JLabel(title), BorderLayout.NORTH);
        }
    }

    private void setTools() {
        // The builder carries this tool's editor, and all three pattern classes build their tools
        // from this one instance.
        EditorContextBarBuilder builder = new EditorContextBarBuilder(this.editor);
        ArrayList<ContextTool> patternTools = new ArrayList<>();
        patternTools.add(new PatternTypeSelectorTool(builder.getEditor()));
        // all of the subtools for pattern stuff go here
        patternTools.addAll(LinearPattern.getTools(builder));
        patternTools.addAll(RectangularPattern.getTools(builder));
        patternTools.addAll(CircularPattern.getTools(builder));
        // Passing an empty array makes toArray return a new array of the list's exact size.
        tools = patternTools.toArray(new ContextTool[]{});
    }

    @Override
    public void  refreshTool(){
        for(ContextTool t:tools){
            t.refreshTool();
        }
        // Revalidate after the sub-tools refresh, so the layout picks up any change in their sizes
        // or visibility.
        mainPanel.revalidate();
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
    public void  checkVisible(){
        // The panel starts hidden. It becomes visible only when the selected thing is a
        // HasPattern, and a null selection fails instanceof and keeps it hidden.
        mainPanel.setVisible(false);

        Selectable2D sel = getSelectionManager().getSelectedThing();
        if(sel instanceof HasPattern){
            mainPanel.setVisible(true);
        }
        // The sub-tools are checked even when the panel stays hidden, so their own visibility is
        // up to date when it is next shown.
        for(ContextTool tool:tools){
            tool.checkVisible();
        }
    }

    @Override
    public void updateToolFont(Font font) {
        // If the panel already has this font, nothing is done, which skips repeated work for the
        // base class and the sub-tools.
        if(this.getComponent().getFont().equals(font)){
            return;
        }
        super.updateToolFont(font);
        for(Tool tool : tools){
            tool.updateToolFont(font);
        }
        this.getComponent().invalidate();
    }

    public Tool getToolByClassName(String className){
        Tool toolToFind = null;
        if(toolToFind == null){
            List<ContextTool> toolList = Arrays.asList(tools);
            // The match is on the simple class name with no package. The first tool in row order
            // wins, and null is returned when none matches.
            toolToFind = toolList.stream().filter(t -> t.getClass().getSimpleName().equals(className)).findFirst().orElse(null);
        }
        return toolToFind;
    }

}
