/*
 * Callback with a single no-argument method signalling a deleted node.
 */
package com.melrivel.library;

public interface FileTreeNodeDeleteListener {

    void onTreeItemDeleted();
}
