/*
 * Checks that the tree's cell editor picks its component by the kind of node. An assembly gets a
 * PartCellEditor and a part gets a ThingCellEditor whose text field renames it. After each call,
 * getCellEditorValue returns the node being edited.
 */
package com.melrivel.things.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;

import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

class ThingTreeCellEditorTest {

    @Test
    void anAssemblyOrAPartOpenedByKeyboardGetsItsOwnEditorHoldingIt() {
        JTree tree = new JTree(new ThingTreeModel());
        ThingTreeCellEditor editor = new ThingTreeCellEditor(tree);
        Assembly box = new Assembly();
        Part lid = new Part();
        lid.setDisplayName("Lid");

        // The arguments are isSelected true, expanded true, leaf false and row 0, following
        // JTree's editor signature.
        assertInstanceOf(PartCellEditor.class, editor.getTreeCellEditorComponent(tree, box, true, true, false, 0));
        assertSame(box, editor.getCellEditorValue());

        ThingCellEditor renamer = assertInstanceOf(ThingCellEditor.class,
                editor.getTreeCellEditorComponent(tree, lid, true, false, false, 1));
        ((JTextField) renamer.getComponent(0)).setText("Top lid");
        assertSame(lid, editor.getCellEditorValue());
        assertEquals("Top lid", lid.getDisplayName());
    }
}
