/*
 * Tree cell editor panel for a ThickFace: a label showing the face's display name plus a trailing
 * space, and an "Edit Face" button. setThing loads the face and the label text. The button passes
 * the held face to the Viewer2DParent given through setParent. The value returned to the tree is
 * the held face object itself, which the editor never changes.
 */
package com.melrivel.things.tree;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer2D.Viewer2DParent;

import java.awt.FlowLayout;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CellEditorListener;

public class FaceCellEditor extends JPanel implements GenericThingCellEditor
{
    private ThickFace f;
    private JLabel text;
    private JButton button;
    private Viewer2DParent parent;
    Set<CellEditorListener> listeners = new HashSet<>();

    @Override
    public void setThing(Thing3D t)
    {
        // An argument that is not a ThickFace leaves f as it was, and the label is then read from
        // that earlier face rather than from t.
        if(t instanceof ThickFace) f = (ThickFace)t;
        text.setText(f.getDisplayName() + " ");
    }

    public void setParent(Viewer2DParent parent){this.parent = parent;}

    public FaceCellEditor()
    {
        text = new JLabel(" ");
        parent = null;
                            
        setLayout(new FlowLayout());
        add(text);
    
        button = new JButton("Edit Face");
        button.addActionListener(e->OnEditFace());
        add(button);
    }

    @Override
    public Object getCellEditorValue() {
        return f;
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
     * Does nothing until setParent has supplied a parent and setThing has supplied a ThickFace.
     */
    public void OnEditFace(){                
        if(parent != null && f != null)
        {
            parent.onSelected(f);            
        }
    }
    
}
