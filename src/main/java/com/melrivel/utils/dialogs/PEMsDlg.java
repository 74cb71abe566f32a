/*
 * Modal dialog that lets the user pick a fastener by narrowing four lists in turn (type, thread,
 * length, part number) and then hands the chosen part back to the caller. Each list's selection
 * listener refills the next list and selects its first entry, so one change cascades down to the
 * part number, which sets the pending fastener and its description. Nuts skip the length list and
 * go straight from thread to part numbers. The nonStockShowing flag, honoured only for mechanical
 * admins, adds non-stock items to the thread and part lists. Callers use placeFasteners, which
 * blocks while the dialog is shown and returns the fastener accepted with Place PEM, or nothing
 * after Cancel.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.FastenerLengthComparator;
import com.melrivel.things.thing2d.fasteners.FastenerThread;
import com.melrivel.things.thing2d.fasteners.FastenerThreadComparator;
import com.melrivel.things.thing2d.fasteners.HasFastenerLength;
import com.melrivel.things.thing2d.fasteners.HasFastenerThread;
import com.melrivel.things.thing2d.fasteners.IsFastener;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEMInterrogator;
import com.melrivel.units.user.DisplayUnitProvider;
import com.melrivel.utils.Constants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/**
 * Contains the code for the fasteners dialog. This organization of the code
 * could probably be done better.
 */
@SuppressWarnings("unchecked")
public final class PEMsDlg extends JDialog {

    /**
     * Set once in the constructor; when false the Screws constant is left out of the type list.
     */
    private final boolean screwsAvailable;

    /**
     * Constant order is the order of the type list, so Nuts, being first, is always entry 0 and
     * the initial selection.
     */
    private enum PEM_TYPE {

        Nuts, Studs, Standoffs, Screws;

        /**
         * Loads a fresh ImageIcon from the classpath on every call, so callers should keep the
         * result rather than call this repeatedly.
         */
        ImageIcon getIcon() {
            switch (this) {
                case Nuts:
                    return new ImageIcon(getClass().getResource("/com/melrivel/icons/nutDrawing.png"));
                case Studs:
                    return new ImageIcon(getClass().getResource("/com/melrivel/icons/studDrawing.png"));
                case Standoffs:
                    return new ImageIcon(getClass().getResource("/com/melrivel/icons/standoffDrawing.png"));
                case Screws:
                    return new ImageIcon(getClass().getResource("/com/melrivel/icons/standoffDrawing.png"));
            }
            // Every constant returns inside the switch; this fallback satisfies the compiler's
            // definite-return rule and only runs if a constant is added without a case.
            Logger.getInstance().addEntry("debug", "PEMsDlg", "PEM_TYPE", "unknown pem type:" + this.toString());
            return null;
        }
    }

    /**
     * When true, and the user is a mechanical admin, non-stock threads and parts are listed too;
     * toggled by the checkbox or setNonStockShowing.
     */
    private boolean nonStockShowing;

    private ImageIcon pemTypeDiagram;
    /**
     * Button kept disabled and used only as a frame for the type diagram, so clicking it does
     * nothing.
     */
    private final JButton pemTypeDiagramHolder;
    private final JList pemType;
    private final JCheckBox nonStockCheckBox;
    private final JList<FastenerThread> threadSelect;
    private final JList<String> lengthSelect;
    private final JList<Thing2D> pNSelect;
    private final JTextArea descriptionTxt;
    private final MetalInfo metalInfo;
    /**
     * Library category for the current type, looked up by the type's name; part numbers are
     * resolved inside it and its name keys the PEM queries.
     */
    private FileTreeCategory typeCat;
    /**
     * Set by onPartNumberSelected, cleared only by onCancel, and read by onPlace and
     * placeFasteners; empty means nothing to place.
     */
    private Optional<IsFastener> thing2DToPlace;
    private PEM_TYPE currentType;

    /**
     * Holds the length list and label so the whole column can be hidden for nuts.
     */
    private final JPanel lengthPanel;

    public PEMsDlg(Window parentWindow, MetalInfo metalInfo, boolean screwsAvailable) {
        // DOCUMENT_MODAL makes setVisible(true) block the caller until the dialog is hidden, which
        // placeFasteners relies on.
        super(parentWindow, "Fastener Selection", Dialog.ModalityType.DOCUMENT_MODAL);
        
        this.setPreferredSize(new Dimension(1200, 623));
        this.screwsAvailable = screwsAvailable;
        this.nonStockShowing = false;

        GridBagConstraints c;
        setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        this.metalInfo = metalInfo;
        // Starts on the Nuts category to match the type list's first entry, which is selected
        // below.
        this.typeCat = (FileTreeCategory) PartsManager.Instance().getItemByPartNum("Nuts");
        this.thing2DToPlace = Optional.empty();

        JPanel pane0 = new JPanel(new GridBagLayout());
        JPanel selectionPane = new JPanel();
        selectionPane.setLayout(new BoxLayout(selectionPane, BoxLayout.X_AXIS));
        JPanel pane;
        JPanel pane2 = new JPanel(new BorderLayout());

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;

        // Show help border on the RHS
        JPanel helpPanel = createHelpPanel();

        JScrollPane scroller;

        pemType = new JList();
        pemType.setModel(new DefaultListModel());
        nonStockCheckBox = new JCheckBox("Show Non-Stock", false);

        final AdminPreferenceProvider adminProvider = Guicer.make(AdminPreferenceProvider.class);
        // Only mechanical admins see the checkbox; streamThreads and streamVisiblePems check the
        // admin flag again, so the field alone never shows non-stock items.
        nonStockCheckBox.setVisible(adminProvider.isMechanicalAdmin());
        nonStockCheckBox.addActionListener(e -> onCheckBoxClicked());

        DefaultListModel model = (DefaultListModel) pemType.getModel();
        // Screws is added only when screwsAvailable is true; the other three types are always
        // listed.
        Arrays.stream(PEM_TYPE.values())
            .filter(pt -> screwsAvailable || (!pt.equals(PEM_TYPE.Screws)))
            .forEach(pt -> model.addElement(pt));

        pemType.setBorder(BorderFactory.createLineBorder(Color.black));
        pemType.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pemType.addListSelectionListener(e -> onTypeSelected());

        //Create the scroll pane and add the list to it. 
        scroller = new JScrollPane(pemType);
        scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        pane0.add(scroller, c);

        this.pemTypeDiagram = PEM_TYPE.Nuts.getIcon();

        pemTypeDiagramHolder = new JButton(pemTypeDiagram);
        pemTypeDiagramHolder.setEnabled(false);

        // The diagram sits to the right of the type list in the same row; weightx 0 leaves all
        // spare width to the list.
        c.gridwidth = 2;
        c.gridx = 1;
        c.weightx = 0;
        pane0.add(pemTypeDiagramHolder, c);

        pane = new JPanel(new BorderLayout());

        threadSelect = new JList();
        threadSelect.setBorder(BorderFactory.createLineBorder(Color.black));
        threadSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        threadSelect.addListSelectionListener(e -> onThreadSelected());

        pane.add(new JLabel("Thread Type"), BorderLayout.NORTH);
        scroller = new JScrollPane(threadSelect);
        scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroller.setPreferredSize(new Dimension(150, 150));
        pane.add(scroller, BorderLayout.CENTER);
        selectionPane.add(pane);

        this.lengthPanel = new JPanel(new BorderLayout());

        lengthSelect = new JList();
        lengthSelect.setBorder(BorderFactory.createLineBorder(Color.black));
        lengthSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lengthSelect.addListSelectionListener(e -> onLengthSelected());

        this.lengthPanel.add(new JLabel("Length"), BorderLayout.NORTH);
        scroller = new JScrollPane(lengthSelect);
        scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroller.setPreferredSize(new Dimension(150, 150));
        this.lengthPanel.add(scroller, BorderLayout.CENTER);
        selectionPane.add(this.lengthPanel);

        pane = new JPanel(new BorderLayout());
        pNSelect = new JList<>();
        // The renderer receives the enclosure's metal info so part number cells can be drawn
        // against this material.
        pNSelect.setCellRenderer(new PEMListRenderer(metalInfo));
        pNSelect.setBorder(BorderFactory.createLineBorder(Color.black));
        pNSelect.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pNSelect.addListSelectionListener(e -> onPartNumberSelected());

        pane.add(new JLabel("Part Number"), BorderLayout.NORTH);
        scroller = new JScrollPane(pNSelect);
        scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroller.setPreferredSize(new Dimension(150, 150));
        pane.add(scroller, BorderLayout.CENTER);
        selectionPane.add(pane);

        descriptionTxt = new JTextArea();

        descriptionTxt.setMaximumSize(descriptionTxt.getPreferredSize());
        descriptionTxt.setEditable(false);
        descriptionTxt.setRows(4);
        descriptionTxt.setBorder(BorderFactory.createLoweredBevelBorder());
        pane2.add(descriptionTxt, BorderLayout.CENTER);

        // buttons for placing the PEM and cancelling
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = .5;
        c.ipadx = 5;
        c.anchor = GridBagConstraints.EAST;
        JButton button = new JButton("Place PEM");
        button.addActionListener(e -> onPlace());
        buttonPanel.add(button, c);
        button = new JButton("Cancel");
        button.addActionListener(e -> onCancel());
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        buttonPanel.add(button, c);

        // Selecting Nuts here runs onTypeSelected, which fills the threads and cascades through
        // the length and part lists, so the dialog opens with a part chosen; it must come after
        // every list and lengthPanel exist because the handlers use them.
        pemType.setSelectedIndex(0);

        JPanel toolPanel = new JPanel();
        toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.Y_AXIS));
        toolPanel.add(pane0);
        toolPanel.add(nonStockCheckBox);
        toolPanel.add(selectionPane);
        pane2.add(buttonPanel, BorderLayout.SOUTH);
        toolPanel.add(pane2);

        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.X_AXIS));
        content.add(toolPanel);
        content.add(Box.createHorizontalGlue());
        content.add(helpPanel);
        getContentPane().add(content);

        // Final pack after all panels are added; the pack inside onTypeSelected ran before the
        // content was attached.
        pack();
    } // PEMsDlg()

    /**
     * Builds the right-hand help text as an HTML ordered list and word-wraps it through
     * DialogHelper before putting it in a label.
     */
    private JPanel createHelpPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        StringBuilder helpSB = new StringBuilder("Fastener Selection Help:");
        
        helpSB.append("<ol>")
            .append("<li>Choose first the type of fastener <ul><li>Nut</li><li>Standoff</li><li>Stud</li></ul></li>")
            .append("<li>Select thread type.")
            .append("<ul><li>The lengths that are available for that thread will appear (unless it is a nut)</li></ul>")
            .append("</li>")
            .append("<li>Select a length")
            .append("<ul><li>When you select a length, the part numbers will appear</li></ul></li>")
            .append("<li>Select a part number")
            .append("<ul><li>If the part number has a line through it, then it is not compatible with the material or thickness of your enclosure.</li>")
            .append("<li>When you select a part number, a description will appear</li></ul></li>")
            .append("<li>Press Place PEM to place that part.")
            .append("<ul><li>Note that some materials (Stainless Steel) require special fasteners. ")
            .append("These fasteners cost a little more than conventional fasteners. ")
            .append("This dialog will warn you if you try to place fasteners that are not compatible with the material of the face you are editing.</li>")
            .append("<li>Note also that fasteners have a minimum metal thickness so if your material is very thin, larger fasteners will also be struck out in this dialog and you will be warned if you try to place them.</li>")
            .append("</ul>")
            .append("</li>")
            .append("</ol>");        

        panel.add(new JLabel(DialogHelper.getWordWrappedText(helpSB.toString())), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Reacts to a type change: swaps the diagram, switches typeCat to the category named after the
     * type, shows or hides the length column, and reloads the thread list.
     */
    private void onTypeSelected() {
        currentType = (PEM_TYPE) pemType.getSelectedValue();
        pemTypeDiagram = currentType.getIcon();
        pemTypeDiagramHolder.setIcon(pemTypeDiagram);
        pemTypeDiagramHolder.repaint();

        String pemCat = currentType.toString();
        typeCat = (FileTreeCategory)PartsManager.Instance().getItemByPartNum(pemCat);
        
        // Nuts have no length, so their column is hidden and onThreadSelected fills the part
        // numbers directly.
        this.lengthPanel.setVisible(!currentType.equals(PEM_TYPE.Nuts));

        // get stock or all threads for this category
        List<FastenerThread> threadSorted = streamThreads(pemCat)
                .collect(Collectors.toList());

        // sort threads
        Collections.sort(threadSorted, new FastenerThreadComparator());
        // Replacing the list data clears the old selection; selecting entry 0 then fires
        // onThreadSelected, while an empty list selects nothing and no later handler runs.
        threadSelect.setListData(threadSorted.stream().collect(Collectors.toList()).toArray(new FastenerThread[0]));
        threadSelect.setSelectedIndex(0);
        threadSelect.getParent().revalidate();
        // Re-pack so the dialog fits after the length column is shown or hidden.
        pack();        
    }

    /**
     * Returns every thread of the category only when the user is a mechanical admin and
     * nonStockShowing is set; otherwise only stock threads.
     */
    Stream<FastenerThread> streamThreads(String pemCat) {
        final AdminPreferenceProvider adminProvider = Guicer.make(AdminPreferenceProvider.class);
        
        Stream<FastenerThread> threads;
        if (adminProvider.isMechanicalAdmin() && this.nonStockShowing) {
            threads = PEMInterrogator.streamThreadsForCat(pemCat);
        } else {
            threads = PEMInterrogator.streamStockThreadsForCat(pemCat);
        }
        return threads;
    }

    public boolean isNonStockShowing() {        
        return this.nonStockShowing;
    }

    /**
     * Only stores the flag; the lists are not rebuilt until the next type selection, whereas the
     * checkbox path calls onTypeSelected straight away.
     */
    public void setNonStockShowing(boolean nonStockShowing) {
        this.nonStockShowing = nonStockShowing;
    }

    /**
     * Fills the length list for the chosen thread, or the part list directly for nuts; returns
     * quietly when no category or no thread is selected, as happens while setListData clears the
     * selection.
     */
    private void onThreadSelected() {
        if (null == this.typeCat) {
            return;
        }
        // make sure something is selected
        if ((null == threadSelect) || (null == threadSelect.getSelectedValue())) {
            return;
        }

        // The category name and thread name select the PEMs shown for this thread; the same stream
        // feeds either branch below.
        Stream<PEM> visiblePems = streamVisiblePems(this.typeCat.getName(), threadSelect.getSelectedValue().getThreadName());

        if (!currentType.equals(PEM_TYPE.Nuts)) {
            //fill in the length selections from visible fasteners
            List<String> lengths = visiblePems
                    .map(c -> c)
                    .sorted(new FastenerLengthComparator())
                    .map(c -> generateLengthString(c))
                    .distinct()
                    .collect(Collectors.toList());
            
            // Lengths are sorted by FastenerLengthComparator before formatting, so distinct keeps
            // that order and several parts with the same formatted length collapse into one entry;
            // selecting entry 0 fires onLengthSelected.
            lengthSelect.setListData(lengths.toArray(new String[0]));
            lengthSelect.setSelectedIndex(0);
        } else {
            // For nuts (where there is no length), select the nut from the thread
            List<Thing2D> partnumbers = visiblePems.map(c -> c).collect(Collectors.toList());
            // Nut part numbers appear in library order, unsorted; selecting entry 0 fires
            // onPartNumberSelected.
            pNSelect.setListData(partnumbers.toArray(new Thing2D[0]));
            pNSelect.setSelectedIndex(0);
        }
    }

    /**
     * Keeps PEMs under the category that are stock (or non-stock while an admin has them showing),
     * implement both length and thread interfaces, and whose thread name equals the given one;
     * nuts must implement both interfaces as well or they are dropped.
     */
    Stream<PEM> streamVisiblePems(String pemCat, String thread) {
        Stream<PEM> rval = PEMInterrogator.streamPEMsInLibraryUnder(pemCat)
                .filter(pem -> !pem.isNonStock()
                        || (Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin() && nonStockShowing))
                .filter(e -> e instanceof HasFastenerLength && e instanceof HasFastenerThread)
                .filter(e -> e.getFastenerThread().getThreadName().equals(thread));
        
        return rval;
    }

    /**
     * Formats the length in millimetres for metric parts and inches otherwise, passing INCHES as
     * the stored length's unit and the user's display digits; the string is both the list text and
     * the match key in streamVisiblePartnumbers.
     */
    private String generateLengthString(HasFastenerLength pem) {
        Units.UNITS pemUnits = pem.isMetric() ? Units.UNITS.MM : Units.UNITS.INCHES;
        return pemUnits.convertAndFormat(pem.getFastenerLength(), Units.UNITS.INCHES, Guicer.make(DisplayUnitProvider.class).displayDigits());
    }

    /**
     * Lists the parts for the current thread and length, then selects the first one, which fires
     * onPartNumberSelected.
     */
    private void onLengthSelected() {
        //fill in the part numbers for the selected length
        pNSelect.setListData(streamVisiblePartnumbers(this.typeCat.getName(), threadSelect.getSelectedValue().getThreadName(), lengthSelect.getSelectedValue()).toArray(Thing2D[]::new));
        pNSelect.setSelectedIndex(0);
    }

    /**
     * Matches on the formatted string, so two lengths that format alike at the current display
     * digits give one combined part list.
     */
    Stream<PEM> streamVisiblePartnumbers(String pemCat, String thread, String length) {
        Stream<PEM> rval = streamVisiblePems(pemCat, thread)
                .filter(e -> generateLengthString(e).equals(length));
        return rval;
    }

    /**
     * Looks up the selected part number in typeCat and, when it resolves to a fastener, makes it
     * the pending fastener and shows its description; failed lookups only log and leave
     * thing2DToPlace as it was.
     */
    private void onPartNumberSelected() {
        if (pNSelect.getSelectedValue() != null) {

            Thing2D selectedThing2D = pNSelect.getSelectedValue();
            if (selectedThing2D == null) {
                Logger.getInstance().addEntry("silly",
                        "Did not find Fastener: "
                        + pNSelect.getSelectedValue()
                        + ", probably changed category");
            } else {
                
                // The tree node is found by part number rather than by using the list entry, so
                // the placed object comes from the library item.
                FileTreeNode node = this.typeCat.findChildByPartnumber(selectedThing2D.getPartnumber());

                if (node instanceof FileTreeItem) {
                    // The object to place is taken from the tree item via getItemCopy; only
                    // IsFastener results are accepted.
                    final IsExportable exportable = ((FileTreeItem) node).getItemCopy(null);

                    if (exportable instanceof IsFastener) {
                        this.thing2DToPlace = Optional.of((IsFastener) exportable);
                        descriptionTxt.setText(exportable.getDescription());
                    } else {
                        Logger.getInstance().addEntry("minor", "FileTreeItem " + node.getName() + " in " + typeCat.getName() + " has no thing2D");
                    }

                } else {
                    Logger.getInstance().addEntry("minor",
                            "Could not find " + pNSelect.getSelectedValue().toString()
                            + " in " + this.typeCat.getName());
                }
            }
        } else {
            Logger.getInstance().addEntry("debug", "Nothing selected, shouldn't have been fired");
        }

    }

    /**
     * Does nothing until a part has been selected; a compatible fastener hides the dialog at once,
     * while an incompatible one needs the user's confirmation.
     */
    private void onPlace() {
        if (this.thing2DToPlace.isPresent() && this.thing2DToPlace.get() instanceof IsFastener) {
            IsFastener fastener = this.thing2DToPlace.get();

            // turns out it's compatible - so we can say it's ok to place it
            if (fastener.isCompatible(this.metalInfo)) {
                setVisible(false);
            } else {
                // It can't be used, but we may want to show user what+where
                // so let's give them the option.
                int choice = JOptionPane.showConfirmDialog(this, "This fastener is not compatible"
                        + " with this material." + Constants.eol + "Place anyway?",
                        "Material Incompatible", JOptionPane.OK_CANCEL_OPTION);
                // Cancelling the warning keeps the dialog open with the selection intact so the
                // user can pick another part.
                if (choice == JOptionPane.OK_OPTION) {
                    setVisible(false);
                }
            }
        }
    }

    /**
     * Clearing the pending fastener first makes placeFasteners return empty once the dialog hides.
     */
    private void onCancel() {
        this.thing2DToPlace = Optional.empty();
        setVisible(false);
    } 

    /**
     * Rebuilds from the type level so the thread, length and part lists all reflect the new stock
     * filter.
     */
    private void onCheckBoxClicked() {
        this.nonStockShowing = nonStockCheckBox.isSelected();
        onTypeSelected();
    }

    /**
     * This will show the dialog, create the PEM to place and place.
     *
     * @return the PEM to place
     */
    public Optional<Thing2D> placeFasteners() {
        // Blocks here until onPlace or onCancel hides the dialog; the fastener is then unwrapped
        // to its Thing2D, with paths generated first when it is a PEM.
        setVisible(true);
        return thing2DToPlace.map((fastener) -> {
            if (fastener.getThing2D() instanceof PEM) {
                ((PEM) fastener.getThing2D()).generatePaths();
            }
            return fastener.getThing2D();
        });
    }
} // PEMsDlg
