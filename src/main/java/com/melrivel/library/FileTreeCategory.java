/*
 * Represents one directory of the parts library as a branch of the tree, holding child nodes and
 * storing its own metadata as YAML in a "category.inf" file inside that directory. A category is
 * made for a new directory by makeTreeCategory, loaded from an existing category.inf by
 * importFileTreeCategory and readInCategory, or built from an XML element during import.
 * importChildren then lists the directory recursively, turns each accepted file into a node and
 * sorts the results. The subItems list is the state behind the Swing TreeNode methods, the
 * searches, the menu builder and the template trimming pass. Metadata setters only mark the node
 * altered, and writeItemIfAltered persists it and clears that flag after a successful write.
 */
package com.melrivel.library;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.utils.Constants;
import com.melrivel.utils.FileFilters.PDFilter;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JMenu;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileTreeCategory extends FileTreeNode {

  /**
   * Kept in FileTreeNodeSorter order by add, insert and importChildren. importChildren replaces it
   * as a whole, and childNodes and getChildNodes hand out this same list, so edits made through
   * them change the tree.
   */
  private List<FileTreeNode> subItems;
  protected File directory; // Actual directory file on the system. Not just a string.
  /**
   * Decides which menus show this category. The constructors default it to CUTOUTS, and
   * readInCategory does the same when the file has no "display" key.
   */
  private CATEGORY_DISPLAY_OPTIONS displayOptions;

  /**
   * ANY shows in both menus, and TEMPLATES only in the template menu. CUTOUTS, GRAPHICS, HARDWARE
   * and COMPONENTS show only in the cutout menu, and FASTENERS in neither. ADMIN_ONLY shows in the
   * cutout menu only while the admin preference reports a mechanical admin.
   */
  public static enum CATEGORY_DISPLAY_OPTIONS {
    TEMPLATES, CUTOUTS, ADMIN_ONLY, FASTENERS, ANY, GRAPHICS, HARDWARE, COMPONENTS;

    public boolean displayThisTypeInCutoutMenu() {
      boolean returnValue = false;
      switch (this) {
      case TEMPLATES:
        returnValue = false;
        break;
      case CUTOUTS:
      case GRAPHICS:
      case HARDWARE:
      case COMPONENTS:
        returnValue = true;
        break;
      case ADMIN_ONLY:
        // The preference is fetched through the injector on every call, so the answer follows the
        // current setting rather than a cached value.
        AdminPreferenceProvider ap = Guicer.make(AdminPreferenceProvider.class);
        returnValue = ap.isMechanicalAdmin();
        break;
      case FASTENERS:
        returnValue = false;
        break;
      case ANY:
        returnValue = true;
        break;
      // Only reached if a constant is added without a case here; the category is then hidden and
      // the gap is logged.
      default:
        Logger.getInstance().addEntry("debug", "Programmer forgot a case");
        returnValue = false;
      }
      return returnValue;
    }

    public boolean displayThisTypeInTemplateMenu() {
      boolean returnValue = false;
      switch (this) {
      case TEMPLATES:
        returnValue = true;
        break;
      case CUTOUTS:
      case GRAPHICS:
      case HARDWARE:
      case COMPONENTS:
        returnValue = false;
        break;
      case ADMIN_ONLY:
        returnValue = false;
        break;
      case FASTENERS:
        returnValue = false;
        break;
      case ANY:
        returnValue = true;
        break;
      default:
        Logger.getInstance().addEntry("debug", "Programmer forgot a case");
        returnValue = false;
      }
      return returnValue;
    }
  };
  /**
   * Copied by the copy constructor but not written to category.inf, so a reload starts it at false
   * again.
   */
  private boolean templateMenu = false;
  /**
   * Starts at 10000 in every constructor except the copy constructor, and is saved under the
   * "loadingPriority" key.
   */
  private int loadingPriority;

  @Override
  public int getLoadingPriority() {
    return loadingPriority;
  }

  public boolean isTemplateMenu() {
    return templateMenu;
  }

  public void setTemplateMenu(boolean templateMenu) {
    this.templateMenu = templateMenu;
  }

  /**
   * Unlike setLoadingPriority, this leaves the altered flag and the file on disk untouched.
   */
  public void setLoadingPriorityNoWrite(int loadingPriority) {
    this.loadingPriority = loadingPriority;
  }

  /**
   * Writes to disk at once, but only when the value really changes; setting 10000 on a category
   * already at 10000 writes nothing.
   */
  public void setLoadingPriority(int loadingPriority) {
    if (this.loadingPriority != loadingPriority) {
      this.loadingPriority = loadingPriority;
      setAltered(true);
      writeItemIfAltered();
    }
  }

  public CATEGORY_DISPLAY_OPTIONS getDisplayOptions() {
    return displayOptions;
  }

  public void setDisplayOptions(CATEGORY_DISPLAY_OPTIONS displayOptions) {
    this.displayOptions = displayOptions;
  }

  /**
   * The category has no versioned file of its own, so the upgrade is only passed down to every
   * child.
   */
  @Override
  public void upgradeFileVersions() {
    for (FileTreeNode ftn : getChildNodes()) {
      ftn.upgradeFileVersions();
    }
  }

  @Override
  public void writeItemIfAltered() {
    // Nothing happens unless the node is marked altered. mkdir creates only the last directory
    // level, so the parent directory must already exist.
    if (isAltered()) {
      if (!directory.exists()) {
        directory.mkdir();
      }
      File newCategoryInf = new File(directory.getPath(), "category.inf");
      DumperOptions options = new DumperOptions();
      options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
      Yaml yaml = new Yaml(options);
      try {
        // category.inf is overwritten completely each time rather than merged with its old
        // contents.
        BufferedWriter out = new BufferedWriter(new FileWriter(newCategoryInf));
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("name", getName());
        data.put("id", getId());
        data.put("description", getDescription());
        data.put("partnumber", getPartnumber());
        data.put("manufacturer", getManufacturer());
        data.put("manufacturerPartUrl", getManufacturerPartUrl());
        data.put("verified", isVerified());
        data.put("readOnly", isReadOnly());
        data.put("version", getRevision());
        // readInCategory turns this back into a constant with toString and valueOf, so renaming a
        // constant makes older files fail to load.
        data.put("display", displayOptions);
        data.put("loadingPriority", loadingPriority);

        // The header is a YAML comment, so the loader skips it.
        out.write("# Melrivel FileTreeCategory" + Constants.eol);
        yaml.dump(data, out);
        out.close();
        // Cleared only after the write and close succeed; after an IOException the node stays
        // altered and a later call tries again.
        setAltered(false);
      } catch (IOException ex) {
        Logger.getInstance().addEntry("debug", "FileTreeCategory", "WriteItemIfAltered",
            "failed to create item " + getName());
      }
    }
  }

  @Override
  public void setName(String name) {
    // Besides the name, the directory is rebuilt as the parent's directory plus the name exactly
    // as given; nothing on disk moves here.
    super.setName(name);
    if (getParentCategory() != null) {
      try {
        directory = new File(getParentCategory().getDirectory(), name);
      } catch (NullPointerException e) {
        // If building the path fails, the old directory value is kept and the problem is only
        // logged.
        Logger.getInstance().addEntry("Debug",
            "No file path for parent Category" + getParentCategory());
      }
    }
  }

  @Override
  public boolean isLeaf() {
    // Always reported as a branch, so an empty category still shows as a folder in a JTree.
    return false;
  }

  public String getFilePath() {
    return directory.getPath();
  }

  @Override
  public Enumeration<FileTreeNode> children() {
    return new FileNodeEnumerator(subItems);
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  @Override
  public Stream<FileTreeNode> stream() {
    // Depth-first in pre-order: this node's own stream comes first, then each child's whole
    // subtree in subItems order.
    return Stream.concat(super.stream(), subItems.stream() //
        .flatMap(ftn -> ftn.stream()));
  }

  public List<FileTreeNode> childNodes() {
    return subItems;
  }

  public List<FileTreeNode> getChildNodes() {
    return subItems;
  }

  @Override
  public FileTreeNode getChildAt(int childIndex) {
    // Each of these three calls copies the children into a new list, so the cost grows with the
    // number of children; indexes match subItems order.
    return Collections.list(this.children()).get(childIndex);
  }

  @Override
  public int getChildCount() {
    return Collections.list(this.children()).size();
  }

  @Override
  public int getIndex(TreeNode node) {
    return Collections.list(this.children()).indexOf(node);
  }

  @Override
  public void reName(String name) {
    // The new directory sits next to the current one, under the same parent path.
    File newDir = new File(directory.getParent(), name);
    if (newDir.exists()) {
      Logger.getInstance().addEntry("debug",
          "Unable to rename category because new name already exists.");
    } else {
      // Moves only the directory on disk; the node's name and directory field keep their old
      // values in this method.
      directory.renameTo(newDir);
    }
  }

  public File getDirectory() {
    return directory;
  }

  public void add(FileTreeNode child) {
    subItems.add(child);

    // Re-sorting after every append means the child lands wherever the sorter places it, not at
    // the end.
    Collections.sort(subItems, new FileTreeNodeSorter());
  }

  public void insert(FileTreeNode child, int index) {
    // The index only decides the spot before the sort, so the sorter fixes the final position; an
    // index past the list size throws IndexOutOfBoundsException.
    subItems.add(index, child);
    Collections.sort(subItems, new FileTreeNodeSorter());
  }


  public void remove(int index) {
    FileTreeNode node = subItems.get(index);
    // Detaches the node from the list only; nothing on disk is deleted.
    subItems.remove(index);
  }

  public void remove(FileTreeNode node) {
    subItems.remove(node);
  }

  // Removes all of the subcomponents, and the subcomponents of the
  // subcomponents and so on.
  public void removeAll() {
    // Always takes index 0, so the loop ends once the list is empty; deeper lists are cleared
    // first, and no files are touched.
    while (!subItems.isEmpty()) {
      FileTreeNode n = subItems.get(0);
      if (n instanceof FileTreeCategory) {
        ((FileTreeCategory) n).removeAll();
      }
      subItems.remove(0);
    }
  }

  /**
   * Follows the same depth-first walk as removeAll, but also deletes each item's file, and each
   * subcategory's category.inf and then its directory. This category's own directory and
   * category.inf are kept.
   */
  public void deleteAndRemoveAll() {
    while (!subItems.isEmpty()) {
      FileTreeNode n = subItems.get(0);
      if (n instanceof FileTreeCategory) {
        ((FileTreeCategory) n).deleteAndRemoveAll();
      }
      subItems.remove(0);
      if (n instanceof FileTreeItem) {
        ((FileTreeItem) n).getFileForThisItem().delete();
      } else if (n instanceof FileTreeCategory) {
        new File(((FileTreeCategory) n).directory, "category.inf").delete();
        ((FileTreeCategory) n).directory.delete();
      }
    }
  }


  public static FileTreeCategory makeTreeCategory(String name, FileTreeCategory parentCategory)
      throws IOException {
    // The cleansed name is used only for the directory; the node keeps the name exactly as passed.
    File newDirectory =
        new File(parentCategory.getFilePath(), StringHelpers.cleanseNameOfBadCharacters(name));
    if (newDirectory.exists())
      throw new IOException("directory " + StringHelpers.cleanseNameOfBadCharacters(name)
          + "  already exists in " + parentCategory.getFilePath());
    else
      return new FileTreeCategory(parentCategory, name, newDirectory);
  }

  private FileTreeCategory(FileTreeCategory parentCategory, String name, File directory) {
    super(parentCategory);
    this.setName(name);
    this.setDisplayName(name);
    // Set after setName, so this path, built from the cleansed name, replaces the one setName
    // built from the raw name.
    this.directory = directory;
    subItems = new ArrayList<FileTreeNode>();
    displayOptions = CATEGORY_DISPLAY_OPTIONS.CUTOUTS;
    loadingPriority = 10000;
    setAltered(true);
  }

  /**
   * Makes a deep copy: each child is copied, given this copy as its parent and added through add,
   * so the copy's children end up sorted. The copy starts not altered.
   */
  public FileTreeCategory(FileTreeCategory ftc) {
    super(ftc);
    this.setName(ftc.getName());
    this.setDisplayName(ftc.getDisplayName());
    setAltered(false);
    directory = ftc.directory;
    displayOptions = ftc.displayOptions;
    loadingPriority = ftc.loadingPriority;
    subItems = new ArrayList<>();
    templateMenu = ftc.templateMenu;

    // Reads the source's list directly, because add would re-sort the list this loop is filling.
    for (FileTreeNode ftn : ftc.subItems) {
      FileTreeNode ftnCopy = ftn.copy();
      ftnCopy.setParentCategory(this);
      add(ftnCopy);
    }
  }

  @Override
  public FileTreeCategory copy() {
    return new FileTreeCategory(this);
  }


  /**
   * Creates a category with no parent. This constructor does not set directory.
   */
  public FileTreeCategory(String name, String id) {
    super(name, id);
    subItems = new ArrayList<FileTreeNode>();
    displayOptions = CATEGORY_DISPLAY_OPTIONS.CUTOUTS;
    loadingPriority = 10000;
  }

  /**
   * Used by readInCategory. It starts not altered, and the caller sets displayOptions,
   * loadingPriority and the revision afterwards.
   */
  private FileTreeCategory(FileTreeCategory parentCategory, File directory, String name,
      String displayName, String id, String description, String partnumber, String manufacturer,
      String manufacturerPartUrl, boolean verified, boolean readOnly) {
    super(parentCategory);
    this.setName(name);
    this.setDisplayName(displayName);
    this.setId(id);
    this.setDescription(description);
    this.setPartnumber(partnumber);
    this.setManufacturer(manufacturer);
    this.setManufacturerPartUrl(manufacturerPartUrl);
    this.setVerified(verified);
    this.setReadOnly(readOnly);
    this.directory = directory;
    subItems = new ArrayList<FileTreeNode>();
    loadingPriority = 10000;
    setAltered(false);
  }

  public static FileTreeCategory importFileTreeCategory(String name,
      FileTreeCategory parentCategory) throws IOException {
    File directory = new File(parentCategory.getFilePath(), name);
    // Both the directory and a regular category.inf file inside it are needed; otherwise the
    // problem is logged and an IOException with no message is thrown.
    if (directory.exists() && directory.isDirectory()) {
      File directoryInf = new File(directory, "category.inf");
      if (directoryInf.exists() && directoryInf.isFile()) {
        FileTreeCategory cat = FileTreeCategory.readInCategory(parentCategory, name, directoryInf);
        cat.setAltered(false);
        return cat;
      } else {
        Logger.getInstance().addEntry("minor",
            "directory " + name + " in " + directory.getPath() + " does not exist");
        throw new IOException();
      }
    } else {
      Logger.getInstance().addEntry("minor",
          "Parent directory of " + name + ": " + directory.getPath() + " does not exist");
      throw new IOException();
    }
  }

  public static FileTreeCategory readInCategory(
      com.melrivel.library.FileTreeCategory parentCategory, String name, File directoryInf)
      throws java.io.IOException {
    InputStream input = new FileInputStream(directoryInf);
    Yaml yaml = new Yaml();
    // The loader returns a map of the top-level keys and their values.
    Map<String, Object> data = (Map<String, Object>) yaml.load(input);
    String displayName;
    if (data.containsKey("displayName")) {
      displayName = (String) data.get("displayName");
    } else {
      displayName = name;
    }
    String id = (String) data.get("id");
    String description = (String) data.get("description");
    String manufacturer = (String) data.get("manufacturer");
    String manufacturerPartUrl = (String) data.get("manufacturerPartUrl");
    if (manufacturerPartUrl == null) {
      manufacturerPartUrl = "";
    }
    String partnumber = (String) data.get("partnumber");
    // A missing "verified" or "readOnly" key throws NullPointerException when the value is
    // unboxed; a value of another type throws ClassCastException.
    boolean verified = (Boolean) data.get("verified");
    boolean readOnly = (Boolean) data.get("readOnly");
    Integer version = (Integer) data.get("version");
    // Missing keys fall back to defaults: displayName to name, manufacturerPartUrl to "", display
    // to CUTOUTS and loadingPriority to 10000. The revision is set only when "version" is present.
    CATEGORY_DISPLAY_OPTIONS displayOptions = CATEGORY_DISPLAY_OPTIONS.CUTOUTS;
    if (data.containsKey("display")) {
      displayOptions = CATEGORY_DISPLAY_OPTIONS.valueOf(data.get("display").toString());
    }
    // The directory is taken from the file's parent, not rebuilt from the name.
    FileTreeCategory cat = new FileTreeCategory(parentCategory, directoryInf.getParentFile(), name,
        displayName, id, description, partnumber, manufacturer, manufacturerPartUrl, verified,
        readOnly);
    cat.displayOptions = displayOptions;
    if (data.containsKey("loadingPriority")) {
      cat.loadingPriority = (Integer) data.get("loadingPriority");
    }
    if (version != null) {
      cat.setRevision(version);
    }
    return cat;
  }

  public static FileTreeCategory importFileTreeCategoryFromXMLElement(Element e,
      FileTreeCategory parent) {
    FileTreeCategory cat = null;
    String name = e.getAttribute("name");
    String partnum = e.getAttribute("partnum");
    String manufacturer = e.getAttribute("manufacturer");
    String id = e.getAttribute("id");
    // Test to see if there is a collision with an existing name.
    FileTreeNode ftn = parent.findChildByNameOnThisLevel(name);
    if (ftn != null) {
      if (ftn instanceof FileTreeItem)
        name = StringHelpers.setFileCopyNumber(name, StringHelpers.getFileCopyNumber(name) + 1);
      else
        cat = ((FileTreeCategory) ftn);
    }
    try {
      if (cat == null) {
        cat = FileTreeCategory.makeTreeCategory(name, parent);
        cat.setManufacturer(manufacturer);
        cat.setId(id);
        cat.setPartnumber(partnum);

        // Only a newly made category is registered with the parts manager, at index 0 of the
        // parent; a reused one is already in place.
        PartsManager.Instance().addNodeToCategory(cat, parent, 0);
      }
      NodeList nodes = e.getChildNodes();
      ftn = null;
      for (int i = 0; i < nodes.getLength(); i++) {
        Node n = nodes.item(i);
        if (n instanceof Element) {
          // Each child element is imported with this category as its parent, which may add it to
          // cat.
          ftn = FileTreeNode.importFileTreeNodeFromXMLElement((Element) n, cat);
        }
      }
    } catch (IOException ex) {
      Logger.getInstance().addEntry("minor",
          "unable to create directory for " + name + " in " + parent.getFilePath());
    }

    if (cat != null && cat.getChildCount() == 0) {
      // This also holds for a reused category, so an existing category left with no children is
      // removed as well.
      cat.removeFromParent(true); // don't keep empty directories
      cat = null;
    } else if (cat != null) {
      cat.writeItemIfAltered();
    }
    return cat;
  }

  /**
   * Builds one DocumentBuilder and reuses it for the whole recursive load. If it cannot be built,
   * nothing is loaded and subItems stays as it was.
   */
  public void importChildren() {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

    try {
      // Library files must not pull in external entities
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      importChildren(db);
    } catch (ParserConfigurationException ex) {
      Logger.getInstance().addEntry("error",
          "Failed to make document builder, unable to import children");
    }
  }

  public void importChildren(DocumentBuilder db) {
    // If listFiles returns null, for example when the directory does not exist, the current
    // children are left unchanged.
    File[] files = directory.listFiles(new PDFilter());
    if (files != null) {
      // Replaces the children outright. Files for which getFileRevNum gives a value are skipped,
      // nodes that failed to load are dropped, and the rest are sorted.
      subItems = Arrays.asList(files) //
          .stream() //
          .filter(file -> StringHelpers.getFileRevNum(file) == null) //
          .map(file -> makeNodeFromFile(file, db)) //
          .filter(node -> node != null) //
          .sorted(new FileTreeNodeSorter()) //
          .collect(Collectors.toList());
      subItems.stream() //
          .filter(node -> node instanceof FileTreeCategory) //
          .forEach(node -> {
            FileTreeCategory category = (FileTreeCategory) node;
            category.importChildren(db);
            // Loading a subcategory's children is not an edit, so the flag is cleared to avoid
            // rewriting category.inf.
            category.setAltered(false);
          });
    }
  }

  private FileTreeNode makeNodeFromFile(File file, DocumentBuilder db) {
    try {
      // A null result means the file is skipped; importChildren filters nulls out.
      FileTreeNode ftn = FileTreeNode.importFile(file.getName(), this, db);
      return ftn;
    } catch (IOException iOException) {
      Logger.getInstance().addEntry("debug", "file IO error reading " + file.getName());
      Logger.getInstance().addEntry("debug", iOException.getMessage());
    } catch (Exception e) {
      // Retry the import once before logging the failure
      try {
        // Any other exception causes one more attempt. Its result is returned if it succeeds,
        // otherwise its exception is dropped and the first one is logged.
        return FileTreeNode.importFile(file.getName(), this, db);
      } catch (Exception e1) {
      }
      Logger.getInstance().addEntry("debug",
          "unknown exception loading library file " + file.getName());
      Logger.getInstance().addEntry("debug", "exception: " + e.getMessage());
    }
    return null;
  }

  /**
   * Prunes the tree in place and returns true to tell the parent to drop this whole branch; keep a
   * full tree by running it on a copy(). For an ANY category holding a TEMPLATES subcategory, a
   * CUTOUTS subcategory and an item that is not a 3D assembly, only the TEMPLATES subcategory
   * stays, after being trimmed itself.
   */
  public boolean trimToTemplateOptions() {
    if (!getDisplayOptions().displayThisTypeInTemplateMenu()) {
      return true; // Trim branch
    } else {

      int i = subItems.size();
      // Walking from the end means a removal never shifts children not yet visited. A category
      // left with no children is still kept.
      while (--i >= 0) {
        FileTreeNode ftn = subItems.get(i);
        if (ftn instanceof FileTreeCategory) {
          if (((FileTreeCategory) ftn).trimToTemplateOptions())
            subItems.remove(ftn);
        } else if (!((FileTreeItem) ftn).isAssembly3D()) {
          subItems.remove(ftn);
        }
      }
    }
    return false;
  }

  @Override
  public String toString() {
    // A JTree's default renderer uses toString, so nodes show their display name.
    return getDisplayName();
  }

  /**
   * Checks every direct child before searching subcategories, so the match nearest the top wins. A
   * child whose id is null throws NullPointerException.
   */
  public FileTreeNode findChildByID(String id) {
    for (FileTreeNode tn : subItems) {
      if (tn.getId().equals(id))
        return tn;
    }
    FileTreeNode result = null;
    for (FileTreeNode tn : subItems) {
      if (tn instanceof FileTreeCategory) {
        result = ((FileTreeCategory) tn).findChildByID(id);
        if (result != null)
          return result;
      }
    }
    return null;
  }

  public FileTreeNode findChildByPartnumber(String partnumber) {
    // Returns null at once for "", but "  " passes this check and is trimmed to "". A null
    // argument throws NullPointerException. Each child's subtree is searched before its next
    // sibling, unlike findChildByID.
    if (!partnumber.isEmpty()) {
      partnumber = partnumber.trim();
      FileTreeNode result = null;
      for (FileTreeNode tn : subItems) {
        if (tn.getPartnumber() != null && tn.getPartnumber().equals(partnumber))
          return tn;

        if (tn instanceof FileTreeCategory) {
          result = ((FileTreeCategory) tn).findChildByPartnumber(partnumber);
          if (result != null)
            return result;
        }
      }
    }
    return null;
  }

  public FileTreeNode findChildByNameOnThisLevel(String name) {
    // Case-insensitive, direct children only; null entries and nodes without a name are skipped.
    for (FileTreeNode tn : subItems) {
      if (tn != null && tn.getName() != null) {
        if (tn.getName().equalsIgnoreCase(name))
          return tn;
      }
    }
    return null;
  }

  /**
   * Uses the same level-first order as findChildByID, but matches names without regard to case.
   */
  public FileTreeNode findChildByName(String name) {
    for (FileTreeNode tn : subItems) {
      if (tn != null && tn.getName() != null) {
        if (tn.getName().equalsIgnoreCase(name))
          return tn;
      }
    }
    FileTreeNode result = null;
    for (FileTreeNode tn : subItems) {
      if (tn instanceof FileTreeCategory) {
        result = ((FileTreeCategory) tn).findChildByName(name);
        if (result != null)
          return result;
      }
    }
    return null;
  }

  @Override
  public javax.swing.JMenu getJMenuItem(Editor editor) {
    // The menu title uses the name, not the display name.
    javax.swing.JMenu jm = new javax.swing.JMenu(getName());
    jm.getAccessibleContext().setAccessibleDescription(getDescription());

    // First, put together all of the components of the menu
    ArrayList<FileTreeNode> menuElements = new ArrayList<FileTreeNode>();

    // Collect the folders and items, skipping categories hidden from the cutout menu
    java.util.Enumeration e = children();
    while (e.hasMoreElements()) {
      java.lang.Object o = e.nextElement();
      if (o instanceof FileTreeNode) {
        FileTreeNode node = (FileTreeNode) o;
        if (node instanceof FileTreeCategory) {
          // Subcategories appear only if their display options allow the cutout menu; items are
          // always included, and each element builds its own submenu or entry.
          if (((FileTreeCategory) node).getDisplayOptions().displayThisTypeInCutoutMenu())
            menuElements.add(node);
        } else {
          menuElements.add(node);
        }
      }
    }

    Collections.sort(menuElements, new FileTreeNodeSorter());
    for (FileTreeNode node : menuElements) {
      jm.add(node.getJMenuItem(editor));
    }
    return jm;
  }

  /**
   * Searches depth-first and stops at the first Thing2D item anywhere below; nodes that are
   * neither items nor categories are ignored.
   */
  public boolean hasThing2DChildren() {
    FileTreeNode m = null;
    for (FileTreeNode child : subItems) {
      if (child instanceof FileTreeItem) {
        if (((FileTreeItem) child).isThing2D())
          return true;
      } else if (child instanceof FileTreeCategory) {
        if (((FileTreeCategory) child).hasThing2DChildren())
          return true;
      }
    }
    return false;
  }
}
