package com.melrivel.things.tree;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.Viewer2DParent;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/*
 * Top level editor of the thing tree.
 * It controls an underlying editor that is specialized to edit different types of Things
 */

public class ThingTreeCellEditor implements TreeCellEditor
{

    //SUB EDITORS
    private GenericThingCellEditor currentEditor;
    private ThingCellEditor thingCellEditor;
    private PartCellEditor partCellEditor;
    private FaceCellEditor faceCellEditor;

    //TREE CONTROLLED BY THE TOP LEVEL EDITOR
    private JTree tree;
    private Thing3D lastEdit;

    public ThingTreeCellEditor(JTree tree) {
        this.tree = tree;

        //INITIALIZE THE SUB EDITORS
        thingCellEditor = new ThingCellEditor();
        faceCellEditor = new FaceCellEditor();
        partCellEditor = new PartCellEditor();

        // Until a 3D thing is edited, the generic thing editor receives listener registrations
        // and cancel or stop calls.
        currentEditor = thingCellEditor;
        lastEdit = null;
    }

    public void setParent(Viewer2DParent parent)
    {
      faceCellEditor.setParent(parent);
      partCellEditor.setParent(parent);
    }



    ///////////////////////////////////////////////////////////////////////
    //    TreeCellEditor
    ///////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value,
            boolean isSelected,
            boolean expanded,
            boolean leaf, int row) {

        // Faces, assemblies and other 3D things each switch to their own editor. For a 2D node the
        // previous editor stays current and is returned without being given a new thing.
        if (value instanceof ThickFace) {
            lastEdit = (Thing3D) value;
            currentEditor = faceCellEditor;

        } else if (value instanceof Assembly) {
            lastEdit = (Thing3D) value;
            currentEditor = partCellEditor;

        } else if (value instanceof Thing3D) {
            lastEdit = (Thing3D) value;
            currentEditor = thingCellEditor;

        } else {
            lastEdit = null;

        }

        // lastEdit is null unless the value is a 3D thing, so setThing is only called with one.
        if (lastEdit != null)
            currentEditor.setThing((Thing3D) value);

        return (Component) currentEditor;
    }

    ////////////////////////////////////////
    @Override
    public Object getCellEditorValue() {


        // The model's valueForPathChanged is called only after a 3D thing's edit. Its result is
        // then read a second time from the sub editor for the return value.
        if (lastEdit != null) {
            // hand the edited value back to the model
            Thing3D t = (Thing3D) currentEditor.getCellEditorValue();
            tree.getModel().valueForPathChanged(lastEdit.getTreePath(), t);
        }

        return currentEditor.getCellEditorValue();
    }

    ////////////////////////////////////////
    @Override
    public void addCellEditorListener(CellEditorListener l) {
        // Listeners go to whichever sub editor is current at that moment. If the editor switches
        // later, the old one keeps them and the new one has none.
        currentEditor.addCellEditorListener(l);
    }

    ////////////////////////////////////////
    @Override
    public void cancelCellEditing() {
        currentEditor.cancelCellEditing();
    }

    ////////////////////////////////////////
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            MouseEvent e = (MouseEvent) anEvent;
            // getPathForLocation returns null when the click lands on no row, and the next line
            // dereferences the path.
            TreePath path = tree.getPathForLocation(e.getX(), e.getY());
            Object o = path.getLastPathComponent();
            // 2D things, assemblies and parts never open an editor on a mouse event. Other node
            // types, such as faces, can.
            return ((!(o instanceof Thing2D))
                    && (!(o instanceof Assembly)) && (!(o instanceof Part)));
        }
        // Events that are not mouse events, including a null event, always allow editing.
        return true;
    }

    ////////////////////////////////////////
    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        currentEditor.removeCellEditorListener(l);
    }

    ////////////////////////////////////////
    @Override
    public boolean shouldSelectCell(EventObject e) {
        return currentEditor.shouldSelectCell(e);
    }

    ////////////////////////////////////////
    @Override
    public boolean stopCellEditing() {
        return currentEditor.stopCellEditing();
    }
}
