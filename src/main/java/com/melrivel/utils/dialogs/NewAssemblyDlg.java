/*
 * Lets the user pick a 3D assembly template from a tree, preview its description, image and
 * editable parameters, and get back a configured Assembly. The constructor builds the tree from
 * the main and personal template libraries through cleanTreeModel and cleanCategory, then lays out
 * the panels. Each tree selection goes to valueChanged, which loads a summary through updateItem
 * and setUpParameterPanel into the shared assembly and currentItem fields. onOk checks constraints
 * and warnings, loads the real item, copies the edited parameters into it and runs a design check.
 * showModal blocks until onOk or onCancel hides the dialog, then returns the result when retVal is
 * OK. Program admins also get a revision field that picks which revision is loaded.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.files.DesignerFileManager;
import com.melrivel.files.IFileManager;
import com.melrivel.formula.Constraint;
import com.melrivel.formula.Warning;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.guice.Guicer;
import com.melrivel.io.backups.Autorecovery;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.LibraryItem;
import com.melrivel.library.LibraryTreeCellRenderer;
import com.melrivel.library.LibraryTreeModel;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.things.visitors.ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.Constants;
import com.melrivel.utils.gui.DesignClassificationPanel;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.Imaging;

public class NewAssemblyDlg implements TreeSelectionListener {

    /**
     * Field initializers run in declaration order, so each derived size must come after the sizes
     * it adds up; for example TITLE_PANEL_WIDTH is the scaled 200 plus the scaled 600, which gives
     * 800 when the scale is 1.
     */
    public int DESCRIPTION_TEXT_WIDTH = AWTUtils.getWidthForCurrentResolution(200);
    public int DESCRIPTION_TEXT_HEIGHT = AWTUtils.getHeightForCurrentResolution(200);
    public int DESCRIPTION_IMAGE_WIDTH = AWTUtils.getWidthForCurrentResolution(600);
    private int TITLE_PANEL_HEIGHT = AWTUtils.getHeightForCurrentResolution(100);
    private int TITLE_PANEL_WIDTH = DESCRIPTION_TEXT_WIDTH + DESCRIPTION_IMAGE_WIDTH;
    public int PARAMETER_PANEL_WIDTH = TITLE_PANEL_WIDTH;
    public int PARAMETER_PANEL_HEIGHT = AWTUtils.getHeightForCurrentResolution(400);
    private int BUTTON_PANEL_WIDTH = TITLE_PANEL_WIDTH;
    private int BUTTON_PANEL_HEIGHT = AWTUtils.getHeightForCurrentResolution(60);
    private int OKAY_BUTTON_WIDTH = AWTUtils.getWidthForCurrentResolution(250);
    private int OKAY_BUTTON_HEIGHT = AWTUtils.getHeightForCurrentResolution(30);
    private int CANCEL_BUTTON_WIDTH = AWTUtils.getWidthForCurrentResolution(250);
    private int CANCEL_BUTTON_HEIGHT = AWTUtils.getHeightForCurrentResolution(30);
    public int DESCRIPTION_PANEL_WIDTH = DESCRIPTION_IMAGE_WIDTH + DESCRIPTION_TEXT_WIDTH;
    public int DESCRIPTION_PANEL_HEIGHT = DESCRIPTION_TEXT_HEIGHT;
    public int CONTENT_PANEL_WIDTH = TITLE_PANEL_WIDTH;
    /**
     * The content column's height is title plus description plus buttons plus parameters (100 +
     * 200 + 60 + 400 = 760 at scale 1). The template tree column reuses it so both columns line
     * up, and the dialog adds a scaled 25 on top.
     */
    public int CONTENT_PANEL_HEIGHT = TITLE_PANEL_HEIGHT + DESCRIPTION_TEXT_HEIGHT + BUTTON_PANEL_HEIGHT + PARAMETER_PANEL_HEIGHT;
    private int TEMPLATE_SELECTION_PANEL_WIDTH = AWTUtils.getWidthForCurrentResolution(250);
    private int TEMPLATE_SELECTION_PANEL_HEIGHT = CONTENT_PANEL_HEIGHT;
    private int DIALOG_HEIGHT = TEMPLATE_SELECTION_PANEL_HEIGHT + AWTUtils.getHeightForCurrentResolution(25);

    /**
     * Holds the assembly for the current selection: the summary while the user edits parameters,
     * then the assembly loaded from disk once onOk runs. It is null while a category or nothing is
     * selected.
     */
    private Assembly assembly;
    /**
     * The selected template leaf, used by onOk and onRevChanged to load the chosen revision; set
     * to null when a category is selected.
     */
    private FileTreeItem currentItem;
    private final RendererParent parentRenderer;
    private final JDialog dialog;
    private final JPanel descriptionPanel;
    private final PopUpImageLabel thumbnail;
    private Image image;
    private JTextPane descriptionTxt;
    private final JScrollPane descriptionScroller;

    private final JTree templatesTree;
    private final LibraryTreeModel templatesModel;
    private final LibraryItem mainTemplateBranch;
    private final LibraryItem personalTemplateBranch;
    private final JPanel contentPanel;
    private final JLabel templateTitle;
    private final JScrollPane parameterScroller;
    private final JPanel paramPane;
    /**
     * Starts as CANCEL, so hiding the dialog without pressing OK makes showModal return null.
     */
    private int retVal = JOptionPane.CANCEL_OPTION;
    private final Box buttonPanel;
    
    private final JPanel innerButtonPanel;
    /**
     * Only created when the user is a program admin and null otherwise, so every use is guarded by
     * the same isProgramAdmin check.
     */
    private JTextField revTxt;
    private JLabel revLbl;

    private final JButton okBTN;
    private final JButton cancelBTN;
    private final DesignClassificationPanel waterMarkPanel;

    /**
     * The order of steps matters. cleanTreeModel fills the branches before they go under the root
     * and the model is built. Each add* helper appends to contentPanel, so the call order fixes
     * the vertical order: title, description, parameters, buttons.
     */
    public NewAssemblyDlg(RendererParent parentRenderer) {
        this.parentRenderer = parentRenderer;
        dialog = new JDialog(parentRenderer.getParentAwtWindow());
        DialogHelper.setDesignerWindowThumbNail(dialog);
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setTitle("New Assembly from Template");
        dialog.getContentPane().setLayout(new BoxLayout(dialog.getContentPane(), BoxLayout.X_AXIS));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Dialog width is a share of the screen width, for example 1920 × 0.9 = 1728 pixels, while
        // the height comes from the scaled constants above.
        double scaleFactor = getDialogWidthScaleFactor();
        int dialogWidth = (int) (screenSize.width * scaleFactor);
        dialog.setPreferredSize(new Dimension(dialogWidth, DIALOG_HEIGHT));

        assembly = null;
        currentItem = null;

        FileTreeCategory rootCategory = new FileTreeCategory("root", UUID.randomUUID().toString());
        LibraryItem root = new LibraryItem(rootCategory);

        FileTreeCategory mainTemplateCategory = new FileTreeCategory("Templates", UUID.randomUUID().toString());
        mainTemplateBranch = new LibraryItem(mainTemplateCategory);

        FileTreeCategory personalTemplateCategory = new FileTreeCategory("personal library", UUID.randomUUID().toString());
        personalTemplateBranch = new LibraryItem(personalTemplateCategory);

        // These passes run before cleanTreeModel adds children to the branches, so they only reach
        // what each branch's stream yields at this point.
        mainTemplateBranch.stream()
                .filter(n -> n instanceof FileTreeCategory)
                .map(n -> (FileTreeCategory) n)
                .forEach(c -> c.setTemplateMenu(true));
        personalTemplateBranch.stream()
                .filter(n -> n instanceof FileTreeCategory)
                .map(n -> (FileTreeCategory) n)
                .forEach(c -> c.setTemplateMenu(true));

        // Fills mainTemplateBranch and personalTemplateBranch from the parts library; it must run
        // before the branches are added to the root.
        cleanTreeModel();

        root.addItem(mainTemplateBranch);
        root.addItem(personalTemplateBranch);

        this.templatesModel = new LibraryTreeModel(root);
        this.templatesTree = new JTree(templatesModel);

        // Adds the tree's scroll pane to the X_AXIS content pane before contentPanel, which puts
        // the tree in the left column.
        addTemplateSelectionTree();
        templatesTree.setFont(FontFamilies.getDefaultUIFont());
        dialog.setFont(FontFamilies.getDefaultUIFont());

        contentPanel = new JPanel();
        addContentPanel();

        templateTitle = new JLabel();
        addTemplateTitle();

        descriptionPanel = new JPanel();
        addDescriptionPanel();

        descriptionTxt = new JTextPane();
        descriptionTxt.setFont(FontFamilies.getDefaultUIFont());
        descriptionScroller = new JScrollPane(descriptionTxt);
        addDescriptionText();

        thumbnail = new PopUpImageLabel();
        addDescriptionImage();

        paramPane = new JPanel();
        /**     Holds water mark panel and the parameter panel */
        JPanel tempParaPane = new JPanel();
        tempParaPane.setLayout(new BoxLayout(tempParaPane, BoxLayout.Y_AXIS));
        waterMarkPanel = new DesignClassificationPanel();
        tempParaPane.add(waterMarkPanel.getPanel());
        tempParaPane.add(paramPane);
        tempParaPane.add(Box.createVerticalGlue());

        parameterScroller = new JScrollPane(tempParaPane,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        addParameterPanel();

        buttonPanel = new Box(BoxLayout.Y_AXIS);
           
        innerButtonPanel = new JPanel();
        
        okBTN = new JButton("OK");
        cancelBTN = new JButton("Cancel");
        addButtonPanel();
        
        // The inner button row lays out left to right in insertion order. For admins this gives
        // "Load Rev:", the field, the max-rev label and a separator, then OK, another separator
        // and Cancel.
        if(Config.Instance().isProgramAdmin()){
            revTxt = new JTextField("");           
            // A JTextField action fires when Enter is pressed, so a typed revision is applied only
            // on Enter.
            revTxt.addActionListener((ActionEvent e) -> {
                onRevChanged();
            });
                      
            revLbl = new JLabel("Max Rev: XX");
            
            revTxt.setColumns(2);
            revTxt.setMaximumSize(new Dimension(OKAY_BUTTON_WIDTH, OKAY_BUTTON_HEIGHT));
                       
            this.innerButtonPanel.add(new JLabel("Load Rev: ")); 
            this.innerButtonPanel.add(revTxt);
            this.innerButtonPanel.add(revLbl);
            this.innerButtonPanel.add(AWTUtils.createSepartorPanel(BUTTON_PANEL_HEIGHT));
            
        }
        
        addOkayButton();
             
        addCancelButton();

        // pack sizes the dialog from the preferred sizes set by the add* helpers, so it must come
        // after all of them.
        dialog.pack();
        DialogHelper.centerJDialog(dialog);
    }

    private void addTemplateTitle() {
        JPanel titlePanel = new JPanel();
        titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));
        templateTitle.setFont(getDialogFont());
        templateTitle.setHorizontalAlignment(JLabel.LEFT);
        templateTitle.setVerticalAlignment(JLabel.CENTER);
        templateTitle.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        Dimension templateTitleDim = new Dimension(TITLE_PANEL_WIDTH, TITLE_PANEL_HEIGHT);
        titlePanel.setPreferredSize(templateTitleDim);
        titlePanel.setBorder(new EmptyBorder(0, 10, 0, 0));
        titlePanel.add(templateTitle);
        setTemplateTitleText("Select a Template");
        contentPanel.add(titlePanel);
    }

    /**
     * The configured font size is parsed as an integer; a non-numeric setting throws
     * NumberFormatException, which would surface from the constructor through addTemplateTitle.
     */
    private Font getDialogFont() {
        return FontFamilies.getFont("Arial", Font.PLAIN, Integer.parseInt(Config.Instance().getDefaultUIFontSize()));
    }
    
    private void addDescriptionPanel() {
        descriptionPanel.setLayout(new BoxLayout(descriptionPanel, BoxLayout.X_AXIS));
        Dimension descriptionPanelDim = new Dimension(DESCRIPTION_PANEL_WIDTH, DESCRIPTION_PANEL_HEIGHT);
        descriptionPanel.setPreferredSize(descriptionPanelDim);
        contentPanel.add(descriptionPanel);
    }

   private void addContentPanel() {
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        Dimension contentPanelDim = new Dimension(CONTENT_PANEL_WIDTH, CONTENT_PANEL_HEIGHT);
        contentPanel.setPreferredSize(contentPanelDim);
        dialog.getContentPane().add(contentPanel);
    }

    /**
     * Vertical glue above and below the inner row centres the buttons within the button panel's
     * height.
     */
    private void addButtonPanel() {
        Dimension buttonPanelDim = new Dimension(BUTTON_PANEL_WIDTH, BUTTON_PANEL_HEIGHT);
        innerButtonPanel.setLayout(new BoxLayout(innerButtonPanel, BoxLayout.X_AXIS));
        buttonPanel.setPreferredSize(buttonPanelDim);
        buttonPanel.add(Box.createVerticalGlue());
        buttonPanel.add(innerButtonPanel);
        buttonPanel.add(Box.createVerticalGlue());
        contentPanel.add(buttonPanel);
    }

    private void addCancelButton() {
        Dimension cancelButtonDIm = new Dimension(CANCEL_BUTTON_WIDTH, CANCEL_BUTTON_HEIGHT);
        cancelBTN.setPreferredSize(cancelButtonDIm);
        cancelBTN.setToolTipText("Do not make a new enclosure from template");
        cancelBTN.addActionListener((ActionEvent e) -> {
            onCancel();
        });
        innerButtonPanel.add(cancelBTN);
    }

    private void addOkayButton() {
        Dimension okayButtonDIm = new Dimension(OKAY_BUTTON_WIDTH, OKAY_BUTTON_HEIGHT);
        okBTN.setPreferredSize(okayButtonDIm);
        okBTN.setToolTipText("Use this template with the stated parameters");
        okBTN.addActionListener((ActionEvent e) -> {
            onOk();
        });
        // OK stays disabled until valueChanged sees a template leaf and is disabled again whenever
        // a category is selected.
        okBTN.setEnabled(false);
        innerButtonPanel.add(okBTN);
        
        innerButtonPanel.add(AWTUtils.createSepartorPanel(BUTTON_PANEL_HEIGHT));
    }

    private void addParameterPanel() {
        // Placeholder shown until a template is chosen; valueChanged clears paramPane when a
        // category is selected.
        paramPane.add(new JLabel("Select A Template"), BorderLayout.CENTER);
        Dimension paramterDim = new Dimension(PARAMETER_PANEL_WIDTH, PARAMETER_PANEL_HEIGHT);
        parameterScroller.setPreferredSize(paramterDim);
        parameterScroller.setBorder(BorderFactory.createEmptyBorder());
        parameterScroller.setViewportBorder(null);
        contentPanel.add(parameterScroller);
    }

    /**
     * Shows the HTML built by getDescriptionText read-only, with hyperlinks handed to
     * BareBonesBrowserLaunch. The viewport is painted white because the text pane itself is not
     * opaque.
     */
    private void addDescriptionText() {
        descriptionTxt.setContentType("text/html");
        descriptionTxt.setEditable(false);
        descriptionTxt.setOpaque(false);

        descriptionTxt.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
        descriptionTxt.addHyperlinkListener(new BareBonesBrowserLaunch());
        Dimension descriptionDim = new Dimension(DESCRIPTION_TEXT_WIDTH, DESCRIPTION_TEXT_HEIGHT);
        descriptionScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        descriptionScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        descriptionScroller.setPreferredSize(descriptionDim);
        descriptionScroller.setBorder(BorderFactory.createEmptyBorder());
        descriptionScroller.setViewportBorder(null);
        descriptionScroller.getViewport().setBackground(Color.WHITE);
        descriptionPanel.add(descriptionScroller);
    }

    /**
     * The image uses the same height as the text, so the two sit side by side in the X_AXIS
     * description panel, with the text column narrower than the image.
     */
    private void addDescriptionImage() {
        Dimension descriptionImageDim = new Dimension(DESCRIPTION_IMAGE_WIDTH, DESCRIPTION_TEXT_HEIGHT);
        thumbnail.getComponent().setPreferredSize(descriptionImageDim);
        thumbnail.getComponent().setBackground(Color.white);
        descriptionPanel.add(thumbnail.getComponent());
        descriptionPanel.setBackground(Color.WHITE);
    }

    /**
     * Hiding the root makes the two branches, Templates and personal library, the top visible
     * level. Registering this object as the listener routes every selection to valueChanged.
     */
    private void addTemplateSelectionTree() {
        templatesModel.expandBaseDirs(templatesTree);
        templatesTree.setRootVisible(false);
        templatesTree.addTreeSelectionListener(this);
        LibraryTreeCellRenderer renderer = new LibraryTreeCellRenderer();
        renderer.setFont(FontFamilies.getDefaultUIFont());
        templatesTree.setCellRenderer(renderer);
        JScrollPane jsp = new JScrollPane();
        jsp.setViewportView(templatesTree);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        dialog.getContentPane().add(jsp);
    }

    /**
     * Reads the top level of the main template library and of the personal library.
     * Categories shown in the template menu (except the 3 Piece Rackmount one) and 3D assemblies
     * found there are added to the matching branch of the tree model.
     */
    private void cleanTreeModel() {
        // Assumes the parts library holds a category under the part number "Templates"; anything
        // else fails the cast here.
        PartsManager pm = PartsManager.Instance();
        FileTreeCategory mainLibrary = (FileTreeCategory) pm.getItemByPartNum("Templates");
        Enumeration mainEntries = Collections.enumeration(mainLibrary.childNodes());
        while (mainEntries.hasMoreElements()) {
            Object o = mainEntries.nextElement();
            if (o instanceof FileTreeNode) {
                FileTreeNode node = (FileTreeNode) o;
                // At the top level a category must be flagged for the template menu and must not
                // be named "3 Piece Rackmount" (case-insensitive). Any other node is kept only if
                // it is a 3D assembly item.
                boolean displayThisTypeInTemplateMenu = node instanceof FileTreeCategory
                        && ((FileTreeCategory) node).getDisplayOptions().displayThisTypeInTemplateMenu();
                boolean is3PieceRackmount = node.getDisplayName().equalsIgnoreCase("3 Piece Rackmount");
                if (node instanceof FileTreeCategory && displayThisTypeInTemplateMenu && !is3PieceRackmount) {
                    LibraryItem newCategory = new LibraryItem(node, false);
                    mainTemplateBranch.addItem(newCategory);
                    cleanCategory(node, newCategory);
                } else if (node instanceof FileTreeItem && ((FileTreeItem) node).isAssembly3D()) {
                   mainTemplateBranch.addItem(new LibraryItem(node));
                }
            }
        }
        // When there is no personal category, an empty list is enumerated instead, so the personal
        // branch simply stays empty.
        FileTreeCategory personalLibrary = pm.getTreeRoot().getPersonalCategory();
        Enumeration personalEntries = Collections.enumeration(null == personalLibrary ? Collections.<FileTreeNode>emptyList() : personalLibrary.childNodes());
        while (personalEntries.hasMoreElements()) {
            Object o = personalEntries.nextElement();
            if (o instanceof FileTreeNode) {
                FileTreeNode node = (FileTreeNode) o;
                // Personal categories pass the same display-flag and name test as main ones.
                // Unlike the nested levels, a top-level category here is added even when it has no
                // children.
                if (node instanceof FileTreeCategory) {
                    boolean displayThisTypeInTemplateMenu = ((FileTreeCategory) node).getDisplayOptions().displayThisTypeInTemplateMenu();
                    boolean is3PieceRackmount = node.getDisplayName().equalsIgnoreCase("3 Piece Rackmount");
                    if (displayThisTypeInTemplateMenu && !is3PieceRackmount) {
                        LibraryItem newCategory = new LibraryItem(node,false);
                        personalTemplateBranch.addItem(newCategory);
                        cleanCategory(node, newCategory);
                    }
                } else if (node instanceof FileTreeItem && ((FileTreeItem) node).isAssembly3D()) {
                    personalTemplateBranch.addItem(new LibraryItem(node));
                }
            }
        }
    }

    /**
     * Recursively copies the children of the given node into the given category. Sub-categories are
     * only added when they are shown in the template menu, are not the 3 Piece Rackmount one and are not empty.
     *
     * @param node FileTreeNode which is a directory from the file system
     * @param category
     */
    private void cleanCategory(FileTreeNode node, LibraryItem category) {
        // Walks one directory level and recurses into each accepted sub-category, so the copied
        // tree mirrors the library minus the filtered categories.
        Enumeration e = node.children();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof FileTreeNode) {
                FileTreeNode childNode = (FileTreeNode) o;
                if (childNode instanceof FileTreeCategory) {
                    if (((FileTreeCategory) childNode).getDisplayOptions().displayThisTypeInTemplateMenu() && !childNode.getDisplayName().equalsIgnoreCase("3 Piece Rackmount")) {
                        // The emptiness test counts raw children, so a category whose children are
                        // all filtered out is still added, with no entries under it.
                        if (childNode.getChildCount() > 0) {
                            LibraryItem newItem = new LibraryItem((FileTreeCategory) childNode, false);
                            category.addItem(newItem);
                            cleanCategory(childNode, newItem);
                        }
                    }
                } else if (!childNode.getDisplayName().equalsIgnoreCase("3 Piece Rackmount")) {
                    LibraryItem newItem = new LibraryItem(childNode,false);
                    category.addItem(newItem);
                }
            }
        }

    }

    /**
     * Disposes the dialog's native resources when this object is garbage collected, then defers to
     * the superclass.
     */
    @Override
    protected void finalize() throws Throwable {
        if (null != dialog) {
            dialog.dispose();
        }
        super.finalize();
    }

    private void onOk() {
        // Both cursors show wait while loading. The constraint, warning and design-check failure
        // paths put them back to default before returning.
        parentRenderer.getParentAwtWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        retVal = JOptionPane.OK_OPTION;
        // With no assembly selected, retVal stays OK and the dialog simply hides; showModal then
        // returns null because assembly is null.
        if (null != assembly) {
            // A failing constraint or a warning the user cancels keeps the dialog open with retVal
            // reset to CANCEL.
            if (hasManufactureConstraintsAndWarnings()) {
                retVal = JOptionPane.CANCEL_OPTION;
                return;
            }
            /**
             * load assembly from file system based upon selection in the gui tree.
             */
            Assembly backupSummary = assembly; //restored if the design check fails
            IsExportable chosen;
            
            if(Config.Instance().isProgramAdmin()){
                // Admins load the revision typed in the field. updateItem fills the field with the
                // latest revision when it is empty, so it normally holds a number here.
                chosen = currentItem.getItemByRev(Integer.valueOf(revTxt.getText()));
            }else{
                chosen = currentItem.getItemCopy(null);  
            }

            // When the loaded item is not an Assembly, nothing is loaded or displayed and the
            // summary assembly is what showModal returns.
            if (chosen instanceof Assembly) {
                Assembly actualAssembly = (Assembly) chosen;
                // After this call, assembly refers to the loaded assembly carrying the user's
                // parameter values, not the summary.
                copyParametersFromSummaryToActualAssembly(actualAssembly);
                IFileManager fileManager = Guicer.make(IFileManager.class);
                // Starts a fresh document: deletes autorecovery backups, forgets the current save
                // file and clears the unsaved-changes flag.
                if (null != fileManager) {
                    Autorecovery.Instance().deleteBackups();
                    fileManager.clearSaveFile();
                    fileManager.setNeedsSaving(false);
                }

                GLDrawOptions.GL_DRAW_STATE drawState = parentRenderer.getRenderer().getGLDrawOptions().getGLDrawState();
                // Prepares the loaded assembly for rendering with the renderer's current draw
                // state and shows it before the design check, so the check results can be viewed
                // against the displayed model.
                BeforeRenderingFirstTimeVisitor.performOn(assembly, true, drawState);
                DesignerFileManager.displayAssembly(assembly, parentRenderer);
                DesignCheckResults designCheckResults = Thing3DDesignChecker.doInitialLoadDesignCheck(assembly);
                // If the user's review of the check comes back FAILED, the dialog stays open.
                // assembly reverts to the summary so the parameters can be changed and OK pressed
                // again, while retVal is left as OK and the renderer is repainted.
                if (DesignCheckResults.RESULT.FAILED
                        == HelperDialogs.viewDesignCheckInfo(dialog, parentRenderer, designCheckResults)) {
                    parentRenderer.repaintRenderer();
                    parentRenderer.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
                    dialog.setCursor(Cursor.getDefaultCursor());
                    assembly = backupSummary;
                    return;
                }

            }
        }
        dialog.setVisible(false);
    }

    /**
     * The argument is the freshly loaded assembly; the current field still holds the summary the
     * user edited. Each template parameter of the loaded assembly takes the formula of the
     * summary's parameter with the same label. A label missing from the summary raises the
     * NullPointerException caught below, which is logged, and that parameter keeps its loaded
     * formula.
     */
    private void copyParametersFromSummaryToActualAssembly(final Assembly summaryAssembly) {
        /**
         * copy parameters from summary to actual assembly loaded from disk.
         */
        for (Parameter p : summaryAssembly.getParser().getParameterSet().getTemplateParams()) {
            try {
                p.setFormula(assembly.getParser().getParameterSet().getTemplateParamByName(p.getLabel()).getFormula());
            } catch (NullPointerException e) {
                Logger.getInstance().addEntry("Error", "Unable to copy parameters from Summary" + summaryAssembly.getID());
            }
        }
        // Design traits come from the summary because the classification panel edited the
        // summary's traits; the loaded assembly then becomes the dialog's assembly.
        summaryAssembly.setDesignTraits(assembly.getDesignTraits().copy());
        assembly = summaryAssembly;

        // Upgrades parts identified by part number, then re-evaluates the parser's listeners so
        // dependent values follow the copied formulas.
        ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(assembly);
        assembly.getParser().checkListeners();
    }

    private boolean hasManufactureConstraintsAndWarnings() {
        // Re-evaluates listeners first so every constraint and warning is tested against the
        // formulas currently entered.
        assembly.getParser().checkListeners();
        // Stops at the first failing constraint: an error message is shown and true is returned,
        // so later constraints are not reported in the same pass.
        for (Constraint c : assembly.getParser().getParameterSet().getAllConstraints()) {
            if (!c.CheckConstraint()) {
                DialogHelper.showMessageDialog(parentRenderer.getParentAwtWindow(), c.getMessage(), "Constraint Error", JOptionPane.ERROR_MESSAGE);
                parentRenderer.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
                dialog.setCursor(Cursor.getDefaultCursor());
                return true;
            }
        }

        ArrayList<Warning> warnings = new ArrayList<>(assembly.getParser().getParameterSet().getAllWarnings());
        // A triggered warning asks OK/Cancel. OK moves on to the next warning, and only Cancel
        // aborts, so several warnings can be accepted one after another.
        for (Warning w : warnings) {
            if (w.CheckWarning()) {
                if (JOptionPane.CANCEL_OPTION == DialogHelper.showConfirmDialog(parentRenderer.getParentAwtWindow(), w.getMessage(), "Manufacturing Warning", JOptionPane.OK_CANCEL_OPTION)) {
                    parentRenderer.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
                    dialog.setCursor(Cursor.getDefaultCursor());
                    return true;
                }
            }
        }
        // Returning false leaves the wait cursors on, since onOk goes on loading.
        return false;
    }

    private void onCancel() {
        retVal = JOptionPane.CANCEL_OPTION;
        dialog.setVisible(false);
    }

    /**
     * Because the dialog is application modal, setVisible(true) blocks until onOk or onCancel
     * hides it. The result then gets a new random ID and loses its template flag, so it is treated
     * as a new design rather than the template itself.
     */
    public Assembly showModal() {
        Assembly returnValue = null;
        dialog.setVisible(true);
        if (JOptionPane.OK_OPTION == retVal && null != assembly) {
            assembly.setID(UUID.randomUUID().toString());
            assembly.getDesignTraits().setTemplate(false);
            returnValue = assembly;
        }
        return returnValue;
    }
    
    public final void onRevChanged(){     
        if (currentItem != null){
            // Takes the highest stored revision of the item, defaulting to 1 when none are listed.
            Integer maxRev = currentItem.getRevsForThisItem().stream().max(Integer::compare).orElse(1);
                       
            Integer rev = Integer.valueOf(revTxt.getText());
            
            // A revision from 1 up to the maximum reloads the preview; anything else only resets
            // the field to the maximum, without reloading. For example, with revisions {1, 2, 3},
            // entering 2 reloads revision 2, while entering 5 sets the field to 3.
            if (rev > 0 && rev <= maxRev){              
                updateItem(currentItem);
            }else{
                rev = maxRev;
                revTxt.setText(rev.toString());
            }
        }
    }

    @Override
    public void valueChanged(final TreeSelectionEvent e) {
        /**
         * clear admin first.
         */
        if(Config.Instance().isProgramAdmin()){ revTxt.setText("");}
                
        final Object o = e.getPath().getLastPathComponent();
        TreePath path = templatesTree.getSelectionPath();

        // Selecting a node toggles its expansion, so a single click opens or closes a category.
        if (templatesTree.isExpanded(templatesTree.getSelectionPath())) {
            templatesTree.collapsePath(path);
        } else {
            templatesTree.expandPath(path);
        }

        // Selecting a category resets the preview: no title, OK disabled and the selection state
        // cleared, with only the category description shown.
        if (o instanceof FileTreeCategory) {
            paramPane.removeAll();
            setTemplateTitleText("Select a Template");
            okBTN.setEnabled(false);
            descriptionTxt.setText(getDescriptionText(o));
            currentItem = null;
            assembly = null;
        } else if (o instanceof LibraryItem && ((LibraryItem) o).getLibraryItem() instanceof FileTreeItem) {
            FileTreeItem fti = (FileTreeItem) ((LibraryItem) o).getLibraryItem();
            // Only items not flagged 2D are made current and previewed.
            if(fti.isThing2D() == false){
                currentItem = fti;
                descriptionTxt.setText(getDescriptionText(fti));
                updateItem(fti);
            }      
            okBTN.setEnabled(true);
        }

        // Puts the caret at the start so the freshly set description is scrolled to the top.
        descriptionTxt.setCaretPosition(0);
        descriptionTxt.setFont(FontFamilies.getDefaultUIFont());
    }

    /**
     * Loads the summary of the given item and shows its title, image and parameters.
     * @param fti
     */
    public void updateItem(FileTreeItem fti) { 
        // The latest summary is loaded first. For non-admins it is what gets previewed; for admins
        // it supplies the maximum revision and is the fallback when loading the typed revision
        // fails.
        IsExportable exportable = fti.getItemSummary();
        
        if(Config.Instance().isProgramAdmin()){
                Integer maxRev = exportable.getRevisionManager().getRevision();
                revLbl.setText("Max Rev: " + maxRev);
                
                if(revTxt.getText().isEmpty()){
                    revTxt.setText(maxRev.toString());              
                }
                
                // A failed revision load shows an error, writes the stack trace to a file and
                // keeps the latest summary, so the preview still appears.
                try{
                    exportable = fti.getItemSummaryByRev(Integer.valueOf(revTxt.getText().trim()));
                }catch(Exception ex){
                    DialogHelper.showMessageDialog(dialog,
                            "Could not load " + fti.getName() + " rev: " + revTxt.getText() + Constants.eol + ex.getMessage(),
                            "Load Error", javax.swing.JOptionPane.ERROR_MESSAGE);
                    EventQueueProxy.writeEventWithStacktraceToFile(ex, "Could not load " + fti.getName() + " rev: " + revTxt.getText());
                }
        }
        
        // Title and image are set for every item, while parameters are only set up for assemblies.
        // This method is also the reload path used by onRevChanged.
        setTemplateTitleText(exportable.getDisplayName());
        loadImagePane(fti);
 
        if (exportable instanceof Assembly) {
            setUpParameterPanel(exportable);
        }
    }

    private void setUpParameterPanel(IsExportable exportable) {
        // Makes the previewed summary the dialog's assembly, the one onOk later checks and copies
        // parameters from.
        assembly = (Assembly) exportable;
        //get metric parameter for convenience
        Parameter param = assembly.getParser().getParameterSet().getParamByName("Use Metric Fasteners");
        if (param == null) {
            Logger.getInstance().addEntry("minor", "assembly " + assembly.getName() + " rev " + assembly.getRevisionManager().getRevision() + "has no Use Metric Fasteners");
        } else {
        //change formula according to user preference
            if (Config.Instance().getDisplayUnits().isMetric()) {
                param.setFormula("1");
            } else {
                param.setFormula("0");
            }
            assembly.getParser().checkListeners();
        }
        

        //set water mark Panel and then create parameter panel.
        waterMarkPanel.setAssembly(assembly);
        ParameterHelperPanel helperPanel = new ParameterHelperPanel(paramPane, assembly.getParser());
        helperPanel.notifyEverything();
    }

    /**
     * Loads the image pane.
     */
    private void loadImagePane(FileTreeItem fti) {
        // When reading fails, only a log entry is made and the thumbnail keeps whatever image it
        // showed before.
        File imageFile = FileTreeItem.getImageFile(fti);
        if (imageFile.exists()) {
            try {
                image = Imaging.getBufferedImage(imageFile);
                if (null != image) {
                    thumbnail.setImage(image);
                }
            } catch (ImageReadException ex) {
                Logger.getInstance().addEntry("minor", "Image read exception reading " + imageFile.getPath());
            } catch (IOException ex) {
                Logger.getInstance().addEntry("minor", "IO Exception reading " + imageFile.getPath());
            }
        } else {
            Logger.getInstance().addEntry("silly", "No Image for item " + fti.getFileForThisItem().getPath());
        }
    }

    /**
     * The label renders HTML: a bold "Template : " prefix followed by the name, both styled with
     * the default font CSS.
     */
    private void setTemplateTitleText(String templateName) {
        String titleText = "<html><span style=\"font-weight: bold;font-style:bold;"
                + FontFamilies.getCSSForDefaultFontFamilyAndSize() + "\">Template : </span>"
                + "<span style=\"" + FontFamilies.getCSSForDefaultFontFamilyAndSize() + "\">" + templateName + "</span></html>";
        templateTitle.setText(titleText);
    }

    /**
     * Builds the HTML description. A category gets its description only. An item gets its
     * description, then a "Design Constraints:" section with one paragraph per constraint message
     * when its summary is a Thing with constraints, then the click-to-enlarge hint. Any other
     * object gets just the "Description:" heading.
     */
    public static String getDescriptionText(Object o) {

        String descriptionText = "<html ><div style=\"padding:5px;font-weight: bold;font-style:bold;"
                + FontFamilies.getCSSForDefaultFontFamilyAndSize() + " \"><span>Description: </span>";
        if (o instanceof FileTreeCategory) {
            descriptionText += "<p >" + ((FileTreeCategory) o).getDescription() + "</p>";
        } else if (o instanceof FileTreeItem) {
            FileTreeItem fti = (FileTreeItem) o;
            descriptionText += "<p >" + fti.getDescription() + "</p>";
            /**
             * Add any parameter constraints. To do this we create a summary of the thing from the file.
             */
            IsExportable exportable = fti.getItemSummary();
            if (exportable instanceof Thing) {
                Thing thing = (Thing)exportable;
                List<Constraint> constraints =
                        thing.getParser().getParameterSet().getAllConstraints();
                if (!constraints.isEmpty()) {
                    descriptionText += "<br>";
                    descriptionText += "<span>Design Constraints: </span>";
                    for (Constraint constraint : constraints) {
                        descriptionText += "<p>" + constraint.getMessage() + "</p>";
                    }
                }
            }
            descriptionText += "<span><br>Click image to view large version.</span>";
        }
        descriptionText += "</div>";
        descriptionText += "</html>";
        return descriptionText;
    }

    /**
     * Compact viewer mode uses 0.75 of the screen width instead of 0.9; on a 1920-pixel screen
     * that is 1440 pixels rather than 1728.
     */
    private double getDialogWidthScaleFactor() {
        Config.VIEWER_SIZE size = Config.Instance().getViewerSize();
        double scaleFactor = .9;
        if (Config.VIEWER_SIZE.COMPACT == size) { // change it to .75 for compact mode
            scaleFactor = .75;
        }
        return scaleFactor;

    }

}
