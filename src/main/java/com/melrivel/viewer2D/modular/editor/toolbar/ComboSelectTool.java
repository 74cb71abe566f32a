/*
 * Wraps a JComboBox as a ContextTool whose subclasses act on the chosen item through
 * onNewSelectedObject. Every action event from the combo goes to OnSelection, which calls update()
 * unless NotPopupMenu is false or noFire is raised, and doUpdateToSelectedObject hands the combo's
 * current item to onNewSelectedObject. The other methods read or replace the combo's items, model,
 * renderer and selection, and setSelectedItemWithoutFiring changes the selection while suppressing
 * update().
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.utils.AWTUtils;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

public abstract class ComboSelectTool extends ContextTool {

    protected ComboSelectModel model;
    private JComboBox comboList;    
    private boolean noFire;
    
    public ComboSelectTool(Editor parentEditor, Object[] comboItems) {
        this(parentEditor, comboItems, true);  
    }

    public ComboSelectTool(Editor parentEditor, Object[] comboItems, boolean autoUpdate) {
        super(parentEditor, autoUpdate);
        // The combo takes its parent's current width and its own preferred height, with minimum
        // and maximum pinned to that size; it must have a parent whenever a layout queries its
        // size.
        comboList = new JComboBox(comboItems) {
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
        // A combo built from a non-empty array already has its first item selected, so
        // getSelectedObjects is non-empty exactly then. The check keeps setSelectedIndex(0) away
        // from an empty list, where it would throw.
        if (0 != comboList.getSelectedObjects().length) {
            comboList.setSelectedIndex(0);
        }
        noFire = false;
        
        // The listener is added after the initial selection, so building the tool does not call
        // OnSelection.
        comboList.addActionListener(evt -> OnSelection());
        comboList.setAlignmentX(Component.LEFT_ALIGNMENT);
        comboList.setAlignmentY(0.5f);
    }

    @Override
    public JComboBox getComponent() {
        return comboList;
    }
    
    /**
     * Returns whatever model the combo holds now: the DefaultComboBoxModel built from the
     * constructor array or by setNewItems, or a ComboSelectModel set through setModel.
     */
    protected ComboBoxModel getModel(){
        return this.comboList.getModel();
    }
    
    protected void setModel(ComboSelectModel model){
        this.comboList.setModel(model);
    }
    
    public Object[] getComboItems(){
        int num = comboList.getItemCount();
        Object[] items = new Object[num];
        for(int i=0; i<num; i++){
            items[i] = comboList.getItemAt(i);
        }
        return items;
    }
    
    /**
     * JComboBox.addItem and removeItem need a MutableComboBoxModel and throw otherwise.
     * ComboSelectModel implements only ComboBoxModel, so these work only while a
     * DefaultComboBoxModel is installed.
     */
    public void addItem(Object item){
        comboList.addItem(item);
    }
    
    public void removeItem(Object item){
        comboList.removeItem(item);
    }
    
    /**
     * A new DefaultComboBoxModel replaces the current model, including any ComboSelectModel
     * installed through setModel.
     */
    public void setNewItems(Object[] comboItems){
        comboList.setModel(new DefaultComboBoxModel(comboItems));        
    }
    
    public boolean isEmpty(){
        return getComboItems().length == 0;
    }
    
    public void setEditable(){
        comboList.setEditable(true);
    }
    
    public void setRenderer(ListCellRenderer renderer){
        comboList.setRenderer(renderer);
    }

    public void OnSelection() {
        if (NotPopupMenu && !noFire) {
            update();
        }
    }

    public abstract DesignCheckResults onNewSelectedObject(Object selectedObject);        

    /**
     * Wraps the subclass's results in a fresh DesignCheckResults through addResults.
     */
    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        designCheckResults.addResults(onNewSelectedObject(comboList.getSelectedItem()));
        return designCheckResults;
    }
    
    /**
     * JComboBox.setSelectedItem fires an action event, so this path reaches OnSelection and may
     * call update().
     */
    public void setSelectedItem(Object newObject){
        comboList.setSelectedItem(newObject);
    }
    
    public Object getSelectedItem(){
        return comboList.getSelectedItem();
    }
    
    /**
     * noFire stays true while AWTUtils changes the selection, so any OnSelection raised meanwhile
     * skips update(). This flag belongs to the tool and is separate from ComboSelectModel's
     * noFire.
     */
    public void setSelectedItemWithoutFiring(Object newObject){
        noFire = true;
        AWTUtils.setSelectedNoFireListeners(newObject, comboList);
        noFire = false;
    }

    @Override
    public void updateToolFont(Font font) {
        comboList.setFont(font);
        comboList.revalidate();
    }
}
