/*
 * Holds the state shared by every library tree entry (identity, descriptive fields, parent link,
 * transient online and search flags) and the disk operations that move or delete its files. Most
 * setters raise the altered flag when a value changes and leave it alone when an equal non-null
 * value is set. Parent links are plain fields: setParent, setParentCategory and
 * changeParentCategory update them, while removeFromParent and removeFromOldParent take the node
 * out of a category's child list, optionally deleting matching files first. FileTreeModel calls
 * these removals, setParent and writeItemIfAltered, then fires its own tree events, and the
 * recursive walks (write, reparent, full load) descend through category children.
 */
package com.melrivel.library;

import com.melrivel.formula.Parser;
import com.melrivel.io.legacy.PDReader_v6;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;
import java.util.stream.Stream;

import javax.swing.JMenuItem;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Element;

public abstract class FileTreeNode implements TreeNode, Comparable<FileTreeNode> {

    /**
     * Names checked by isDeletable: a node whose name equals one of these exactly, with case,
     * cannot be deleted.
     */
    private final static String[] NON_DELETABLE_CATEGORIES = {"personal Library", "main library"};
    /**
     * Transient, so Java serialization skips it and a deserialized node has no parent until one is
     * set.
     */
    private transient FileTreeCategory parentCategory;
    /**
     * Dirty flag: true after the parent-taking constructor and whenever a change-detecting setter
     * stores a different value.
     */
    private boolean altered;
    private String id;
    private String name;
    private String description;
    private String partnumber;
    private String manufacturer;
    private boolean verified;
    private boolean readOnly;
    private transient boolean availableOnline; // the online library holds this item too
    private transient boolean onlyAvailableOnline; // the online library holds it and there is no local copy
    private int revision;
    private String manufacturerPartUrl;
    private String displayName; // the name displayed in the tree (potentially different than the filename)

    public boolean isAltered() {
        return altered;
    }

    public void setAltered(boolean altered) {
        this.altered = altered;
    }

    // Getters and Setters
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        // A null current id is always replaced and flagged, even when the new id is also null.
        if (this.id == null || !this.id.equals(id)) {
            this.id = id;
            setAltered(true);
        }
    }

    public int getRevision() {
        return this.revision;
    }

    public void setRevision(int revision) {
        if (this.revision != revision) {
            this.revision = revision;
            setAltered(true);
        }
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        // Same null-safe check as setId, so setting null over null still marks the node altered.
        if (this.displayName == null || !this.displayName.equals(displayName)) {
            this.displayName = displayName;
            setAltered(true);
        }
    }

    /**
     * @return a number used to prioritize loading nodes.
     */
    abstract public int getLoadingPriority();

    abstract public JMenuItem getJMenuItem(Editor editor2d);

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        // If a name already exists, reName runs with the new name before the field changes, so
        // getName still returns the old name during the rename. The node is then written at once.
        // Going from null to a first name only stores and flags it, with no rename and no write.
        if ((getName() == null) || (!getName().equals(name))) {
            boolean alreadyNamed = null != getName();
            if (alreadyNamed) {
                reName(name);
            }
            this.name = name;
            setAltered(true);
            if (alreadyNamed) {
                writeItemIfAltered();
            }
        }
    }

    /**
     * Recurses up the parent links and appends this node last, so an item in Sub inside Main
     * yields [Main, Sub, item]. The list begins at the first ancestor that has no parent.
     */
    public LinkedList<Object> getTreePath() {
        LinkedList<Object> treePath = new LinkedList<>();
        if (this.getParentCategory() == null) {
            treePath.add(this);
        } else {
            treePath.addAll(this.getParentCategory().getTreePath());
            treePath.add(this);
        }
        return treePath;
    }

    abstract public void reName(String name);

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        if ((getDescription() == null) || !getDescription().equals(description)) {
            this.description = description;
            setAltered(true);
        }
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        if ((getManufacturer() == null) || !getManufacturer().equals(manufacturer)) {
            this.manufacturer = manufacturer;
            setAltered(true);
        }
    }

    public String getPartnumber() {
        return this.partnumber;
    }

    public void setPartnumber(String partnumber) {
        // Null clears the part number. Any other value is trimmed before the comparison, so
        // storing " ABC " over "ABC" changes nothing and does not mark the node altered.
        if (partnumber == null) {
            if (this.partnumber != null) {
                this.partnumber = null;
                setAltered(true);
            }
        } else {
            partnumber = partnumber.trim();
            if ((this.partnumber == null) || !this.partnumber.equals(partnumber)) {
                this.partnumber = partnumber;
                setAltered(true);
            }
        }
    }

    public boolean isDeletable() {
        // Requires a non-null name. Read-only nodes and nodes named exactly like an entry of
        // NON_DELETABLE_CATEGORIES report false.
        return (!this.readOnly) && (!Arrays.asList(NON_DELETABLE_CATEGORIES).stream().anyMatch(deletableNames -> getName().equals(deletableNames)));
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        // Unlike most setters, this does not mark the node altered.
        this.readOnly = readOnly;
    }

    public boolean isVerified() {
        return this.verified;
    }

    public void setVerified(boolean verified) {
        if (isVerified() != verified) {
            this.verified = verified;
            setAltered(true);
        }
    }

    public boolean isAvailableOnline() {
        return availableOnline;
    }

    public void setAvailableOnline(boolean availableOnline) {
        // The online flags are transient and set without marking the node altered.
        this.availableOnline = availableOnline;
    }

    public boolean isOnlyAvailableOnline() {
        return onlyAvailableOnline;
    }

    public void setOnlyAvailableOnline(boolean onlyAvailableOnline) {
        this.onlyAvailableOnline = onlyAvailableOnline;
    }

    public String getManufacturerPartUrl() {
        return this.manufacturerPartUrl;
    }

    public void setManufacturerPartUrl(String url) {
        if ((getManufacturerPartUrl() == null) || !getManufacturerPartUrl().equals(url)) {
            this.manufacturerPartUrl = url;
            setAltered(true);
        }
    }

    // Model Functions
    public FileTreeCategory getParentCategory() {
        return this.parentCategory;
    }

    @Override
    public TreeNode getParent() {
        return this.parentCategory;
    }

    public void setParent(FileTreeNode newParent) {
        // Ignores null, non-category parents and the current parent, so only a real change of
        // category marks the node altered. setParentCategory, by contrast, assigns any value, null
        // included, and leaves the flag alone.
        if ((newParent != null) && (newParent instanceof FileTreeCategory) && (newParent != this.getParentCategory())) {
            this.parentCategory = (FileTreeCategory) newParent;
            setAltered(true);
        }
    }

    /**
     * Deletes this node's files in oldParent's directory and drops it from oldParent's children,
     * leaving the node's own parentCategory field as it is. A category removes its whole
     * directory. An item removes every plain file whose name minus its last extension equals the
     * node name: "Bolt" matches "Bolt.xml" and "Bolt" but not "Bolt.v2.xml".
     */
    public void removeFromOldParent(FileTreeCategory oldParent) {
        if (this instanceof FileTreeCategory) {
            deleteSelf(((FileTreeCategory) this).directory);
        } else {
            for (File file : oldParent.directory.listFiles()) {
                if (!file.isDirectory()) {
                    String fileName = file.getName();
                    // Only the text after the last dot is stripped; a name with no dot is compared
                    // whole.
                    if (fileName.lastIndexOf('.') != -1) {
                        fileName = fileName.substring(0, fileName.lastIndexOf('.'));
                    }
                    if (fileName.equals(this.getName())) {
                        file.delete();
                    }
                }
            }
            // deleteSelf removes only directories, so this clears a folder with the node's exact
            // name if one exists.
            File thisFile = new File(oldParent.getFilePath(), this.getName());
            deleteSelf(thisFile);
        }
        oldParent.remove(this);
    }

    /**
     * With delete false, only the in-memory link is cut. With true, the same file matching as
     * removeFromOldParent runs against the current parent's directory, and a failed file delete is
     * logged instead of thrown. Needs a non-null parent; the parentCategory field stays set
     * afterwards.
     */
    public void removeFromParent(boolean delete) {
        if (delete) {
            if (this instanceof FileTreeCategory) {
                deleteSelf(((FileTreeCategory) this).directory);
            } else {
                for (File file : this.getParentCategory().directory.listFiles()) {
                    if (!file.isDirectory()) {
                        String fileName = file.getName();
                        if (fileName.lastIndexOf('.') != -1) {
                            fileName = fileName.substring(0, fileName.lastIndexOf('.'));
                        }
                        if (fileName.equals(this.getName())) {
                            if (!file.delete()) {
                                Logger.getInstance().addEntry("minor", "Failed to delete: " + file.getName());
                            }
                        }
                    }
                }
                File thisFile = new File(this.getParentCategory().getFilePath(), this.getName());
                deleteSelf(thisFile);
            }
        }
        this.parentCategory.remove(this);
    }

    /**
     * Recursively deletes oldFile only when it is an existing directory; plain files and missing
     * paths are ignored. If that fails, deletion is scheduled for JVM exit, and each failure is
     * logged at debug level.
     */
    private void deleteSelf(File oldFile) {
        if ((null != oldFile) && oldFile.exists() && oldFile.isDirectory()) {
            try {
                FileUtils.deleteDirectory(oldFile);
            } catch (IOException exception) {
                Logger.getInstance().addEntry("debug", "There was a problem deleting the file " + oldFile.getName());
                Logger.getInstance().addEntry("debug", "Will attempt to delete when program exits");
                try {
                    FileUtils.forceDeleteOnExit(oldFile);
                } catch (IOException ex) {
                    Logger.getInstance().addEntry("debug", "There was a problem deleting the file " + oldFile.getName() + "on exit.");
                }
            }
        }
    }

    public boolean isRoot() {
        return false;
    }

    public void setParentCategory(FileTreeCategory parentCategory) {
        this.parentCategory = parentCategory;
    }

    /*
     move directory and all contents to new parent
     */
    public boolean changeParentCategory(FileTreeCategory parentCategory) {
        // Source and target are both resolved from the raw node name under each category's file
        // path.
        File thisItem = new File(this.parentCategory.getFilePath(), this.getName());
        File newDirectory = new File(parentCategory.getFilePath());
        File newItem = new File(parentCategory.getFilePath(), this.getName());
        // The move happens only if the source exists and the target folder exists without an entry
        // of that name; if the move on disk fails, the parent is kept and false is returned.
        if (thisItem.exists() && newDirectory.exists() && newDirectory.isDirectory() && !newItem.exists()) {
            if (!thisItem.renameTo(newItem)) {
                return false;
            }
            // The in-memory parent changes only after the rename succeeds; neither category's
            // child list is updated here.
            this.parentCategory = parentCategory;
            return true;
        }
        return false;
    }

    /*
     recursive function that finds the topmost ancestor category
     */
    public final FileTreeCategory getTopLevelParentCategory() {
        // At a parentless node, the result is the node itself if it is a category, or a
        // LibraryItem's wrapped object when that is a category. Otherwise null is returned and the
        // case is logged.
        FileTreeCategory parentCat;
        if (null == this.parentCategory) {
            if ((this instanceof FileTreeCategory) || ((this instanceof LibraryItem) && (((LibraryItem) this).getLibraryItem() instanceof FileTreeCategory))) {
                parentCat = (this instanceof FileTreeCategory) ? (FileTreeCategory) this : (FileTreeCategory) ((LibraryItem) this).getLibraryItem();
            } else {
                parentCat = null;
                Logger.getInstance().addEntry("minor", "there was no top level parent category");
            }
        } else {
            parentCat = this.parentCategory.getTopLevelParentCategory();
        }
        return parentCat;
    }

    //Constructors
    public FileTreeNode(FileTreeCategory parentCategory) {
        // New node with a random UUID id, empty text fields, revision 1 and altered set true; name
        // and displayName stay null.
        this.parentCategory = parentCategory;
        this.id = UUID.randomUUID().toString();
        this.description = "";
        this.manufacturer = "";
        this.manufacturerPartUrl = "";
        this.partnumber = "";
        this.verified = false;
        this.revision = 1;
        this.altered = true;
    }

    /**
     * Copies the id and the descriptive fields but not readOnly, the online flags or the search
     * marks, and starts unaltered.
     */
    public FileTreeNode(FileTreeNode ftn) {
        this.parentCategory = null; // This should be set after construction
        this.id = ftn.id;
        this.description = ftn.description;
        this.manufacturer = ftn.manufacturer;
        this.manufacturerPartUrl = ftn.manufacturerPartUrl;
        this.partnumber = ftn.partnumber;
        this.verified = ftn.verified;
        this.revision = ftn.revision;
        this.name = ftn.name;
        this.displayName = ftn.displayName;
        this.altered = false;
    }

    /**
     * Uses the caller's id, starts displayName equal to name, and starts unaltered.
     */
    public FileTreeNode(String name, String id) {
        this.parentCategory = null; // This should be set after construction
        this.id = id;
        this.name = name;
        this.displayName = name;
        this.description = "";
        this.manufacturer = "";
        this.manufacturerPartUrl = "";
        this.partnumber = "";
        this.revision = 1;
        this.verified = false;
        this.altered = false;
    }

    /**
     * Leaves name, displayName and parentCategory null, so compareTo and isDeletable need a name
     * set first.
     */
    public FileTreeNode() {
        this.id = UUID.randomUUID().toString();
        this.description = "";
        this.manufacturer = "";
        this.partnumber = "";
        this.manufacturerPartUrl = "";
        this.revision = 1;
        this.verified = false;
        this.altered = false;
    }

    abstract public FileTreeNode copy();

    abstract public String toString();

    public abstract void writeItemIfAltered();

    /**
     * Version legacy files as necessary.
     */
    public abstract void upgradeFileVersions();

    /**
     * Depth-first pre-order: each category writes itself before its children.
     */
    public void writeItemAndChildrenIfAltered() {
        this.writeItemIfAltered();
        if (this instanceof FileTreeCategory) {
            for (FileTreeNode ftn : ((FileTreeCategory) this).getChildNodes()) {
                ftn.writeItemAndChildrenIfAltered();
            }
        }
    }

    /**
     * Recomputes a category's directory from its parent's directory and its cleansed name, forces
     * a write, then repeats for every descendant so nested directories follow. An item is just
     * flagged and written. Any category reached here needs a parent category.
     */
    public void alterItemAndReparentChildren() {
        if (this instanceof FileTreeCategory) {
            FileTreeCategory category = (FileTreeCategory) this;
            category.directory = new File(this.getParentCategory().directory, StringHelpers.cleanseNameOfBadCharacters(this.getName()));
            this.setAltered(true);
            this.writeItemIfAltered();
            for (FileTreeNode ftn : category.getChildNodes()) {
                ftn.alterItemAndReparentChildren();
            }
        } else {
            this.setAltered(true);
            this.writeItemIfAltered();
        }
    }

    /**
     * Walks every descendant and calls getPDString on each item, discarding the result. Every
     * non-category node must be a FileTreeItem, or the cast throws.
     */
    public void fullyLoadLibrary() {
        if (this instanceof FileTreeCategory) {
            FileTreeCategory category = (FileTreeCategory) this;
            for (FileTreeNode ftn : category.getChildNodes()) {
                ftn.fullyLoadLibrary();
            }
        } else {
            //this is an item
            FileTreeItem item = (FileTreeItem) this;
            item.getPDString();
        }
    }

    public static FileTreeNode importFile(String name, FileTreeCategory parentCategory, DocumentBuilder db)
            throws java.io.IOException {
        // Dispatches on what exists under the parent's path: a directory becomes a category,
        // anything else an item. A missing path is logged and raises IOException.
        File newNode = new File(parentCategory.getFilePath(), name);
        if (!newNode.exists()) {
            Logger.getInstance().addEntry("minor", "FileTreeNode", "importFile", "File Already Exists for " + name + " in " + parentCategory.getFilePath());
            throw new IOException();
        } else {
            if (newNode.isDirectory()) {
                return FileTreeCategory.importFileTreeCategory(name, parentCategory);
            } else {
                return FileTreeItem.importFileTreeItem(name, parentCategory, db);
            }
        }
    }

    /**
     * A SubMenu element becomes a category. Any other element is parsed into a Thing: arbCutout
     * through the version-3 helper, the rest through PDReader_v6. An item of the same name on this
     * level receives the Thing and is written; otherwise a new altered item is added at index 0
     * through PartsManager. Returns null for a null parent or a nodelete element, and when parsing
     * yields null with no existing item.
     */
    public static FileTreeNode importFileTreeNodeFromXMLElement(Element doc, FileTreeCategory parent) {
        //Check for folders
        FileTreeNode node = null;
        if (parent != null) {
            if (doc.getNodeName().equalsIgnoreCase("SubMenu")) {
                node = FileTreeCategory.importFileTreeCategoryFromXMLElement(doc, parent);
            } else {
                // DOM getAttribute returns an empty string for a missing attribute, so an element
                // without nodelete is imported.
                if (!doc.getAttribute("nodelete").equalsIgnoreCase("true")) {
                    //check that item doesn't already exist
                    FileTreeItem tmpItem = null;
                    FileTreeNode ftn = parent.findChildByNameOnThisLevel(doc.getAttribute("name"));
                    if (ftn instanceof FileTreeItem) {
                        tmpItem = (FileTreeItem) ftn;
                    }
                    Thing t;
                    if (doc.getNodeName().equalsIgnoreCase("arbCutout")) {
                        t = Thing2DImportHelper.importVer3ArbCutoutPD(doc, new Parser(), null, 942);
                    } else {
                        t = PDReader_v6.importItemFromXMLElement(doc, new Parser());
                    }
                    if (t != null) {
                        if (tmpItem == null) {
                            tmpItem = new FileTreeItem(parent, t, false);
                            tmpItem.setAltered(true);
                            PartsManager.Instance().addNodeToCategory(tmpItem, parent, 0);
                        } else {
                            tmpItem.setItem(t);
                            tmpItem.writeItemIfAltered();
                        }
                    }
                    node = tmpItem;
                }
            }
        }
        return node;
    }

    public Stream<FileTreeNode> stream() {
        // A plain node streams just itself.
        return Stream.of(this);
    }

    /* order nodes by their name */
    @Override
    public int compareTo(FileTreeNode o) {
        // Case-sensitive lexicographic order by name. Both names must be non-null, and equal names
        // compare as 0.
        return this.getName().compareTo(o.getName());
    }

    /**
     * Transient search mark set without touching the altered flag; its setter is package-private,
     * so only code in this package can set it.
     */
    private transient boolean searched;
    
    void setSearched(boolean b) {
        this.searched = b;
    }
    
    public boolean isSearched() {
        return searched;
    }

    private transient boolean searchedParent;

    public boolean isSearchedParent() {
        return searchedParent;
    }

    public void setSearchedParent(boolean searchedParent) {
        this.searchedParent = searchedParent;
    }
}
