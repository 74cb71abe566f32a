/*
 * Tree node that wraps another FileTreeNode, so the library dialog can show and rearrange a copy
 * of the file tree while reads and edits go to the wrapped node. The copying constructors build a
 * parallel LibraryItem for each child, recursively. Child count and child lookup use this node's
 * own item list, while children(), isLeaf and most persistence and search-flag calls delegate to
 * the wrapped node. Metadata setters update both this node and the wrapped one, so the two stay in
 * step.
 */
package com.melrivel.library;

import com.melrivel.logger.Logger;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.swing.JMenuItem;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class LibraryItem extends FileTreeNode {
	
	/**
	 * Wrapped node; it is null for items built from a name or with the no-argument constructor,
	 * and the setters then update only this node.
	 */
	private FileTreeNode libraryNode;
	private List<LibraryItem> items = new ArrayList<>();
	/**
	 * Width budget for the HTML label; toString uses half of it as the pixel width, which is 225
	 * px at the default of 450.
	 */
	private static int stringLength = 450;
	
	public LibraryItem(String name, FileTreeCategory parentCategory) {
		super(name, UUID.randomUUID().toString());
		this.setName(name);
		this.setParentCategory(parentCategory);
		this.setAltered(true);
	}

	/**
	 * Unlike the two-argument form, this always copies the subtree and takes the display name from
	 * the wrapped node's name.
	 */
	public LibraryItem(FileTreeNode ftn) {
		super(ftn);
		this.setDisplayName(ftn.getName());
		libraryNode = ftn;
		this.setParentCategory(ftn.getParentCategory());
		this.setAltered(true);
		
		setLibraryItems(ftn);
	}
	
	public LibraryItem(FileTreeNode ftn, boolean copyChildren) {
		super(ftn);
		libraryNode = ftn;
		this.setParentCategory(ftn.getParentCategory());
		this.setAltered(true);
		
		if (copyChildren)
			setLibraryItems(ftn);
	}
	
	public LibraryItem() {
		super();
	}
	
	@Override
	public FileTreeNode copy() {
		LibraryItem newItem = new LibraryItem(this);
		if (libraryNode instanceof FileTreeCategory)
			((FileTreeCategory)libraryNode).directory =
				((FileTreeCategory)((LibraryItem)newItem.getLibraryItem()).getLibraryItem()).getDirectory();
		
		return new LibraryItem(this);
	}
	
	public LibraryItem(String name) {
		super(name, UUID.randomUUID().toString());
	}
	
	/**
	 * Wraps each FileTreeNode child of the given node and appends it. Each wrapper is built with
	 * the copying constructor, so the whole subtree is wrapped recursively. Children that are not
	 * FileTreeNodes are skipped.
	 */
	public final void setLibraryItems(FileTreeNode node) {
		Enumeration e = node.children();
		while(e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof FileTreeNode) {
				LibraryItem newItem = new LibraryItem((FileTreeNode)o);
				addItem(newItem);
			}
		}
	}
	
	/**
	 * Removes whatever sits at index under node's current parent, which must be a category or a
	 * library item, then makes this node its parent. Failures are logged and the reparenting still
	 * happens.
	 */
	public void removeFromParent(LibraryItem node, int index) {
		try {
			
			TreeNode parent = node.getParentNode();
			if (parent instanceof FileTreeCategory)
				((FileTreeCategory)parent).remove(index);
			else if (parent instanceof LibraryItem)
				((LibraryItem)parent).remove(index);
		} catch (Exception e) {
			Logger.getInstance().addEntry("debug", "failed to remove node: " + node);
		}
		node.setParent(this);
	}
	
	/**
	 * Insertion errors, such as an index out of range, are logged rather than thrown.
	 */
	public void addToParent(FileTreeNode parent, LibraryItem node, int index) {
		try {
			if (parent instanceof FileTreeCategory)
				((FileTreeCategory)parent).insert(node, index);
			else if (parent instanceof LibraryItem)
				((LibraryItem)parent).addItem(node, index);
		} catch (Exception e) {
			Logger.getInstance().addEntry("debug", "failed to add node: " + node + " to " + parent);
		}
	}
	
	/**
	 * Only when this node is at the top of its path does it scan its direct items for one named
	 * "personal Library", ignoring case; with no items, no match or any other path, the result is
	 * null.
	 */
	public TreeNode getPersonalCategory() {
		LinkedList<Object> path = getTreePath();
		LibraryItem root = null;
		TreePath treePath = new TreePath(path.toArray());
		TreePath parentPath = treePath.getParentPath();
		try {
			if (parentPath == null) {
				root = this;
			}
			if (root.items.isEmpty()) {
				Logger.getInstance().addEntry("silly", "Could not find personal category.");
				return null;
			}
			else {
				for (int i = 0; i < items.size(); i++)
					if (items.get(i).getName().equalsIgnoreCase("personal Library"))
						return items.get(i);
			}
		} catch (Exception e) {
			Logger.getInstance().addEntry("silly", "Error finding personal Category.");
			return null;
		}
		
		return null;
	}
	
	/**
	 * The given node's path gets this node prepended only when this node is named "root", ignoring
	 * case.
	 */
	public LinkedList<Object> getTreePath(FileTreeNode node) {
		LinkedList<Object> treePath = node.getTreePath();
		if (this.getName().equalsIgnoreCase("root"))
			treePath.add(0, this);
		 
		return treePath;
	}

	/**
	 * A top-level node, whose path has no parent, returns itself.
	 */
	public TreeNode getParentNode() {
		LinkedList<Object> path = getTreePath();
		TreePath treePath = new TreePath(path.toArray());
		TreePath parentPath = treePath.getParentPath();
		if (parentPath == null)
			return this;
		else {
			return (TreeNode) parentPath.getLastPathComponent();
		}
	}
	
	@Override
	public void setParent(FileTreeNode parent) {
		if (libraryNode != null)
			libraryNode.setParent(parent);
		else
			super.setParent(parent);
	}

	public TreeNode getTopLevelParent() {
		LinkedList<Object> treePath = getTreePath();
		if (treePath.size() > 0)
			return (TreeNode)treePath.get(0);
		else
			return this;
	}
	
	/**
	 * Depth-first search on the wrapped node's ID. When a recursive call finds a match, the check
	 * at the top of the next iteration returns it, or the loop ends holding it, so the first match
	 * in depth-first order wins.
	 */
	public LibraryItem findChildByID(String ID) {
		LibraryItem item = null;
		for (LibraryItem currentItem : items) {
			if (item != null)
				return item;
			if (currentItem.libraryNode.getId().equals(ID)) {
				item = currentItem;
				break;
			}
			else if (currentItem.getChildCount() > 0) {
				item = currentItem.findChildByID(ID);
			}
		}
		
		return item;
	}
	
	/**
	 * Depth-first, case-insensitive name match; each item's own name is checked before its
	 * subtree.
	 */
	public LibraryItem findChildByName(String name) {
		for (LibraryItem currentItem : items) {
			if (currentItem.getName().equalsIgnoreCase(name))
				return currentItem;
			else {
				LibraryItem nextItem = currentItem.findChildByName(name);
				if (null != nextItem) {
					return nextItem;
				}
			}
		}
		return null;
	}
	
	/**
	 * Ignores this node's subtree and searches the global tree, main category first and then
	 * personal, so a part number found in both resolves to the main one.
	 */
	public FileTreeNode findChildByPartnumber(String partnumber) {
		PartsManager pm = PartsManager.Instance();
		FileTreeCategory mainCategory = pm.getTreeRoot().getMainCategory();
		FileTreeCategory personalCategory = pm.getTreeRoot().getPersonalCategory();
		FileTreeNode child = null;

		if (mainCategory != null)
			child = mainCategory.findChildByPartnumber(partnumber);

		if (child == null && personalCategory != null)
			child = personalCategory.findChildByPartnumber(partnumber);

		return child;
	}
	
	public void addItem(LibraryItem item, int index) {
		items.add(index, item);
		item.setParent(this);
	}
	
	public void addItem(LibraryItem item) {
		items.add(item);
		item.setParent(this);
	}
	
	public void clearItems() {
		items.clear();
	}

	public boolean removeItem(LibraryItem item) {
		return items.remove(item);
	}
	
	public void remove(int index) {
		items.remove(index);
	}
	
	public int getIndex(LibraryItem node) {
		return items.indexOf(node);
	}

	/**
	 * Child lookup and count use this node's own item list, not the wrapped node's children.
	 */
	@Override
	public TreeNode getChildAt(int childIndex) {
		return items.get(childIndex);
	}

	@Override
	public int getChildCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public int getIndex(TreeNode node) {
		return items.indexOf(node);
	}
	
	@Override
	public int getLoadingPriority() {
		return libraryNode.getLoadingPriority();
	}
	
	@Override
	public JMenuItem getJMenuItem(Editor editor) {
		return libraryNode.getJMenuItem(editor);
	}
	
	@Override
	public void reName(String name) {
		libraryNode.reName(name);
	}
	
	@Override
	public void writeItemIfAltered() {
		// Writes through the wrapped node, then pulls its metadata back so this node shows what
		// was written; the setters also echo each value to the wrapped node.
		libraryNode.writeItemIfAltered();
		this.setName(libraryNode.getName());
		this.setDisplayName(libraryNode.getDisplayName());
		this.setDescription(libraryNode.getDescription());
		this.setPartnumber(libraryNode.getPartnumber());
		this.setManufacturer(libraryNode.getManufacturer());
		this.setManufacturerPartUrl(libraryNode.getManufacturerPartUrl());
		this.setVerified(libraryNode.isVerified());
	}
	
	@Override
	public void upgradeFileVersions() {
		libraryNode.upgradeFileVersions();
	}
	
	@Override
	public boolean getAllowsChildren() {
		return libraryNode.getAllowsChildren();
	}
	
	@Override
	public boolean isLeaf() {
		return libraryNode.isLeaf();
	}
	
	@Override
	public Enumeration children() {
		return libraryNode.children();
	}
	
	@Override
	public String toString() {
		// Wrapping the name in HTML with a fixed body width lets long display names wrap inside
		// the tree cell instead of widening it.
		return "<html><body style='width: " + (stringLength/2) + "px'>" + libraryNode.getDisplayName() + "</html>";
	}

	public FileTreeNode getLibraryItem() {
		return libraryNode;
	}

	@Override
	public boolean isAvailableOnline() {
		return libraryNode.isAvailableOnline();
	}

	@Override
	public boolean isOnlyAvailableOnline() {
		return libraryNode.isOnlyAvailableOnline();
	}

	@Override
	public boolean isSearched() {
		return libraryNode.isSearched();
	}

	@Override
	public void setSearched(boolean searched) {
		libraryNode.setSearched(searched);
	}

	@Override
	public boolean isSearchedParent() {
		return libraryNode.isSearchedParent();
	}

	@Override
	public void setSearchedParent(boolean searchedParent) {
		libraryNode.setSearchedParent(searchedParent);
	}

	public static int getStringLength() {
		return stringLength;
	}

	public static void setStringLength(int stringLength) {
		LibraryItem.stringLength = stringLength;
	}
	
	@Override
	public void setName(String name) {
		// Here and in the setters below, the wrapped node is updated too when present.
		super.setName(name);
		if (libraryNode != null)
			libraryNode.setName(name);
	}
	
	@Override
	public void setDisplayName(String displayName) {
		super.setDisplayName(displayName);
		if (libraryNode != null)
			libraryNode.setDisplayName(displayName);
	}
	
	@Override
	public void setManufacturerPartUrl(String manufacturerPartUrl) {
		super.setManufacturerPartUrl(manufacturerPartUrl);
		if (libraryNode != null)
			libraryNode.setManufacturerPartUrl(manufacturerPartUrl);
	}
	
	@Override
	public void setPartnumber(String partnumber) {
		super.setPartnumber(partnumber);
		if (libraryNode != null)
			libraryNode.setPartnumber(partnumber);
	}
	
	@Override
	public void setManufacturer(String manufacturer) {
		super.setManufacturer(manufacturer);
		if (libraryNode != null)
			libraryNode.setManufacturer(manufacturer);
	}
	
	@Override
	public void setDescription(String description) {
		super.setDescription(description);
		if (libraryNode != null)
			libraryNode.setDescription(description);
	}
}
