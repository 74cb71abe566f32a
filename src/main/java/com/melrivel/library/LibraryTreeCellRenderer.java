/*
 * Draws library tree cells as labels with file or folder icons and highlights search results: hits
 * in yellow, parents of hits in orange, and the selection in the look-and-feel selection color.
 * When the Librarian expand flag is on, rendering a hit parent expands its row. Rendering an
 * unmarked expanded row collapses it, except for the main and personal library rows.
 */
package com.melrivel.library;

import com.melrivel.utils.gui.FontFamilies;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class LibraryTreeCellRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // A fresh label is built for each call; values that are not LibraryItems render as an
        // empty label.
        JLabel nodeComponent = new JLabel();
        if (value instanceof LibraryItem){
            nodeComponent = processLibraryItem((LibraryItem) value, tree, sel, row);
        }
        nodeComponent.setFont(FontFamilies.getDefaultUIFont());
        return nodeComponent;
    }

    private JLabel processLibraryItem(LibraryItem item, JTree tree, boolean sel, int row) {
        JLabel nodeComponent = new JLabel(item.toString());
        if (item.isLeaf()) {
            nodeComponent.setIcon(UIManager.getIcon("FileView.fileIcon"));
        } else {
            nodeComponent.setIcon(UIManager.getIcon("FileView.directoryIcon"));
        }

        // Search highlighting is skipped for the selected row, so the selection color always wins.
        if (item.isSearched() && !sel) {
            nodeComponent.setOpaque(true);
            nodeComponent.setBackground(Color.YELLOW);
        } else if (item.isSearchedParent() && !sel) {
            nodeComponent.setOpaque(true);
            nodeComponent.setBackground(Color.ORANGE);
            expandIfValid(tree, row);
        } else if (sel) {
            nodeComponent.setOpaque(true);
            nodeComponent.setBackground(getBackgroundSelectionColor());
        } else {
            nodeComponent.setOpaque(false);
            nodeComponent.setBackground(null);
            collapseIfValid(item, tree, row);
        }
        return nodeComponent;
    }

    public void expandIfValid(JTree tree, int row) {
        if (Librarian.isExpandSearchNodes()) {
            // Queued on the event thread so the expansion happens after the current paint, rather
            // than changing the tree mid-render.
            SwingUtilities.invokeLater(() -> tree.expandRow(row));
        }
    }

    public void collapseIfValid(LibraryItem item, JTree tree, int row) {
        // The main and personal library rows are never collapsed automatically.
        if (!item.getName().equalsIgnoreCase("main library")
                && !item.getName().equalsIgnoreCase("personal library")
                && Librarian.isExpandSearchNodes()
                && tree.isExpanded(tree.getPathForRow(row))) {
            SwingUtilities.invokeLater(() -> tree.collapseRow(row));
        }
    }

}
