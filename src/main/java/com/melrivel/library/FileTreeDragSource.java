/*
 * Lets a library JTree act as both the source and the target of a drag that moves one selected
 * node under another node. A drag gesture records the selected node and its parent, which is
 * looked up through the root by category id, and then starts a move drag. While the drag is over
 * the tree, the target side accepts nodes that allow children and are not read-only, and it also
 * accepts empty space. On drop, the recorded node is inserted under the node at the drop point, or
 * under the root's personal category. When the drag ends successfully, dragDropEnd asks the model
 * to detach the node from its old parent. The oldNode and oldParent fields carry state from the
 * gesture through the drop to the end of the drag.
 */
package com.melrivel.library;

import com.melrivel.logger.Logger;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class FileTreeDragSource implements DragSourceListener, DragGestureListener, DropTargetListener{
  private final DragSource source;
  private final DragGestureRecognizer recognizer;
  /**
   * The dragged node, set in dragGestureRecognized and cleared in dragDropEnd; drop() rejects the
   * drop while this is null.
   */
  FileTreeNode oldNode = null;
  FileTreeNode oldParent = null;
  JTree tree;
  DropTarget target;
  
  public FileTreeDragSource(JTree tree, int actions) {
    this.tree = tree;
    source = new DragSource();
    // Drag gestures on the tree are reported to dragGestureRecognized; actions holds DnDConstants
    // flags.
    recognizer = source.createDefaultDragGestureRecognizer(
                 tree, actions, this);
    // The same tree is also the drop target, so drop() here reads the oldNode recorded by the
    // source side of this object.
    target = new DropTarget(tree, this);
  }

  @Override
  public void dragDropEnd(DragSourceDropEvent dsde) {
    if(dsde.getDropSuccess()) {
      // Category-level removal applies only when both recorded nodes are LibraryItem wrappers and
      // the old parent wraps a FileTreeCategory.
      if(oldNode instanceof LibraryItem && oldParent instanceof LibraryItem && ((LibraryItem)oldParent).getLibraryItem() instanceof FileTreeCategory) {
        // the move is a cut and paste: the node is taken out of its old category
		    LibraryItem oldLibraryItem = (LibraryItem)oldNode;
        FileTreeNode ftnOldNode = oldLibraryItem.getLibraryItem();
        LibraryItem oldLibraryParent = (LibraryItem)oldParent;
        FileTreeCategory ftcOldParent = (FileTreeCategory)oldLibraryParent.getLibraryItem();
        // This is a reference comparison: the category removal runs only if the wrapped category
        // is the very object the dragged node reports as its parent category.
        if(ftcOldParent == oldNode.getParentCategory() )
		      ((LibraryTreeModel)tree.getModel()).removeNodeFromOldParent(ftnOldNode, ftcOldParent);
      } else{
        Logger.getInstance().addEntry("Debug", "There was an error during the copy and paste operation.");
      }
      ((LibraryTreeModel)tree.getModel()).removeNodeFromOldTreeParent(oldNode, oldParent);
    }
    // Clearing on both success and failure means a later drop without a fresh gesture is rejected.
    oldNode = null;
    oldParent = null;
  }
 
  @Override
  public void dragEnter(DragSourceDragEvent dsde) {
    DragSourceContext dragSourceContext = dsde.getDragSourceContext();
    dragSourceContext.setCursor(DragSource.DefaultMoveDrop);
  }
 
  @Override
  public void dragExit(DragSourceEvent dse) {
    DragSourceContext dragSourceContext = dse.getDragSourceContext();
    dragSourceContext.setCursor(DragSource.DefaultMoveNoDrop);
  }
 
  @Override
  public void dragOver(DragSourceDragEvent dsde) {
  }

  @Override
  public void dropActionChanged(DragSourceDragEvent dsde) {
  }
  
  @Override
  public void dragGestureRecognized(DragGestureEvent dge) {
    TreePath path = tree.getSelectionPath();
    // Nothing is dragged when there is no selection or only the root is selected, which gives a
    // path count of 1.
    if ((path == null) || (path.getPathCount() <= 1)) {
      return;
    }
    oldNode = (FileTreeNode) path.getLastPathComponent();
    // The parent must be a FileTreeCategory or the cast throws; its wrapper is found through the
    // root by that category's id.
    oldParent = ((LibraryItem)tree.getModel().getRoot()).findChildByID(((FileTreeCategory)oldNode.getParent()).getId());
    source.startDrag(dge, DragSource.DefaultMoveNoDrop,
                     new TransferableFileTreeNode(path), this);
  }
  
  /**
   * Returns the node under the pointer, or null when the pointer is over empty tree space.
   */
  private FileTreeNode getNodeForEvent(DropTargetDragEvent dtde) {
    Point p = dtde.getLocation();
    TreePath path = tree.getPathForLocation(p.x, p.y);
    if(path == null){
      return null;
    }
    return (FileTreeNode) path.getLastPathComponent();
  }
 
  @Override
  public void dragEnter(DropTargetDragEvent dtde) {
    FileTreeNode node = getNodeForEvent(dtde);
    if(node != null){
      // FileTreeItem leaves report getAllowsChildren false, so dragging over an item is rejected.
      if ((node.getAllowsChildren()) && (!node.isReadOnly())){
        dtde.acceptDrag(DnDConstants.ACTION_MOVE);
      } else {
        dtde.rejectDrag();
      }
    } else{
      // Empty space is accepted because drop() falls back to the personal category there.
      dtde.acceptDrag(DnDConstants.ACTION_MOVE);
    }
  }
 
  @Override
  public void dragOver(DropTargetDragEvent dtde) {
    FileTreeNode node = getNodeForEvent(dtde);
    if(node != null){
      if ((node.getAllowsChildren()) && (!node.isReadOnly())){
        dtde.acceptDrag(DnDConstants.ACTION_MOVE);
      } else {
        dtde.rejectDrag();
      }
    } else{
      dtde.acceptDrag(DnDConstants.ACTION_MOVE);
    }
  }
 
  @Override
  public void dragExit(DropTargetEvent dte) {}
 
  @Override
  public void dropActionChanged(DropTargetDragEvent dtde) {}
 
  @Override
  public void drop(DropTargetDropEvent dtde) {
    Point pt = dtde.getLocation();
    TreePath parentpath = tree.getPathForLocation(pt.x, pt.y);
    FileTreeNode parent = null;
    if(parentpath == null){
      // dropped outside any node: fall back to the personal category
      LibraryItem root = (LibraryItem)(tree.getModel()).getRoot();
      if(root.getPersonalCategory() != null)
        parent = (FileTreeNode) root.getPersonalCategory();
    } else{
      parent = (FileTreeNode) parentpath.getLastPathComponent();
    }
    // Rejects the drop when there is no target, no drag recorded by this source, or when the node
    // is dropped onto itself.
    if ((parent == null) || (oldNode == null) || (parent == oldNode)) {
      dtde.rejectDrop();
      Logger.getInstance().addEntry("Debug", "There was a null parent when doing the Drag N Drop or Item being pasted in original location");
      return;
    }
    dtde.acceptDrop(dtde.getDropAction());
    LibraryTreeModel model = (LibraryTreeModel)tree.getModel();

    // The node is marked altered before it moves, so its altered state records the move.
    oldNode.setAltered(true);
    model.insertNodeInto(oldNode, parent, -1);
    // The node's own parent reference is updated only after the model insert succeeds.
    oldNode.setParent(parent);
    dtde.dropComplete(true);
  }
}
