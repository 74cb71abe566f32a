/*
 * Tree cell editor panel for renaming a Thing3D: a text field holding the display name, next to a
 * label showing the thing's descriptive label. setThing loads a thing, and getCellEditorValue
 * later writes the field's text back to it as the new display name.
 */
package com.melrivel.things.tree;

import com.melrivel.things.Thing3D;

import java.awt.FlowLayout;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;

public class ThingCellEditor extends JPanel implements GenericThingCellEditor
{
    private Thing3D t;
    private JTextField text;
    private JLabel label;
    Set<CellEditorListener> listeners = new HashSet<>();

    @Override
    public void setThing(Thing3D t)
    {
        this.t = t;
        text.setText(t.getDisplayName() );
        // The field width grows with the name: "Bracket" has 7 characters, giving 17 columns.
        text.setColumns(t.getDisplayName().length() + 10);
        label.setText(t.getDescriptiveLabel());
    }
    
    public ThingCellEditor()
    {
        text = new JTextField("", 20);
                            
        setLayout(new FlowLayout());
        add(text);    
        
        label = new JLabel("");
        add(label);
    }

    @Override
    public Object getCellEditorValue() {
        // Renames t on every call, so setThing must have run first; the returned object is that
        // same Thing3D, now renamed.
        t.setDisplayName(text.getText());
        return t;
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        listeners.add(l);
    }

    @Override
    public void cancelCellEditing() {
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        listeners.remove(l);
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    @Override
    public boolean stopCellEditing() {
        return true;
    }
    
}
