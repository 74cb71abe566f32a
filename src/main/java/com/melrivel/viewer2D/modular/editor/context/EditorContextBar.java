/*
 * Swing panel for an editor that stacks a panel of fixed tools above a panel of context tools,
 * with a stretchy glue below them. The tool lists live in an EditorContextManager; this bar
 * mirrors each tool's component into one of the two panels, and most methods delegate to the
 * manager and then call revalidate. consFixed and consContext hold the next free grid row in each
 * sub-panel, so adds and removes must keep them in step. addAllToolsToPanel reads the manager's
 * lists, so tools must be registered there before it is called.
 */
package com.melrivel.viewer2D.modular.editor.context;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.thing2d.Selectable2DChangeListener;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer.IContextBar;
import com.melrivel.viewer.tools.DefaultToolSizingManager;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer.tools.ToolSizingManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextToolSelectable2DChangeListener;
import com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools.BendCollectionComboTool;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * EditorContextBar provides a way to switch between Context Tools as the
 * selected object changes as well as "always on" Context Tools like color,
 * adjust size etc.
 *
 * Context Tools are used when also considering objects that an Editor can edit.
 *
 * @see ContextTool
 */
@SuppressWarnings("SameParameterValue")
public class EditorContextBar extends JPanel implements IContextBar {

    /**
     * Owns the fixed and context tool lists; this bar only places their components.
     */
    private final EditorContextManager contextManager;

    /**
     * Sits at grid row 0 of this panel, with contextPanel at row 1.
     */
    private final JPanel fixedPanel;
    private final JPanel contextPanel;

    //layout
    private GridBagConstraints consFixed;
    /**
     * gridy starts at GridBagConstraints.RELATIVE (-1), and addContextTool increments it before
     * adding, so the first context tool lands on row 0. consFixed starts at 0 and is incremented
     * after adding, which gives the same row sequence 0, 1, 2.
     */
    private GridBagConstraints consContext = new GridBagConstraints();
    private ToolSizingManager toolSizeManager;

    public EditorContextBar(Editor editor) {
        //setup context layout
        consContext.fill = GridBagConstraints.HORIZONTAL;
        consContext.weightx = 1; //want stretchy
        consContext.gridx = 0;

        consFixed = new GridBagConstraints(); //layout
        consFixed.fill = GridBagConstraints.HORIZONTAL;
        consFixed.weightx = 1; //want stretchy
        consFixed.gridx = 0;
        consFixed.gridy = 0;

        // Built from the same editor, so this manager's selection and mode handling drive which
        // context tools are shown.
        contextManager = new EditorContextManager(editor);
        toolSizeManager = new DefaultToolSizingManager();

        setLayout(new GridBagLayout());
        fixedPanel = new JPanel();
        fixedPanel.setLayout(new GridBagLayout());
        GridBagConstraints mainPanelCon = new GridBagConstraints();
        mainPanelCon.fill = GridBagConstraints.HORIZONTAL;
        mainPanelCon.weightx = 1; //want stretchy
        mainPanelCon.gridx = 0;
        mainPanelCon.gridy = 0;
        add(fixedPanel, mainPanelCon);
        contextPanel = new JPanel();
        contextPanel.setLayout(new GridBagLayout());
        mainPanelCon.gridy++;
        add(contextPanel, mainPanelCon);

    }

    /**
     * Add all the tools to this panel's display and set in the tool size manager.
     */
    public void addAllToolsToPanel() {
        //first the gridded options
        for (ContextTool tool : contextManager.getContextTools()) {
            // These tools are already in the manager, so addContextTool skips re-registering them
            // and only places their components.
            addContextTool(tool);
        }
        for (Tool tool : contextManager.getFixedTools()) {
            addFixedTool(tool);
        }
        // Sizing runs only after every component is in a panel, so each list is sized as a whole.
        toolSizeManager.update(contextManager.getContextTools());
        toolSizeManager.update(contextManager.getFixedTools());
        // Added last so the glue goes below both tool panels. Each call adds another glue.
        addFiller();
    }


    /**
     * The glue takes all the extra vertical space (weighty 1), so the tools stay packed at the top
     * instead of spreading down the panel. It is added to this panel below the fixed and context
     * panels.
     */
    private void addFiller() {
        //the non-gridded filler needed to pull the
        //clusters to the top of the panel so that the context bar doesn't
        //distributed the tools vertically..it should only distribute them
        //horizontally
        GridBagConstraints gbcFiller = new GridBagConstraints();
        gbcFiller.weightx = 1.0;
        gbcFiller.weighty = 1.0;
        gbcFiller.fill = GridBagConstraints.BOTH;
        gbcFiller.gridx = consFixed.gridx;

        add(Box.createGlue(), gbcFiller);
    }

    public ToolSizingManager getToolSizeManager() {
        return toolSizeManager;
    }

    public void setToolSizeManager(ToolSizingManager toolSizeManager) {
        this.toolSizeManager = toolSizeManager;
    }

    public EditorContextManager getContextManager() {
        return contextManager;
    }

    public BendCollectionComboTool getActiveBendCollectionComboTool() {
        BendCollectionComboTool bendCollectionComboTool = null;
        // There is no break, so if several combo tools are active the last one in list order wins.
        // The result is null when none is active.
        for (ContextTool contextTool : getContextTools()) {
            if (contextTool instanceof BendCollectionComboTool && ((BendCollectionComboTool) contextTool).isActive()) {
                bendCollectionComboTool = (BendCollectionComboTool) contextTool;
            }
        }
        return bendCollectionComboTool;
    }

    public boolean hasActiveBendCollectionComboTool() {
        return (null != getActiveBendCollectionComboTool());
    }

    public void checkContext() {
        contextManager.checkContext();
        // Tools may have changed visibility in checkContext, so the layout is recomputed.
        revalidate();
    }

    public List<ContextTool> getContextTools() {
        return contextManager.getContextTools();
    }

    public void setContextTools(List<ContextTool> tools) {
        // The manager keeps the given list object itself, so later changes to that list show up in
        // the manager's tool list.
        contextPanel.removeAll();
        for (Tool bt : tools) {
            bt.getComponent().setAlignmentX(JButton.LEFT_ALIGNMENT);
            contextPanel.add(bt.getComponent());
            consContext.gridy++;
        }
        contextManager.setContextTools(tools);
        revalidate();
    }

    public List<Tool> getFixedTools() {
        return contextManager.getFixedTools();
    }

    public void setFixedTools(List<Tool> tools) {
        fixedPanel.removeAll();
        for (Tool bt : tools) {
            bt.getComponent().setAlignmentX(JButton.LEFT_ALIGNMENT);
            fixedPanel.add(bt.getComponent());
            consFixed.gridy++;
        }
        contextManager.setFixedTools(tools);
        revalidate();
    }

    public void addContextTool(ContextTool t) {
        if (!contextManager.hasContextTool(t))
            contextManager.addContextTool(t);
        // Incremented before use: for example, from RELATIVE (-1) the first tool goes to row 0 and
        // the second to row 1.
        consContext.gridy++;
        t.getComponent().setAlignmentX(JButton.LEFT_ALIGNMENT);
        contextPanel.add(t.getComponent(), consContext);
        revalidate();
    }

    public void addFixedTool(Tool t) {
        if (!contextManager.hasFixedTool(t))
            contextManager.addFixedTool(t);
        // A tool already in the manager is still added to the panel. Swing removes a component
        // from its old parent before adding it again, so it is moved, not duplicated.
        t.getComponent().setAlignmentX(JButton.LEFT_ALIGNMENT);
        fixedPanel.add(t.getComponent(), consFixed);
        // Incremented after use: from 0, the first fixed tool sits on row 0 and the next goes to
        // row 1.
        consFixed.gridy++;
        revalidate();
    }

    public boolean hasFixedTool(Tool t) {
        return contextManager.hasFixedTool(t);
    }

    public boolean hasContextTool(Tool t) {
        return contextManager.hasContextTool(t);
    }

    public Tool getToolByClassName(String className) {
        return contextManager.getToolByClassName(className);
    }

    public <T extends ContextTool> List<T> getToolsByClass(Class classToFind) {
        return contextManager.getToolsByClass(classToFind);
    }


    public boolean removeFixedTool(Tool pt) {
        // The panel and the row counter change only when the manager's list actually held the
        // tool, so removing an unknown tool leaves the layout as it was.
        if (contextManager.removeFixedTool(pt)) {
            fixedPanel.remove(pt.getComponent());
            // Frees one row so the next add does not leave a gap at the end.
            consFixed.gridy--;
            revalidate();
            return true;
        }
        return false;
    }

    public boolean removeContextTool(Tool pt) {
        if (contextManager.removeContextTool(pt)) {
            contextPanel.remove(pt.getComponent());
            consContext.gridy--;
            revalidate();
            return true;
        }
        return false;
    }

    public void refreshTools() {
        contextManager.refreshTools();
        revalidate();
    }

    public DesignCheckResults updateAll() {
        return contextManager.updateAll();
    }

    public void setDrawType(PathType drawType) {
        // The manager keeps drawType for its silkscreen colour check, so every tool is refreshed
        // afterwards to reflect the new type.
        contextManager.setDrawType(drawType);
        refreshTools();
    }

    @Override
    public Tool getTool(Tool.TOOL_TYPE tool_type) {
        // Searches only the context tools, not the fixed ones, and returns the first tool whose
        // type matches, or null if none does.
        return getContextTools().stream().filter(tool -> tool.getToolType().equals(tool_type)).findFirst().orElse(null);
    }

    public void addSelectableChangeListeners(Selectable2D selectable) {
        contextManager.getContextTools().forEach(tool -> tool.addListenersFor(selectable));
    }

    public void removeSelectableChangeListeners(Selectable2D selectable) {
        if (selectable != null) {
            // The matching listeners are collected into a list before any is removed, so the
            // selectable's listener set is not changed while it is being streamed. A null
            // selectable is ignored.
            List<Selectable2DChangeListener> listeners = selectable.streamChangeListeners().filter(l -> l instanceof ContextToolSelectable2DChangeListener).collect(Collectors.toList());
            listeners.forEach(l -> selectable.removeChangeListener(l));
        }
    }

    @Override
    public boolean hasTool(Tool.TOOL_TYPE tool_type) {
        return null != getTool(tool_type);
    }
}
