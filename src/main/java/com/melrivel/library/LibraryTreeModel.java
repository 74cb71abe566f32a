/*
 * Presents a tree of LibraryItem wrappers to Swing as a TreeModel and keeps it in step with the
 * underlying category tree. An insert first picks a FileTreeCategory in the underlying tree and
 * places the node there, writing it out if it was altered. It then wraps the node in a new
 * LibraryItem and adds that wrapper under the wrapper whose id matches the category, firing events
 * for both trees. Removal is split into an underlying-tree step and a wrapper-tree step;
 * LibraryTreePanel.removeSelected calls both, in that order. Every event builds its path with
 * root.getTreePath and goes to each registered listener.
 */
package com.melrivel.library;

import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class LibraryTreeModel implements TreeModel, FileTreeNodeModifyListener {

    /**
     * Top wrapper of the displayed tree; every id lookup and tree path starts here, and setRoot
     * swaps it without firing any event.
     */
    LibraryItem root;
    /**
     * Listeners notified by every fire method; addTreeModelListener keeps out duplicates.
     */
    ArrayList<TreeModelListener> treeModelListeners = new ArrayList<TreeModelListener>();

    public LibraryTreeModel(LibraryItem root) {
        this.root = root;
    }

    /**
     * Returns false and changes nothing for a null node. A null category, or one whose directory
     * is null, is swapped for the personal category with the node appended at its end. An
     * out-of-range index is clamped to append, so index 7 in a category with 3 children becomes 3.
     */
    public boolean addNodeToCategory(FileTreeNode newNode, FileTreeCategory parentCategory, int index) {
        if (newNode != null) {
            if (parentCategory == null || parentCategory.directory == null) {
                PartsManager pm = PartsManager.Instance();
                parentCategory = pm.getTreeRoot().getPersonalCategory();
                index = parentCategory.getChildCount();
            }
            if (index < 0 || index > parentCategory.getChildCount()) {
                index = parentCategory.getChildCount();
            }
            insertNodeInto(newNode, parentCategory, index);
            return true;
        }
        return false;
    }

    public void insertNodeInto(FileTreeNode node, TreeNode parent, int position) {
        if (node != null) {
            // A wrapper is unwrapped to its underlying item, and its altered flag is copied across
            // first so that the write step further down still sees the change.
            if (node instanceof LibraryItem) {
                if (node.isAltered()) {
                    ((LibraryItem) node).getLibraryItem().setAltered(true);
                }
                node = ((LibraryItem) node).getLibraryItem();
            }
            if (parent instanceof LibraryItem) {
                parent = ((LibraryItem) parent).getLibraryItem();
            }
            // With no parent, the node goes to the personal category; the position of -1 is
            // clamped below so it lands at the end.
            if (parent == null) {
                PartsManager pm = PartsManager.Instance();
                FileTreeCategory parentCategory = pm.getTreeRoot().getPersonalCategory();
                parent = parentCategory;
                position = -1;
            }
            // An item cannot hold children, so the node is placed in that item's category at the
            // item's own index, beside it rather than inside it.
            if (parent instanceof FileTreeItem) {
                FileTreeItem parentItem = (FileTreeItem) parent;
                position = parentItem.getParentCategory().getIndex(parent);
                parent = parentItem.getParentCategory();
            }
            // Clamps any position outside 0..childCount to an append.
            if (position < 0 || position > parent.getChildCount()) {
                position = parent.getChildCount();
            }
            // Nothing is inserted directly under the root; the node is redirected to the end of
            // the personal category instead.
            if (parent instanceof FileTreeRoot) {
                PartsManager pm = PartsManager.Instance();
                FileTreeCategory parentCategory = pm.getTreeRoot().getPersonalCategory();
                parent = parentCategory;
                if (parent != null) {
                    position = parentCategory.getChildCount();
                }
            }
            if (parent instanceof FileTreeCategory) {
                FileTreeCategory parentCategory = (FileTreeCategory) parent;
                parentCategory.insert(node, position);
                // Categories relink through changeParentCategory and every other node through
                // setParent, and this must happen after the insert.
                if (node instanceof FileTreeCategory) {
                    node.changeParentCategory(parentCategory);
                } else {
                    node.setParent(parentCategory);
                }
                // Persists the node and its children only if they are altered, before the tree
                // view learns of the node.
                node.writeItemAndChildrenIfAltered();
                // The display tree holds wrappers, so a fresh LibraryItem is made for it; a second
                // insert event is then fired on the underlying category.
                LibraryItem newNode = new LibraryItem(node);
                addNodeToTree(newNode, parentCategory);
                fireTreeNodeInserted(parentCategory, node);
            } else {
                // Reached when no category could be found, for example if the personal category is
                // null; the node is left out of both trees.
                Logger.getInstance().addEntry("debug", "could not find personal category I guess...");
            }
        }
    }

    /**
     * Adds a LibraryItem in the parentCategory
     *
     */
    public void addNodeToTree(LibraryItem newNode, FileTreeCategory parentCat) {
        // Finds the wrapper of parentCat by its id, falling back to the personal category if none
        // matches. The new wrapper is appended, so its index is childCount-1; with 4 children
        // after the add, the index is 3. A structure-changed event on the root follows, and only
        // an ArrayIndexOutOfBoundsException is caught and logged.
        int index;
        LibraryItem parentLibCat;
        try {
            if (newNode != null) {
                parentLibCat = root.findChildByID(parentCat.getId());
                if (parentLibCat == null) {
                    //fall back to the personal category
                    parentLibCat = (LibraryItem) root.getPersonalCategory();
                }

                parentLibCat.addItem(newNode);

                index = parentLibCat.getChildCount() - 1;
                fireTreeNodeInserted(parentLibCat, newNode, index);
                fireTreeStructureChanged(root);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.getInstance().addEntry("debug", "There was an error when trying to add: " + newNode);
        }
    }

    /**
     * This is the event that should be fired when a node is inserted. Fire it
     * to anyone actually listening
     */
    public void fireTreeNodeInserted(FileTreeNode parentNode, FileTreeNode addedNode) {
        // The child index is read from parentNode, so this overload only works once the node is
        // already inserted.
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

    /**
     * Uses the given index as is, for callers that already know where the node went.
     */
    public void fireTreeNodeInserted(FileTreeNode parentNode, FileTreeNode addedNode, int index) {
        LinkedList<Object> treePathList = root.getTreePath(parentNode);
        TreePath treePath = new TreePath(treePathList.toArray());
        TreeModelEvent e = new TreeModelEvent(this,
                treePath,
                new int[]{index},
                new Object[]{addedNode});

        for (TreeModelListener listener : treeModelListeners) {
            listener.treeNodesInserted(e);
        }
    }

    public void fireTreeNodeChanged(FileTreeNode changedNode) {
        // The path runs from the root to the node's parent category, so the changed node must
        // already have a parent category.
        LinkedList<Object> treePathList = root.getTreePath(changedNode.getParentCategory());

        TreeModelEvent e = new TreeModelEvent(this,
                treePathList.toArray(),
                new int[]{changedNode.getParentCategory().getIndex(changedNode)},
                new Object[]{changedNode});

        for (TreeModelListener listener : treeModelListeners) {
            listener.treeNodesChanged(e);
        }
    }

    /**
     * The index must be captured before removal, because the removed node can no longer be found
     * in its parent afterwards.
     */
    public void fireTreeNodeRemoved(FileTreeNode parentNode, FileTreeNode removedNode, int indexOfRemovedNode) {
        LinkedList<Object> treePathList = root.getTreePath(parentNode);

        TreeModelEvent e = new TreeModelEvent(this,
                treePathList.toArray(),
                new int[]{indexOfRemovedNode},
                new Object[]{removedNode});

        for (TreeModelListener listener : treeModelListeners) {
            listener.treeNodesRemoved(e);
        }
    }

    public void fireTreeStructureChanged(LibraryItem oldRoot) {
        // The event's path holds only the given node, and listeners treat everything below it as
        // replaced.
        TreeModelEvent e = new TreeModelEvent(this, new Object[]{oldRoot});

        for (TreeModelListener tml : treeModelListeners) {
            tml.treeStructureChanged(e);
        }


    }

    /**
     * This expands all of the base directories for the tree.
     *
     */
    public void expandBaseDirs(JTree tree) {
        // The loop runs i from 1 to childCount and reads child i-1, so it expands every direct
        // child of the root, that is, each top-level category.
        for (int i = 1; i <= root.getChildCount(); i++) {
            TreePath treePath = new TreePath(new Object[]{root, root.getChildAt(i - 1)});
            tree.expandPath(treePath);
        }
    }

    public void expandCurrentDir(TreePath path, JTree tree) {
        // JTree ignores a null path or a leaf path, so the panel's constructor can pass null here.
        tree.expandPath(path);
    }

    public void removeNodeFromParent(LibraryItem oldNode) {
        if (oldNode != null) {
            // Works on the underlying item: its index is read in the parent category before
            // removeFromParent, then used in the removal event.
            FileTreeNode parent = oldNode.getParentCategory();
            int index = parent.getIndex(oldNode.getLibraryItem());
            oldNode.removeFromParent(oldNode, index);

            fireTreeNodeRemoved(parent, oldNode, index);
        }
    }

    public void removeNodeFromTree(LibraryItem oldNode) {
        if (oldNode != null) {
            // Wrapper-side counterpart: it finds the parent's wrapper by id, reads the index
            // before removing, then fires the removal and a root structure change.
            FileTreeNode parentCategory = (FileTreeNode) oldNode.getParentNode();
            LibraryItem parentItem = root.findChildByID(parentCategory.getId());
            int index = parentItem.getIndex(oldNode);
            parentItem.removeItem(oldNode);

            fireTreeNodeRemoved(parentItem, oldNode, index);
            fireTreeStructureChanged(root);
        }
    }

    public void removeNodeFromOldParent(FileTreeNode oldNode, FileTreeCategory oldParent) {
        if (oldNode != null) {
            int index = oldParent.getIndex(oldNode);
            // The index is read from oldParent before the node is detached, and then reported in
            // the event.
            oldNode.removeFromOldParent(oldParent);

            fireTreeNodeRemoved(oldParent, oldNode, index);
        }
    }

    public void removeNodeFromOldTreeParent(FileTreeNode oldNode, FileTreeNode oldParent) {
        if (oldNode != null) {
            // Removes only from the parent's wrapper found by id and fires no event, so listeners
            // are not told of the change.
            LibraryItem parentItem = root.findChildByID(oldParent.getId());
            parentItem.getIndex(oldNode);
            parentItem.removeItem((LibraryItem) oldNode);
        }
    }

    public void onTreeItemModified(LibraryItem modifiedItem) {
        // A wrapper modification is reported as a change event at its position under its parent
        // category.
        fireTreeNodeChanged(modifiedItem);
    }

    @Override
    public LibraryItem getRoot() {
        return root;
    }

    public void setRoot(LibraryItem root) {
        this.root = root;
    }

    @Override
    public LibraryItem getChild(Object parent, int index) {
        // Returns null for a parent that is not a LibraryItem or for an index outside
        // 0..childCount-1; a bad index is also logged.
        LibraryItem child = null;
        if (parent instanceof LibraryItem) {
            LibraryItem parentNode = (LibraryItem) parent;
            if (index >= 0 && index < parentNode.getChildCount()) {
                child = (LibraryItem) parentNode.getChildAt(index);
            } else {
                Logger.getInstance().addEntry("minor", "got a bad index for getChild");
            }
        }
        return child;

    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getChildCount(Object parent) {
        int count = 0;
        // Any TreeNode answers with its own child count, and anything else counts as empty.
        if (parent instanceof TreeNode) {
            count = ((TreeNode) parent).getChildCount();
        }
        return count;
    }

    @Override
    public boolean isLeaf(Object node) {
        // Only FileTreeItem instances are leaves, so categories stay expandable even when they are
        // empty.
        return (node instanceof FileTreeItem);
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // Returns -1 unless both arguments are wrappers, as the TreeModel contract requires for
        // unknown nodes.
        int index = -1;
        if (parent instanceof LibraryItem && child instanceof LibraryItem) {
            index = ((LibraryItem) parent).getIndex(((LibraryItem) child));
        }

        return index;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        if (!treeModelListeners.contains(l)) {
            treeModelListeners.add(l);
        }
    }

    @Override
    public void onTreeItemModified(FileTreeNode modifiedNode) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
