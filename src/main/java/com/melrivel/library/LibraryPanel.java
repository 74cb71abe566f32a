/*
 * Builds a cutout library browser and editor panel. The constructor copies the PartsManager's main
 * and personal categories into a tree of LibraryItem wrappers, pruning main-library categories
 * that are hidden from the cutout menu, and it builds a tree panel, a search panel, a preview
 * canvas and a field edit panel that share one LibraryTreeModel and notify each other through
 * listeners. Selecting a tree row enables or disables the toolbar buttons and sends a copy of the
 * chosen item to the preview. Button and menu handlers create, edit, import, export, delete,
 * verify and upload items; new nodes go into the model through parentCategoryOfSelected. Items
 * whose top-level category is named "main library" can be changed only by a mechanical admin, and
 * other users get copies in their personal library instead.
 */
package com.melrivel.library;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.config.Config;
import com.melrivel.designerAPI.FileReader;
import com.melrivel.files.FileHelpers;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.io.LibraryHttpInterface;
import com.melrivel.io.PDReader;
import com.melrivel.io.PNGWriter;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.io.legacy.PDReader_v6;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.utils.FileFilters.PDCFilter;
import com.melrivel.utils.FileFilters.PDFilter;
import com.melrivel.utils.FileFilters.PDLFilter;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.WeakObserver;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.ExportableUploadReviewDialog;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.informationalviewer.InformationViewer;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.utils.gui.CustomButtonImageDecorator;
import com.melrivel.utils.gui.EditedFieldsWatcher;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;
import com.melrivel.viewer2D.modular.canvas.builders.PreviewCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.EditorWindow;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.HorizontalLayout;

/**
 * Acts as the Viewer2DParent of its own cutout editor window, so edits made there come back
 * through onEdited. It also listens to row selection and delete requests on its tree panel, and
 * the constructor registers those listeners.
 */
@SuppressWarnings("JdkObsolete")
public class LibraryPanel extends javax.swing.JPanel implements Viewer2DParent, FileTreeRowSelectionListener,
        FileTreeNodeDeleteListener {

    /**
     * Decides the admin-only behaviour. The constructor reads it once to decide whether to create
     * the verify and library-file buttons, so replacing it later through the setter changes the
     * permission checks but not which buttons exist.
     */
    private AdminPreferenceProvider adminPreferenceProvider;

    /**
     * Each listener receives a fresh Thing copy whenever the previewed item changes. The
     * constructor registers the preview canvas's DisplayWatcherListener here, so notifying this
     * list is how the preview gets redrawn.
     */
    private final List<ViewedItemChangedListener> viewedItemChangedListeners = new ArrayList<>();

    /**
     * Wraps the wrapper that is the model's root, so libraryRoot.getLibraryItem() returns the
     * model root; searchAndHighlight puts that at the front of every result path.
     */
    private final LibraryItem libraryRoot;
    /**
     * Both branches are filled by cleanTreeModel before they are attached under the root wrapper.
     */
    private final LibraryItem mainLibraryBranch;
    private final LibraryItem personalLibraryBranch;
    /**
     * One model is shared by the JTree and the tree panel, so nodes added through it show up in
     * both; the edit panel also reports field edits to it.
     */
    private final LibraryTreeModel libraryTreeModel;
    private final JTree tree;
    private final LibraryTreePanel itemTreePanel;

    private final SearchPanel searchPanel;

    private final Window parent;
    /**
     * Receives the copy made by placeItemBtnPressed just before the panel closes; callers read it
     * afterwards through getThingToPlace, which stays empty if nothing was placed.
     */
    private final WeakObserver<Thing2D> thingToPlace;

    private FileTreeNodePanel itemEditPanel;

    /**
     * When false, setButtonsOnToolbar never activates the place button, so no item can be placed
     * from this panel.
     */
    private boolean canPlace;

    private DesignerButton newCatBtn;
    private DesignerButton newItemBtn;
    private DesignerButton editItemBtn;
    private DesignerButton removeItemBtn;
    private DesignerButton importItemFromFileBtn;
    private DesignerButton exportItemBtn;
    private javax.swing.JButton contributeItemBtn;
    private DesignerButton placeItemBtn;
    private DesignerButton editItemByUploadingNewFileBtn;
    /**
     * Created only for a mechanical admin, so this field and exportItemLibraryBtn stay null for
     * every other user.
     */
    private javax.swing.JButton setVerifiedBtn;
    private javax.swing.JButton exportItemLibraryBtn;
    private javax.swing.JButton cancelBtn;

    private javax.swing.JMenuBar menuBar;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JMenuItem restoreLibraryMit;
    private javax.swing.JMenuItem importItemFromFileMit;
    private javax.swing.JMenuItem exportItemMit;
    private javax.swing.JMenuItem contributeItemMit;
    private javax.swing.JMenuItem helpLibraryMit;
    /**
     * Registered as a mouse listener on this panel, the tree panel and the edit panel; onExit
     * clears its in-edit state before the window is hidden.
     */
    EditedFieldsWatcher editedFieldsWatcher;
    
    /**
     * Built once in the constructor and reused for every cutout edit; popupCutoutEditor shows it
     * modally and onExit disposes of it.
     */
    private EditorWindow editorWindow;
    /**
     * Used for the confirmation and error dialogs raised by this panel, and the setter allows a
     * different implementation to be supplied.
     */
    private OptionPane optionPane;
    
    /**
     * Only editItemByUploadingNewFileBtnPressed uses this shared chooser; the other file handlers
     * build their own choosers.
     */
    private JFileChooser fileChooser;
    
    private Canvas preview;

    /**
     * The order matters: the branches must be filled before the model is built on them, and every
     * button and menu item must exist before the final setButtonsOnToolbar(null) call touches
     * them. A null parent skips only the cursor changes.
     */
    public LibraryPanel(java.awt.Window parent, boolean CanPlace) {
        this.adminPreferenceProvider = Guicer.make(AdminPreferenceProvider.class);
        // Passing this panel as the editor's parent is what routes finished edits back to
        // onEdited.
        this.editorWindow = EditorFactory.createCutoutEditorDialog(this, null);
        this.optionPane = new DefaultOptionPane();
        this.setDefaultFileChooser();

        this.thingToPlace = new WeakObserver<>();

        this.parent = parent;
        this.canPlace = CanPlace;

        this.setLayout(new BorderLayout());

        // Shows a wait cursor while the library tree is copied from PartsManager; the default
        // cursor comes back at the end of the constructor.
        if (parent != null) {
            parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        // The hidden root gets a new random ID on each construction, while the two branch
        // categories use fixed IDs.
        FileTreeCategory rootCategory = new FileTreeCategory("root", UUID.randomUUID().toString());
        LibraryItem root = new LibraryItem(rootCategory);
        this.libraryRoot = new LibraryItem(root);

        // "main library" is the exact name that the permission checks in setButtonsOnToolbar,
        // editItemBtnPressed and editSelectedItemCutout compare against.
        FileTreeCategory mainLibraryCategory = new FileTreeCategory("main library", "main library");
        this.mainLibraryBranch = new LibraryItem(mainLibraryCategory);

        FileTreeCategory personalLibraryCategory = new FileTreeCategory("personal Library", "UserLibrary");
        this.personalLibraryBranch = new LibraryItem(personalLibraryCategory);

        // Fills mainLibraryBranch and personalLibraryBranch from PartsManager, which is why both
        // branches are created before this call and attached to the root only afterwards.
        this.cleanTreeModel();
        root.addItem(mainLibraryBranch);
        root.addItem(personalLibraryBranch);

        this.libraryTreeModel = new LibraryTreeModel(root);
        this.tree = new JTree(libraryTreeModel);
        this.itemTreePanel = new LibraryTreePanel(libraryTreeModel);

        // Every toolbar DesignerButton follows the same pattern: a classpath icon drawn by a
        // CustomButtonImageDecorator and a lambda that forwards to its handler. Whether a button
        // is active is decided later by setButtonsOnToolbar.
        this.placeItemBtn = new DesignerButton();

        String placeItemBtnIconPath = "com/melrivel/icons/place-cutout.png";
        this.placeItemBtn.setforGroundDecorator(new CustomButtonImageDecorator(placeItemBtnIconPath));
        this.placeItemBtn.addActionListener(evt -> this.placeItemBtnPressed(evt));

        this.removeItemBtn = new DesignerButton();
        String deleteItemBtnPath = "com/melrivel/icons/library-delete.png";
        this.removeItemBtn.setforGroundDecorator(new CustomButtonImageDecorator(deleteItemBtnPath));
        this.removeItemBtn.addActionListener(evt -> this.removeItemBtnPressed(evt));

        this.newCatBtn = new DesignerButton();
        String newCatBtnPath = "com/melrivel/icons/new-category.png";
        this.newCatBtn.setforGroundDecorator(new CustomButtonImageDecorator(newCatBtnPath));
        this.newCatBtn.addActionListener(evt -> this.newCatBtnPressed(evt));

        this.newItemBtn = new DesignerButton();
        String newItemBtnPath = "com/melrivel/icons/create-cutout.png";
        this.newItemBtn.setforGroundDecorator(new CustomButtonImageDecorator(newItemBtnPath));
        this.newItemBtn.addActionListener(evt -> this.newItemBtnPressed(evt));

        this.editItemBtn = new DesignerButton();
        String editItemBtnPath = "com/melrivel/icons/edit-cutout.png";
        this.editItemBtn.setforGroundDecorator(new CustomButtonImageDecorator(editItemBtnPath));
        this.editItemBtn.addActionListener(evt -> this.editItemBtnPressed(evt));

        this.importItemFromFileBtn = new DesignerButton();
        String importItemBtnPath = "com/melrivel/icons/new-item-from-file.png";
        this.importItemFromFileBtn.setforGroundDecorator(new CustomButtonImageDecorator(importItemBtnPath));
        this.importItemFromFileBtn.addActionListener(evt -> this.importItemFromFileBtnPressed(evt));

        this.exportItemBtn = new DesignerButton();
        String exportItemBtnPath = "com/melrivel/icons/export-file.png";
        this.exportItemBtn.setforGroundDecorator(new CustomButtonImageDecorator(exportItemBtnPath));
        this.exportItemBtn.addActionListener(evt -> this.exportItemBtnPressed(evt));

        this.contributeItemBtn = new javax.swing.JButton("Upload to Online Library");
        this.contributeItemBtn.addActionListener(evt -> this.contributeItemBtnPressed(evt));

        this.editItemByUploadingNewFileBtn = new DesignerButton();
        String editWithNewFileBtnPath = "com/melrivel/icons/update-with-file.png";
        this.editItemByUploadingNewFileBtn.setforGroundDecorator(new CustomButtonImageDecorator(editWithNewFileBtnPath));
        this.editItemByUploadingNewFileBtn.addActionListener(evt -> this.editItemByUploadingNewFileBtnPressed(evt));

        // Cancel and the Exit menu item both end in onExit, so either one hides the window without
        // placing anything.
        this.cancelBtn = new javax.swing.JButton("Cancel");
        this.cancelBtn.addActionListener(evt -> this.onExit());

        // Admin-only buttons are created here and nowhere else, so for other users these fields
        // are never assigned.
        if (adminPreferenceProvider.isMechanicalAdmin()) {
            this.setVerifiedBtn = new javax.swing.JButton("Set Cutout Verified");
            this.setVerifiedBtn.addActionListener(e -> this.setItemVerified());

            this.exportItemLibraryBtn = new javax.swing.JButton("Make library files");
            this.exportItemLibraryBtn.addActionListener(evt -> exportItemLibraryBtnPressed(evt));

        }

        // The menu bar is not added to this panel; addMenu attaches it to whichever root pane
        // hosts the panel.
        this.menuBar = new JMenuBar();
        this.fileMenu = new JMenu("File");
        this.fileMenu.setMnemonic(KeyEvent.VK_F);
        this.fileMenu.getAccessibleContext().setAccessibleDescription("File Options");
        menuBar.add(fileMenu);

        this.helpMenu = new JMenu("Help");
        this.helpMenu.setMnemonic(KeyEvent.VK_H);
        this.helpMenu.getAccessibleContext().setAccessibleDescription("Help Options");
        menuBar.add(helpMenu);

        // Ctrl+R opens restoreLibraryBtnPressed, which reads a .pdl file chosen by the user.
        this.restoreLibraryMit = new JMenuItem("RestoreLibrary", KeyEvent.VK_R);
        this.restoreLibraryMit.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_R, java.awt.Event.CTRL_MASK));
        this.restoreLibraryMit.getAccessibleContext().setAccessibleDescription("Restore the Library from a .pdl file");
        this.restoreLibraryMit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                restoreLibraryBtnPressed(e);
            }

        });
        this.fileMenu.add(restoreLibraryMit);

        // This menu item and the toolbar import button share one handler, and setButtonsOnToolbar
        // enables both together.
        this.importItemFromFileMit = new JMenuItem("Import Item From File", KeyEvent.VK_L);
        this.importItemFromFileMit.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_L, java.awt.Event.CTRL_MASK));
        this.importItemFromFileMit.getAccessibleContext().setAccessibleDescription("Load .dxf or .pdc Cutout File into Library");
        this.importItemFromFileMit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                importItemFromFileBtnPressed(e);
            }
        });
        this.fileMenu.add(importItemFromFileMit);

        // Enabled only when a leaf is selected, matching the export toolbar button.
        this.exportItemMit = new JMenuItem("Export Item to File", KeyEvent.VK_E);
        this.exportItemMit.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_E, java.awt.Event.CTRL_MASK));
        this.exportItemMit.getAccessibleContext().setAccessibleDescription("Export Item to File");
        this.exportItemMit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                exportItemBtnPressed(e);
            }
        });
        this.fileMenu.add(exportItemMit);

        this.contributeItemMit = new JMenuItem("Contribute", KeyEvent.VK_C);
        this.contributeItemMit.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_C, java.awt.Event.CTRL_MASK));
        this.contributeItemMit.getAccessibleContext().setAccessibleDescription("Contribute Item to Online Library");
        this.contributeItemMit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                contributeItemBtnPressed(e);
            }
        });
        this.fileMenu.add(contributeItemMit);

        // Exit has a mnemonic but no accelerator, and it runs the same onExit as the Cancel
        // button.
        javax.swing.JMenuItem ExitMit = new javax.swing.JMenuItem("Exit", KeyEvent.VK_X);
        ExitMit.getAccessibleContext().setAccessibleDescription("Exit Personal Cutout Library");
        ExitMit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onExit();
            }

        });
        this.fileMenu.add(ExitMit);

        this.helpLibraryMit = new JMenuItem("Help for Library", KeyEvent.VK_L);
        this.helpLibraryMit.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_L, java.awt.Event.CTRL_MASK));
        this.helpLibraryMit.getAccessibleContext().setAccessibleDescription("Help on Library");
        this.helpLibraryMit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                helpLibraryMitPressed(e);
            }
        });
        this.helpMenu.add(helpLibraryMit);

        // The preview is a fixed 200 by 200 canvas, redrawn through the DisplayWatcherListener
        // registered on the next line.
        this.preview = CanvasFactory.createCanvas(new PreviewCanvasBuilder());
        this.preview.getComponent().setPreferredSize(new Dimension(200, 200));
        viewedItemChangedListeners.add(new DisplayWatcherListener(preview));

        this.editedFieldsWatcher = new EditedFieldsWatcher();
        // Wiring order for edits and selection: the edit panel reports field edits to the tree
        // panel, and the tree panel reports row selections to both the edit panel and this panel,
        // and delete requests to this panel.
        this.itemEditPanel = new FileTreeNodePanel(editedFieldsWatcher);
        this.itemEditPanel.addMouseListener(editedFieldsWatcher);
        this.itemEditPanel.addTreeItemModifyListener(this.itemTreePanel);
        this.itemTreePanel.addTreeRowSelectionListener(itemEditPanel);
        this.itemTreePanel.addTreeRowSelectionListener(this);
        this.itemTreePanel.addTreeItemDeleteListener(this);

        // Only resizing matters. The tree panel's width in pixels is handed to the static
        // LibraryItem.setStringLength, so it applies to every LibraryItem (a 300 px wide panel
        // gives setStringLength(300)), and updateUI re-renders the rows at that length.
        this.itemTreePanel.addComponentListener(new ComponentListener() {
            @Override
            public void componentResized(ComponentEvent e) {
                LibraryItem.setStringLength((int) e.getComponent().getSize().getWidth());
                updateUI();
            }

            @Override
            public void componentMoved(ComponentEvent e) {
            }

            @Override
            public void componentShown(ComponentEvent e) {
            }

            @Override
            public void componentHidden(ComponentEvent e) {
            }
        });

        // Search expansion is a static Librarian flag: pressing the search action sets it true,
        // while each text change and each row selection sets it back to false.
        Librarian.setExpandSearchNodes(false);

        this.searchPanel = new SearchPanel();
        this.searchPanel.addActionListener(e -> {
            Librarian.setExpandSearchNodes(true);
            searchAndHighlight(searchPanel.getSearchText(), searchPanel.getFilter());
        });

        // All three document callbacks do the same thing, so every keystroke or deletion reruns
        // the search with the current text and filter.
        this.searchPanel.addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                Librarian.setExpandSearchNodes(false);
                searchAndHighlight(searchPanel.getSearchText(), searchPanel.getFilter());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                Librarian.setExpandSearchNodes(false);
                searchAndHighlight(searchPanel.getSearchText(), searchPanel.getFilter());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                Librarian.setExpandSearchNodes(false);
                searchAndHighlight(searchPanel.getSearchText(), searchPanel.getFilter());
            }
        });

        // Logo on top, the browsing area in the centre and the Cancel button at the bottom.
        this.add(layoutLogoPanel(), BorderLayout.NORTH);
        this.add(layoutInfoPanel(), BorderLayout.CENTER);
        this.add(layoutCancelButtonPanel(), BorderLayout.SOUTH);
        this.invalidate();

        this.addMouseListener(editedFieldsWatcher);
        this.itemTreePanel.addMouseListener(editedFieldsWatcher);
        this.itemEditPanel.addMouseListener(editedFieldsWatcher);

        this.itemEditPanel.addTreeItemModifyListener(libraryTreeModel);

        if (parent != null) {
            parent.setCursor(Cursor.getDefaultCursor());
        }

        // With a null selection, setButtonsOnToolbar leaves only the create, category and import
        // actions enabled until a row is picked.
        tree.setVisibleRowCount(21);
        setPreferredSize(new Dimension(1012, 736));
        setButtonsOnToolbar(null);
    }

    public LibraryTreePanel getItemTreePanel() {
        return itemTreePanel;
    }

    public AdminPreferenceProvider getAdminPreferenceProvider() {
        return adminPreferenceProvider;
    }

    public void setAdminPreferenceProvider(AdminPreferenceProvider adminPP) {
        this.adminPreferenceProvider = adminPP;
    }

    public LibraryTreeModel getLibraryTreeModel() {
        return libraryTreeModel;
    }

    /**
     * Starts the chooser in the last used path only when the config both remembers paths and has
     * one stored; otherwise it opens at the JFileChooser default.
     */
    private void setDefaultFileChooser() {
        fileChooser = new JFileChooser();
        if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null) {
            fileChooser.setCurrentDirectory(new File(Config.Instance().getLastFilePath()));
        }
    }
    /**
     * Replaces the chooser used by editItemByUploadingNewFileBtnPressed; the other file dialogs
     * are unaffected.
     */
    public void setFileChooser(JFileChooser fileChooser) {
        this.fileChooser = fileChooser;
    }

    /**
     * Right-aligns Cancel inside a 10 px empty margin.
     */
    private JPanel layoutCancelButtonPanel() {
        JPanel cancelButtonPanel = new JPanel(new BorderLayout());
        cancelButtonPanel.add(cancelBtn, BorderLayout.EAST);
        Border lineBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        cancelButtonPanel.setBorder(lineBorder);
        return cancelButtonPanel;
    }

    /**
     * Builds a two-column grid: headings in row 0, the search panel under the left heading in row
     * 1, and the tree and the preview in row 2. Both row-2 cells have weight 0.5, so extra space
     * is shared equally between tree and preview.
     */
    private JPanel layoutInfoPanel() {
        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 10, 0);
        c.anchor = GridBagConstraints.FIRST_LINE_START;

        JLabel findItemLabel = new JLabel("<html><span style='font-size:20px'>Find an item: </span>"
                + "Browse or Search the categories below</html>");
        infoPanel.add(findItemLabel, c);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 1;
        c.gridy = 0;
        c.insets = new Insets(0, 20, 10, 0);
        c.anchor = GridBagConstraints.FIRST_LINE_START;

        JLabel previewLabel = new JLabel("<html><span style='font-size:20px'>Preview:</span></html>");
        infoPanel.add(previewLabel, c);
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 1;
        infoPanel.add(searchPanel, c);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.gridx = 0;
        c.gridy = 2;
        JPanel treePanel = layoutTreePanel();
        infoPanel.add(treePanel, c);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.gridx = 1;
        c.gridy = 2;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        JPanel previewPanel = layoutPreviewPanel();
        infoPanel.add(previewPanel, c);

        Border padding = BorderFactory.createEmptyBorder(0, 50, 0, 20);
        infoPanel.setBorder(padding);
        infoPanel.setMinimumSize(new Dimension(200, 0));
        return infoPanel;
    }

    /**
     * Stacks the canvas with its button column, a 15 px spacer, and a scroll pane around the edit
     * panel. Only the scroll pane has weight 1, so it takes all the leftover height.
     */
    private JPanel layoutPreviewPanel() {
        JPanel canvasPanel = layoutCanvasPanel();
        JPanel previewPanel = new JPanel();

        previewPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 0;
        c.weighty = 0;
        previewPanel.add(canvasPanel, c);
        c = new GridBagConstraints();
        c.gridy = 1;
        previewPanel.add(Box.createRigidArea(new Dimension(15, 15)), c);
        c = new GridBagConstraints();
        c.gridy = 2;
        c.fill = GridBagConstraints.VERTICAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1;
        c.weighty = 1;

        // Horizontal scrolling is turned off, so the edit panel has to fit the width and only
        // scrolls vertically.
        JScrollPane editPanelScroller
                = new JScrollPane(layoutItemEditPanelWithGlue(),
                        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Gives the edit panel its own scroller.
        itemEditPanel.setScroller(editPanelScroller);

        // A step of 16 px per wheel notch.
        editPanelScroller.getVerticalScrollBar().setUnitIncrement(16);

        editPanelScroller.setBorder(BorderFactory.createEmptyBorder());
        previewPanel.add(editPanelScroller, c);

        Border padding = BorderFactory.createEmptyBorder(0, 20, 0, 0);
        previewPanel.setBorder(padding);

        return previewPanel;
    }

    /**
     * The edit panel is added with default constraints; the rigid area and the glue are both added
     * with the same row-1 constraints (weight 1, fill BOTH), which take up the space below the
     * edit panel.
     */
    private JPanel layoutItemEditPanelWithGlue() {
        JPanel pane = new JPanel();
        pane.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        pane.add(itemEditPanel);
        c.fill = GridBagConstraints.BOTH;
        c.gridy = 1;
        pane.add(Box.createRigidArea(new Dimension(1, 1)), c);
        pane.add(Box.createGlue(), c);
        return pane;
    }

    /**
     * swingx HorizontalLayout places the preview and the button column in a row with a 15 px gap
     * between them.
     */
    private JPanel layoutCanvasPanel() {
        JPanel canvasButtonPanel = layoutCanvasButtonPanel();

        JPanel canvasPanel = new JPanel();
        canvasPanel.setLayout(new HorizontalLayout(15));
        canvasPanel.add(this.preview.getComponent());
        canvasPanel.add(canvasButtonPanel);

        return canvasPanel;
    }

    /**
     * One column of item actions, top to bottom: place, edit, update from file, export, remove,
     * each with a 5 px bottom gap and an 80 px right inset.
     */
    private JPanel layoutCanvasButtonPanel() {
        JPanel canvasButtonPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 5, 80);
        c.anchor = GridBagConstraints.WEST;
        canvasButtonPanel.add(placeItemBtn, c);

        c.gridy++;
        canvasButtonPanel.add(editItemBtn, c);

        c.gridy++;
        canvasButtonPanel.add(editItemByUploadingNewFileBtn, c);

        c.gridy++;
        canvasButtonPanel.add(exportItemBtn, c);

        c.gridy++;
        canvasButtonPanel.add(removeItemBtn, c);

        return canvasButtonPanel;
    }

    private JPanel layoutTreePanel() {
        JPanel treeEditButtonsPanel = layoutTreeEditButtonsPanel();

        JPanel treePanel = new JPanel();
        treePanel.setLayout(new BoxLayout(treePanel, BoxLayout.Y_AXIS));
        treePanel.add(itemTreePanel);
        treePanel.add(treeEditButtonsPanel);
        return treePanel;
    }

    /**
     * Two columns: new item and new category on the first row, import from file alone on the
     * second.
     */
    private JPanel layoutTreeEditButtonsPanel() {
        JPanel treeEditButtonsPanel = new JPanel();
        treeEditButtonsPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 5, 20);
        treeEditButtonsPanel.add(newItemBtn, c);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridx = 1;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 5, 0);
        treeEditButtonsPanel.add(newCatBtn, c);

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridx = 0;
        c.gridy = 1;
        c.insets = new Insets(0, 0, 0, 20);
        treeEditButtonsPanel.add(importItemFromFileBtn, c);

        return treeEditButtonsPanel;
    }

    /**
     * Shows the corporate label and the library title label from InformationViewer side by side.
     */
    private JPanel layoutLogoPanel() {
        JPanel logoPanel = new JPanel();
        logoPanel.setLayout(new BoxLayout(logoPanel, BoxLayout.X_AXIS));

        logoPanel.add(InformationViewer.createDefaultCorpLabel_1());

        JLabel libManLabel = new JLabel("- Cutout Studio");
        libManLabel.setFont(new Font("SansSerif", Font.BOLD, 28));
        logoPanel.add(InformationViewer.createLibraryTitleLabel());
        return logoPanel;
    }

    /**
     * For the main library, only direct children that are categories shown in the cutout menu and
     * not named "Parsers" or "Uncategorized" (ignoring case) are kept, so plain items at that
     * level are dropped. For example, children "Connectors", "parsers" and "Uncategorized" leave
     * only Connectors. Every personal child is kept, and one that is already a LibraryItem is
     * reused rather than wrapped again.
     */
    private void cleanTreeModel() {
        PartsManager partsManager = PartsManager.Instance();
        FileTreeNode mainLibrary = partsManager.getTreeRoot().getMainCategory();
        Enumeration e = mainLibrary.children();

        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof FileTreeNode) {
                FileTreeNode node = (FileTreeNode) o;
                if (node instanceof FileTreeCategory
                        && ((FileTreeCategory) node).getDisplayOptions().displayThisTypeInCutoutMenu()
                        && !((FileTreeCategory) node).getName().equalsIgnoreCase("Parsers")
                        && !(((FileTreeCategory) node).getName()).equalsIgnoreCase("Uncategorized")) {
                    // cleanItems works on the PartsManager node itself, not a copy, so the
                    // sub-categories it filters out are removed from that node through
                    // removeFromParent(false).
                    node = cleanItems(node);
                    LibraryItem newItem = new LibraryItem(node);
                    mainLibraryBranch.addItem(newItem);
                }
            }
        }

        FileTreeNode personalLibrary = partsManager.getTreeRoot().getPersonalCategory();
        Enumeration personalChildren = personalLibrary.children();
        while (personalChildren.hasMoreElements()) {
            Object o = personalChildren.nextElement();
            if (o instanceof FileTreeNode) {
                FileTreeNode node = (FileTreeNode) o;
                LibraryItem newItem;
                if (!(node instanceof LibraryItem)) {
                    newItem = new LibraryItem(node);
                } else {
                    newItem = (LibraryItem) node;
                }
                this.personalLibraryBranch.addItem(newItem);
            }
        }
    }

    /**
     * Recurses depth-first through sub-categories, applying the same display and name rules as
     * cleanTreeModel. Only categories are tested; item children are never removed. It returns the
     * node it was given.
     */
    private FileTreeNode cleanItems(FileTreeNode node) {
        FileTreeNode newNode = null;
        Enumeration e = node.children();

        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof FileTreeNode) {
                newNode = (FileTreeNode) o;
                if (newNode instanceof FileTreeCategory) {
                    if (!((FileTreeCategory) newNode).getDisplayOptions().displayThisTypeInCutoutMenu()
                            || ((FileTreeCategory) newNode).getName().equalsIgnoreCase("Parsers")
                            || ((FileTreeCategory) newNode).getName().equalsIgnoreCase("Uncategorized")) {
                        newNode.removeFromParent(false);
                    } else {
                        cleanItems(newNode);
                    }
                }
            }
        }

        return node;
    }

    /**
     * Every selection resets search expansion and updates the buttons; only a leaf wrapper gets a
     * preview.
     */
    @Override
    public void onTreeRowSelected(FileTreeNode node) {
        Librarian.setExpandSearchNodes(false);
        setButtonsOnToolbar(node);
        if(node instanceof LibraryItem && node.isLeaf()) {
            FileTreeNode item = ((LibraryItem)node).getLibraryItem();
            // Only a wrapped FileTreeItem is previewed; an empty category is also a leaf and is
            // skipped here.
            if(item instanceof FileTreeItem) {
                // A null parser is passed when a copy is made just for display, as in the other
                // preview paths here.
                IsExportable exportable = ((FileTreeItem)item).getItemCopy(null);
                if(exportable instanceof Thing) {
                    this.notifyItemChangedListeners((Thing)exportable);
                }
            }
        }
    }

    /**
     * A non-null item must be a LibraryItem, because it is cast to one to find its top-level
     * category. unRestricted is true outside "main library", or inside it for a mechanical admin.
     * For example, a leaf under the personal library lets a normal user update it from a file,
     * while a leaf under main library does not.
     */
    private void setButtonsOnToolbar(FileTreeNode item) {
        // Creating, adding a category and importing are allowed whatever is selected.
        newItemBtn.setEnabled(true);
        newCatBtn.setEnabled(true);
        importItemFromFileBtn.setEnabled(true);
        importItemFromFileMit.setEnabled(true);

        boolean unRestricted = false;

        if (item != null) {
            String topLevelParentName = ((LibraryItem) item).getLibraryItem().getTopLevelParentCategory().getName();
            unRestricted = !topLevelParentName.equals("main library")
                    || (topLevelParentName.equals("main library") && this.adminPreferenceProvider.isMechanicalAdmin());
        }

        if (item == null) {
            editItemBtn.setActive(false);
            removeItemBtn.setActive(false);
            placeItemBtn.setActive(false);
            exportItemBtn.setActive(false);
            exportItemMit.setEnabled(false);
            editItemByUploadingNewFileBtn.setActive(false);
        } else {
            // Export and edit are meaningful only for leaves, so selecting a category turns them
            // off.
            exportItemBtn.setActive(item.isLeaf());
            exportItemMit.setEnabled(item.isLeaf());
            if (item.isLeaf()) {
                if (canPlace) {
                    placeItemBtn.setActive(true);
                }
                editItemBtn.setActive(true);
            } else {
                editItemBtn.setActive(false);
                if (canPlace) {
                    placeItemBtn.setActive(false);
                }
            }

            if (unRestricted) {
                editItemByUploadingNewFileBtn.setActive(item.isLeaf());
            } else {
                editItemByUploadingNewFileBtn.setActive(false);
            }

            // Deletability is asked of the wrapped node, not the wrapper, so the wrapper is
            // replaced before the check.
            if(item instanceof LibraryItem) {
                item = ((LibraryItem)item).getLibraryItem();
            }
            if (item.isDeletable()) {
                removeItemBtn.setActive(true);
            } else {
                removeItemBtn.setActive(false);
            }
        }
    }

    /**
     * The toolbar remove button and the tree panel's delete request go through the same
     * confirmation path.
     */
    public void removeItemBtnPressed(java.awt.event.ActionEvent evt) {
        onTreeItemDeleted();
    }

    /**
     * The dialog offers OK and Cancel, and OK_OPTION and YES_OPTION are both 0 in JOptionPane, so
     * confirming passes this test. The node is first taken out of the tree panel and then detached
     * from its parent with removeFromParent(true); a null result there is caught and logged.
     */
    @Override
    public void onTreeItemDeleted() {
        if (DialogHelper.showConfirmDialog(parent, "Delete " + itemTreePanel.getSelectedItem().getName() + "?",
                "Delete Confirmation", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
            try {
                FileTreeNode oldItem = itemTreePanel.removeSelected();
                oldItem.removeFromParent(true);
            } catch (NullPointerException ex) {
                Logger.getInstance().addEntry("debug", "There was an error when removing the library item.");
            }
        }
    }

    /**
     * Chooses where the new category goes. It uses the personal root with index -1 when nothing is
     * selected, the selection is under main library, or the selection is the personal library
     * itself. A selected category gets the new child at its end (index = child count). A selected
     * item gets it just after itself, so an item at index 2 puts the category at 3.
     */
    public void newCatBtnPressed(java.awt.event.ActionEvent evt) {
        FileTreeNode selectedNode = itemTreePanel.getSelectedItem();
        TreePath selectedPath = itemTreePanel.getSelectedPath();
        FileTreeNode selectedItem = null;
        int index = -1;
        
        if (selectedNode instanceof LibraryItem) {
            selectedItem = ((LibraryItem) selectedNode).getLibraryItem();
        }
        FileTreeCategory parentCategory; 

        if (selectedItem == null
                || selectedItem.getTopLevelParentCategory().getName().equals("main library")
                || selectedItem.getName().equalsIgnoreCase("personal library")
                || selectedItem.getTopLevelParentCategory() == null) {
            parentCategory = PartsManager.Instance().getTreeRoot().getPersonalCategory();
        } else {
            if (selectedItem instanceof FileTreeCategory) {
                parentCategory = (FileTreeCategory) selectedItem;
                index = parentCategory.getChildCount();
            } else {
                parentCategory = selectedItem.getParentCategory();
                index = parentCategory.getIndex(selectedItem) + 1;
            }
        }

        // A null result means the dialog was cancelled, and nothing is added.
        FileTreeCategory newCategory = HelperDialogs.getNewCategoryDlg(parent, parentCategory);
        if (newCategory != null) {
            // Marked altered so the new category is picked up by the write-if-altered path.
            newCategory.setAltered(true);
            if (!libraryTreeModel.addNodeToCategory(newCategory, parentCategory, index)) {
                Logger.getInstance().addEntry("debug", "Failed to add new category");
            }
            itemTreePanel.expandTreeStructure(selectedPath);
        }
    }

    /**
     * Only a Thing2D item can be placed. A copy is stored for getThingToPlace, footprints may
     * first show the parameter helper, and onExit then hides the window so the caller can collect
     * the copy.
     */
    public void placeItemBtnPressed(java.awt.event.ActionEvent evt) {

        FileTreeNode item = itemTreePanel.getSelectedItem().getLibraryItem();

        if (item != null && item instanceof FileTreeItem && ((FileTreeItem) item).isThing2D()) {
            Thing2D t = (Thing2D) ((FileTreeItem) item).getItemCopy(null);
            this.thingToPlace.setObserver(t);

            if (t instanceof Footprint) {
                onPlaceFootprint(t);
            }
            this.onExit();
        }
    }

    /**
     * Applies only to program admins, and only when the footprint's parser has template parameters
     * to fill in.
     */
    private void onPlaceFootprint(Thing2D t) {
        if (Config.Instance().isProgramAdmin()) {
            Footprint fp = (Footprint) t;
            if (!fp.getAssembly().getParser().getParameterSet().getTemplateParams().isEmpty()) {
                fp.showFootprintParameterHelper(parent);
            }
        }
    }

    /**
     * Gives the thing the supplied ID before handing it to PartsManager.
     */
    public void addThing(Thing3D t, String id) {
        t.setID(id);
        PartsManager.Instance().addItem(t);
    }

    /**
     * The dialog may return null, which createAndAddNewItem ignores. A bad size or position
     * formula shows an error, and a null or cast failure is only logged.
     */
    public void newItemBtnPressed(java.awt.event.ActionEvent evt) {
        try {
            Thing2D thingToEdit = HelperDialogs.getNewThing2DDlg(parent);
            this.createAndAddNewItem(thingToEdit);
        } catch (com.melrivel.exceptions.BadFormulaException ex) {
            javax.swing.JOptionPane.showMessageDialog(this, "Invalid value for height/ width, x, or y", "Bad Value Error", javax.swing.JOptionPane.ERROR_MESSAGE);
        } catch (NullPointerException ex) {
            Logger.getInstance().addEntry("error", ex.getMessage());
            Logger.getInstance().addEntry("silly", "Failed to create new FileTreeItem");
        } catch (java.lang.ClassCastException cce) {
            Logger.getInstance().addEntry("debug", cce.getMessage());
        }
    }

    /**
     * Order of steps: choose the target category, make sure the name is not empty, resolve
     * duplicates, open the modal editor, then initialise the item and add it at the end of the
     * target category. A duplicate check that asks to cancel, or a null name, stops the add before
     * the editor opens.
     */
    public void createAndAddNewItem(Thing2D thingToEdit) {
        if (thingToEdit != null) {
            TreePath selectedPath = itemTreePanel.getSelectedPath();
            boolean cancel = false;
            FileTreeCategory parentCategory = this.parentCategoryOfSelected();
            LibraryItem parentLibItem = this.parentLibItemOfSelected();
            // A non-admin's item goes to the personal root, so the name clash is checked there.
            if (parentLibItem == null || parentLibItem.getLibraryItem() != parentCategory) {
                // Falls back to the personal library wrapper when the selected wrapper does not
                // wrap the category the item will go into.
                parentLibItem = itemTreePanel.findItemByName("personal library");
            }
            // Keeps asking until a non-empty name is entered, and sets the display name to match.
            while (thingToEdit.getName().equals("")) {
                String newName = javax.swing.JOptionPane.showInputDialog(this,
                        "The name cannot be empty, please enter a name.");
                thingToEdit.setName(newName);
                thingToEdit.setDisplayName(newName);
            }
            cancel = this.checkForDuplicateCutouts(parentCategory, parentLibItem, thingToEdit);
            if (thingToEdit.getName() == null) {
                cancel = true;
            }
            if (!cancel) {
                this.popupCutoutEditor(thingToEdit);

                Librarian.initNewItem(parentCategory, thingToEdit);
                this.addItemToSelected(thingToEdit);
                itemTreePanel.expandTreeStructure(selectedPath);
            }
        }
    }

    /**
     * Returns the wrapper of the category that holds the selection. An item returns the last
     * component of its parent path, and a category returns itself. With no selection path, or a
     * non-LibraryItem node, it returns the personal library wrapper. For example, selecting item
     * Bracket inside category Connectors returns the Connectors wrapper.
     */
    private LibraryItem parentLibItemOfSelected() {
        LibraryItem parentLibItem = itemTreePanel.findItemByName("personal library");
        FileTreeNode selectedItem = itemTreePanel.getSelectedItem();
        TreePath selectedPath = itemTreePanel.getSelectedPath();
        if (selectedPath != null) {
            if (selectedItem instanceof LibraryItem && !(((LibraryItem) selectedItem).getLibraryItem() instanceof FileTreeCategory)) {
                TreePath parentPath = selectedPath.getParentPath();
                parentLibItem = (LibraryItem) parentPath.getLastPathComponent();
            } else if (selectedItem instanceof LibraryItem) {
                return (LibraryItem) selectedItem;
            }
        }
        return parentLibItem;
    }

    /**
     * Turns that wrapper into a FileTreeCategory, assuming it wraps a category. An admin always
     * gets it; a normal user gets it only when it lies under the personal category. Otherwise:
     * with no selection or no admin rights the result is the personal root; an admin's selection
     * whose top-level category is named "Main Category" gets the main root, and any other gets the
     * personal root.
     */
    private FileTreeCategory parentCategoryOfSelected() {
        PartsManager partsManager = PartsManager.Instance();
        LibraryItem parentLibItem = this.parentLibItemOfSelected();
        if (parentLibItem != null) {
            FileTreeCategory parentCategory = (FileTreeCategory) parentLibItem.getLibraryItem();
            if (this.adminPreferenceProvider.isMechanicalAdmin()
                    || (parentCategory.getTopLevelParentCategory() == partsManager.getTreeRoot().getPersonalCategory())) {
                return parentCategory;
            }
        }
        FileTreeCategory parentCategory;
        FileTreeNode selectedItem = itemTreePanel.getSelectedItem();
        if (selectedItem == null || !this.adminPreferenceProvider.isMechanicalAdmin()) {
            parentCategory = partsManager.getTreeRoot().getPersonalCategory();
        } else {
            if (selectedItem instanceof LibraryItem) {
                selectedItem = ((LibraryItem) selectedItem).getLibraryItem();
            }
            if (selectedItem.getTopLevelParentCategory().getName().equalsIgnoreCase("Main Category")) {
                parentCategory = partsManager.getTreeRoot().getMainCategory();
            } else {
                parentCategory = partsManager.getTreeRoot().getPersonalCategory();
            }
        }
        return parentCategory;
    }

    /**
     * Returns true when the add should be cancelled. A name clash is looked for only among
     * parentLibItem's children, and a part-number clash across the whole personal category. The
     * name clash is handled first, and the part number is checked only when there is no name
     * clash. A bad formula cancels; a null along the way is logged and the add goes ahead.
     */
    public boolean checkForDuplicateCutouts(FileTreeCategory parentCat, LibraryItem parentLibItem, Thing2D thingToEdit) {
        try {
            FileTreeNode duplicateNameItem = parentLibItem.findChildByName(thingToEdit.getName());
            FileTreeNode duplicatePnItem = PartsManager.Instance().getTreeRoot().getPersonalCategory().findChildByPartnumber(thingToEdit.getPartnumber());

            if (duplicateNameItem != null) {
                return checkAndDealWithDuplicateName(duplicateNameItem, parentLibItem, thingToEdit);
            }
            if (duplicatePnItem != null) {
                return checkAndDealWithDuplicatePartnumber(duplicatePnItem, parentLibItem, thingToEdit);
            }
            return false;
        } catch (com.melrivel.exceptions.BadFormulaException ex) {
            javax.swing.JOptionPane.showMessageDialog(this, "Invalid value for height/ width, x, or y", "Bad Value Error", javax.swing.JOptionPane.ERROR_MESSAGE);
            return true;
        } catch (NullPointerException npe) {
            Logger.getInstance().addEntry("error", npe.getMessage());
            Logger.getInstance().addEntry("silly", "No directory found! Failed to create new FileTreeItem");

        }

        return false;
    }

    /**
     * YES leads to the rename dialog, whose own cancel result is returned; any other answer
     * cancels the add.
     */
    private boolean checkAndDealWithDuplicatePartnumber(FileTreeNode duplicatePnItem, LibraryItem parentLibItem, Thing2D thingToEdit) throws com.melrivel.exceptions.BadFormulaException {
        if (duplicatePnItem != null) {
            int result = HelperDialogs.promptDuplicatePnDlg(parent);
            if (result == JOptionPane.YES_OPTION) {
                return renameNewItem(parentLibItem, thingToEdit);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Called when the editor finishes. The edited thing is matched by version ID first and then by
     * plain ID, and nothing happens if neither matches. The stored item is replaced and written if
     * it is marked altered, then the preview, tree and edit panel are refreshed and a new wrapper
     * is selected.
     */
    @Override
    public void onEdited(Thing t) {
        PartsManager partsManager = PartsManager.Instance();
        FileTreeNode item = partsManager.getTreeRoot().findChildByID(t.getVersionID());
        if (item == null) {
            item = partsManager.getTreeRoot().findChildByID(t.getID());
        }
        if (item != null) {
            if (item instanceof LibraryItem) {
                ((FileTreeItem) ((LibraryItem) item).getLibraryItem()).setItem(t);
            } else if (item instanceof FileTreeItem) {
                ((FileTreeItem) item).setItem(t);
            }
            item.writeItemIfAltered();
            this.notifyItemChangedListeners(t);
            itemTreePanel.repaint();
            itemEditPanel.refreshItem(item);
            if(item instanceof FileTreeItem) {
                LibraryItem newItem = new LibraryItem(item);
                itemTreePanel.setSelectedItem(newItem);
            }
        }
    }

    /**
     * Result 1 asks for a new name through renameNewItem. Result 0 removes the existing item with
     * that name and returns false, so the new one replaces it. Any other result cancels the add.
     */
    private boolean checkAndDealWithDuplicateName(FileTreeNode duplicateNameItem, LibraryItem parentLibItem, Thing2D thingToEdit) throws com.melrivel.exceptions.BadFormulaException {
        if (duplicateNameItem != null) {
            int result = HelperDialogs.promptDuplicateCutoutDlg(optionPane, parent);
            if (result == 1) {
                return renameNewItem(parentLibItem, thingToEdit);
            } else if (result == 0) {
                removeExistingItemFromTree(parentLibItem, thingToEdit.getName());
                return false;
            }
        }
        return true;
    }

    /**
     * The dialog edits the new thing's name against the given category; its cancelled flag is
     * returned as the cancel result for the add.
     */
    private boolean renameNewItem(LibraryItem parentLibItem, Thing2D thingToEdit) {
        DuplicateFixDialog dfDlg = new DuplicateFixDialog(
                thingToEdit,
                parentLibItem,
                this);
        dfDlg.showNewDlg();

        return dfDlg.isCancelled();
    }

    /**
     * Closing the editor without changes leaves the tree as it is.
     */
    @Override
    public void onCloseNoEdit(Thing t) {
    }

    /**
     * The clashing child is selected first because removeSelected works on the selection.
     * Selecting the parent again afterwards makes parentCategoryOfSelected, which
     * addItemToSelected uses next, resolve to the same category.
     */
    private void removeExistingItemFromTree(LibraryItem parentLibItem, String fileName) {
        try {
            if (parentLibItem != null) {
                LibraryItem child = parentLibItem.findChildByName(fileName);
                itemTreePanel.setSelectedItem(child);
                FileTreeNode oldItem = itemTreePanel.removeSelected();
                oldItem.removeFromParent(true);
                itemTreePanel.setSelectedItem(parentLibItem);
            } else {
                Logger.getInstance().addEntry("debug",
                        "There was an error when removing the library item. Due to a null parentLibItem.");
            }
        } catch (NullPointerException ex) {
            Logger.getInstance().addEntry("debug", "There was an error when removing the library item.");
        }
    }

    /**
     * Appends the new item at the end of the category chosen by parentCategoryOfSelected, marked
     * altered so it gets written. If the model rejects it, the user sees an error.
     */
    private void addItemToSelected(IsExportable exportable) {
        FileTreeCategory parentCategory = parentCategoryOfSelected();

        FileTreeItem newItem = new FileTreeItem(parentCategory, exportable, false);
        newItem.setAltered(true);
        if (!libraryTreeModel.addNodeToCategory(newItem, parentCategory, parentCategory.getChildCount())) {
            this.optionPane.showMessageDialog(this, "Invalid value for height/ width, x, or y", "Bad Value Error", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The edit dialog changes its options depending on whether the selection is a subassembly,
     * which means reading its file from disk. Editing the info is refused for a normal user under
     * main library; editing the cutout goes through editSelectedItemCutout, which handles that
     * case by making a copy.
     */
    public void editItemBtnPressed(java.awt.event.ActionEvent evt) {
        EditInfoOrCutoutDialog dlg = new EditInfoOrCutoutDialog();
        FileTreeNode selectedItem = itemTreePanel.getSelectedItem();
        int result = dlg.showNewDlg(isSelectedItemSubassembly(selectedItem));
        if (result == EditInfoOrCutoutDialog.EDIT_CUTOUT_OPTION) {
            editSelectedItemCutout(selectedItem);
        } else if (result == EditInfoOrCutoutDialog.EDIT_SUBASSEMBLY_OPTION) {
            EditSubassemblyDisplay display = new EditSubassemblyDisplay(parent, selectedItem, new EditSubassemblyController(this));
            display.displaySubassemblyForEditing();
        } else if (result == EditInfoOrCutoutDialog.EDIT_INFO_OPTION) {
            String topLevelParentName = selectedItem.getTopLevelParentCategory().getName();
            boolean unRestricted = !topLevelParentName.equals("main library")
                    || (topLevelParentName.equals("main library") && this.adminPreferenceProvider.isMechanicalAdmin());

            if (unRestricted) {
                EditCutoutInfoDialog dialog = new EditCutoutInfoDialog(selectedItem);
                dialog.showNewDlg();
                itemTreePanel.repaint();
                itemEditPanel.refreshItem(selectedItem);
            } else {
                this.optionPane.showMessageDialog(this, "Users are not allowed to modify this cutout.", "User not allowed", javax.swing.JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    /**
     * The selection must wrap a FileTreeItem. With rights to change it, a copy is edited in the
     * modal editor, stored back, marked altered and written. Without them, a copy is checked for
     * duplicates against the personal library, given a new random ID, marked unverified, edited,
     * and added at the end of the personal category. A null anywhere on the way, for example with
     * no selection, is logged.
     */
    public void editSelectedItemCutout(FileTreeNode selectedItem) {
        try {
            String topLevelParentName = selectedItem.getTopLevelParentCategory().getName();
            boolean unRestricted = !topLevelParentName.equals("main library")
                    || (topLevelParentName.equals("main library") && this.adminPreferenceProvider.isMechanicalAdmin());

            if (selectedItem instanceof LibraryItem) {
                FileTreeItem item = (FileTreeItem) ((LibraryItem) selectedItem).getLibraryItem();
                if (item.isThing2D()) {
                    Thing2D cutout = (Thing2D) item.getItemCopy(null);
                    if (unRestricted) {
                        if (cutout != null) {
                            popupCutoutEditor(cutout);

                            item.setItem(cutout);
                            item.setAltered(true);
                            LibraryItem libItem = new LibraryItem(item);
                            itemTreePanel.setSelectedItem(libItem);
                            selectedItem.writeItemIfAltered();
                        }
                    } else {
                        this.optionPane.showMessageDialog(parent, "<html><body><p style='width: 400px;'>" + "Users are not allowed to modify this cutout. The editor will now open with a copy, "
                                + "which will be placed in your personal library.</p></body></html>");

                        FileTreeCategory parentCategory = PartsManager.Instance().getTreeRoot().getPersonalCategory();
                        LibraryItem parentLibItem = itemTreePanel.findItemByName("personal library");

                        Thing2D originalCutout = (Thing2D) item.getItemCopy(null);
                        boolean cancel = this.checkForDuplicateCutouts(parentCategory, parentLibItem, originalCutout);
                        if (!cancel) {
                            FileTreeItem newItem = new FileTreeItem(parentCategory, originalCutout, false);
                            newItem.setId(UUID.randomUUID().toString());
                            newItem.setAltered(true);
                            newItem.setVerified(false);
                            // This copy is made with a new Parser, unlike the other copies here,
                            // and receives the new item's ID so that onEdited can match it later.
                            Thing2D personalLibraryCutout = (Thing2D) newItem.getItemCopy(new Parser());
                            if (personalLibraryCutout != null) {
                                personalLibraryCutout.setID(newItem.getId());
                                personalLibraryCutout.getDesignTraits().setVerified(false);

                                popupCutoutEditor(personalLibraryCutout);

                                newItem.setItem(personalLibraryCutout);
                                LibraryItem libItem = new LibraryItem(newItem);
                                libraryTreeModel.addNodeToCategory(libItem, parentCategory, parentCategory.getChildCount());
                                itemTreePanel.setSelectedItem(libItem);

                                // Expands the JTree's current selection path so the new personal
                                // copy is visible.
                                itemTreePanel.expandTreeStructure(tree.getSelectionPath());
                            }
                        }
                    }
                }
            }
        } catch (java.lang.NullPointerException e) {
            Logger.getInstance().addEntry("silly", "No Item selected for edit.");
        }
    }

    /**
     * Re-imports the item from its file to find out; only a Thing2D that reads back as a Footprint
     * can count as a subassembly, and everything else returns false.
     */
    private static boolean isSelectedItemSubassembly(FileTreeNode selectedItem) {
        if (selectedItem instanceof LibraryItem) {
            FileTreeItem item = (FileTreeItem) ((LibraryItem) selectedItem).getLibraryItem();
            if (item.isThing2D()) {
                File file = item.getFileForThisItem();
                Thing2D t = FileReader.importThing2DByFile(file);
                if (t instanceof Footprint) {
                    return ((Footprint) t).isSubassembly();
                }
            }
        }
        return false;
    }
    
    /**
     * Loads the thing into the shared editor as its root and shows it modally; callers use the
     * edited thing as soon as this returns.
     */
    private void popupCutoutEditor(Thing2D thingToEdit) {
        editorWindow.getEditor().setEditorRootThing(new CutoutEditorRootThing(thingToEdit));
        editorWindow.setModal(true);
        editorWindow.showAndRaise();
    }

    /**
     * The target is the category of the current selection. A name clash there opens the rename
     * dialog, which assumes the import is a Thing2D, and cancelling it abandons the import. A null
     * import or a missing target does nothing.
     */
    public void importItemFromFileBtnPressed(java.awt.event.ActionEvent evt) {
        IsExportable t = PDReader.importCutoutAssemblyFromFile(this);
        LibraryItem selectedItem = this.parentLibItemOfSelected();
        boolean cancelled = false;
        if (t != null && selectedItem != null) {
            if (selectedItem.findChildByName(t.getName()) != null) {
                cancelled = renameNewItem(selectedItem, (Thing2D) t);
            }
            if (!cancelled) {
                addItemToSelected(t);
                itemTreePanel.expandTreeStructure(null);
            }
        }
    }

    /**
     * The suggested file name is the item name plus .pdc for a 2D item or .pda otherwise; for
     * example, Bracket becomes Bracket.pdc.
     */
    public void exportItemBtnPressed(java.awt.event.ActionEvent evt) {
        FileTreeNode selectedNode = itemTreePanel.getSelectedItem();
        if(selectedNode instanceof LibraryItem) {
            FileTreeNode selectedItem = ((LibraryItem)selectedNode).getLibraryItem();
            if(selectedItem instanceof FileTreeItem) {
                FileTreeItem item = (FileTreeItem)selectedItem;
                String fileName = item.getName();

                if (item.isThing2D()) {
                    fileName += ".pdc";
                } else {
                    fileName += ".pda";
                }
                this.chooseAndOutputToFile(fileName, item);
            }
        }
    }

    /**
     * A mechanical admin marks the whole item verified before export. Into the chosen directory it
     * writes the item file and, for a 2D item, a DXF and a 100 by 100 PNG, so Bracket gives
     * Bracket.pdc, Bracket.dxf and Bracket.png.
     */
    public void exportItemLibraryBtnPressed(java.awt.event.ActionEvent evt) {
        FileTreeNode libraryItem = itemTreePanel.getSelectedItem();
        if (libraryItem instanceof LibraryItem) {
            FileTreeNode selectedNode = ((LibraryItem) libraryItem).getLibraryItem();
            if (selectedNode instanceof FileTreeItem) {
                FileTreeItem item = (FileTreeItem) selectedNode;
                if (this.adminPreferenceProvider.isMechanicalAdmin()) {
                    item.setEntireThingVerified(true);
                }

                JFileChooser fileChooser = FileHelpers.getDirectoryFileChooserInFilePath();

                if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                    String filePath = fileChooser.getSelectedFile().getPath();
                    this.writePDFileInDirectory(filePath, item);
                    if (item.isThing2D()) {
                        this.writeOtherThing2DLibraryFiles((Thing2D) item.getItemCopy(null), filePath);
                    }
                }
            }
        }
    }

    /**
     * Both files are named after the thing's own name, not the tree item's name.
     */
    private void writeOtherThing2DLibraryFiles(Thing2D thing2D, String filePath) {
        String pngName = thing2D.getName() + ".png";
        String dxfName = thing2D.getName() + ".dxf";

        if (dxfName != null) {
            File newFile = new File(filePath, dxfName);
            DXFWriter.WriteDXF(thing2D, newFile);
        }
        if (pngName != null) {

            File newFile = new File(filePath, pngName);
            PNGWriter.write(thing2D, newFile, 100, 100);
        }

    }

    public EditorWindow getEditorWindow() {
        return editorWindow;
    }
    
    /**
     * Writes the item's PD string to a file named after the item, using the same extension rule as
     * exportItemBtnPressed. A write failure is logged, and the finally block closes the writer in
     * every case.
     */
    private void writePDFileInDirectory(String filePath, FileTreeItem item) {
        String pdcName;
        if (item.isThing2D()) {
            pdcName = item.getName() + ".pdc";
        } else {
            pdcName = item.getName() + ".pda";
        }

        File newFile = new File(filePath, pdcName);
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(newFile));
            bufferedWriter.write(item.getPDString());
            bufferedWriter.flush();

        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "unable to write file " + filePath);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException ex) {
                    Logger.getInstance().addEntry("error", "could not close BufferedWriter");
                }
            }
        }
    }

    public void setEditorWindow(EditorWindow editorWindow) {
        this.editorWindow = editorWindow;
    }

    public OptionPane getOptionPane() {
        return optionPane;
    }

    public void setOptionPane(OptionPane optionPane) {
        this.optionPane = optionPane;
    }

    /**
     * Acts only when the selected node is itself a FileTreeItem; for any other node it does
     * nothing.
     */
    public void setItemVerified() {

        FileTreeNode selectedNode = itemTreePanel.getSelectedItem();
        if (selectedNode != null && selectedNode instanceof FileTreeItem) {
            FileTreeItem item = (FileTreeItem) selectedNode;
            item.setEntireThingVerified(true);
        }
    }

    /**
     * An existing file is overwritten only when the user picks YES; closing the dialog returns
     * CLOSED_OPTION, which leaves the file untouched.
     */
    public void chooseAndOutputToFile(String fileName, FileTreeItem item) throws HeadlessException {
        // The chooser starts with the suggested name already filled in.
        JFileChooser fileChooser = FileHelpers.getFileChooserInFilePath(fileName);

        fileChooser.setFileFilter(new PDCFilter());

        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            File newFile = fileChooser.getSelectedFile();

            if (newFile.exists()) {
                int result = this.optionPane.showConfirmDialog(fileChooser, "This file already exists, overwrite it?", "File already exists", JOptionPane.YES_NO_CANCEL_OPTION);
                switch (result) {
                    case JOptionPane.NO_OPTION:
                        return;
                    case JOptionPane.CANCEL_OPTION:
                        return;
                    case JOptionPane.CLOSED_OPTION:
                        return;
                    default:
                        break;
                }

            }
           // Reached on APPROVE when the file is new, or when an existing file was confirmed with
           // YES.
           Librarian.outputItemToFile(newFile, item);
        }
    }

    /**
     * Works out the upload category from the item's parent chain. With parent P and grandparent G,
     * where G has no parent, the category is P's name and the sub-category is empty. With P, G and
     * a further ancestor, the category is G and the sub-category is P. With no grandparent, both
     * stay empty.
     */
    public void contributeItemBtnPressed(java.awt.event.ActionEvent evt) {
        FileTreeNode selectedNode = itemTreePanel.getSelectedItem();
        if (selectedNode instanceof LibraryItem
                && ((LibraryItem) selectedNode).getLibraryItem() instanceof FileTreeItem) {
            LibraryItem item = (LibraryItem) selectedNode;

            String subCategory = "";
            String category = "";
            if (selectedNode.getParentCategory().getParentCategory() != null) {
                if (selectedNode.getParentCategory().getParentCategory().getParentCategory() == null) {
                    category = selectedNode.getParentCategory().getName();
                } else {
                    category = selectedNode.getParentCategory().getParentCategory().getName();
                    subCategory = selectedNode.getParentCategory().getName();
                }
            }
            getSolidworksFileAndUpload(category, subCategory, item);
        }
    }

    /**
     * The selection must wrap a FileTreeItem. The chosen path is remembered, and Librarian reads
     * the file according to its extension. On success the tree, edit panel and preview are
     * refreshed and the method returns; a cancelled chooser or a failed read is logged, and any
     * exception is written out with its stack trace.
     */
    public void editItemByUploadingNewFileBtnPressed(java.awt.event.ActionEvent evt) {
        FileTreeNode selectedNode = itemTreePanel.getSelectedItem();

        if (selectedNode instanceof LibraryItem) {
            try {
                FileTreeItem selectedItem = (FileTreeItem) ((LibraryItem) selectedNode).getLibraryItem();
                fileChooser.setFileFilter(new PDFilter());

                if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                    String filePath = fileChooser.getSelectedFile().getPath();
                    Config.Instance().setLastFilePath(filePath);
                    String ext = StringHelpers.getExtension(fileChooser.getSelectedFile());
                    if (Librarian.readAndSetItem(ext, fileChooser, filePath, (LibraryItem) selectedNode)) {
                        itemTreePanel.repaint();
                        itemEditPanel.refreshItem(selectedItem);
                        IsExportable exportable = selectedItem.getItemCopy(null);
                        if(exportable instanceof Thing) {
                            this.notifyItemChangedListeners((Thing)exportable);
                        }
                        return;
                    }
                }
                Logger.getInstance().addEntry("debug", "LibraryPanel", "EditItemByUploadingNewFileBtnPressed", "Tried to edit a non menu-item");
            } catch (Exception e) {
                EventQueueProxy.writeEventWithStacktraceToFile(e, "There was an error when updating the item with a new file.");
            }
        }
    }

    /**
     * Uses its own chooser, opened at the remembered path when the config keeps one. A parse that
     * returns null is logged; this method does nothing with a parsed result.
     */
    public void restoreLibraryBtnPressed(java.awt.event.ActionEvent evt) {

        String ext = null;
        JFileChooser fileChooser;

        if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null) {
            fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
        } else {
            fileChooser = new JFileChooser();
        }
        fileChooser.setFileFilter(new PDLFilter());
        String filePath = "";

        if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            filePath = fileChooser.getSelectedFile().getPath();
            Config.Instance().setLastFilePath(filePath);
            File file = new File(filePath);
            if (file.isFile()) {
                FileTreeNode newItem = PDReader_v6.parsePDL(file);
                if (newItem == null) {
                    Logger.getInstance().addEntry("minor", "LibraryPanel", "RestoreLibraryBtnPressed", "Unable to restore library from " + filePath);
                }
            }
        }
    }

    /**
     * The review dialog starts with the derived category and sub-category, but the values sent are
     * whatever the dialog holds on SUBMIT, along with its chosen file. The server's response text
     * is shown to the user.
     */
    public void getSolidworksFileAndUpload(String category, String subCategory, LibraryItem item) {
        ExportableUploadReviewDialog dlg = new ExportableUploadReviewDialog(category, subCategory, parent);
        if (ExportableUploadReviewDialog.RETURN_VALUES.SUBMIT == dlg.showModal()) {
            String response = LibraryHttpInterface.postExportableToServerForLibrary(((FileTreeItem) item.getLibraryItem()).getItemCopy(null),
                    dlg.getCategory(), dlg.getSubCategory(), dlg.getFile());
            DialogHelper.showMessageDialog(response);
        }
    }

    /**
     * Runs the search and the repaint on the calling event thread, so searches started by quick
     * typing don't overlap. Each call first clears the previous marks, so an empty key just clears
     * the highlights.
     */
    public void searchAndHighlight(String key, int filter) {
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                Librarian.clearSearch();
                if (key.length() > 0) {
                    List<FileTreeNode> searchResults = Librarian.find(key, filter);
                    for (FileTreeNode treeFileNode : searchResults) {
                        treeFileNode.setSearched(true);
                        List<Object> list = treeFileNode.getTreePath();
                        // Puts the model root in front so the path begins at the JTree root, and
                        // the parent path expands the category that holds the match. For example,
                        // a result path [A, B, item] becomes [root, A, B], which is then expanded.
                        list.add(0, libraryRoot.getLibraryItem());
                        TreePath path = new TreePath(list.toArray()).getParentPath();
                        libraryTreeModel.expandCurrentDir(path, tree);

                        // Mark the parent nodes so the categories holding a result can be told apart.
                        for (Object parentNode : treeFileNode.getTreePath()) {
                            FileTreeNode treeFileParent = (FileTreeNode) parentNode;
                            treeFileParent.setSearchedParent(true);
                        }
                    }

                }
                return Boolean.TRUE;
            }

            @Override
            protected void done() {
                try {
                    Object object = this.get();
                    if (object.equals(Boolean.TRUE)) {
                        // doInBackground always returns TRUE, so every completed search ends with
                        // the UI being redrawn.
                        updateUI();
                    }
                } catch (InterruptedException | ExecutionException ex) {
                    EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to search Library Tree and update search.");
                }
            }
        };

        worker.run();
    }

    public void setItemEditPanel(FileTreeNodePanel itemEditPanel) {
        this.itemEditPanel = itemEditPanel;
    }

    public void helpLibraryMitPressed(java.awt.event.ActionEvent evt) {
        // Opens the library help page in the system browser.
        com.melrivel.utils.BareBonesBrowserLaunch.openURL("http://www.cutout-help.example/wiki/index.php/Cutout_Library");
    }
    
    /**
     * Clears the edit watcher, hides the parent window rather than disposing of it, and disposes
     * of the editor window.
     */
    public void onExit() {
        editedFieldsWatcher.setInEdit(null);
        this.parent.setVisible(false);
        this.editorWindow.disposeOfWindow();
    }

    /**
     * The panel never shows its own menu bar; the host window must call this with its root pane.
     */
    public void addMenu(JRootPane parent) {
        parent.setJMenuBar(menuBar);
    }

    /**
     * Calls every listener in the order they were registered, passing each the same Thing.
     */
    private void notifyItemChangedListeners(Thing newThing) {
        for(ViewedItemChangedListener listener : viewedItemChangedListeners) {
            listener.itemChanged(newThing);
        }
    }

    @Override
    public void onSelected(Thing t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onSelected(ThickFace face, Set<Thing2D> thingsToHighlight) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns the window passed to the constructor, which may be null.
     */
    @Override
    public Window getParentAwtWindow() {
        return parent;
    }

    /**
     * Empty until placeItemBtnPressed stores a copy.
     */
    public Optional<Thing2D> getThingToPlace() {
        return this.thingToPlace.getObserver();
    }

}
