/*
 * Wraps a Swing TreePath as drag-and-drop data in a single flavour, so a drop target in the same
 * tree can read back the dragged node's path.
 */
package com.melrivel.library;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * Carries the tree path of a library node being dragged within the library tree.
 */
public class TransferableFileTreeNode implements Transferable {

    /**
     * The only flavour offered, with TreePath as its representation class.
     */
    public static final DataFlavor TREE_PATH_FLAVOR = new DataFlavor(TreePath.class, "Tree Path");

    private final TreePath path;

    public TransferableFileTreeNode(TreePath path) {
        this.path = path;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { TREE_PATH_FLAVOR };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return TREE_PATH_FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Any other flavour is refused with an exception, as the Transferable contract asks.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return path;
    }
}
