/*
 * Shows a modal dialog for choosing a template assembly from the library's "Templates" category,
 * plus the personal category when one exists, and returns a new assembly built from it. Selecting
 * a tree item in valueChanged loads that item's summary into newAssembly and fills it with
 * parameter values taken from the open document's assembly. onOk checks constraints and warnings,
 * takes a full copy of the item, copies the edited values onto it, and runs
 * TransferToNewEnclosureDialog. showModal blocks until the dialog is hidden, then reads the shared
 * retVal and newAssembly fields to decide what to return.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.formula.Constraint;
import com.melrivel.formula.Warning;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeModel;
import com.melrivel.library.FileTreeRoot;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.utils.AssemblyTransferer;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.UUID;
import com.melrivel.viewer.rendering.RendererParent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.Imaging;

/**
 * The dialog registers itself as the tree's selection listener, so each selection change runs
 * valueChanged.
 */
public class TransferAssemblyDlg implements TreeSelectionListener {

    /**
     * oldAssembly is the top assembly of the open document and is the source of copied values.
     * newAssembly stays null until a template is selected; it then holds the summary, and after OK
     * the full copy.
     */
    private Assembly oldAssembly, newAssembly;
    /**
     * Starts as cancel, so showModal returns null unless onOk runs through without a check
     * resetting it.
     */
    private int retVal = JOptionPane.CANCEL_OPTION;
    private FileTreeModel model;
    private JTree templatesTree;
    /**
     * The selected template item. It is set to null when a category is selected.
     */
    private FileTreeItem currentItem;
    private JTextPane descriptionTxt;
    private JButton okBTN;
    private PopUpImageLabel thumbnail;
    private JDialog dialog;
    private JScrollPane parameterScroller;
    private JPanel paramPane;
    private final RendererParent parentRenderer;

    public RendererParent getParentRenderer() {
        return parentRenderer;
    }

    /**
     * Builds the whole layout up front. The chain that sets oldAssembly calls Optional.get(),
     * which throws if the renderer has no thing or the thing has no top assembly.
     */
    public TransferAssemblyDlg(RendererParent parentRenderer) {
        this.parentRenderer = parentRenderer;
        dialog = new JDialog(parentRenderer.getParentAwtWindow());
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setTitle("Transfer Design to New Assembly");
        dialog.setLayout(new GridBagLayout());
        dialog.setMaximumSize(new Dimension(1024, 768));
        dialog.setResizable(false);

        //need to get the one from the open document since it's where the values will load from
        oldAssembly = parentRenderer.getThingToRender().map(Thing::getTopAssembly).filter(Optional::isPresent).map(Optional::get).get();
                
        newAssembly = null; //ultimately, load something in
        currentItem = null;
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;
        c.gridheight = 3;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;

        PartsManager pm = PartsManager.Instance();
        // The cast assumes the item with part number "Templates" is a FileTreeCategory; any other
        // type throws ClassCastException here.
        FileTreeCategory templates = (FileTreeCategory) (pm.getItemByPartNum("Templates").copy());
        templates.trimToTemplateOptions();
        // Every FileTreeCategory that the stream yields is marked as a template menu. The same
        // marking is applied to the personal category below.
        templates.stream().filter(n -> n instanceof FileTreeCategory).map(n -> (FileTreeCategory) n).forEach(fe -> fe.setTemplateMenu(true));
        FileTreeCategory userTemplates = pm.getTreeRoot().getPersonalCategory();
        // Without a personal category, the root holds only the templates category.
        if (userTemplates == null) {
            model = new FileTreeModel(new FileTreeRoot(templates));
        } else {
            userTemplates = userTemplates.copy();
            userTemplates.trimToTemplateOptions();
            userTemplates.stream().filter(n -> n instanceof FileTreeCategory).map(n -> (FileTreeCategory) n).forEach(fe -> fe.setTemplateMenu(true));
            model = new FileTreeModel(new FileTreeRoot(templates, userTemplates));
        }
        templatesTree = new JTree(model);
        model.expandBaseDirs(templatesTree);
        // The root is hidden, so the visible top-level rows are the root's children. valueChanged
        // reads these children as element 1 of a selection path.
        templatesTree.setRootVisible(false);
        templatesTree.addTreeSelectionListener(this);
        JScrollPane jsp = new JScrollPane();
        jsp.setMinimumSize(new Dimension(250, 700));
        jsp.setPreferredSize(new Dimension(250, 700));
        jsp.setViewportView(templatesTree);
        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Grid used below: the tree sits in column 0 and spans 4 rows. Row 0 holds the description
        // in column 1 and the thumbnail in column 2. Row 1 holds the parameters across columns
        // 1–2. Row 2 holds OK in column 1 and Cancel in column 2.
        c.fill = GridBagConstraints.BOTH;
        c.gridheight = 4;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        dialog.getContentPane().add(jsp, c);

        //thumbnail image
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 2.0;
        c.gridx = 2;
        c.gridy = 0;
        c.weighty = 0.0;
        thumbnail = new PopUpImageLabel();
        thumbnail.getComponent().setMinimumSize(new Dimension(600, 100));
        thumbnail.getComponent().setPreferredSize(new Dimension(600, 100));
        dialog.getContentPane().add(thumbnail.getComponent(), c);

        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridx = 1;
        c.gridy = 0;

        //description
        descriptionTxt = new JTextPane();
        descriptionTxt.setBackground(Color.white);
        descriptionTxt.setContentType("text/html");
        descriptionTxt.setEditable(false);
        descriptionTxt.setOpaque(true);
        // The HTML editor kit lets description text render as HTML. The hyperlink listener passes
        // clicked links to BareBonesBrowserLaunch.
        descriptionTxt.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
        descriptionTxt.addHyperlinkListener(new BareBonesBrowserLaunch());
        JScrollPane scroller = new JScrollPane(descriptionTxt);
        scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroller.setMinimumSize(new Dimension(200, 100));
        scroller.setPreferredSize(new Dimension(200, 100));
        dialog.getContentPane().add(scroller, c);

        c.gridheight = 1;
        c.gridwidth = 2;
        c.weightx = 2.0;
        c.weighty = 1.0;
        c.gridx = 1;
        c.gridy = 1;
        // The placeholder label is shown until a template is selected; valueChanged puts it back
        // whenever a category is selected.
        paramPane = new JPanel(new BorderLayout());
        JLabel defaultMessage = new JLabel("Select A Template");
        paramPane.add(defaultMessage, BorderLayout.CENTER);
        parameterScroller = new JScrollPane(paramPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        parameterScroller.setMinimumSize(new Dimension(800, 300));
        parameterScroller.setPreferredSize(new Dimension(800, 400));
        dialog.getContentPane().add(parameterScroller, c);

        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.gridx = 1;
        c.gridy = 2;
        c.weighty = 0.0;
        okBTN = new JButton("OK");
        okBTN.setMaximumSize(new Dimension(200, 50));
        okBTN.setToolTipText("Use this template with the stated parameters");
        okBTN.addActionListener(e -> onOk());
        // Disabled until valueChanged sees a non-category item.
        okBTN.setEnabled(false);
        dialog.getContentPane().add(okBTN, c);

        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.gridx = 2;
        c.gridy = 2;//last row
        JButton button = new JButton("Cancel");
        button.setToolTipText("Do not make a new enclosure from template");
        button.addActionListener(e -> onCancel());
        dialog.getContentPane().add(button, c);

        // Sizes the dialog from the preferred sizes. loadImagePane and setUpParameterPanel pack
        // again after changing those sizes.
        dialog.pack();
    }

    /**
     * onCancel only hides the dialog. After a cancel, this is the only place in this class that
     * disposes it, when the object is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        if (dialog != null) {
            dialog.dispose();
        }
        super.finalize();
    }

    /**
     * Sets the wait cursor on both windows. The failure paths in
     * hasManufactureConstraintsAndWarnings restore the default cursor before returning.
     */
    private void onOk() {
        parentRenderer.getParentAwtWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // OK is recorded before the checks. If a check stops here, the value is reset to cancel
        // and the dialog stays open.
        retVal = JOptionPane.OK_OPTION;
        // If a 2D item was selected, newAssembly is null. The checks are then skipped and the
        // dialog simply closes, so showModal returns null even though retVal is OK.
        if (newAssembly != null) {
            if (hasManufactureConstraintsAndWarnings()) {
                retVal = JOptionPane.CANCEL_OPTION;
                return;
            }
            // If the copy is not an Assembly, newAssembly keeps the summary object and no transfer
            // dialog runs.
            IsExportable t = currentItem.getItemCopy(null);
            if (t instanceof Assembly) {
                //The copy from the repository is reset to defaults, so the values set on the summary version
                //are copied over to the actual one
                AssemblyTransferer.copyParametersFromSummaryToActualAssembly((Assembly) t, newAssembly);
                newAssembly = (Assembly) t;
                //transfer the design from the old assembly onto the new one
                TransferToNewEnclosureDialog faceTransDlg = new TransferToNewEnclosureDialog(oldAssembly,newAssembly,dialog);
                faceTransDlg.showModal();
                if ( faceTransDlg.isOk() == false ) {
                    retVal = JOptionPane.CANCEL_OPTION;
                } 
                faceTransDlg.dispose(); // cleanup resource
            }
        }
        // Solids are regenerated on every completed OK, including one whose transfer was declined.
        parentRenderer.getRenderer().getGLDrawOptions().doRegenOnSolids();
        // Hiding the dialog returns control to showModal. dispose does not clear newAssembly or
        // retVal, which showModal reads next.
        dialog.setVisible(false);
        dialog.dispose();
    }

    /*
    this method return TRUE if there is something that is messed up about the 
    current state of the parameters. If there is a constriant in the way, then that 
    constraint will be popped up. If there is a warning, then the warning will be 
    displayed, and the user will be allowed to continue
     */
    private boolean hasManufactureConstraintsAndWarnings() {
        // The parser's listeners are checked before any constraint or warning is evaluated.
        newAssembly.getParser().checkListeners();
        //check to see if each constraint is satisfied by the current parameter set
        for (Constraint c : newAssembly.getParser().getParameterSet().getAllConstraints()) {
            if (c.CheckConstraint() == false) {
                //show constraint error
                DialogHelper.showMessageDialog(parentRenderer.getParentAwtWindow(), c.getMessage(), "Constraint Error", JOptionPane.ERROR_MESSAGE);
                parentRenderer.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
                dialog.setCursor(Cursor.getDefaultCursor());
                return true;
            }
        }

        //confirm each triggered warning; cancelling any of them stops here
        ArrayList<Warning> warnings = new ArrayList<>(newAssembly.getParser().getParameterSet().getAllWarnings());
        for (Warning w : warnings) {
            if (w.CheckWarning()) {
                if (JOptionPane.CANCEL_OPTION == DialogHelper.showConfirmDialog(parentRenderer.getParentAwtWindow(), w.getMessage(), "Manufacturing Warning", JOptionPane.OK_CANCEL_OPTION)) {
                    parentRenderer.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
                    dialog.setCursor(Cursor.getDefaultCursor());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only hides the dialog. newAssembly may still hold a summary, but showModal ignores it
     * because retVal is cancel.
     */
    private void onCancel() {
        retVal = JOptionPane.CANCEL_OPTION;
        dialog.setVisible(false);
    }

    /** Brings up dialog, and blocks until user makes choice to KILL or CONTINUE
     *@return the customized Assembly to use, null if user cancels.
     *@post returns Assembly to use in the displayer. This is NOT added to 
     *              the partsmanager (no peristent storage).
     */
    public Assembly showModal() {
        Assembly returnValue = null;
        dialog.setVisible(true);
        if (retVal == JOptionPane.OK_OPTION) {
            if (newAssembly != null) {
                newAssembly.setID(UUID.randomUUID().toString());

                newAssembly.getDesignTraits().setTemplate(false);

                returnValue = newAssembly;
            }
        }
        return returnValue;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // o is the selected node. fp is its top-level category, because element 0 of the path is
        // the hidden root.
        Object o = e.getPath().getLastPathComponent();
        Object fp = e.getPath().getPath()[1];

        // Accordion behaviour: the selected path is expanded and every other top-level category is
        // collapsed.
        Enumeration children = model.getRootCategory().children();
        while (children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child.equals(fp)) {
                templatesTree.expandPath(e.getPath());
            } else {
                templatesTree.collapsePath(new TreePath(new Object[]{model.getRoot(), child}));
            }
        }

        // Selecting a category resets the parameter pane and the description, disables OK, and
        // clears currentItem and newAssembly.
        if (o instanceof FileTreeCategory) {
            paramPane.removeAll();
            JLabel defaultMessage = new JLabel("Select a Template");
            paramPane.add(defaultMessage);
            okBTN.setEnabled(false);
            descriptionTxt.setText(NewAssemblyDlg.getDescriptionText(o));
            currentItem = null;
            newAssembly = null;
        } else if (o instanceof FileTreeItem) {
            FileTreeItem fti = (FileTreeItem) o;
            // newAssembly is cleared first, so a 2D item leaves it null. OK is still enabled in
            // that case, and onOk then closes with a null result. currentItem is only replaced for
            // non-2D items.
            newAssembly = null;
            if (!fti.isThing2D()) {
                //load parameters
                currentItem = fti;
                descriptionTxt.setText(NewAssemblyDlg.getDescriptionText(fti));
                IsExportable exportable = fti.getItemSummary();
                loadImagePane(fti);
                if (exportable instanceof Assembly) {
                    // The parameter height is 700 minus the thumbnail height, matching the tree's
                    // 700 px. For example, after loadImagePane packs the thumbnail to 200 px, the
                    // panel gets 700 − 200 = 500.
                    setUpParameterPanel(exportable, 700 - thumbnail.getComponent().getHeight());
                }
            }
            okBTN.setEnabled(true);
        }
        // Scrolls the description back to its start after the text is replaced.
        descriptionTxt.setCaretPosition(0);
    }

    /**
     * Copies values from oldAssembly into the template's summary, then builds the editor for it,
     * sized to height.
     */
    private void setUpParameterPanel(IsExportable exportable, int height) {

        ParameterHelperPanel helperPanel;

        // The summary itself becomes newAssembly. onOk later copies the values edited on it onto
        // the full copy of the item.
        newAssembly = (Assembly) exportable;

        //carry the metric fastener setting over from the old assembly to the new one

        Parameter param = newAssembly.getParser().getParameterSet().getParamByName("Use Metric Fasteners");
        if (param == null) {
            Logger.getInstance().addEntry("minor", "assembly " + newAssembly.getName() + " has no Use Metric Fasteners");
        } else {
            
            if ( oldAssembly == null ) {
                Logger.getInstance().addEntry("debug","trying to transfer no assembly");
            }
            
            if (oldAssembly.getParser().getParameterSet().getParamByName("Use Metric Fasteners") == null) {
                Logger.getInstance().addEntry("minor", "could not find use metric fasteners");
            } else if ("1".equals(oldAssembly.getParser().getParameterSet().getParamByName("Use Metric Fasteners").getFormula())) {
                param.setFormula("1");

            } else {
                param.setFormula("0");
            }

            // Listeners are checked again after the fastener setting changes.
            newAssembly.getParser().checkListeners();
        }

        //copy each template parameter by label from the old assembly to the matching one in the new assembly
        for ( Parameter oldParam : oldAssembly.getParser().getParameterSet().getTemplateParams()) {
            Parameter newParam = newAssembly.getParser().getParameterSet().getTemplateParamByName(oldParam.getLabel());
            if ( newParam != null ) {
                newParam.setFormula(oldParam.getFormula());
            }
        }
        helperPanel = new ParameterHelperPanel(paramPane, newAssembly.getParser());
        // Setting minimum, preferred and maximum to the same size fixes the parameter area at 800
        // × height for the next pack.
        parameterScroller.setMinimumSize(new Dimension(800, height));
        parameterScroller.setPreferredSize(new Dimension(800, height));
        parameterScroller.setMaximumSize(new Dimension(800, height));
        dialog.pack();
        helperPanel.notifyEverything(); //do this after we've added it to the component because it's possible for there to be listeners on parameters that are named for themselves (i.e. the stock thing)

    }

    /**
     * The thumbnail is resized to 600 × 200 and repacked only when the image reads successfully.
     * On a read failure or a missing file, the label keeps the previous item's image and size.
     */
    private void loadImagePane(FileTreeItem fti) {
        File imageFile = FileTreeItem.getImageFile(fti);
        if (imageFile.exists()) {
            try {
                BufferedImage image = Imaging.getBufferedImage(imageFile);
                Dimension imageComponentSize = new Dimension(600, 200);
                thumbnail.getComponent().setMinimumSize(imageComponentSize);
                thumbnail.getComponent().setPreferredSize(imageComponentSize);
                thumbnail.getComponent().setMaximumSize(imageComponentSize);

                thumbnail.setImage(image);
                dialog.pack();
            } catch (final ImageReadException ex) {
                Logger.getInstance().addEntry("minor", "Image read exception reading " + imageFile.getPath());
            } catch (final IOException ex) {
                Logger.getInstance().addEntry("minor", "IO Exception reading " + imageFile.getPath());
            }
        } else {
            // The path logged is the item's own file, because the image file does not exist.
            Logger.getInstance().addEntry("silly", "No Image for item " + fti.getFileForThisItem().getPath());

        }
    }

}
