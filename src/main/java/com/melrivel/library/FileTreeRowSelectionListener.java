/*
 * Callback through which a tree selection passes the selected node to a listener.
 */
package com.melrivel.library;

public interface FileTreeRowSelectionListener {
    
    public void onTreeRowSelected(FileTreeNode node);
    
}
