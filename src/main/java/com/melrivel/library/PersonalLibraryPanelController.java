/*
 * Handles the personal library panel's buttons: creating items and categories, importing items
 * from a file, editing info, cutouts or subassemblies, replacing an item's file, and deleting.
 * registerButtonControls wires each panel button to one handler here. Most handlers first resolve
 * where to act in the tree through getParentLibItemOfSelected and getParentCategoryOfSelected.
 * Both fall back to the personal library when the selection is empty or the user may not modify
 * the main library. New nodes go into the panel's tree model marked altered, and an edited
 * existing cutout is written back through writeItemIfAltered.
 */
package com.melrivel.library;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.FileReader;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.io.PDReader;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.utils.FileFilters.PDFilter;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.UUID;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer.EventQueueProxy;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

public class PersonalLibraryPanelController 
    extends LibraryPanelController<PersonalLibraryPanel> {

    /**
     * Each listener is a method reference to a handler below; the panel's buttons must already
     * exist when this runs.
     */
    @Override
    public void registerButtonControls(PersonalLibraryPanel panel) {
        panel.getPlaceItemBtn().addActionListener(this::placeItemBtnPressed);
        panel.getExportItemBtn().addActionListener(this::exportItemBtnPressed);
        panel.getEditItemBtn().addActionListener(this::editItemBtnPressed);
        panel.getEditItemByUploadingNewFileBtn().addActionListener(this::editItemWithNewFileBtnPressed);
        panel.getRemoveItemBtn().addActionListener(this::removeItemBtnPressed);        
        panel.getNewItemBtn().addActionListener(this::newItemBtnPressed);
        panel.getNewCatBtn().addActionListener(this::newCatBtnPressed);
        panel.getImportItemFromFileBtn().addActionListener(this::importItemFromFileBtnPressed);
        panel.getContributeItemBtn().addActionListener(this::contributeOnlineVersion);
    }

    public void newItemBtnPressed(ActionEvent evt) {
        // The dialog's Thing2D goes straight to createAndAddNewItem. Bad numeric input surfaces as
        // BadFormulaException and is shown to the user, while a null pointer or cast failure is
        // only logged.
        try {
            Thing2D thingToEdit = HelperDialogs.getNewThing2DDlg(panel.getParentWindow());
            createAndAddNewItem(thingToEdit);
        } catch (BadFormulaException ex) {
            JOptionPane.showMessageDialog(panel.getPanel(), "Invalid value for height/ width, x, or y", "Bad Value Error", JOptionPane.ERROR_MESSAGE);
        } catch (NullPointerException ex) {
            Logger.getInstance().addEntry("error", ex.getMessage());
            Logger.getInstance().addEntry("silly", "Failed to create new FileTreeItem");
        } catch (ClassCastException cce) {
            Logger.getInstance().addEntry("debug", cce.getMessage());
        }
    }

    public void createAndAddNewItem(Thing2D thingToEdit) {
        // A null thing returns without touching the tree.
        if(null == thingToEdit) {
            return;
        }

        // Re-prompts while the name is empty. If the user cancels, showInputDialog returns null,
        // so the name becomes null, the loop ends, and the null check below skips adding the item.
        while ("".equals(thingToEdit.getName())) {
            String newName = JOptionPane.showInputDialog(panel.getPanel(), "The name cannot be empty, please enter a name.");
            thingToEdit.setName(newName);
            thingToEdit.setDisplayName(newName);
        }
        LibraryItem targetLibItem = getParentLibItemOfSelected();
        // The duplicate check must look in the category the item will actually land in. If the
        // selection's parent item does not wrap the category that getParentCategoryOfSelected
        // picks, the check uses the personal library node instead. This happens, for example, when
        // a non-admin selects inside the main library.
        if (null == targetLibItem || targetLibItem.getLibraryItem() != getParentCategoryOfSelected()) {
            targetLibItem = panel.getItemTreePanel().findItemByName("personal library");
        }
        if (null != thingToEdit.getName() && !checkForDuplicateCutouts(targetLibItem, thingToEdit)) {
            // The cutout editor runs before the item is initialised and inserted, so the stored
            // item already holds the user's edits.
            popupCutoutEditor(thingToEdit);
            Librarian.initNewItem(getParentCategoryOfSelected(), thingToEdit);
            addItemToSelected(thingToEdit);
            LibraryTreePanel itemTreePanel = panel.getItemTreePanel();
            itemTreePanel.expandTreeStructure(itemTreePanel.getSelectedPath());
            itemTreePanel.repaint();
        }
    }

    public void newCatBtnPressed(ActionEvent evt) {
        FileTreeNode selectedItem = getSelectedFileTreeNode();
        // When the new category goes directly under the personal category, index stays -1 and is
        // passed unchanged to addNodeToCategory.
        int index = -1;
        FileTreeCategory parentCategory;

        // A null selection, a node with no top-level category, a node under the main library, and
        // the personal library node itself all put the new category under the personal category.
        if (isNodeOutSidePersonalLibrary(selectedItem)) {
            parentCategory = PartsManager.Instance().getTreeRoot().getPersonalCategory();
        } else if(selectedItem instanceof FileTreeCategory) {
            parentCategory = (FileTreeCategory) selectedItem;
            // A selected category gets the new category appended as its last child. A selected
            // item gets it right after itself; for example, an item at index 2 puts the new
            // category at index 3.
            index = parentCategory.getChildCount();
        } else {
            parentCategory = selectedItem.getParentCategory();
            index = parentCategory.getIndex(selectedItem) + 1;
        }
        
        FileTreeCategory newCategory = HelperDialogs.getNewCategoryDlg(panel.getPanel(), parentCategory);
        // A null result from the dialog means nothing is added.
        if (null != newCategory) {
            newCategory.setAltered(true);
            if(!panel.getLibraryTreeModel().addNodeToCategory(newCategory, parentCategory, index)) {
                Logger.getInstance().addEntry("debug", "Failed to add new category");
            }
            TreePath selectedPath = panel.getItemTreePanel().getSelectedPath();
            panel.getItemTreePanel().expandTreeStructure(selectedPath);
        } 
    }

    public void importItemFromFileBtnPressed(ActionEvent evt) {
        IsExportable imported = PDReader.importCutoutAssemblyFromFile(panel.getPanel());
        LibraryItem selectedItem = getParentLibItemOfSelected();

        // Both an imported assembly and a target parent are required. If a child of the parent
        // already uses the name, renameNewItem runs, and a true result cancels the import. The
        // cast assumes the imported item is a Thing2D.
        if (imported != null && selectedItem != null) {
            boolean cancelled = false;

            if (null != selectedItem.findChildByName(imported.getName())) {
                cancelled = renameNewItem(selectedItem, (Thing2D) imported);
            }

            if (!cancelled) {
                // The item is appended to the category that getParentCategoryOfSelected resolves.
                addItemToSelected(imported);
                panel.getItemTreePanel().expandTreeStructure(null);
            }
        }
    }

    public void removeItemBtnPressed(ActionEvent evt) {
        onTreeItemDeleted();
    }

    /**
     * Names are compared as literals: "personal library" ignoring case, "main library" exactly.
     */
    private boolean isNodeOutSidePersonalLibrary(FileTreeNode node) {
        return node == null
            || node.getTopLevelParentCategory() == null
            || node.getTopLevelParentCategory().getName().equals("main library")
            || node.getName().equalsIgnoreCase("personal library");
    }

    private void addItemToSelected(IsExportable exportable) {
        FileTreeCategory parentCategory = getParentCategoryOfSelected();
        // Wraps the exportable in a new tree node under the resolved category, marks it altered,
        // and appends it as the last child. A failed insert shows an error dialog.
        FileTreeItem newItem = new FileTreeItem(parentCategory, exportable, false);
        newItem.setAltered(true);

        if(!panel.getLibraryTreeModel().addNodeToCategory(newItem, parentCategory, parentCategory.getChildCount())) {
            optionPane.showMessageDialog(
                    panel.getPanel(), 
                    "Invalid value for height/ width, x, or y", 
                    "Bad Value Error", 
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    public void editItemBtnPressed(ActionEvent evt) {
        EditInfoOrCutoutDialog editInfoOrCutout = new EditInfoOrCutoutDialog();
        // The dialog is told whether the selection is a subassembly footprint; any choice other
        // than the three handled does nothing.
        switch(editInfoOrCutout.showNewDlg(isSelectedItemSubassembly(getSelectedItem()))) {
            case EditInfoOrCutoutDialog.EDIT_CUTOUT_OPTION:
                editSelectedItemCutout();
                break;
            case EditInfoOrCutoutDialog.EDIT_SUBASSEMBLY_OPTION:
                editSubAssembly();
                break;
            case EditInfoOrCutoutDialog.EDIT_INFO_OPTION:
                editInfo();
                break;
            default:
                break;
        }
    }

    private void editInfo() {
        LibraryItem selectedItem = getSelectedItem();

        // This follows the same rule as the panel's toolbar: items under a category named "main
        // library" are editable only by mechanical admins.
        if (userIsAllowedToModify(selectedItem)) {
            EditCutoutInfoDialog dialog = new EditCutoutInfoDialog(selectedItem);
            dialog.showNewDlg();
            panel.getItemTreePanel().repaint();
            panel.getItemEditPanel().refreshItem(selectedItem);
        } else {
            optionPane.showMessageDialog(
                    panel.getPanel(), 
                    "Users are not allowed to modify this cutout.",
                    "User not allowed", 
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void editSubAssembly() {
        LibraryItem selectedItem = getSelectedItem();
        // The subassembly editor gets its own controller, built around this one.
        EditSubassemblyDisplay display = new EditSubassemblyDisplay(
                panel.getParentWindow(),
                selectedItem,
                new EditSubassemblyController(this));
        display.displaySubassemblyForEditing();
    }

    private boolean userIsAllowedToModify(LibraryItem selectedItem) {
        return !selectedItem.getTopLevelParentCategory().getName().equals("main library") || adminPreferenceProvider.isMechanicalAdmin();
    }

    public void editSelectedItemCutout() {
        try {
            LibraryItem selectedItem = getSelectedItem();
            // The cast assumes a FileTreeItem is selected, and items that are not Thing2D are left
            // alone. With no selection, the resulting null dereference is caught and only logged.
            FileTreeItem item = (FileTreeItem) selectedItem.getLibraryItem();

            if (!item.isThing2D()) {
                return;
            }

            // Permitted users edit the item in place; others get a personal copy to edit instead.
            if (userIsAllowedToModify(selectedItem)) {
                editExisting(selectedItem, item);
            } else {
                createCopyInPersonalLibrary(item);
            }

        }
        catch (NullPointerException e) {
            Logger.getInstance().addEntry("silly", "No Item selected for edit.");
        }
    }

    private void editExisting(LibraryItem selectedLibItem, FileTreeItem item) {
        // Edits work on a copy that is written back into the node only after the editor returns. A
        // null copy leaves the item unchanged.
        Thing2D cutout = (Thing2D) item.getItemCopy(null);

        if (cutout != null) {
            popupCutoutEditor(cutout);
            item.setItem(cutout);
            item.setAltered(true);
            // The selection is reset to a new wrapper around the edited node before the altered
            // item is written out.
            LibraryItem libItem = new LibraryItem(item);
            panel.getItemTreePanel().setSelectedItem(libItem);
            selectedLibItem.writeItemIfAltered();
        }
    }

    private void createCopyInPersonalLibrary(FileTreeItem item) {
        LibraryItem parentLibItem = panel.getItemTreePanel().findItemByName("personal library");
        // Reached when a non-admin edits a main-library leaf. If checkForDuplicateCutouts reports
        // a match in the personal library, the method does nothing.
        Thing2D originalCutout = (Thing2D) item.getItemCopy(null);
        //check if the user has a personal version with the same name of this standard item
        if (!checkForDuplicateCutouts(parentLibItem, originalCutout)) { //this cutout does not exist
            //copy standard item to personal library
            FileTreeCategory parentCategory = PartsManager.Instance().getTreeRoot().getPersonalCategory();
            FileTreeItem newItem = new FileTreeItem(parentCategory, originalCutout, false);
            // The copy gets a fresh random id and is marked unverified, which sets it apart from
            // the standard item it came from.
            newItem.setId(UUID.randomUUID().toString());
            newItem.setAltered(true);
            newItem.setVerified(false);

            // The cutout read out of the new node takes the node's id and unverified state, so
            // node and cutout agree. Only then is it edited by the user, appended to the personal
            // category and selected.
            Thing2D personalLibraryCutout = (Thing2D) newItem.getItemCopy(new Parser());
            if (personalLibraryCutout != null) {

                personalLibraryCutout.setID(newItem.getId());
                personalLibraryCutout.getDesignTraits().setVerified(false);
                popupCutoutEditor(personalLibraryCutout);
                newItem.setItem(personalLibraryCutout);
                LibraryItem libItem = new LibraryItem(newItem);
                panel.getLibraryTreeModel().addNodeToCategory(libItem, parentCategory, parentCategory.getChildCount());
                panel.getItemTreePanel().setSelectedItem(libItem);
                refreshTree();
            }
        }
    }

    /**
     * Reads the item's file from disk on each call. Only a Footprint can report being a
     * subassembly; any other selection or item type gives false. The cast assumes the wrapped node
     * is a FileTreeItem.
     */
    private static boolean isSelectedItemSubassembly(FileTreeNode selectedItem) {
        if (!(selectedItem instanceof LibraryItem)) {
            return false;
        }
        FileTreeItem item = (FileTreeItem) ((LibraryItem) selectedItem).getLibraryItem();
        if (item.isThing2D()) {
            File file = item.getFileForThisItem();
            Thing2D thing = FileReader.importThing2DByFile(file);
            if (thing instanceof Footprint) {
                return ((Footprint) thing).isSubassembly();
            }
        }
        return false;
    }

    public void editItemWithNewFileBtnPressed(ActionEvent evt) {
        try {
            // Only the filter is changed here. The shared chooser keeps the selected file, which
            // setNodeToFile reads again for its extension.
            fileChooser.setFileFilter(new PDFilter());
            int rc = fileChooser.showOpenDialog(null);

            // Cancelling the chooser, or an error in it, logs and returns without changing
            // anything.
            if (rc != JFileChooser.APPROVE_OPTION) {
                Logger.getInstance().addEntry("debug", "LibraryPanel", "EditItemByUploadingNewFileBtnPressed", "Tried to edit a non menu-item");
                return;
            }
            String filePath = fileChooser.getSelectedFile().getPath();
            // The chosen path is stored in Config before the node is updated, even if the read
            // later fails. Any exception here is written out with its stack trace and not
            // rethrown.
            Config.Instance().setLastFilePath(filePath);
            setNodeToFile(filePath, getSelectedItem());
        }
        catch (Exception e) {
            EventQueueProxy.writeEventWithStacktraceToFile(e, "There was an error when updating the item with a new file.");
        }
    }

    private void setNodeToFile(String filePath, LibraryItem selectedNode) {
        String ext = StringHelpers.getExtension(fileChooser.getSelectedFile());
        // The tree, edit panel and item-changed listeners are refreshed only when readAndSetItem
        // reports success.
        if (Librarian.readAndSetItem(ext, fileChooser, filePath, selectedNode)) {
            FileTreeItem selectedItem = (FileTreeItem) selectedNode.getLibraryItem();
            panel.getItemTreePanel().repaint();
            panel.getItemEditPanel().refreshItem(selectedItem);
            notifyItemChangedListeners(selectedNode);
        }
    }

    /**
     * A parent category inside the personal library, or any parent for a mechanical admin, is used
     * directly. Otherwise, an admin whose selection sits under a top-level category named "Main
     * Category" gets the main category, and everyone else gets the personal category. Example: a
     * non-admin with a main-library item selected ends up with the personal category.
     */
    private FileTreeCategory getParentCategoryOfSelected() {
        PartsManager partsManager = PartsManager.Instance();
        LibraryItem parentLibItem = getParentLibItemOfSelected();
        FileTreeCategory parentCategory;
        
        if (null != parentLibItem) {
            //trying to add the new item beside another item
            parentCategory = (FileTreeCategory) parentLibItem.getLibraryItem();

            if (isInPersonalLibrary(parentCategory) || adminPreferenceProvider.isMechanicalAdmin()) {
                return parentCategory;
            }
        }
        //either no parent item could be found or 
        //it was outside of the personal Library and the user is not a mechanical admin.
        LibraryItem selectedItem = getSelectedItem();

        if (isInMainLibrary(selectedItem) && adminPreferenceProvider.isMechanicalAdmin()) {
            parentCategory = partsManager.getTreeRoot().getMainCategory();
        } else {
            parentCategory = partsManager.getTreeRoot().getPersonalCategory();
        }
        return parentCategory;
    }

    /**
     * Compares the top-level category by identity, not by name.
     */
    private boolean isInPersonalLibrary(FileTreeCategory parentCategory) {
        return (parentCategory.getTopLevelParentCategory() ==
            PartsManager.Instance().getTreeRoot().getPersonalCategory());
    }

    private boolean isInMainLibrary(LibraryItem selectedItem) {
        return (selectedItem != null && selectedItem.getTopLevelParentCategory().getName().equalsIgnoreCase("Main Category"));
    }

    /**
     * With nothing selected, the personal library node is returned. A selected category is its own
     * parent; for a selected item, the parent comes from the tree path. The caller
     * getParentCategoryOfSelected casts the result's node to FileTreeCategory.
     */
    private LibraryItem getParentLibItemOfSelected() {
        LibraryTreePanel itemTreePanel = panel.getItemTreePanel();
        TreePath selectedPath = itemTreePanel.getSelectedPath();
        LibraryItem parentLibItem = itemTreePanel.findItemByName("personal library");
        
        if (selectedPath != null) {
            LibraryItem selectedItem = itemTreePanel.getSelectedItem();

            if (selectedItem.getLibraryItem() instanceof FileTreeCategory) {
                parentLibItem = selectedItem;
            } 
            else {
                TreePath parentPath = selectedPath.getParentPath();
                parentLibItem = (LibraryItem) parentPath.getLastPathComponent();
            }
        }
        return parentLibItem;
    }
}
