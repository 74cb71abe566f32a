/*
 * Resolves the assembly to open when a library item is edited as a subassembly. Works through
 * either a LibraryPanel or a LibraryPanelController, whichever constructor was used, and each
 * method picks the non-null one. Where the item may be modified in place, the assembly is looked
 * up by its part number. Otherwise a personal-library copy of the item is added to the personal
 * category, and the assembly is read from the selected item's own file.
 */
package com.melrivel.library;

import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.HeadlessException;
import java.io.File;
import java.util.Optional;
import java.util.UUID;

public class EditSubassemblyController {
	private LibraryPanel libraryPanel;
	private LibraryPanelController<?> panelController;
	
	EditSubassemblyController(LibraryPanel lp) {
		libraryPanel = lp;
	}

	/**
	 * For the tabbed library, whose panels are driven by a controller.
	 */
	EditSubassemblyController(LibraryPanelController<?> controller) {
		panelController = controller;
	}
	
	public Optional<Assembly> getSubassemblyToEdit(String topLevelParentName,
			FileTreeNode selectedItem)
			throws HeadlessException {
		// The casts assume the node is a LibraryItem wrapping a FileTreeItem; an item that is not
		// a Thing2D gives an empty result.
		FileTreeItem item = (FileTreeItem) ((LibraryItem) selectedItem).getLibraryItem();			
		if (!item.isThing2D()) return Optional.empty();
		Assembly subassembly = null;
		
		if (isNotRestrictedToModifyInLibrary(topLevelParentName)) {
		    subassembly = SubassemblyLoader.getSubassemblyByPartNumber(selectedItem.getPartnumber());
		} else {
			// An empty copy means the duplicate check or the summary check rejected it; then
			// nothing is added and the method returns empty.
			Optional<LibraryItem> opPersonalLibItem = createPersonalLibraryItemCopy(item);
			
			if (opPersonalLibItem.isPresent()) {
				// The copy is added through the tree model as the last child of the personal
				// category, using the current child count as its index.
				FileTreeCategory personalCatagory = PartsManager.Instance()
						.getTreeRoot().getPersonalCategory();
				
				(libraryPanel != null ? libraryPanel.getLibraryTreeModel() : panelController.getLibraryTreeModel())
						.addNodeToCategory(opPersonalLibItem.get(),
								personalCatagory,
								personalCatagory.getChildCount());

				FileTreeItem ftItem = (FileTreeItem) ((LibraryItem) selectedItem)
						.getLibraryItem();
				File file = ftItem.getFileForThisItem();
				subassembly = SubassemblyLoader.getAssemblyFromPDCFile(file);
			}
		}		
		return Optional.ofNullable(subassembly);
	}
	
	/**
	 * Builds an unverified copy marked as altered, with a new random UUID written into both the
	 * FileTreeItem and its Thing so the two ids match. Returns empty when the duplicate check
	 * reports a clash or the item summary is null.
	 */
	public Optional<LibraryItem> createPersonalLibraryItemCopy(FileTreeItem item) {
		FileTreeCategory personalCategory = PartsManager.Instance().getTreeRoot()
				.getPersonalCategory();
		Thing2D originalFootprint = (Thing2D) item.getItemCopy(null);
		
		LibraryItem parentLibItem = (libraryPanel != null ? libraryPanel.getItemTreePanel() : panelController.getPanel().getItemTreePanel())
				.findItemByName("personal library");
		
		if (libraryPanel != null ? libraryPanel.checkForDuplicateCutouts(personalCategory, parentLibItem, originalFootprint)
				: panelController.checkForDuplicateCutouts(parentLibItem, originalFootprint)) {
			return Optional.empty();
		}
		
		FileTreeItem newItem = new FileTreeItem(personalCategory, originalFootprint, false);
		newItem.setId(UUID.randomUUID().toString());
		newItem.setAltered(true);
		newItem.setVerified(false);
		
		Thing personalLibraryThing = (Thing) newItem.getItemSummary();
		if (personalLibraryThing == null) return Optional.empty();
		personalLibraryThing.setID(newItem.getId());
		personalLibraryThing.getDesignTraits().setVerified(false);
		
		newItem.setItem(personalLibraryThing); 
		return Optional.of(new LibraryItem(newItem));
	}
	
	/**
	 * True for any top-level category other than "main library"; main-library items are modifiable
	 * only when the admin preference provider reports a mechanical admin. A null name throws
	 * NullPointerException.
	 */
	public boolean isNotRestrictedToModifyInLibrary(String topLevelParentName) {
		return !topLevelParentName.equals("main library") || (libraryPanel != null ? libraryPanel.getAdminPreferenceProvider() : panelController.getAdminPreferenceProvider()).isMechanicalAdmin();
	}
}
