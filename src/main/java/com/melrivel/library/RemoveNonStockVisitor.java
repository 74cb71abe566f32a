/*
 * Visitor that walks the main category's subtree and removes each item that reports itself as
 * non-stock, passing deleteFromDisk on to removeFromParent. Categories are visited but left in
 * place.
 */
package com.melrivel.library;

public class RemoveNonStockVisitor extends AbstractFileTreeNodeVisitor {

    private final transient boolean deleteFromDisk;

    public RemoveNonStockVisitor(boolean deleteFromDisk) {
        this.deleteFromDisk = deleteFromDisk;
    }

    public void removeItem(FileTreeItem item) {
        // A null item is ignored.
        if (item != null && item.isNonStock()) {
            item.removeFromParent(deleteFromDisk);
        }
    }

    @Override
    protected void visitOneNode(FileTreeNode nodeToVisit) {
        if (nodeToVisit instanceof FileTreeItem) {
            removeItem((FileTreeItem) nodeToVisit);
        }
    }

    public static void removeNonStockItemsFromModel(FileTreeModel model, boolean deleteFromDisk) {
        final RemoveNonStockVisitor visitor = new RemoveNonStockVisitor(deleteFromDisk);
        visitor.visitNodes(model.getRoot().getMainCategory());
    }
}
