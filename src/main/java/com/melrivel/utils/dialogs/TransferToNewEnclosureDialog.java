/*
 * Builds a modal dialog that lets the user map each pickable face of a source assembly onto a face
 * of a target assembly, or mark it to be dropped, and then runs the transfer. The constructor
 * stacks a header, an instruction paragraph, a grid body and a button footer into one vertically
 * laid-out panel inside a scroll pane. Each source face becomes a GridRowObject whose checkbox and
 * combo box report through a shared listener that keeps faceMap current. Continue hands faceMap to
 * an AssemblyTransferer and sets ok, Cancel only hides the dialog, and callers read isOk after
 * showModal returns.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.files.FileHelpers;
import com.melrivel.res.ImagePathsResource;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.utils.AssemblyTransferer;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.utils.dialogs.informationalviewer.InformationViewer;
import com.melrivel.utils.gui.FontFamilies;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class TransferToNewEnclosureDialog extends JDialog {
    JPanel panel;
    /**
     * Maps a source face display name to the chosen target face name or DROP_LABEL; only rows
     * whose checkbox is ticked have an entry, and two source faces with the same display name
     * share one key.
     */
    private final Map<String,String> faceMap;
    private final Assembly oldAssembly;
    private final Assembly newAssembly;

    /**
     * Appended as the last choice in every row's combo box, so each combo box has at least this
     * item even when the target assembly has no eligible faces.
     */
    private static final String DROP_LABEL = "Drop This Face";

    private Font primaryFont = FontFamilies.getDefaultUIFontForCurrentResolution(30);
    private Font secondaryFont;
    /**
     * Set true only by Continue, so closing the window or pressing Cancel leaves isOk false.
     */
    private boolean ok = false;
    private GridRowObjectListener listner;

    public TransferToNewEnclosureDialog(final Assembly fromAssembly, final Assembly toAssembly, final Window owner) {
        super(owner);
        this.setTitle("Open");
        this.oldAssembly = fromAssembly;
        this.newAssembly = toAssembly;
        this.faceMap = new HashMap<>();
        Font dummy = FontFamilies.getDefaultUIFontForCurrentResolution(16);
        // Ors the BOLD bit into the 16-point font's existing style, so an italic base font stays
        // italic and becomes bold too.
        this.secondaryFont = dummy.deriveFont(dummy.getStyle() | Font.BOLD);
        DialogHelper.setDesignerWindowThumbNail(this);
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBackground(Color.WHITE);
        this.getContentPane().setLayout(new BorderLayout());
        JScrollPane scroller = new JScrollPane(panel);
        scroller.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.getContentPane().add(scroller);
        makeHeader();
        makeParagraph();
        // The listener must exist before makeBody runs, because each GridRowObject clicks its own
        // checkbox while it is being built and reports to this field straight away.
        listner = new GridRowObjectListener(){

            @Override
            public void onCheckBox(GridRowObject gro) {
                boolean selected = gro.checkBox.isSelected();
                String key = gro.getLabel().getText();
                // Removing first and re-adding only when ticked means unticking a row drops its
                // mapping, while ticking it records whatever the combo box currently shows.
                faceMap.remove(key);
                if(selected) {
                     faceMap.put(key, (String)gro.comboBox.getSelectedItem());
                }
            }

            @Override
            public void onComboBoxChanged(GridRowObject gro) {
                boolean selected = gro.checkBox.isSelected();
                // Changes on an unticked row are ignored, so faceMap never gains an entry for a
                // face the user has excluded.
                if(selected) {
                    String key = gro.getLabel().getText();
                    faceMap.remove(key);
                    faceMap.put(key, (String)gro.comboBox.getSelectedItem());
                }
            }
        };
        makeBody(fromAssembly, toAssembly);
        makeButtonFooter();
        pack();
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * With application modality, setVisible blocks until onCancel or onContinue hides the dialog,
     * so isOk can be read right after this returns.
     */
    public void showModal() {
        this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        this.setVisible(true);
    }

    private void makeHeader() {
        JPanel corpHeader = InformationViewer.createDefaultCorpLabel_1("-TRANSFER TO NEW ENCLOSURE", this.primaryFont);
        corpHeader.setBackground(Color.WHITE);
        // The glue placed after the header keeps it against the left edge of the vertical box
        // instead of letting it stretch or centre.
        Box leftJustifiedCorpHeaderBox = leftJustify(corpHeader);
        leftJustifiedCorpHeaderBox.setBorder(new EmptyBorder(0, 0, 0, 10));
        panel.add(leftJustifiedCorpHeaderBox);
    }


    private void makeParagraph() {
        JLabel instructionPane = new JLabel();
        panel.add(leftJustify(instructionPane));
        // The CSS takes its font family and size from secondaryFont, so the HTML text matches the
        // bold 16-point UI font used elsewhere in the dialog.
        instructionPane.setText("<html><style>\n" +
                "  .outer { outline: 1px solid #eee; }\n" +
                "  .outer > p { display: table-cell; vertical-align: middle; }" +
                "  .protoblue { color:#285272;font-weight:bold;font-family:'"+this.secondaryFont.getFamily()+"',sans-serif;font-size:"+this.secondaryFont.getSize()+";}" +
                "  .black { color:#000000;font-weight:bold;font-family:'"+this.secondaryFont.getFamily()+"',sans-serif;font-size:"+this.secondaryFont.getSize()+";}" +
                "</style>" +
                "  <div style=\"padding-left:40px\">" +
                "    <p class=\"wrap\">" +
                "      <span class=\"black\">Please specify which faces from your current assembly are to be transferred to your new assembly</span>" +
                "    </p>" +
                "  </div>" +
                "</html>");
        instructionPane.setBackground(Color.WHITE);
        instructionPane.setBorder(new EmptyBorder(10, 0, 10, 0));
    }
    /**
     * Row 0 holds the two assembly titles, row 1 holds the column headings, and each source face
     * then gets one row starting at row 2; column 2 carries the arrow and column 3 the target
     * selector.
     */
    private void makeBody(final Assembly fromAssembly, final Assembly toAssembly) {
        JPanel body = new JPanel(new GridBagLayout());
        body.setBackground(Color.WHITE);
        GridBagConstraints c = new GridBagConstraints();
        // The 50-pixel left inset is set once on the shared constraints and stays on every cell
        // added later, including the face rows.
        c.insets = new Insets(0,50,0,0);
        c.gridx = 0;
        c.gridy = 0;
        // The current-assembly title spans columns 0 and 1, and the new-assembly title sits over
        // the target combo boxes in column 3.
        c.gridwidth = 2;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.WEST;
        String currentAssemblyText = "<html>Current Assembly: <font color='#285272'>"+fromAssembly.getDisplayName()+"</font></html>";
        JLabel currentAssemblyLabel = new JLabel(currentAssemblyText);
        currentAssemblyLabel.setFont(primaryFont);
        currentAssemblyLabel.setBorder(new EmptyBorder(10,0,10,0));
        body.add(currentAssemblyLabel, c);
        c.gridx = 3;
        Box newAssemblyBox = Box.createHorizontalBox();
        String newAssemblyText = "<html>New Assembly: <font color='#285272'>"+toAssembly.getDisplayName()+"</font></html>";
        JLabel newAssemblyLabel = new JLabel(newAssemblyText);
        newAssemblyLabel.setFont(primaryFont);
        newAssemblyBox.add(newAssemblyLabel);
        newAssemblyBox.setBorder(new EmptyBorder(10,0,10,10));
        // The Diagram link is added only when the template map has an image entry for the target's
        // part number.
        if(ImagePathsResource.templateIDToTemplateFacesDiagram.containsKey(toAssembly.getPartnumber())) {
            this.makeDiagramLabel(newAssemblyBox);
        }
        body.add(newAssemblyBox, c);
        c.weightx = 1;
        c.weighty = 1;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        JLabel include = new JLabel("Include: ");
        include.setFont(secondaryFont);
        body.add(include, c);
        c.gridx = 1;
        JLabel face = new JLabel("Face: ");
        face.setFont(secondaryFont);
        body.add(face, c);
        c.gridx = 3;
        JLabel transferToFace = new JLabel("Transfer To Face: ");
        transferToFace.setFont(secondaryFont);
        body.add(transferToFace, c);

        // Target choices are the pickable ThickFaces of the target that hasSameParentAssembly
        // matches to it, in stream order, shown by display name.
        List<String> newFaceNames = toAssembly.streamExistingNonTransient().filter(t -> t instanceof ThickFace).map(t -> (ThickFace) t)
                .filter(Solid::isPickable).filter(f -> ThingInterrogator.hasSameParentAssembly(toAssembly, f)).map(f -> f.getDisplayName()).collect(Collectors.toList());
        newFaceNames.add(DROP_LABEL);

        // Source rows use the same filter applied to the source assembly; forEachOrdered keeps
        // them in stream order.
        fromAssembly.streamExistingNonTransient().filter(t -> t instanceof ThickFace).map(t -> (ThickFace)t)
                .filter(Solid::isPickable).filter(f -> ThingInterrogator.hasSameParentAssembly(fromAssembly, f)).forEachOrdered(f -> {
                   // The lambda mutates fields of the shared constraints object, so it advances
                   // gridy before each row; the first face goes to row 2 and the second to row 3.
                   c.gridy = 1 + c.gridy;
                   makeRow(f, c, newFaceNames, body);
        });
        panel.add(body);
    }

    private void makeDiagramLabel(Box newAssemblyBox) {
        JLabel diagramLabel = new JLabel("<html><font color='#285272'><u>(Diagram)</u></font></html>");
        diagramLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                showDiagram();
            }

            // Shows the image mapped to the target's part number in a separate modal window that
            // is disposed on close; an IOException while loading means no window opens.
            private void showDiagram() {
                try {
                    String newAssemblyPartNumber = newAssembly.getPartnumber();
                    String imageResource = ImagePathsResource.templateIDToTemplateFacesDiagram.get(newAssemblyPartNumber);
                    Optional<Image> image = FileHelpers.loadImageFromPath(imageResource);
                    JDialog dialog = new JDialog();
                    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    dialog.setTitle(newAssemblyPartNumber);
                    DialogHelper.setDesignerWindowThumbNail(dialog);
                    dialog.add(new JLabel(new ImageIcon(image.get())));
                    dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
                    dialog.pack();
                    dialog.setLocationByPlatform(true);
                    dialog.setVisible(true);
                } catch (IOException e) {

                }
            }
        });
        diagramLabel.setBorder(new EmptyBorder(0, 10, 0, 5));
        diagramLabel.setAlignmentY(Component.TOP_ALIGNMENT);
        newAssemblyBox.add(diagramLabel);
    }

    /**
     * Places the row's checkbox, face label, arrow and target combo box in columns 0 to 3 of the
     * current gridy, which makeBody has already advanced.
     */
    private void makeRow(ThickFace f, GridBagConstraints c, List<String> newFaceNames, JPanel body) {
        String faceDisplayName = f.getDisplayName();
        GridRowObject gridRow = new GridRowObject(faceDisplayName, newFaceNames, listner);
        JLabel arrow = this.makeArrowLabel();
        c.gridx = 0;
        body.add(gridRow.getCheckBox(), c);
        c.gridx = 1;
        body.add(gridRow.getLabel(), c);
        c.gridx = 2;
        body.add(arrow, c);
        c.gridx = 3;
        body.add(gridRow.getComboBox(), c);
    }

    private JLabel makeArrowLabel() {
        JLabel arrow = new JLabel("\u21E2");
        Font arrowFont = arrow.getFont();
        arrow.setForeground(Color.decode("#285272"));
        // Keeps the label's default font name and style but triples its size, so a 12-point
        // default becomes 36 points.
        arrow.setFont(new Font(arrowFont.getFontName(), arrowFont.getStyle(), arrowFont.getSize() * 3));
        return arrow;
    }


    private Box leftJustify(Component c) {
        Box b = Box.createHorizontalBox();
        b.add(c);
        b.add(Box.createHorizontalGlue());
        return b;
    }

    private void makeButtonFooter() {
        JButton cancelButton = new JButton("Cancel");
        JButton continueButton = new JButton("Continue \u2192");

        cancelButton.addActionListener(e -> onCancel());

        continueButton.addActionListener(e -> onContinue());
        cancelButton.setFont(secondaryFont);
        continueButton.setFont(secondaryFont);
        Box b = Box.createHorizontalBox();
        b.setBorder(new EmptyBorder(10,10,10,10));
        b.add(cancelButton);
        b.add(Box.createHorizontalGlue());
        b.add(continueButton);
        continueButton.setForeground(Color.decode("#285272"));

        panel.add(b);
    }

    /**
     * Only hides the dialog and clears ok; faceMap is left as it is and no transfer runs.
     */
    private void onCancel() {
        setVisible(false);
        ok = false;
        this.setVisible(false);
    }

    /**
     * The transfer runs on the event thread before the dialog hides, so showModal returns only
     * after transferFaceFeaturesAssembly has finished.
     */
    private void onContinue() {
        ok = true;
        AssemblyTransferer transferer = new AssemblyTransferer();
        transferer.setFaceMap(faceMap);
        transferer.transferFaceFeaturesAssembly(oldAssembly, newAssembly);
        this.setVisible(false);
    }

    /**
     * Holds the three widgets for one source face, and forwards checkbox and combo box actions to
     * the dialog's listener so that faceMap can be updated.
     */
    class GridRowObject {
        private final String faceDisplayName;
        private final List<String> newFaceNames;
        private final GridRowObjectListener listener;
        private JComboBox comboBox;
        private JCheckBox checkBox;
        private JLabel label;

        public GridRowObject(String faceDisplayName, List<String> newFaceNames, GridRowObjectListener listener) {
            this.faceDisplayName = faceDisplayName;
            this.newFaceNames = newFaceNames;
            this.listener = listener;
            init();
        }
        private void init() {
            checkBox = new JCheckBox();
            checkBox.setBackground(Color.WHITE);
            checkBox.addActionListener(e -> {
                listener.onCheckBox(this);
            });
            label = new JLabel(faceDisplayName);
            label.setFont(TransferToNewEnclosureDialog.this.secondaryFont);
            // A JComboBox built from an array starts with its first item selected, which is the
            // first target face or DROP_LABEL if there are none.
            comboBox = new JComboBox<>(newFaceNames.toArray());
            comboBox.setBackground(new Color(255,255,235));
            comboBox.setFont(TransferToNewEnclosureDialog.this.secondaryFont);
            comboBox.setRenderer(new BorderListCellRenderer(20));
            comboBox.addActionListener(e -> listener.onComboBoxChanged(this));
            // Preselects a target face with the same display name if one exists; otherwise the
            // first item stays selected. The combo box event fired here is ignored because the
            // checkbox is still unticked.
            comboBox.setSelectedItem(faceDisplayName);
            // Ticks the checkbox and fires its action, so every row starts out included and
            // faceMap already holds its preselected target before the user touches anything.
            checkBox.doClick();
        }
        public JComboBox getComboBox() {
            return comboBox;
        }
        public JCheckBox getCheckBox() {
            return checkBox;
        }
        public JLabel getLabel() {
            return label;
        }
    }
    /**
     * Delegates to a single DefaultListCellRenderer and then replaces its border with a fixed left
     * inset; with 20, every combo box entry is indented 20 pixels.
     */
    class BorderListCellRenderer implements ListCellRenderer {
        private Border insetBorder;
        private DefaultListCellRenderer defaultRenderer;

        public BorderListCellRenderer(int leftMargin) {
            this.insetBorder = new EmptyBorder(0, leftMargin, 0, 0);
            this.defaultRenderer = new DefaultListCellRenderer();
        }
        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected, boolean cellHasFocus) {
            JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(
                    list, value, index, isSelected, cellHasFocus);
            renderer.setBorder(insetBorder);
            return renderer;
        }
    }
    /**
     * Demo entry point: builds an L bracket and a U bracket at 2, 2, 2, marks every PathFace in
     * both as pickable, and opens the dialog with no owner.
     */
    public static void main(String[] args) throws InvalidOperatorException {
        Assembly fromAssembly = TemplateBuilder.buildLBracket(2, 2, 2);
        fromAssembly.streamAllNonTransient().filter(t -> t instanceof PathFace).forEach(pf -> ((PathFace) pf).setPickable(true));
        Assembly toAssembly = TemplateBuilder.buildUBracket(2,2,2);
        toAssembly.streamAllNonTransient().filter(t -> t instanceof PathFace).forEach(pf -> ((PathFace) pf).setPickable(true));
        TransferToNewEnclosureDialog dlg = new TransferToNewEnclosureDialog(fromAssembly, toAssembly, null);
        dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dlg.showModal();
    }
    /**
     * Callbacks that a GridRowObject fires from its checkbox and combo box action listeners,
     * passing itself so the handler can read the label text and the current selection.
     */
    interface GridRowObjectListener {
        void onCheckBox(TransferToNewEnclosureDialog.GridRowObject gro);
        void onComboBoxChanged(TransferToNewEnclosureDialog.GridRowObject gro);
    }
}
