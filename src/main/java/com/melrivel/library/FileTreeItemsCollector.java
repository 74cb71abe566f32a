/*
 * A tree visitor that gathers FileTreeItem nodes into a set as the traversal in
 * AbstractFileTreeNodeVisitor calls visitOneNode. Non-stock items are skipped unless the collector
 * was built to include them. The static helpers build a collector for a node, for a root's main
 * category or for a model's root, run visitNodes and return the collected set.
 */
package com.melrivel.library;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

//Careful! this visitor will return items from One and ALL children
public class FileTreeItemsCollector extends AbstractFileTreeNodeVisitor {

     public Set<FileTreeItem> getItems() {
          return items;
     }

     /**
      * Null is ignored. The HashSet collapses duplicates according to FileTreeItem's equals and
      * hashCode.
      */
     public void addItem(FileTreeItem item) {
          if (item != null) {
               if (includeNonStock || !item.isNonStock()) {
                    items.add( item );
               }
          }
     }

     /**
      * Each item goes through the same null and non-stock filter as addItem.
      */
     public void addItems(Set<FileTreeItem> items) {
          for (FileTreeItem item : items) {
               addItem(item);
          }
     }

     /**
      * Removal and clearing bypass the non-stock filter.
      */
     public void removeItem(FileTreeItem item) {
          items.remove(item);
     }

     public void clearItems() {
          items.clear();
     }

     public FileTreeItemsCollector( boolean includeNonStock ) {
          this.includeNonStock = includeNonStock;
          items = new HashSet<FileTreeItem>();
     }

     //used to extract data
     @Override
     protected void visitOneNode(FileTreeNode nodeToVisit) {
          if (nodeToVisit instanceof FileTreeItem) {
               addItem( (FileTreeItem) nodeToVisit );
          }
     }

     public static Set<FileTreeItem> getFileTreeItemsInNode( FileTreeNode node, boolean includeNonStock ) {
          FileTreeItemsCollector collector = new FileTreeItemsCollector( includeNonStock );
          // The returned set is the collector's own mutable HashSet, not a copy.
          collector.visitNodes( node );
          return collector.getItems();
     }

     public static Set<FileTreeItem> getFileTreeItemsInRoot( FileTreeRoot root, boolean includeNonStock ) {
          // Traversal starts at the main category, so only items under it are collected.
          return getFileTreeItemsInNode( root.getMainCategory(), includeNonStock );
     }

     public static Set<FileTreeItem> getFileTreeItemsInModel( FileTreeModel model, boolean includeNonStock ) {
          return getFileTreeItemsInRoot( model.getRoot(), includeNonStock );
     }

     public static Set<FileTreeItem> getStockItemsInNode( FileTreeNode rootNode ) {
          return getFileTreeItemsInNode( rootNode, false );
     }

     public static Set<FileTreeItem> getStockItemsInRoot( FileTreeRoot root ) {
          return getFileTreeItemsInNode( root.getMainCategory(), false );
     }

     public static Set<FileTreeItem> getStockItemsInModel( FileTreeModel model ) {
          return getFileTreeItemsInRoot( model.getRoot(), false );
     }

     /**
      * Filters the given set in place; removing through the iterator avoids a
      * ConcurrentModificationException during the loop.
      */
     public static void removeNonStockItemsFromList( Set<FileTreeItem> items ) {
          FileTreeItem item;
          for (Iterator<FileTreeItem> iterator = items.iterator(); iterator.hasNext();) {
               item = iterator.next();
               if (item.isNonStock()) {
                    iterator.remove();
               }
          }
     }


     /**
      * Filled by addItem and addItems through the includeNonStock filter.
      */
     private final transient Set<FileTreeItem> items;
     private final transient boolean includeNonStock;

}
