/*
 * Base controller that connects a library panel's search box, file tree and buttons to shared
 * actions. These actions search and highlight tree nodes, delete, place, export, upload and
 * approve library items, and take in edits coming back from a cutout editor. register must run
 * first, because every handler reads the panel it stores. Tree row selections go to the toolbar
 * and to the ViewedItemChangedListeners, such as the preview watcher. The editor window is static,
 * so one reference is shared by all controllers, and opening a new editor disposes the previous
 * one. Placing an item keeps a copy in thingToPlace for a caller to read later.
 */
package com.melrivel.library;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.files.FileHelpers;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.io.LibraryHttpInterface;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.utils.FileFilters.DXFFilter;
import com.melrivel.utils.FileFilters.PDCFilter;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.libraryupload.LibraryUploadDialog;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.EditorWindow;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;

import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreePath;

/**
 * Subclasses supply registerButtonControls for their own toolbar. The type parameter lets them
 * keep a typed panel.
 */
public abstract class LibraryPanelController<T extends AbstractLibraryPanel> implements FileTreeRowSelectionListener, FileTreeNodeDeleteListener, Viewer2DParent {

    /**
     * Null until register runs. Any handler that reads it before then throws a
     * NullPointerException.
     */
    protected T panel;
    /**
     * Notified in insertion order. Each call to registerTreePanelControls adds another preview
     * watcher, so registering twice notifies two watchers.
     */
    protected List<ViewedItemChangedListener> viewedItemChangedListeners = new ArrayList<>();
    /**
     * Set only by placeItemBtnPressed. While it stays null, getThingToPlace reports an empty
     * Optional.
     */
    protected Thing2D thingToPlace = null;
    /**
     * Static, so every controller instance sees and disposes the same editor window.
     */
    protected static EditorWindow editorWindow;
    /**
     * Can be replaced through setOptionPane. It shows the overwrite and duplicate-name prompts.
     */
    protected OptionPane optionPane = new DefaultOptionPane();
    /**
     * Built in the constructor and replaceable through setFileChooser. chooseAndOutputToFile uses
     * its own local chooser instead.
     */
    protected JFileChooser fileChooser;
    protected AdminPreferenceProvider adminPreferenceProvider;

    public LibraryPanelController() {
        // Taken from the Guice-based factory. setAdminPreferenceProvider can swap it later.
        adminPreferenceProvider = Guicer.make(AdminPreferenceProvider.class);
        setDefaultFileChooser();
    }

    public AdminPreferenceProvider getAdminPreferenceProvider() {
        return adminPreferenceProvider;
    }

    public void setAdminPreferenceProvider(AdminPreferenceProvider provider) {
        this.adminPreferenceProvider = provider;
    }

    private void setDefaultFileChooser() {
        fileChooser = new JFileChooser();
        // The chooser starts in the last path only when remembering is switched on and a path has
        // been stored; otherwise it keeps its default directory.
        if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null) {
            fileChooser.setCurrentDirectory(new File(Config.Instance().getLastFilePath()));
        }
    }

    public void setFileChooser(JFileChooser fileChooser) {
        this.fileChooser = fileChooser;
    }

    @Override
    public void onTreeRowSelected(FileTreeNode node) {
        // Selecting a row turns off expansion of search matches, which pressing Enter in the
        // search box turns on.
        Librarian.setExpandSearchNodes(false);
        panel.setButtonsOnToolbar(node);
        notifyItemChangedListeners(node);
    }

    @Override
    public void onTreeItemDeleted() {
        // Only a return of 0 (OK) deletes. Cancel or closing the dialog leaves the tree unchanged.
        if (DialogHelper.showConfirmDialog(this.panel.getPanel(), "Delete " + getSelectedItem().getName() + "?",
          "Delete Confirmation", JOptionPane.OK_CANCEL_OPTION) == 0) {
            try {
                // Removes the node from the tree view, then from its parent. A
                // NullPointerException, for example when nothing is selected, is only logged.
                FileTreeNode oldItem = this.panel.getItemTreePanel().removeSelected();
                oldItem.removeFromParent(true);
            } catch (NullPointerException ex) {
                Logger.getInstance().addEntry("debug", "There was an error when removing the library item.");
            }
        }
    }

    public void register(T panel) {
        // The panel must be stored before refreshTree and the register calls, since each of them
        // reads it.
        this.panel = panel;
        refreshTree();
        registerSearchPanelControls(panel);
        registerTreePanelControls(panel);
        registerButtonControls(panel);
    }

    public void registerTreePanelControls(T panel) {
        // Panels without a tree get no preview watcher and no tree listeners.
        if (null == panel.getItemTreePanel()) {
            return;
        }
        viewedItemChangedListeners.add(new DisplayWatcherListener(panel.getPreview()));
        panel.getItemTreePanel().addTreeRowSelectionListener(this);
        panel.getItemTreePanel().addTreeItemDeleteListener(this);
    }

    public abstract void registerButtonControls(T panel);

    public void registerSearchPanelControls(T panel) {
        if (null == panel.getSearchPanel()) {
            return;
        }
        SearchPanel searchPanel = panel.getSearchPanel();
        // Pressing the search action searches with match expansion on, while typing searches with
        // it off. Each event schedules a new worker, and only the newest one applies its result.
        searchPanel.addActionListener((ActionEvent e) -> {
            Librarian.setExpandSearchNodes(true);
            searchAndHighLightOnSwingThread(searchPanel.getSearchText(), searchPanel.getFilter());
        });
        searchPanel.addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                Librarian.setExpandSearchNodes(false);
                searchAndHighLightOnSwingThread(searchPanel.getSearchText(), searchPanel.getFilter());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                Librarian.setExpandSearchNodes(false);
                searchAndHighLightOnSwingThread(searchPanel.getSearchText(), searchPanel.getFilter());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                Librarian.setExpandSearchNodes(false);
                searchAndHighLightOnSwingThread(searchPanel.getSearchText(), searchPanel.getFilter());
            }
        });
    }

    /**
     * Returns null when no item is selected.
     */
    protected FileTreeNode getSelectedFileTreeNode() {
        LibraryItem selectedNode = getSelectedItem();
        FileTreeNode selectedItem = null;
        if (null != selectedNode) {
            selectedItem = selectedNode.getLibraryItem();
        }
        return selectedItem;
    }

    protected LibraryItem getSelectedItem() {
        return this.panel.getSelectedItem();
    }

    /**
     * Clears the in-edit state, hides the window and disposes any open editor, in that order.
     */
    public void onExit(ActionEvent evt) {
        if (null != this.panel.getEditedFieldsWatcher()) {
            this.panel.getEditedFieldsWatcher().setInEdit(null);
        }
        this.panel.getParentWindow().setVisible(false);
        if (null != editorWindow) {
            editorWindow.disposeOfWindow();
        }
    }

    /**
     * Only Thing2D file items can be placed. The copy is kept by this controller, and the
     * caller reads it back later through getThingToPlace after the window closes.
     */
    public void placeItemBtnPressed(ActionEvent evt) {
        // Assumes an item is selected. getItemCopy(null) gives a copy, so the placed thing is
        // separate from the library's item.
        FileTreeNode item = getSelectedItem().getLibraryItem();
        if (item instanceof FileTreeItem && ((FileTreeItem) item).isThing2D()) {
            Thing2D t = (Thing2D) ((FileTreeItem) item).getItemCopy(null);
            this.thingToPlace = t;
            // For footprints, the parameter helper opens only for admins and only when the parser
            // has template parameters.
            if (t instanceof Footprint) {
                onPlaceFootprint(t);
            }
            // The window closes only for Thing2D file items. Other selections leave it open and
            // thingToPlace unchanged.
            onExit(evt);
        }
    }

    private void onPlaceFootprint(Thing2D t) {
        if (adminPreferenceProvider.isProgramAdmin()) {
            Footprint fp = (Footprint) t;
            Parser p = fp.getAssembly().getParser();
            if (null != p && !p.getParameterSet().getTemplateParams().isEmpty()) {
                fp.showFootprintParameterHelper(this.panel.getParentWindow());
            }
        }
    }

    void popupCutoutEditor(Thing2D thingToEdit) {
        if (null != editorWindow) {
            editorWindow.disposeOfWindow();
        }
        // Passes this controller, the Viewer2DParent whose onEdited and onCloseNoEdit are defined
        // below, as the editor's parent.
        LibraryPanelController.editorWindow = EditorFactory.createCutoutEditorDialog(this, null);
        editorWindow.getEditor().setEditorRootThing(new CutoutEditorRootThing(thingToEdit));
        editorWindow.setModal(true);
        editorWindow.showAndRaise();
    }

    public void exportItemBtnPressed(ActionEvent evt) {
        LibraryItem selectedNode = getSelectedItem();
        FileTreeNode selectedItem = selectedNode.getLibraryItem();
        if (selectedItem instanceof FileTreeItem) {
            FileTreeItem item = (FileTreeItem) selectedItem;
            String fileName = item.getName();
            // The extension follows the item type: a Thing2D item gets the PDC extension and any
            // other item gets PDA.
            if (item.isThing2D()) {
                fileName += Config.PD_FILE_TYPES.PDC.toString();
            } else {
                fileName += Config.PD_FILE_TYPES.PDA.toString();
            }
            chooseAndOutputToFile(fileName, item);
        }
    }

    public void chooseAndOutputToFile(String fileName, FileTreeItem item) throws HeadlessException {
        // Uses a chooser from FileHelpers set to the suggested name, not the fileChooser field.
        JFileChooser fileChooser = FileHelpers.getFileChooserInFilePath(fileName);
        fileChooser.setFileFilter(new PDCFilter());
        fileChooser.addChoosableFileFilter(new DXFFilter());
        fileChooser.addPropertyChangeListener("fileFilterChanged", (PropertyChangeEvent evt) -> {
            FileFilter filter = (FileFilter) evt.getNewValue();
            String extension = Config.PD_FILE_TYPES.PDC.toString();
            if (filter instanceof DXFFilter) {
                extension = ".dxf";
            }
            // Swaps the text after the last dot for the new extension; for example, "Fan.x"
            // becomes "Fan.dxf" when the DXF filter is picked. A name without a dot makes
            // substring throw.
            String path = fileName.substring(0, fileName.lastIndexOf("."));
            fileChooser.setSelectedFile(new File(path + extension));
        });
        if (fileChooser.showSaveDialog(this.panel.getPanel()) == JFileChooser.APPROVE_OPTION) {
            File newFile = fileChooser.getSelectedFile();
            // Writes when the file is new, or when the user answers Yes to overwriting. No, Cancel
            // or closing the dialog skips the write.
            if (!newFile.exists() || askIfWeShouldOverrideFile(fileChooser)) {
                Librarian.outputItemToFile(newFile, item);
            }
        }
    }

    private boolean askIfWeShouldOverrideFile(JComponent parent) {
        // 0 is the Yes option of YES_NO_CANCEL_OPTION.
        return 0 == optionPane.showConfirmDialog(parent, "This file already exists, overwrite it?",
          "File already exists", JOptionPane.YES_NO_CANCEL_OPTION);
    }

    /**
     * Volatile because it is written by the calling thread and read in done() on the event thread.
     */
    private volatile SwingWorker latestSearchWorker;

    /**
     * The search and the UI refresh run in done(), which Swing runs on the event thread, and only
     * for the latest search, so an older search cannot overwrite a newer one.
     */
    public void searchAndHighLightOnSwingThread(String key, int filter) {
        // doInBackground does no work. The worker only defers the search to the event thread and
        // lets later calls take its place.
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() {
                return Boolean.TRUE;
            }

            @Override
            protected void done() {
                try {
                    Object object = get();
                    // The identity check drops superseded searches. If "a" and then "ab" are typed
                    // quickly, the worker for "a" finds it is no longer the latest and does
                    // nothing.
                    if (object.equals(Boolean.TRUE) && this == latestSearchWorker) {
                        searchAndSetToHighLight(key, filter);
                        panel.updateUI();
                    }
                } catch (InterruptedException | ExecutionException ex) {
                    EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to search Library Tree and update search.");
                }
            }
        };
        latestSearchWorker = worker;
        worker.execute();
    }

    private void searchAndSetToHighLight(String key, int filter) {
        // Earlier marks are cleared first, so an empty key leaves nothing highlighted.
        Librarian.clearSearch();
        if (key.length() > 0) {
            List<FileTreeNode> searchResults = Librarian.find(key, filter);
            for (FileTreeNode treeFileNode : searchResults) {
                treeFileNode.setSearched(true);
                List<Object> list = treeFileNode.getTreePath();
                // Prepends the main library branch's node so the path starts at the tree model's
                // root.
                list.add(0, panel.getMainLibraryBranch().getLibraryItem());

                // getParentPath expands the folder that holds the match, not the match itself.
                TreePath path = new TreePath(list.toArray()).getParentPath();
                panel.getLibraryTreeModel().expandCurrentDir(path, panel.getTree());

                // Marks every node on the match's path as a searched parent so that ancestors can
                // show the hit.
                for (Object parentNode : treeFileNode.getTreePath()) {
                    FileTreeNode treeFileParent = (FileTreeNode) parentNode;
                    treeFileParent.setSearchedParent(true);
                }
            }
        }
    }

    @Override
    public void onEdited(Thing t) {
        PartsManager partsManager = PartsManager.Instance();
        // Looks the edited thing up first by its version ID, and falls back to its plain ID. If
        // neither is found, the edit is ignored.
        FileTreeNode item = partsManager.getTreeRoot().findChildByID(t.getVersionID());

        if (item == null) { // fall back to looking the item up by its own ID
            item = partsManager.getTreeRoot().findChildByID(t.getID());
            if (null == item) {
                return;
            }
        }

        // renew main thing in FileTreeItem and make it dirty
        if (item instanceof LibraryItem) {
            ((FileTreeItem) ((LibraryItem) item).getLibraryItem()).setItem(t);
        } else if (item instanceof FileTreeItem) {
            ((FileTreeItem) item).setItem(t);
        }

        // Runs after setItem, so the newly set thing is the one written.
        item.writeItemIfAltered();

        notifyItemChangedListeners(item);

        panel.getItemTreePanel().repaint();
        panel.getItemEditPanel().refreshItem(item);
        if (item instanceof FileTreeItem) {
            // Reselects the edited file item with a fresh LibraryItem wrapper, so the tree
            // selection follows the edit.
            this.panel.getItemTreePanel().setSelectedItem(new LibraryItem(item));
        }
    }

    @Override
    public void onCloseNoEdit(Thing t) {
        // Closing the editor without edits only clears search marks.
        Librarian.clearSearch();
    }

    /**
     * Final, so subclasses cannot change how listeners are notified.
     */
    public final void notifyItemChangedListeners(FileTreeNode newItem) {
        for (ViewedItemChangedListener listener : viewedItemChangedListeners) {
            listener.itemChanged(newItem);
        }
    }

    public Optional<Thing2D> getThingToPlace() {
        return Optional.ofNullable(this.thingToPlace);
    }

    @Override
    public void onSelected(Thing t) {
        // This controller does not handle selection callbacks from the viewer. Either overload
        // throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onSelected(ThickFace face, Set<Thing2D> thingsToHighlight) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Window getParentAwtWindow() {
        return this.panel.getParentWindow();
    }

    public void refreshTree() {
        this.panel.refresh();
    }

    public void setOptionPane(OptionPane optionPane) {
        this.optionPane = optionPane;
    }

    public LibraryTreeModel getLibraryTreeModel() {
        return panel.getLibraryTreeModel();
    }

    public T getPanel() {
        return panel;
    }

    /**
     * Returns true when the user cancelled or declined, or when a value was bad. Returns false
     * when there is no duplicate, when the old item was replaced or renamed, or when a null was
     * met during the lookup.
     */
    public boolean checkForDuplicateCutouts(LibraryItem parentLibItem, Thing thingToEdit) {
        try {
            // The name is checked only among the parent's children, but the part number is checked
            // across the whole personal category. A name clash takes precedence.
            FileTreeNode duplicateNameItem = parentLibItem.findChildByName(thingToEdit.getName());
            FileTreeNode duplicatePnItem = PartsManager.Instance().getTreeRoot()
              .getPersonalCategory()
              .findChildByPartnumber(thingToEdit.getPartnumber());

            if (duplicateNameItem != null) {
                return checkAndDealWithDuplicateName(duplicateNameItem, parentLibItem, thingToEdit);
            } else if (duplicatePnItem != null) {
                return checkAndDealWithDuplicatePartnumber(duplicatePnItem, parentLibItem, thingToEdit);
            } else {
                return false;
            }
        } catch (BadFormulaException ex) {
            // Reports the formula error to the user and returns true.
            JOptionPane.showMessageDialog(panel.getPanel(),
              "Invalid value for height/ width, x, or y", "Bad Value Error", JOptionPane.ERROR_MESSAGE);
            return true;
        } catch (NullPointerException npe) {
            Logger.getInstance().addEntry("error", npe.getMessage());
            Logger.getInstance().addEntry("silly", "No directory found! Failed to create new FileTreeItem");
            return false;
        }
    }

    private boolean checkAndDealWithDuplicateName(FileTreeNode duplicateNameItem, LibraryItem parentLibItem, Thing thingToEdit) throws BadFormulaException {
        if (duplicateNameItem != null) {
            // A result of 1 renames the new item and 0 replaces the old one. Any other answer
            // returns true.
            int result = HelperDialogs.promptDuplicateCutoutDlg(optionPane, panel.getParentWindow());

            if (result == 1) { //Rename new item
                return renameNewItem(parentLibItem, thingToEdit);
            } else if (result == 0) { //Replace the old item and return false
                // Removes the old item with the same name, and returns false so the new item takes
                // its place.
                removeExistingItemFromTree(parentLibItem, thingToEdit.getName());
                return false;
            }
        }
        return true;
    }

    private boolean checkAndDealWithDuplicatePartnumber(FileTreeNode duplicatePnItem, LibraryItem parentLibItem, Thing thingToEdit) {
        if (duplicatePnItem != null) {
            // Only a result of 0 leads to a rename. Any other answer returns true.
            int result = HelperDialogs.promptDuplicatePnDlg(panel.getParentWindow());

            if (result == 0) {
                return renameNewItem(parentLibItem, thingToEdit);
            }
            return true;
        }
        return false;
    }

    protected boolean renameNewItem(LibraryItem parentLibItem, Thing thingToEdit) {
        // The cast requires the edited thing to be a Thing2D.
        DuplicateFixDialog dfDlg = new DuplicateFixDialog((Thing2D) thingToEdit, parentLibItem, panel.getPanel());
        dfDlg.showNewDlg();

        // Returns the dialog's cancelled state, so a finished rename gives false.
        return dfDlg.isCancelled();
    }

    protected void removeExistingItemFromTree(LibraryItem parentLibItem, String fileName) {
        try {
            LibraryItem child = parentLibItem.findChildByName(fileName);
            // removeSelected works on the current selection, so the child is selected first. The
            // parent is reselected afterwards.
            panel.getItemTreePanel().setSelectedItem(child);
            FileTreeNode oldItem = panel.getItemTreePanel().removeSelected();
            oldItem.removeFromParent(true);
            panel.getItemTreePanel().setSelectedItem(parentLibItem);
        } catch (NullPointerException ex) {
            Logger.getInstance().addEntry("debug", "There was an error when removing the library item.");
        }
    }

    public void contributeOnlineVersion(ActionEvent evt) {
        LibraryItem selectedNode = getSelectedItem();
        if (null == selectedNode) {
            return; //if no library node is selected, then don't do anything
        }
        displayFileUploadDialogAndUpload(selectedNode);
    }

    public void displayFileUploadDialogAndUpload(LibraryItem item) {
        LibraryUploadDialog dlg = new LibraryUploadDialog();
        // Uploads only when the dialog returns SUBMIT.
        if (LibraryUploadDialog.RETURN_VALUES.SUBMIT == dlg.showSwingDialog()) {
            JProgressBar downloadProgressBar = this.getPanel().getContributeProgressBar();
            downloadProgressBar.setVisible(true);
            new SwingWorker() {
                @Override
                protected Object doInBackground() throws Exception {
                    // Runs off the event thread. The progress callback hands UI changes back to
                    // the event thread through invokeLater.
                    String response = LibraryHttpInterface.postExportableToServerForLibrary(((FileTreeItem) item.getLibraryItem()).getItemCopy(null),
                      dlg.getCategory(), dlg.getSubCategory(), dlg.getFile(), (amountOfBytesWritten, totalAmountOfBytes, progress) -> {
                          JProgressBar progressBar = LibraryPanelController.this.getPanel().getContributeProgressBar();
                          // Skips repeated percentages so the event thread is not flooded with
                          // identical updates.
                          if (progress != progressBar.getValue()) {
                              SwingUtilities.invokeLater(() -> {
                                  // Once every byte is written, the bar shows a waiting message
                                  // until the server replies.
                                  if (amountOfBytesWritten == totalAmountOfBytes) {
                                      progressBar.setValue((int) progress);
                                      progressBar.setString("Waiting For Response");
                                  } else {
                                      progressBar.setValue((int) progress);
                                      progressBar.setString("Uploading... " + (int) progress + "%");
                                  }
                              });
                          }
                      });
                    // Hides the bar and shows the server's response on the event thread.
                    SwingUtilities.invokeLater(() -> {
                        clearContributeProgressBar();
                        DialogHelper.showMessageDialog(response);
                    });
                    return true;
                }

                @Override
                protected void done() {
                    super.done();
                    // get rethrows any failure from doInBackground. In that case the bar is
                    // cleared and a failure message is shown.
                    try {
                        get();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        clearContributeProgressBar();
                        JOptionPane.showMessageDialog(LibraryPanelController.this.getPanel(), "Ah-oh! Failed to add cutout to library for some reason.");
                    }
                }
            }.execute();
        }
    }

    private void clearContributeProgressBar() {
        JProgressBar progressBar = this.getPanel().getContributeProgressBar();
        progressBar.setVisible(false);
        progressBar.setValue(0);
        // Resets the text so the next upload starts from 0%.
        progressBar.setString("Uploading... 0%");
    }

    public void onApprove(ActionEvent actionEvent) {
        final LibraryItem selectedNode = getSelectedItem();
        if (null == selectedNode) {
            return; //if no library node is selected, then don't do anything
        }

        // Only checkbox events change the approval.
        if (!(actionEvent.getSource() instanceof JCheckBox)) {
            return;
        }
        JCheckBox checkBox = (JCheckBox) actionEvent.getSource();
        // The flag is set on the wrapper and the wrapped node, then sent to the server. A server
        // failure brings up a warning, but the local flag stays set.
        selectedNode.setVerified(checkBox.isSelected());

        selectedNode.getLibraryItem().setVerified(checkBox.isSelected());
        // Any response other than "SUCCESS" counts as a failure.
        if (!LibraryHttpInterface.setVerified(selectedNode.getName(), checkBox.isSelected()).equals("SUCCESS")) {
            JOptionPane.showConfirmDialog(this.getPanel().getPanel(), "Failed to set Approved.", "Warning", JOptionPane.OK_CANCEL_OPTION);
        }
    }

}
