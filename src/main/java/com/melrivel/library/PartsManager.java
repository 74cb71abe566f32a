/*
 * Holds the parts library as one static tree model, built from the main and personal library
 * directories. It answers lookups by part number, ID and name through a one-node cache, and
 * part-number lookups also go through a map. Instance creates the single manager and loads the
 * tree, and reload empties both caches and rebuilds the tree. Two paths talk to the server:
 * updateOnlineLibrarySummary flags local items and adds online-only ones, while
 * UpdateLibraryOverHTTP downloads changed .pdc files into the main category tree with up to two
 * attempts each, reports failures in a dialog and records the update time. Callers add nodes
 * through addNodeToCategory, addNode or addItem, and each of these also calls writeItemIfAltered.
 */
package com.melrivel.library;

import com.melrivel.config.Config;
import com.melrivel.io.HttpProgressListener;
import com.melrivel.io.LibraryHttpInterface;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class PartsManager {

    /**
     * Static, so the singleton's lookups and loadLibraries share one model; it is null until the
     * first load builds it.
     */
    private static FileTreeModel items;
    /**
     * Last node found by any of the three getItemBy lookups. Each lookup checks it first, and each
     * lookup that reaches the model replaces it with its own result, null included, so alternating
     * lookups evict each other's hit.
     */
    private static FileTreeNode cache;

    public FileTreeModel getFileTreeModel() {
        return items;
    }

    /**
     * Keyed by the untrimmed part number as passed in, and it also stores null results, so a miss
     * is remembered and not retried until reload().
     */
    private static HashMap<String, FileTreeNode> partNumToFileTreeNode = new HashMap<String, FileTreeNode>();

    public FileTreeNode getItemByPartNum(String PartNum) {

        if (PartNum == null) {
            return null;
        }

        // Example: " A1" and "A1" each get their own map entry, and both resolve through the
        // trimmed "A1".
        String CleanedNumber = PartNum.trim();

        FileTreeNode result = partNumToFileTreeNode.get(PartNum);

        if (null != result) {
            return result;
        }

        // A cached node whose part number is null makes equalsIgnoreCase throw; the catch logs it
        // and falls through to the full model search.
        try {
            if (cache != null
                    && cache.getPartnumber().equalsIgnoreCase(CleanedNumber)) {
                return cache;
            }
        } catch (NullPointerException ex) {
            Logger.getInstance().addEntry("silly", "null partnumber in item " + cache.getName());
        }

        if (items != null) {
            cache = items.getItemByPartnumber(CleanedNumber);
        }

        partNumToFileTreeNode.put(PartNum, cache);

        return cache;
    }

    public FileTreeNode getItemByID(String ID) {

        if (ID == null) {
            Logger.getInstance().addEntry("debug", "ID is null");
            return null;
        }

        // The cache check compares the trimmed ID ignoring case, and the model search gets the
        // same trimmed string.
        ID = ID.trim();

        if (cache != null
                && cache.getId().equalsIgnoreCase(ID)) {
            return cache;
        }
        if (items != null) {
            cache = items.getItemByID(ID);
        }
        return cache;
    }

    /**
     * Same cache-first pattern as getItemByID, keyed on the trimmed name.
     */
    public FileTreeNode getItemByName(String name) {

        if (name == null) {
            Logger.getInstance().addEntry("debug", "MESSAGE");
            return null;
        }

        name = name.trim();

        if (cache != null
                && cache.getName().equalsIgnoreCase(name)) {
            return cache;
        }

        if (items != null) {
            cache = items.getItemByName(name);
        }

        return cache;
    }

    public Stream<FileTreeItem> streamUserItemsWithName(String name) {
        // Unlike getItemByName, this compares the untrimmed name exactly and case-sensitively,
        // keeps only FileTreeItem nodes from streamUser, and may yield several.
        return items.streamUser().filter(node -> node.getName().equals(name)).filter(node -> node instanceof FileTreeItem).map(node -> (FileTreeItem) node);
    }

    public Stream<FileTreeNode> streamUser() {
        return items.streamUser();
    }

    public Stream<FileTreeNode> streamMain() {
        return items.streamMain();
    }

    public Stream<FileTreeNode> stream() {
        return items.stream();
    }

    public List<JMenuItem> getPartMenu(Editor editor) {
        return items.getRootCategory().getJMenus(editor);
    }

    public void UpgradeFileVersions() {
        items.getRoot().getMainCategory().upgradeFileVersions();
        items.getRoot().getPersonalCategory().upgradeFileVersions();
    }

    public void reload() {
        // Both caches are cleared before loading so that no lookup can return a node from the
        // discarded tree.
        cache = null;
        partNumToFileTreeNode.clear();
        loadLibraries();
    }

    /**
     * Marks the main library's items that the online library also holds, and adds those it holds
     * that this machine lacks under their categories, marked only available online, so they can be
     * downloaded; with no answer from the server every item is marked as local only.
     */
    public void updateOnlineLibrarySummary(HttpProgressListener listener) {
        // Online entries are file names with the extension stripped, so "Relay.pdc" compares as
        // "Relay"; local names are instead cleansed of bad characters.
        List<String> onlineFiles = LibraryHttpInterface.getAllFileNames(listener);
        List<String> onlineNames = new ArrayList<>();
        onlineFiles.forEach(file -> onlineNames.add(StringHelpers.getNameNoExtension(new File(file))));
        List<String> localNames = new ArrayList<>();
        items.streamMain().filter(node -> node instanceof FileTreeItem).forEach(node -> {
            String name = StringHelpers.cleanseNameOfBadCharacters(node.getName());
            localNames.add(name);
            // Every main-library item is reset here, so an item that has left the server loses its
            // flag.
            node.setAvailableOnline(onlineNames.contains(name));
        });
        // Each online file missing locally costs a further download in addOnlineOnlyItem.
        for (String fileName : onlineFiles) {
            if (!localNames.contains(StringHelpers.getNameNoExtension(new File(fileName)))) {
                addOnlineOnlyItem(fileName, listener);
            }
        }
    }

    private void addOnlineOnlyItem(String fileName, HttpProgressListener listener) {
        try {
            // The file is fetched in full so that a real item can be placed in the tree; a null
            // result adds nothing.
            IsExportable exportable = LibraryHttpInterface.getPDFileByName(fileName, listener);
            FileTreeCategory cat = null;
            if (exportable != null) {
                // The server's directory list for the file gives the category path under the main
                // category, which is built as needed.
                cat = getOrCreateCategoryForItem(LibraryHttpInterface.getFileDirectoryByFileName(fileName), items.getRoot().getMainCategory(), fileName);
            }
            if (cat != null) {
                FileTreeItem item = new FileTreeItem(cat, exportable, false);
                item.setAvailableOnline(true);
                item.setOnlyAvailableOnline(true);
                // Appended as the last child of its category; this path skips the disk-name clash
                // check and the writeItemIfAltered call that addNodeToCategory runs.
                items.insertNodeInto(item, cat, cat.getChildCount());
            }
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "unable to list online item " + fileName + ": " + ex.getMessage());
        }
    }

    public void UpdateLibraryOverHTTP() {
        Logger.getInstance().addEntry("silly", "Began updating");

        List<String> filesToGrab = LibraryHttpInterface.getFileNamesSinceLastUpdate();
        List<String> filesDidNotUpdate = new ArrayList<>();

        Logger.getInstance().addEntry("silly", "---- files to grab: ----");
        for (String fileToGrab : filesToGrab) {
            Logger.getInstance().addEntry("silly", fileToGrab);
        }
        // Attempt budget for the file at the head of the list. A failure that falls through
        // decrements it, so an ordinary failure allows two tries, and an IOException, which sets
        // it to 0, allows one. Success or giving up resets it to 2 for the next file.
        int retry = 2;
        // Works only on index 0; a file leaves the list on success, on a skipped category or when
        // its attempts run out.
        while (!filesToGrab.isEmpty()) {
            String fileName = filesToGrab.get(0);
            try {
                FileTreeCategory cat = items.getRoot().getMainCategory();

                //drop the Rev from the filename if its a PDC
                String ext = fileName.substring(fileName.lastIndexOf("."));
                // Example: "Relay.pdc3" gives ext ".pdc3", and cutting at the dot plus 4 leaves
                // "Relay.pdc". A name without a dot makes substring(-1) throw, and the outer catch
                // logs that as a failed import.
                if (ext.length() >= 4 && ext.substring(0, 4).equalsIgnoreCase(".pdc")) {
                    fileName = fileName.substring(0, fileName.lastIndexOf('.') + 4);

                    List<String> dirs = LibraryHttpInterface.getFileDirectoryByFileName(fileName);
                    // An empty list is taken as a failed server call, so the attempt counts as a
                    // failure and is retried.
                    if (dirs.isEmpty()) {
                        Logger.getInstance().addEntry("debug", "Most likely a problem occurred connecting to the server.");
                    } else {
                        try {
                            IsExportable exportable = LibraryHttpInterface.getPDCFileByName(fileName);
                            if (exportable != null) {
                                cat = getOrCreateCategoryForItem(dirs, cat, fileName);

                                if (cat != null) {
                                    // A file bound for a skipped category still leaves the list at
                                    // once, without retries, and is named in the dialog.
                                    if (shouldUpdateThisCategory(cat)) {
                                        createOrModifyItem(cat, exportable);
                                    } else {
                                        filesDidNotUpdate.add(filesToGrab.get(0));
                                    }
                                    filesToGrab.remove(filesToGrab.get(0));
                                    retry = 2;
                                    continue;
                                }
                            } else {
                                Logger.getInstance().addEntry("minor", "Unable to retrieve file: " + fileName);
                            }
                        } catch (IOException ex) {
                            retry = 0;
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.getInstance().addEntry("debug", "unable to import " + fileName);
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }

            if (--retry <= 0) {
                filesDidNotUpdate.add(filesToGrab.get(0));
                Logger.getInstance().addEntry("silly", "gave up retrieving " + filesToGrab.get(0));
                filesToGrab.remove(filesToGrab.get(0));
                retry = 2;
            }
        }
        // The dialog is modal, so the update time below is stored only after the user closes it.
        if (!filesDidNotUpdate.isEmpty()) {
            showFilesDidNotUpdate(filesDidNotUpdate);
        }

        // Recorded even when some files failed.
        Config.Instance().setLastUpdate((new Date()).getTime());
        Config.Instance().writeConfig(Config.getFileForConfig());

        Logger.getInstance().addEntry("silly", "Done updating");
    }

    /**
     * Decided only by the name of the final category the file lands in, compared exactly and
     * case-sensitively.
     */
    private boolean shouldUpdateThisCategory(FileTreeCategory cat) {
        String catName = cat.getName();

        // list all the categories that we don't want updated
        if (catName.equals("Uncategorized")
                || catName.equals("Parsers")) {
            return false;
        }

        return true;
    }

    private void showFilesDidNotUpdate(List<String> filesDidNotUpdate) {
        // Create a dialog with a scrollable list view of items that didn't update
        final JPanel mainPanel = new JPanel();

        final JTextArea textAreaForFileNames = new JTextArea();
        final JScrollPane scrollPaneTextArea = new JScrollPane(textAreaForFileNames);

        for (String fileDidNotUpdate : filesDidNotUpdate) {
            // One file name per line in the scrolling text area.
            textAreaForFileNames.append(fileDidNotUpdate + Constants.eol);
        }

        mainPanel.add(scrollPaneTextArea);

        mainPanel.setVisible(true);

        final Object[] options = {"OK"};
        // The options array replaces the OK/Cancel pair with a single OK button; the call blocks
        // until the dialog closes, and its result is ignored.
        JOptionPane.showOptionDialog(null, mainPanel, "Some Files Did Not Update", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    }

    private void createOrModifyItem(FileTreeCategory cat, IsExportable exportable) {
        FileTreeNode tmpNode;
        // The search starts at the target category, and a match that is not a FileTreeItem gets a
        // new item imported beside it.
        tmpNode = cat.findChildByPartnumber(exportable.partnumber().getPartnumber());
        if (tmpNode != null && tmpNode instanceof FileTreeItem) {
            ((FileTreeItem) tmpNode).setItem(exportable);
            tmpNode.writeItemIfAltered();
        } else {
            tmpNode = FileTreeItem.importFileTreeItemFromThing(cat, exportable);
            // Going through addNodeToCategory appends the new item and renames it if its name
            // clashes with a file on disk.
            addNodeToCategory(tmpNode, cat, cat.getChildCount());
        }
    }

    /**
     * Walks or builds the directory path under cat, one level per entry, and skips empty entries.
     * It returns null, and stops, when a category cannot be made.
     */
    private FileTreeCategory getOrCreateCategoryForItem(List<String> dirs, FileTreeCategory cat, String fileName) {
        for (String dir : dirs) {
            if (dir.isEmpty()) {
                Logger.getInstance().addEntry("minor", "cutout " + fileName + " did not have a dir listed");
                continue;
            }

            // A same-named child that is not a category does not count, and a new category is
            // created instead. Example: dirs ["Connectors", "", "USB"] walks or makes Connectors,
            // logs and skips the empty entry, then walks or makes USB inside it.
            FileTreeNode tmpNode = cat.findChildByNameOnThisLevel(StringHelpers.cleanseNameOfBadCharacters(dir));
            if (tmpNode instanceof FileTreeCategory) {
                cat = (FileTreeCategory) tmpNode;
            } else {
                try {
                    FileTreeCategory tmpCat = FileTreeCategory.makeTreeCategory(dir, cat);
                    // Marked altered before addNodeToCategory calls writeItemIfAltered on it.
                    tmpCat.setAltered(true);
                    if (addNodeToCategory(tmpCat, cat, cat.getChildCount())) {
                        cat = tmpCat;
                    } else {
                        Logger.getInstance().addEntry("minor", "Failed to add  " + fileName);
                        Logger.getInstance().addEntry("minor", "Unable to add category " + tmpCat.getName() + " to " + cat.getFilePath());
                        cat = null;
                    }
                } catch (IOException ex) {
                    Logger.getInstance().addEntry("minor", "Failed to add  " + fileName);
                    Logger.getInstance().addEntry("minor", "unable to create category " + dir + " in " + cat.getFilePath());
                    EventQueueProxy.writeEventWithStacktraceToFile(ex, "failure");
                    cat = null;
                }
                // A null cat ends the walk, and the null is returned so that callers skip the
                // file.
                if (cat == null) {
                    break;
                }
            }
        }
        return cat;
    }

    public FileTreeItem addItem(Thing t) {
        FileTreeItem newItem = null;
        if (t != null) {
            // Always lands in the personal category and is written before it joins the model; a
            // null Thing returns null and adds nothing.
            newItem = new FileTreeItem(items.root.getPersonalCategory(), t, false);
            newItem.setAltered(true);
            newItem.writeItemIfAltered();

            //Add item
            items.addItemToPersonalLibrary(newItem);
        }
        return newItem;
    }

    /**
     * Adds to the model first and writes afterwards, the reverse of addItem; returns false only
     * for a null node.
     */
    public boolean addNode(FileTreeNode newNode) {
        if (newNode != null) {
            items.addItemToPersonalLibrary(newNode);
            newNode.writeItemIfAltered();
            return true;
        } else {
            return false;
        }
    }

    public boolean addNodeToCategory(FileTreeNode newNode, FileTreeCategory parentCategory, int index) {
        if (newNode != null) {
            // A null parent means the personal category, and the node then always goes at its end.
            if (parentCategory == null) {
                parentCategory = items.getRoot().getPersonalCategory();
                index = parentCategory.getChildCount();
            }
            // An out-of-range index, such as -1 or child count + 1, is clamped so that the node is
            // appended.
            if ((index < 0) || (index > parentCategory.getChildCount())) {
                index = parentCategory.getChildCount();
            }
            // Compares the node's name, ignoring case, with the base name of each file already in
            // the parent's directory; a clash renames the node using the file's casing. Example:
            // an existing "Relay.pdc" and a node named "relay" give "Copy of Relay".
            for (File file : parentCategory.directory.listFiles()) {
                String fileName = file.getName();
                if (fileName.contains(".")) {
                    fileName = fileName.substring(0, fileName.lastIndexOf('.'));
                }
                if (fileName.equalsIgnoreCase(newNode.getName())) {
                    fileName = "Copy of " + fileName;
                    newNode.setName(fileName);
                }
            }
            //Add item
            items.insertNodeInto(newNode, parentCategory, index);
            // Written after insertion, so the node already sits under its parent when it is
            // written.
            newNode.writeItemIfAltered();
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * @return the root node of the parts tree
     */
    public FileTreeRoot getTreeRoot() {
        return items.getRootCategory();
    }

    /**
     * The single instance; Instance sets it before loadLibraries, which reads and writes its
     * loaded flag.
     */
    private static PartsManager _instance = null;

    /**
     * False while loadLibraries builds the tree, including during reload, so isLoaded reports a
     * load in progress as not loaded.
     */
    private boolean loaded;

    /** Creates a new instance of PartsManager */
    private PartsManager() {
        // cache is static, so this resets the shared field through the instance.
        this.cache = null;
        this.loaded = false;
    }

    public static boolean isLoaded() {
        return (_instance != null) && _instance.loaded;
    }

    /**
     * Synchronized so that concurrent first calls create one instance and load once; reload does
     * not take this lock.
     */
    public static synchronized PartsManager Instance() {
        if (_instance == null) {
            _instance = new PartsManager();
            loadLibraries();
        }
        return _instance;
    }

    private static void loadLibraries() {
        _instance.loaded = false;
        Logger.getInstance().addEntry("minor", "");
        Logger.getInstance().addEntry("minor", "====>>>> loading library - ignore unless you have a problem with library <<<<====");
        Logger.getInstance().addEntry("minor", "====>>>> in which case you should unsuppress warnings<<<<====");
        Logger.getInstance().addEntry("minor", "");
        // Four log levels are suppressed while the tree is built, which keeps per-file load
        // messages out of the log; the banners before and after this block are still written.
        Logger.getInstance().addSuppressedLevel("silly");
        Logger.getInstance().addSuppressedLevel("minor");
        Logger.getInstance().addSuppressedLevel("major");
        Logger.getInstance().addSuppressedLevel("debug");

        FileTreeRoot root;
        // The main library directory is passed first, then the personal one.
        root = new FileTreeRoot(DataDirs.getMainLibraryDir(), DataDirs.getLibraryDir());

        items = new FileTreeModel(root);

        // Suppression is lifted before the checks below so that their messages are logged.
        Logger.getInstance().clearSuppressedLevels();

        Logger.getInstance().addEntry("minor", "");
        Logger.getInstance().addEntry("minor", "====>>>> Done Loading Library <<<<====");
        Logger.getInstance().addEntry("minor", "");

        if (root.getMainCategory() == null) {
            Logger.getInstance().addEntry("debug", "main library not found: " + DataDirs.getMainLibraryDir());
        } else {
            Logger.getInstance().addEntry("silly", "root: " + root.getMainCategory().getDirectory() + " ver: " + Integer.toString(root.getMainCategory().getRevision()));
        }
        _instance.loaded = true;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Always throws, so the singleton cannot be copied through clone.
        throw new CloneNotSupportedException();
    }

    /**
     * Set by SubassemblyLoader each time it finds a footprint; only the latest one is kept.
     */
    private Footprint assemFP;

    public void setAssemFP(Footprint fp) {
        assemFP = fp;
    }

    public Footprint getAssemFP() {
        return assemFP;
    }
}
