/*
 * Draws library tree rows by reusing one panel and label for every cell, showing the node text in
 * bold for non-leaf nodes and plain for leaves, on a cyan or white background depending on
 * selection.
 */
package com.melrivel.library;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Handles the rendering of items in the shape library tree.
 *
 */
public class FileTreeRenderer implements TreeCellRenderer {

    /**
     * Shared by all rows, so every call must reset the text, font and background it sets.
     */
    private final JPanel rendererPane;
    private final JLabel label;

    DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();
    Color backgroundSelectionColor;
    Color backgroundNonSelectionColor;

    public FileTreeRenderer() {
        rendererPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        label = new JLabel(" ");
        rendererPane.add(label);
        
        backgroundSelectionColor = Color.cyan;
        backgroundNonSelectionColor = Color.white;
    }
    
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        Component retVal = null;

        // Values that are not FileTreeNode, including null, fall through to the default renderer.
        if (value != null && value instanceof FileTreeNode) {

            FileTreeNode item = (FileTreeNode) value;
            label.setText(item.toString());
            // Derived from the label's current font so only the style changes from row to row.
            Font f = label.getFont();
            if (!item.isLeaf()) {

                label.setFont(f.deriveFont(Font.BOLD));

            } else {

                label.setFont(f.deriveFont(Font.PLAIN));
            }
            
            if(selected){
                rendererPane.setBackground(backgroundSelectionColor);
            }else{
                rendererPane.setBackground(backgroundNonSelectionColor);
            }

            retVal = rendererPane;
        }

        if (retVal == null) {
            retVal = defaultRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        }
        return retVal;
    }

}
