/*
 * Wires a category library panel's buttons and approval checkbox to actions on the selected tree
 * item: making a personal copy, downloading the online version and deleting it. The download and
 * delete calls run inside SwingWorker background threads. Tree, panel and progress-bar changes are
 * handed back to the Swing event thread through invokeLater. After a download or a successful
 * delete, item-changed listeners are notified so other views pick up the change.
 * registerButtonControls must be called on a panel before its buttons reach these handlers.
 */
package com.melrivel.library;

import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.io.LibraryHttpInterface;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.utils.UUID;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class LibraryCategoryPanelController extends LibraryPanelController<CategoryLibraryPanel> {
    
    @Override
    public void registerButtonControls(CategoryLibraryPanel panel) {
        panel.getPlaceItemBtn().addActionListener(this::placeItemBtnPressed);
        panel.getExportItemBtn().addActionListener(this::exportItemBtnPressed);
        panel.getCreateNewPersonalCopyBtn().addActionListener(this::createCopyOfSelectedItem);       
        panel.getDownloadBtn().addActionListener(this::downloadOnlineVersion);
        panel.getDeleteBtn().addActionListener(this::deleteLibraryItem);
        panel.getContributeItemBtn().addActionListener(this::contributeOnlineVersion);
        panel.getApprovedVerifiedCheckBox().addActionListener(this::onApprove);
        
        // When the viewed item changes to a leaf LibraryItem, the checkbox is set from that item's
        // verified flag. Non-leaf items and other types leave the checkbox as it was.
        viewedItemChangedListeners.add(newItem -> {
            if (newItem instanceof LibraryItem) {
                if (newItem.isLeaf()) {
                    panel.getApprovedVerifiedCheckBox().setSelected(newItem.isVerified());
                }
                
            }
        });
    }
    
    /**
     * Adds a copy of the selected item to the personal category, unless checkForDuplicateCutouts
     * returns true for it under the personal library node. A NullPointerException from any step,
     * for example when nothing is selected, is caught and only logged.
     */
    public void createCopyOfSelectedItem(java.awt.event.ActionEvent evt) {
        try {
            LibraryItem selectedItem = getSelectedItem();
            FileTreeItem item = (FileTreeItem) selectedItem.getLibraryItem();
            
            // This node is used only for the duplicate check. The new node is attached to the
            // personal category taken from the PartsManager tree root.
            LibraryItem parentLibItem = panel.getItemTreePanel().findItemByName("personal library");
            Thing originalCutout = (Thing)item.getItemCopy(null);
            if (!checkForDuplicateCutouts(parentLibItem, originalCutout)) {
                    FileTreeCategory parentCategory = PartsManager.Instance().getTreeRoot().getPersonalCategory();
                    FileTreeItem newItem = new FileTreeItem(parentCategory, originalCutout, false);
                    // The copy gets a fresh random id, so it does not share the original's id. It
                    // is also flagged as altered and unverified.
                    newItem.setId(UUID.randomUUID().toString());
                    newItem.setAltered(true);
                    newItem.setVerified(false);
                    // A second copy, built with a new Parser, replaces the node's item. Its id and
                    // verified trait are set to match the node first, so the node and its thing
                    // agree. If this copy is null, nothing is added to the tree.
                    Thing personalLibraryCutout = (Thing)newItem.getItemCopy(new Parser());
                    if (personalLibraryCutout != null) {
                        personalLibraryCutout.setID(newItem.getId());
                        personalLibraryCutout.getDesignTraits().setVerified(false);
                        newItem.setItem(personalLibraryCutout);
                        LibraryItem libItem = new LibraryItem(newItem);
                        // Passing the current child count as the index appends the new node after
                        // the category's existing children.
                        panel.getLibraryTreeModel().addNodeToCategory(libItem, parentCategory, parentCategory.getChildCount());
                    }
            }            
        } catch (java.lang.NullPointerException e) {
            Logger.getInstance().addEntry("silly", "No Item selected for edit.");
        }
    }
    
    /**
     * Shows the progress bar, then fetches the file named after the item plus the PDC type suffix
     * on a background thread. Reported progress is mirrored onto the bar as a whole-number
     * percentage.
     */
    public void downloadOnlineVersion(java.awt.event.ActionEvent evt) {        
         JProgressBar downloadProgressBar = getPanel().getDownloadProgressBar();
         downloadProgressBar.setVisible(true);
         new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                LibraryItem selectedItem = getSelectedItem();
                FileTreeItem item = (FileTreeItem) selectedItem.getLibraryItem();
                
                try {
                    IsExportable exportable = LibraryHttpInterface.getPDCFileByName(
                        selectedItem.getName() + Config.PD_FILE_TYPES.PDC.toString(), 
                        (amountOfBytesWritten, totalAmountOfBytes, progress) -> {
                            // An update is posted to the event thread only when the progress
                            // differs from the bar's current value. This keeps repeated identical
                            // values from queuing redundant repaints.
                            if (progress != downloadProgressBar.getValue()) {                    
                                SwingUtilities.invokeLater(() -> {
                                    downloadProgressBar.setValue((int) progress);
                                    downloadProgressBar.setString("Downloading... " + (int) progress + "%");
                                });
                            }                    
                    });                 
                    // The downloaded content replaces the node's item, and the node is marked
                    // altered and no longer online-only. setAltered(true) comes before
                    // writeItemIfAltered, so that call sees the item as altered.
                    item.setItem(exportable);
                    item.setAltered(true);
                    item.setOnlyAvailableOnline(false);                    
                    selectedItem.writeItemIfAltered();
                    // The panel refresh, toolbar update and listener notification run on the event
                    // thread because they touch Swing components.
                    SwingUtilities.invokeLater(() -> {
                        downloadProgressBar.setVisible(false);
                        getPanel().getItemEditPanel().refreshItem(item);
                        getPanel().setButtonsOnToolbar(item);
                        notifyItemChangedListeners(item);
                    });
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(getParentAwtWindow(), 
                            "Failed to download. Check your network connection.");
                }
                return true;
            }
        }.execute();
    }
    
    /**
     * Asks for confirmation, then deletes the file on the server in the background. The node is
     * removed from the local tree only after the server reports success.
     */
    public void deleteLibraryItem(java.awt.event.ActionEvent evt) {
        LibraryItem selectedItem = getSelectedItem();
        FileTreeItem item = (FileTreeItem) selectedItem.getLibraryItem();
        int response = showConfirmDeleteDialog(item);
        // Only a response of 0, which equals JOptionPane.OK_OPTION, starts the deletion.
        if (0 == response) {
            new SwingWorker() {
                @Override
                protected Object doInBackground() throws Exception {
                    try {
                        boolean deleted = deleteLibraryItemFromDB(selectedItem);
                        if (deleted) {
                            // Local removal, the refresh and the confirmation message are queued
                            // on the event thread because they change the tree and the UI.
                            SwingUtilities.invokeLater(() -> {
                                deleteLibraryItemLocally(item);
                                refresh(item);
                                JOptionPane.showMessageDialog(getParentAwtWindow(), item.getName() + " Deleted!");
                            });
                        } else {
                            JOptionPane.showMessageDialog(getParentAwtWindow(), 
                                    "Failed to delete " + item.getName() + " from DB.");
                        }
                    } catch (IOException e) {
                        JOptionPane.showMessageDialog(getParentAwtWindow(), 
                                "Failed to delete item. Check your network connection.");
                    }
                    return true;
                }
            }.execute();
        }
    }
    
    /**
     * The server file name is built the same way as in downloadOnlineVersion: item name plus the
     * PDC type string.
     */
    private boolean deleteLibraryItemFromDB(LibraryItem selectedItem) throws IOException {        
        return LibraryHttpInterface.deletePDCFileByName(
            selectedItem.getName() + Config.PD_FILE_TYPES.PDC.toString(), null);
    }
    
    private int showConfirmDeleteDialog(FileTreeItem item) {        
        return DialogHelper.showConfirmDialog(getParentAwtWindow(), 
                "Are you sure you want to delete " + item.getName() + "?", 
                "Delete Library Item", JOptionPane.OK_CANCEL_OPTION);
    }
    
    /**
     * Updates the toolbar for the item, redraws the panel, then notifies item-changed listeners,
     * so listeners run after the panel is current.
     */
    private void refresh(FileTreeItem item) {
        getPanel().setButtonsOnToolbar(item);
        getPanel().refresh();
        notifyItemChangedListeners(item);
    }
    
    /**
     * A NullPointerException from the removal is logged at debug level instead of propagating to
     * the event thread.
     */
    private void deleteLibraryItemLocally(FileTreeNode oldItem) {
        try {
            oldItem.removeFromParent(true);
        } catch (NullPointerException ex) {
            Logger.getInstance().addEntry("debug", "Error deleting downloaded library item.");
        }
    }
}
