/*
 * Tree cell editor panel for an Assembly: a label with the display name and a "Show/ Hide Part"
 * button. setThing fills the label. Clicking the button hands the held assembly to the
 * Viewer2DParent's onSelected, and that is all the button does here. getCellEditorValue returns
 * the held assembly unchanged.
 */
package com.melrivel.things.tree;

import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer2D.Viewer2DParent;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CellEditorListener;

public class PartCellEditor extends JPanel implements GenericThingCellEditor 
{
    private Assembly part;
    private JLabel text;
    private JButton button;
    private Viewer2DParent parent;
    /**
     * Listeners are kept in a set, so adding the same listener twice keeps a single entry.
     */
    Set<CellEditorListener> listeners = new HashSet<>();

    @Override
    public void setThing(Thing3D t)
    {
        // Only an Assembly replaces part; any other Thing3D still sets the label text from t, so
        // the label and part can then name different things.
        if(t instanceof Assembly) part = (Assembly)t;
        text.setText(t.getDisplayName() );    
    }
    
    public void setParent(Viewer2DParent parent){this.parent = parent;}

    public PartCellEditor()
    {
        text = new JLabel(" ");
        parent = null;
               
		setLayout(new FlowLayout());
		add(text);

		button = new JButton("Show/ Hide Part");
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				OnTogglePart();
			}
		});
		add(button);
    }

    @Override
    public Object getCellEditorValue() {
        return part;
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
    
    /**
     * Does nothing until setParent has supplied a parent and setThing has supplied an Assembly.
     */
    public void OnTogglePart()
    {                
        if(parent != null && part != null)
        {
            parent.onSelected(part);            
        }
    }
    
}
