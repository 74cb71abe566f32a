/*
 * Loads, saves and searches parts in the shared library tree held by PartsManager. New items get a
 * fresh random ID and start altered and unverified. readAndSetItem parses a DXF or PD file, places
 * the result in the selected tree node, copies its metadata onto that node and asks it to write
 * itself. find and clearSearch walk every node of the tree root, and the static expand flag set
 * here is read by the tree renderer to decide whether search results get expanded.
 */
package com.melrivel.library;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.exceptions.DXFUnsupportedEntityException;
import com.melrivel.io.FileLoadException;
import com.melrivel.io.PDReader;
import com.melrivel.io.dxf.DXFFlatPatternReader;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.DialogHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class Librarian {
	
	/**
	 * Shared by all trees; LibraryTreeCellRenderer only expands search parents or collapses other
	 * rows while this is true.
	 */
	public static boolean expandSearchedNodes = false;
	
	/**
	 * Returns an item marked altered and unverified, so it is treated as needing a write and still
	 * awaiting review; the thing gets a new random UUID, replacing any ID it already had.
	 */
	public static FileTreeItem initNewItem(FileTreeCategory parentCategory, Thing2D thingToEdit) {
		FileTreeItem newItem = new FileTreeItem(parentCategory, thingToEdit, false);
		newItem.setAltered(true);
		newItem.setVerified(false);
		thingToEdit.setID(UUID.randomUUID().toString());
		
		return newItem;
	}
	
	/**
	 * Writes the item's PD text to the file, replacing earlier content. Write errors are logged
	 * and shown to the user in an error dialog.
	 */
	public static void outputItemToFile(File newFile, FileTreeItem item) {
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(newFile));
			out.write(item.getPDString());
			out.flush();
		} catch (IOException ex) {
			Logger.getInstance().addEntry("debug", "unable to write file " + newFile.getPath());
			Logger.getInstance().addEntry("debug", ex.getMessage());
			DialogHelper.showMessageDialog(null, "Unable to write file " + newFile.getPath() + "\n" + ex.getMessage(), "File I/O Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					// A failure while closing is swallowed, since the write and flush have already
					// run.
					out = null;
				}
			}
		}
	}

	/**
	 * Returns true only when a file was parsed into an item. An extension of exactly "dxf"
	 * (case-sensitive) reads the chooser's selected file through the DXF reader, and filePath is
	 * not used; any other or null extension parses filePath as PD. DXF errors leave the item null:
	 * metal-info and unsupported-entity errors also show a dialog, while load and formula errors
	 * are only logged.
	 */
	public static boolean readAndSetItem(String ext, JFileChooser fileChooser, String filePath, LibraryItem selectedItem) {
        IsExportable newItem = null;
        if(ext != null){
			if(ext.equals("dxf")){
				DXFFlatPatternReader dxfReader = new DXFFlatPatternReader(null);
				try {
					newItem = dxfReader.loadFile(fileChooser.getSelectedFile());
				} catch (FileLoadException ex) {
					Logger.getInstance().addEntry("debug", ex.getLogMessage());
				} catch (BadMetalInfoException ex) {
					Logger.getInstance().addEntry("error", ex.getMessage());
					DialogHelper.showMessageDialog(null, ex.getMessage(), "File I/O MetalInfo Error", JOptionPane.ERROR_MESSAGE);
				} catch (BadFormulaException ex) {
					Logger.getInstance().addEntry("error", ex.getMessage());
				} catch (DXFUnsupportedEntityException ex) {
					Logger.getInstance().addEntry("error", ex.getMessage());
					DialogHelper.showMessageDialog(null, ex.getMessage(), "DXF Import Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			else
				newItem = PDReader.parsePD(filePath);
		}
		else
			newItem = PDReader.parsePD(filePath);
        // if we loaded an exportable item, assign it to this file tree node
        if (newItem != null) {
            // The node wrapped by selectedItem must be a FileTreeItem, or this cast throws
            // ClassCastException.
            FileTreeItem selectedFTI = (FileTreeItem) selectedItem.getLibraryItem();
            selectedFTI.setItem(newItem);

            // critical call to make sure tree knows about this new item
            selectedItem.setDescription(newItem.getDescription());
            selectedItem.setDisplayName(newItem.getDisplayName());
            selectedItem.setName(newItem.getName());
            selectedItem.setId(newItem.getID());
            selectedItem.setManufacturer(newItem.getManufacturer());
            selectedItem.setManufacturerPartUrl(newItem.getManufacturerPartUrl());
            selectedItem.setPartnumber(newItem.partnumber().getPartnumber());
            selectedItem.setRevision(newItem.getRevisionManager().getRevision());

            // The setters above also write through to selectedItem's wrapped node; marking it
            // altered then hands the update to that node's writeItemIfAltered.
            selectedItem.setAltered(true);
            selectedItem.writeItemIfAltered();

            // return success...
            return true;
        }
        // return failure...
        return false;
    }
	
	/**
	 * Matches case-insensitively, as a substring, against name, part number, manufacturer and
	 * description, making one pass per field, so a node matching two fields appears twice. filter
	 * 1 keeps verified nodes, 2 keeps unverified ones and 3 returns the unfiltered list; any other
	 * value returns an empty list.
	 */
	public static List<FileTreeNode> find(String search, int filter) {
		FileTreeRoot root = PartsManager.Instance().getTreeRoot();
		List<FileTreeNode> foundItems = new ArrayList<>();
		
		root.stream().filter((node) -> (node.getName().toUpperCase().contains(search.toUpperCase()))).forEach((nodeFound) -> {
			foundItems.add(nodeFound);
		});

		root.stream().filter((node) -> (node.getPartnumber().toUpperCase().contains(search.toUpperCase()))).forEach((nodeFound) -> {
			foundItems.add(nodeFound);
		});
		
		root.stream().filter((node) -> (node.getManufacturer().toUpperCase().contains(search.toUpperCase()))).forEach((nodeFound) -> {
			foundItems.add(nodeFound);
		});
		
		root.stream().filter((node) -> (node.getDescription().toUpperCase().contains(search.toUpperCase()))).forEach((nodeFound) -> {
			foundItems.add(nodeFound);
		});

		List<FileTreeNode> filteredItems = new ArrayList<>();
		// 1 = verified only, 2 = unverified only, 3 = all
		switch(filter) {
			case 3:
				return foundItems;
			case 1:
				foundItems.stream().filter((node) -> (node.isVerified())).forEach((nodeFound) -> {
					filteredItems.add(nodeFound);
				});
				break;
			case 2:
				foundItems.stream().filter((node) -> (!node.isVerified())).forEach((nodeFound) -> {
					filteredItems.add(nodeFound);
				});
				break;
		}
		
		
		return filteredItems;
	}
	
	/**
	 * Clears both the hit and hit-parent flags on every node, so the renderer stops highlighting
	 * them.
	 */
	public static void clearSearch() {
		FileTreeRoot root = PartsManager.Instance().getTreeRoot();
		root.stream().forEach((nodeFound) -> {
			nodeFound.setSearched(false);
			nodeFound.setSearchedParent(false);
		});
	}
	
	public static boolean isExpandSearchNodes() {
		return expandSearchedNodes;
	}

	public static void setExpandSearchNodes(boolean newBool) {
		expandSearchedNodes = newBool;
	}
}
