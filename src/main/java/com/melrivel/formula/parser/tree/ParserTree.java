/*
 * Builds a single-selection JTree of the whole parser hierarchy and opens every level of it. The
 * tree starts from the root of the given parser and adds each parser's children recursively.
 * getSelected turns the selected node back into its parser and falls back to the given parser when
 * nothing is selected.
 */
package com.melrivel.formula.parser.tree;

import com.melrivel.formula.Parser;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree of parsers from the root parser down, with the dialog's parser selected at the start.
 */
public class ParserTree extends JScrollPane {

    private final JTree tree;
    private final Parser start;

    public ParserTree(Parser parser) {
        this.start = parser;
        DefaultMutableTreeNode root = addNode(parser.getRootParser());
        tree = new JTree(root);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // getRowCount grows as each row opens, so the loop also reaches and opens the rows it
        // uncovers, down to the deepest level.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        setViewportView(tree);
    }

    private static DefaultMutableTreeNode addNode(Parser parser) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(parser) {
            // JTree labels a node with its toString, so this shows the parser's name.
            @Override
            public String toString() {
                return parser.getName();
            }
        };
        parser.getChildren().forEach(child -> node.add(addNode(child)));
        return node;
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * The selected parser, or the dialog's own parser while nothing is selected.
     */
    public Parser getSelected() {
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            return start;
        }
        return (Parser) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }
}
