/*
 * Builds a library tree in which personal library holds Brackets, which holds Angles, and wraps it
 * in LibraryTreeModel and LibraryTreePanel. Selecting the nested Angles row must give the full
 * tree path from the root through Brackets.
 */
package com.melrivel.library;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class LibraryTreePanelTest {

    @Test
    void selectingARowInsideACategorySelectsThePathDownToIt() {
        FileTreeCategory personal = new FileTreeCategory("personal library", "personal library");
        FileTreeCategory brackets = new FileTreeCategory("Brackets", "Brackets");
        brackets.add(new FileTreeCategory("Angles", "Angles"));
        personal.add(brackets);
        LibraryItem root = new LibraryItem(personal);
        LibraryTreePanel panel = new LibraryTreePanel(new LibraryTreeModel(root));
        LibraryItem bracketsRow = root.findChildByName("Brackets");
        // Angles is found from the root even though it sits two levels down, so findChildByName
        // searches beyond the direct children.
        LibraryItem anglesRow = root.findChildByName("Angles");

        panel.setSelectedItem(anglesRow);

        assertEquals(new TreePath(new Object[]{root, bracketsRow, anglesRow}), panel.getSelectedPath());
    }
}
