/*
 * Shows a LibraryTreeModel in a single-selection JTree with a hidden root and the top-level
 * categories expanded. Mouse presses and Delete or Backspace keys are passed on to the registered
 * listeners. Selection, lookup and removal helpers work against the root captured when the panel
 * is built. Modifications of a LibraryItem are written out and then reported to the model as a
 * node change.
 */
package com.melrivel.library;

import com.melrivel.logger.Logger;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class LibraryTreePanel extends JPanel implements FileTreeNodeModifyListener {

    /**
     * Listener sets ignore duplicate registrations, and they are notified in no set order.
     */
    private final transient Set<FileTreeRowSelectionListener> treeRowSelectionListeners = new HashSet<FileTreeRowSelectionListener>();
    private final transient Set<FileTreeNodeModifyListener> treeItemModifyListeners = new HashSet<FileTreeNodeModifyListener>();
    private final transient Set<FileTreeNodeDeleteListener> treeItemDeleteListeners = new HashSet<FileTreeNodeDeleteListener>();
    private final transient JTree tree;
    private final transient LibraryTreeModel model;
    private final transient LibraryItem root;

    public void addTreeRowSelectionListener(FileTreeRowSelectionListener listener) {
        treeRowSelectionListeners.add(listener);
    }

    public void addTreeItemModifyListener(FileTreeNodeModifyListener listener) {
        treeItemModifyListeners.add(listener);
    }

    public void addTreeItemDeleteListener(FileTreeNodeDeleteListener listener) {
        treeItemDeleteListeners.add(listener);
    }

    public LibraryTreePanel(LibraryTreeModel treeModel) {
        super(new BorderLayout());

        model = treeModel;
        // The root is read once at construction, so lookups here do not follow a later
        // model.setRoot.
        root = model.getRoot();

        JScrollPane scroller = new JScrollPane();
        tree = new JTree(model);
        LibraryTreeCellRenderer renderer = new LibraryTreeCellRenderer();
        tree.setCellRenderer(renderer);
        tree.setRootVisible(false);
        tree.setEditable(false);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(false);
        // A null path expands only the base categories.
        expandTreeStructure(null);

        MouseListener ml = new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                onPressed(e);
            }
        };

        tree.addMouseListener(ml);

        KeyListener kl = new KeyListener() {

            @Override
            public void keyPressed(KeyEvent e) {
                onKeyPressed(e);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                onKeyReleased(e);
            }

            @Override
            public void keyTyped(KeyEvent e) {
                onKeyTyped(e);
            }
        };

        tree.addKeyListener(kl);

        scroller.setViewportView(tree);
        add(scroller, BorderLayout.CENTER);
    }

    /**
     * removes the selected node. Returns the removed node, or null if nothing was removed.
     */
    public FileTreeNode removeSelected() {
        FileTreeNode node = null;
        TreePath path = tree.getSelectionPath();
        if (path != null) {
            try {
                node = (FileTreeNode) path.getLastPathComponent();
                // Only unverified nodes whose top-level category is named "personal library", in
                // any letter case, are removed; anything else is logged and null is returned.
                if (!node.isVerified() && node.getTopLevelParentCategory().getName().equalsIgnoreCase("personal library")) {
                    // The underlying tree is updated first, then the wrapper tree; both steps are
                    // needed to keep the two in step.
                    model.removeNodeFromParent((LibraryItem) node);
                    model.removeNodeFromTree((LibraryItem) node);
                    // The root structure-changed event fired by removeNodeFromTree can collapse
                    // expanded rows in JTree, so the base folders and the old path are expanded
                    // again.
                    expandTreeStructure(path);
                } else {
                    Logger.getInstance().addEntry("minor", "tried to remove illegal category: " + node);
                    node = null;
                }
            } catch (ClassCastException ex) {
                Logger.getInstance().addEntry("error", "Class Mismatch");
            }
        }
        return node;
    }

    public TreePath getSelectedPath() {
        return tree.getSelectionPath();
    }

    public void onPressed(MouseEvent e) {
        // A click off any row clears the selection, and listeners then receive null.
        TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
        FileTreeNode treeNode = null;
        if (selPath != null) {
            treeNode = (FileTreeNode) selPath.getLastPathComponent();
        } else {
            tree.setSelectionPath(null);
        }

        for (FileTreeRowSelectionListener listener : treeRowSelectionListeners) {
            listener.onTreeRowSelected(treeNode);
        }
    }

    public void onKeyPressed(KeyEvent e) {
        // Delete listeners get no node; they are expected to read the current selection
        // themselves.
        if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE) {

            TreePath selPath = tree.getSelectionPath();
            FileTreeNode treeNode = null;
            if (selPath != null) {
                treeNode = (FileTreeNode) selPath.getLastPathComponent();
            }

            for (FileTreeNodeDeleteListener listener : treeItemDeleteListeners) {
                listener.onTreeItemDeleted();
            }
        }
    }

    public void onKeyReleased(KeyEvent e) {
    }

    public void onKeyTyped(KeyEvent e) {
    }

    public List<FileTreeNode> getSelectedItems() {
        List<FileTreeNode> selectedNodes = new ArrayList<FileTreeNode>();
        // getSelectionPaths returns null when nothing is selected, so the count guard is needed
        // before the loop.
        if (tree.getSelectionCount() > 0) {
            for (TreePath path : tree.getSelectionPaths()) {
                selectedNodes.add((FileTreeNode) path.getLastPathComponent());
            }
        }
        return selectedNodes;
    }

    /**
     * returns the selected LibraryItem or null if nothing is selected
     *
     */
    public LibraryItem getSelectedItem() {
        if (tree.getSelectionCount() > 0) {
            return (LibraryItem) tree.getLastSelectedPathComponent();
        }

        return null;
    }

    public void setSelectedItem(LibraryItem node) {
        if (node != null) {
            // Searches depth-first from the root, since the node's path is not stored anywhere.
            TreePath path = findPathTo(new TreePath(root), node);
            if (path != null) {
                tree.setSelectionPath(path);
            }
        }
    }

    /**
     * Pre-order depth-first search by equals through the model's children; it returns the first
     * matching path or null.
     */
    private TreePath findPathTo(TreePath parentPath, Object target) {
        Object last = parentPath.getLastPathComponent();
        if (last.equals(target)) {
            return parentPath;
        }
        for (int i = 0; i < model.getChildCount(last); i++) {
            TreePath found = findPathTo(parentPath.pathByAddingChild(model.getChild(last, i)), target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void refreshSelectedItem() {
        if (tree.getSelectionCount() > 0) {
            model.fireTreeNodeChanged((LibraryItem) tree.getLastSelectedPathComponent());
        }
    }

    public void refreshItem(LibraryItem fileTreeNode) {
        if (fileTreeNode != null) {
            // Looks up by the underlying item's id, so a different wrapper of the same item still
            // resolves to the instance shown in this tree.
            model.fireTreeNodeChanged(findItemByID(fileTreeNode.getLibraryItem().getId()));
        }
    }

    public final void expandTreeStructure(TreePath selectedPath) {
        model.expandBaseDirs(tree);
        model.expandCurrentDir(selectedPath, tree);
    }

    public FileTreeNode findItemByID(String ID) {
        LibraryItem item = null;
        return root.findChildByID(ID);
    }

    public LibraryItem findItemByName(String name) {
        return root.findChildByName(name);
    }

    public void onTreeItemModified(LibraryItem modifiedItem) {
        // The item is written before the change event, so listeners that react to the event see
        // the saved state.
        modifiedItem.getLibraryItem().writeItemIfAltered();
        model.fireTreeNodeChanged(modifiedItem);
    }

    @Override
    public void onTreeItemModified(FileTreeNode modifiedNode) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
