/*
 * Acts as the Swing tree root over up to two library categories, main first and personal second,
 * either loaded from directories or passed in directly. getChildAt and getIndex walk the list
 * built by children(), which holds the same non-null categories that getChildCount counts, so
 * indexes stay consistent. Lookups and streams go through main before personal, and reload or
 * importChildren re-read each present category. Loading a directory named UserLibrary that lacks
 * category.inf writes a default descriptor and seeds the directory from a sibling library
 * directory.
 */
package com.melrivel.library;

import com.melrivel.logger.Logger;
import com.melrivel.utils.dirs.copyDir;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JMenuItem;
import javax.swing.tree.TreeNode;

/**
 * This is the root of the tree view. There are two children, a main category
 * which contains the main shape library, and a "user" category which contains
 * user created cutouts.
 *
 */
public final class FileTreeRoot implements TreeNode {

    /**
     * Top-level entry names in the sibling library directory that are not copied when a new
     * UserLibrary is seeded.
     */
    private static final ArrayList<String> FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY = new ArrayList<>();

    static {
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("AC Receptacles");
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("Commonly Used Shapes");
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("Decorative");
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("Encoder");
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("Fuse Holders");
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("LEDs");
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("PEMs");
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("Switches");
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("Connectors");
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("Displays");
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("Fans");
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("Hardware");
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("Parsers");
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("Potentiometers");
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("Templates");
        FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.add("Admin Hardware");
    }

    private FileTreeCategory mainCategory;
    private FileTreeCategory personalCategory;

    public FileTreeCategory getMainCategory() {
        return mainCategory;
    }

    public FileTreeCategory getPersonalCategory() {
        return personalCategory;
    }

    /**
     * Clears and re-imports each present category; a missing main category is logged and skipped.
     */
    public void reload() {
        if (mainCategory == null) {
            Logger.getInstance().addEntry("debug", "could not reload library because it is not set");
        } else {
            mainCategory.removeAll();
            mainCategory.importChildren();
        }
        if (personalCategory != null) {
            personalCategory.removeAll();
            personalCategory.importChildren();
        }
    }

    /**
     * A failing main directory yields an empty category named main library, so the tree still has
     * a main child. A failing personal directory leaves personalCategory null, the same as a null
     * path.
     */
    public FileTreeRoot(String mainLibraryDirectory, String personalLibraryDirectory) {

        //sets up the root
        try {
            mainCategory = loadLibraryDirectory(mainLibraryDirectory, "main library");
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "could not read main library: " + mainLibraryDirectory);
            mainCategory = new FileTreeCategory("main library", "main library");
        }
        if (null == personalLibraryDirectory) {
            personalCategory = null;
        } else {
            try {
                personalCategory = loadLibraryDirectory(personalLibraryDirectory, "personal library");
            } catch (IOException ex) {
                Logger.getInstance().addEntry("debug", "could not read personal library: " + personalLibraryDirectory);
            }

        }

    }

    /**
     * Throws IOException unless the path is an existing directory; otherwise reads the category
     * from the directory's category.inf and imports its children before returning.
     */
    private FileTreeCategory loadLibraryDirectory(String directoryString, String name) throws IOException {
        File directory = new File(directoryString);
        if (!directory.exists() || !directory.isDirectory()) {
            Logger.getInstance().addEntry("minor", "Parent directory of root: " + directoryString + " does not exist");
            throw new IOException("Could not find directory " + directoryString);
        }

        File directoryInf = new File(directory, "category.inf");
        if (!directoryInf.exists()) {
            // The descriptor's parent file is the directory itself, so this tests the directory's
            // own name.
            if (directoryInf.getParentFile().getName().equals("UserLibrary")) {
                // Writes a default writable, unverified descriptor whose name line uses the
                // display name passed in.
                try (PrintWriter writer = new PrintWriter(directoryInf);) {
                    writer.println("#Northwind User Library");
                    writer.println("id: UserLibrary");
                    writer.println("partnumber: UserLibrary");
                    writer.println("readOnly: false");
                    writer.println("verified: false");
                    writer.println("manufacturer: none");
                    writer.println("description: the user library");
                    writer.println("name: " + name);
                    writer.println("version: 1");
                    writer.println("display: ANY");
                }
                //first time UserLibrary has been created; copy everything from library
                //except the ignored entries
                File oldDir = new File(directory.getParentFile(), "library");
                // Seeding is skipped when the sibling directory is absent; each remaining
                // top-level file or folder is copied under its own name.
                if (oldDir.exists() && oldDir.isDirectory()) {
                    for (File file : oldDir.listFiles()) {
                        if (!FILES_TO_IGNORE_WHEN_COPYING_USER_LIBRARY.contains(file.getName())) {
                            copyDir.copyDir(file, new File(directory, file.getName()));
                        }
                    }
                }
            }
        }
        // Runs for existing descriptors and freshly written ones alike.
        FileTreeCategory category = FileTreeCategory.readInCategory(null, name, directoryInf);

        category.importChildren();
        return category;
    }

    public void importChildren() {

        if (mainCategory == null) {
            Logger.getInstance().addEntry("debug", "missing the main category");
        } else {
            Logger.getInstance().addEntry("silly", "loading main library from " + mainCategory.getFilePath());
            mainCategory.importChildren();
        }
        if (personalCategory != null) {
            Logger.getInstance().addEntry("silly", "loading personal library from " + personalCategory.getFilePath());
            personalCategory.importChildren();
        }

    }

    /**
     * Builds a root from categories already loaded, without reading any directory.
     */
    public FileTreeRoot(FileTreeCategory mainCategory) {
        this.mainCategory = mainCategory;
        this.personalCategory = null;
    }

    public FileTreeRoot(FileTreeCategory mainCategory, FileTreeCategory userCategory) {
        this.mainCategory = mainCategory;
        this.personalCategory = userCategory;
    }

    /**
     * Builds cutout menu items for the root's children: categories whose display options hide them
     * from that menu are dropped, and the rest are sorted by ascending loading priority.
     */
    public List<JMenuItem> getJMenus(Editor editor) {
        List<JMenuItem> menuList = new ArrayList<>();
        List<FileTreeNode> nodes = new ArrayList<>();

        Enumeration e = this.children();
        while (e.hasMoreElements()) {

            Object o = e.nextElement();
            if (o instanceof FileTreeNode) {
                FileTreeNode node = (FileTreeNode) o;
                // Nodes that are not categories are always kept; only categories are filtered.
                if (node instanceof FileTreeCategory) {
                    if (!((FileTreeCategory) node).getDisplayOptions().displayThisTypeInCutoutMenu()) {
                        continue;
                    }
                }
                nodes.add(node);
            }
        }

        Collections.sort(nodes, new FileTreeNodeSorter());

        for (FileTreeNode node : nodes) {
            menuList.add(node.getJMenuItem(editor));
        }

        return menuList;

    }

    /**
     * Walks the same ordered list as children(), so index 0 is main, or personal when main is
     * absent; an out-of-range index returns null.
     */
    @Override
    public FileTreeNode getChildAt(int childIndex) {
        FileNodeEnumerator enumerator = this.children();
        int index = 0;
        FileTreeNode child = null;
        while (enumerator.hasMoreElements()) {

            FileTreeNode node = enumerator.nextElement();
            if (childIndex == index++) {
                child = node;
                break;
            }
        }

        return child;
    }

    /**
     * Counts 0 to 2 non-null categories, matching the list that children() builds.
     */
    @Override
    public int getChildCount() {
        int count = 0;
        if (mainCategory != null) {
            count++;
        }
        if (personalCategory != null) {
            count++;
        }
        return count;
    }

    @Override
    public TreeNode getParent() {
        // this is the root: no parent
        return null;
    }

    /**
     * Compares by identity. When the loop runs off the end, index equals the child count and
     * becomes -1; with two children and no match, index reaches 2 and is replaced.
     */
    @Override
    public int getIndex(TreeNode nodeToFind) {

        FileNodeEnumerator enumerator = this.children();
        int index = 0;
        while (enumerator.hasMoreElements()) {
            FileTreeNode node = enumerator.nextElement();
            if (node == nodeToFind) {
                break;
            }
            index++;
        }
        if (index >= this.getChildCount()) {
            // the node couldn't be found, there is no index that matches
            index = -1;

        }
        return index;

    }

    @Override
    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    /**
     * Puts this root at the front of the node's own path, so the result starts at the tree's root.
     */
    public LinkedList<Object> getTreePath(FileTreeNode node) {
        LinkedList<Object> treePath = node.getTreePath();
        treePath.add(0, this);
        return treePath;
    }

    @Override
    public FileNodeEnumerator children() {
        ArrayList<FileTreeNode> nodes = new ArrayList<>();
        if (mainCategory != null) {
            nodes.add(mainCategory);
        }
        if (personalCategory != null) {
            nodes.add(personalCategory);
        }
        FileNodeEnumerator enumerator = new FileNodeEnumerator(nodes);
        return enumerator;
    }

    public Stream<FileTreeNode> stream() {
        // Streams only the main library when no personal library was loaded.
        if (personalCategory == null) {
            return mainCategory.stream();
        }
        // Main nodes come before personal nodes in the combined stream.
        return Stream.concat(mainCategory.stream(), personalCategory.stream());
    }

    /**
     * Returns an empty stream rather than null when no personal library exists.
     */
    public Stream<FileTreeNode> streamUser() {
        if (personalCategory == null) {
            return Stream.empty();
        }
        return personalCategory.stream();
    }

    public Stream<FileTreeNode> streamMain() {
        return mainCategory.stream();
    }

    /**
     * Searches main first and personal only when main finds nothing, so a match in main wins over
     * a duplicate in personal; the other find methods below follow the same order.
     */
    public FileTreeNode findChildByPartnumber(String partnumber) {
        FileTreeNode child = null;
        if (mainCategory != null) {
            child = mainCategory.findChildByPartnumber(partnumber);
        }
        if (child == null && personalCategory != null) {
            child = personalCategory.findChildByPartnumber(partnumber);
        }
        return child;
    }

    public FileTreeNode findChildByID(String ID) {
        FileTreeNode child = null;
        if (mainCategory != null) {
            child = mainCategory.findChildByID(ID);
        }
        if (child == null && personalCategory != null) {
            child = personalCategory.findChildByID(ID);
        }
        return child;
    }

    public FileTreeNode findChildByNameOnThisLevel(String name) {
        FileTreeNode child = null;
        if (mainCategory != null) {
            child = mainCategory.findChildByNameOnThisLevel(name);
        }
        if (child == null && personalCategory != null) {
            child = personalCategory.findChildByNameOnThisLevel(name);
        }
        return child;
    }

    public FileTreeNode findChildByName(String name) {
        FileTreeNode child = null;
        if (mainCategory != null) {
            child = mainCategory.findChildByName(name);
        }
        if (child == null && personalCategory != null) {
            child = personalCategory.findChildByName(name);
        }
        return child;
    }

}
