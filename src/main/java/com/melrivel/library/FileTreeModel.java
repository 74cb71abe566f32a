package com.melrivel.library;

import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.stream.Stream;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/*
 This class implements the JTree functionality for the FileTreeRoot class.  It stores an instance of that class which is drawn in a JTree.
 */
public class FileTreeModel implements TreeModel, FileTreeNodeModifyListener {

    FileTreeRoot root;
    ArrayList<TreeModelListener> treeModelListeners = new ArrayList<>();

    /*
     Get the node associated with index i from the children of the parent.
     This may either be a category, or a leaf (FileTreeItem) if it is the bottom
     of the file structure.
     */
    @Override
    public FileTreeNode getChild(Object parent, int index) {
        FileTreeNode child = null;
        if (parent instanceof TreeNode) {
            TreeNode parentNode = (TreeNode) parent;
            // Out-of-range indexes are logged and answered with null rather than thrown, so a
            // stale view index cannot crash painting.
            if (index >= 0 && index < parentNode.getChildCount()) {
                child = (FileTreeNode) parentNode.getChildAt(index);
            } else {
                Logger.getInstance().addEntry("minor", "got a bad index for getChild");
            }
        }
        return child;
    }

    public Stream<FileTreeNode> stream() {
        return root.stream();
    }

    public Stream<FileTreeNode> streamUser() {
        return root.streamUser();
    }

    public Stream<FileTreeNode> streamMain() {
        return root.streamMain();
    }

    @Override
    public int getChildCount(Object parent) {
        int count = 0;
        if (parent instanceof TreeNode) {
            count = ((TreeNode) parent).getChildCount();
        }
        return count;
    }

    @Override
    public boolean isLeaf(Object node) {
        return (node instanceof FileTreeItem);
    }

    /**
     * Edits made in the tree view are ignored; names change only through the node setters.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        int index = -1;
        if ((parent instanceof TreeNode) && (child instanceof FileTreeNode)) {
            TreeNode node = (TreeNode) parent;
            index = node.getIndex((FileTreeNode) child);
        }
        return index;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        // Duplicates are skipped so one listener is never told of the same change twice.
        if (!treeModelListeners.contains(l)) {
            treeModelListeners.add(l);
        }
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        treeModelListeners.remove(l);
    }

    /*
     opens up the main and personal base folders in the given tree
     */
    public void expandBaseDirs(JTree tree) {
        if (root.getMainCategory() != null) {
            // The path must start at the root object itself, because JTree matches paths from the
            // model root.
            TreePath treePath = new TreePath(new Object[]{root, root.getMainCategory()});
            tree.expandPath(treePath);
        }
        if (root.getPersonalCategory() != null) {
            TreePath treePath = new TreePath(new Object[]{root, root.getPersonalCategory()});
            tree.expandPath(treePath);
        }
    }

    // General Functions
    /*
     Sets and gets the root of the file system
     */
    public FileTreeRoot getRoot() {
        return root;
    }

    public void setRoot(FileTreeRoot root) {
        this.root = root;
    }

    /*
     Constructs the model from a given root Object
     */
    public FileTreeModel(FileTreeRoot root) {
        this.root = root;
    }

    /*
     Returns the root category object
     */

    public FileTreeRoot getRootCategory() {
        return root;
    }

    /*
     Two calls to remove an object from its parent.
     fires a Mutation event to the linked TreeModel Listeners
     */
    public void removeNodeFromParent(FileTreeNode oldNode) {
        // The index must be read before removal, since afterwards the node is no longer found in
        // its parent and getIndex would give -1.
        if (oldNode != null) {
            FileTreeCategory parent = oldNode.getParentCategory();
            int index = parent.getIndex(oldNode);
            // This deletes the node's files on disk as well as unlinking it; a null parent
            // category here throws.
            oldNode.removeFromParent(true); // removes from actual file system
            fireTreeNodeRemoved(parent, oldNode, index);
        }
    }

    public void removeNodeFromOldParent(FileTreeNode oldNode, FileTreeCategory oldParent) {
        if (oldNode != null) {
            // The index is taken from the old parent, before the node is unlinked from it.
            int index = oldParent.getIndex(oldNode);
            oldNode.removeFromOldParent(oldParent);
            fireTreeNodeRemoved(oldParent, oldNode, index);
        }
    }

    /*
     Should only be used with FileTreeItems.  Does not check this!
     Insert a node into the parent at position
     */
    public void insertNodeInto(FileTreeNode node, TreeNode parent, int position) {
        if (node != null) {
            // expect that people calling this function without a specific parent want it to go into the user category
            if (parent == null) {
                parent = root;
                position = -1;
            }
            // if the parent is a File then switch that to its Category so the file is a sibling
            if (parent instanceof FileTreeItem) {
                FileTreeItem parentItem = (FileTreeItem) parent;
                position = parentItem.getParentCategory().getIndex(parent);
                parent = parentItem.getParentCategory();
            }
            // Any position outside 0..childCount becomes "append"; for example -1 with three
            // children becomes 3.
            if (position < 0 || position > parent.getChildCount()) {
                position = parent.getChildCount();
            }
            // if the parent is a Root then set the parent to the User Category so this file goes in the user folder
            if (parent instanceof FileTreeRoot) {
                parent = root.getPersonalCategory();
                if (parent != null) {
                    position = root.getPersonalCategory().getChildCount();
                }
            }
            if (parent instanceof FileTreeCategory) {
                FileTreeCategory parentCategory = (FileTreeCategory) parent;
                // Insert, set the parent, write, then fire: the event reads the node's index in
                // the parent, so it must come after the insert.
                parentCategory.insert(node, position);
                node.setParent(parentCategory);
                node.writeItemIfAltered();
                fireTreeNodeInserted(parentCategory, node);
            } else {
                Logger.getInstance().addEntry("debug", "could not find personal category I guess...");
            }
        }
    }

    public void addItemToPersonalLibrary(FileTreeNode node) {
        // Without a personal category the node is only logged and never added.
        if (root.getPersonalCategory() == null) {
            Logger.getInstance().addEntry("minor", "missing personal library, cannot add " + node.toString());
        } else {
            insertNodeInto(node, root.getPersonalCategory(), -1);
        }
    }

    /*
     Returns a the FileTreeNode partnumber that matches the one passed in
     */
    public FileTreeNode getItemByPartnumber(String partnumber) {
        return root.findChildByPartnumber(partnumber);
    }

    public FileTreeNode getItemByID(String ID) {
        return root.findChildByID(ID);
    }

    /*
     Returns a the FileTreeNode name that matches the one passed in
     */
    public FileTreeNode getItemByName(String name) {
        return root.findChildByName(name);
    }

    /*
     The following are all calls to fire mutation events to TreeModelListeners
     */
    public void fireTreeStructureChanged(FileTreeRoot oldRoot) {
        // The old root is sent as the whole path, so listeners rebuild the tree from that point.
        TreeModelEvent e = new TreeModelEvent(this, new Object[]{oldRoot});
        for (TreeModelListener tml : treeModelListeners) {
            tml.treeStructureChanged(e);
        }
    }

    /*
     Fires a tree changed event if the inside properties of a FileTreeNode item have changed
     like Name, Description, etc.
     */
    public void fireTreeNodeChanged(FileTreeNode changedNode) {
        // The changed node must still have a parent category, or getIndex below throws.
        LinkedList<Object> treePathList = root.getTreePath(changedNode.getParentCategory());
        TreeModelEvent e = new TreeModelEvent(this,
                treePathList.toArray(),
                new int[]{changedNode.getParentCategory().getIndex(changedNode)},
                new Object[]{changedNode});
        for (TreeModelListener listener : treeModelListeners) {
            listener.treeNodesChanged(e);
        }
    }

    /*
     Fires an event when a node has been inserted
     */
    public void fireTreeNodeInserted(FileTreeNode parentNode, FileTreeNode addedNode) {
        // The index is looked up at firing time, so this must run after the node is in the parent.
        LinkedList<Object> treePathList = root.getTreePath(parentNode);
        TreePath treePath = new TreePath(treePathList.toArray());
        TreeModelEvent e = new TreeModelEvent(this,
                treePath,
                new int[]{parentNode.getIndex(addedNode)},
                new Object[]{addedNode});
        for (TreeModelListener listener : treeModelListeners) {
            listener.treeNodesInserted(e);
        }
    }

    /*
     Fires an event when a node has been removed
     */
    public void fireTreeNodeRemoved(FileTreeNode parentNode, FileTreeNode removedNode, int indexOfRemovedNode) {
        LinkedList<Object> treePathList = root.getTreePath(parentNode);
        // The removed node is no longer in the parent, so its index has to be passed in by the
        // caller.
        TreeModelEvent e = new TreeModelEvent(this,
                treePathList.toArray(),
                new int[]{indexOfRemovedNode},
                new Object[]{removedNode});
        for (TreeModelListener listener : treeModelListeners) {
            listener.treeNodesRemoved(e);
        }
    }

    @Override
    public void onTreeItemModified(FileTreeNode modifiedItem) {
        fireTreeNodeChanged(modifiedItem);
    }
}
