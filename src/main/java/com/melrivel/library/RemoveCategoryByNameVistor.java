/*
 * Visitor that walks the main category's subtree and removes each visited category whose name
 * equals the given one, passing deleteFromDisk on to removeFromParent. Items are visited but left
 * in place.
 */
package com.melrivel.library;

public class RemoveCategoryByNameVistor extends AbstractFileTreeNodeVisitor {
    private final transient boolean deleteFromDisk;
    private final String nameOfCategoryToRemove;

    public RemoveCategoryByNameVistor(String nameOfItemToRemove, boolean deleteFromDisk) {
        this.deleteFromDisk = deleteFromDisk;
        this.nameOfCategoryToRemove = nameOfItemToRemove;
    }

    public void removeItem(FileTreeCategory item) {
        // Exact, case-sensitive match; a null node is ignored.
        if (item != null && item.getName().equals(nameOfCategoryToRemove)) {
            item.removeFromParent(deleteFromDisk);
        }
    }

    @Override
    protected void visitOneNode(FileTreeNode nodeToVisit) {
        if (nodeToVisit instanceof FileTreeCategory) {
            removeItem((FileTreeCategory) nodeToVisit);
        }
    }

    public static void removeCategoryByName(FileTreeModel model, String nameOfItemToRemove, boolean deleteFromDisk) {
        final RemoveCategoryByNameVistor visitor = new RemoveCategoryByNameVistor(nameOfItemToRemove, deleteFromDisk);
        visitor.visitNodes(model.getRoot().getMainCategory());
    }
}
