/*
 * Callback receiving the modified node; FileTreeModel implements it to fire change events.
 */
package com.melrivel.library;

public interface FileTreeNodeModifyListener {

    void onTreeItemModified(FileTreeNode modifiedItem);
}
