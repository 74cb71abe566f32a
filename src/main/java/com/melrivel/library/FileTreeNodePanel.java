/*
 * Shows the details of one library tree node as a two-column grid of captions and values: name,
 * manufacturer, part number, description and a link. The constructor builds the rows in order and
 * then styles the captions, which formatLabels finds through the labels list filled during setup.
 * When a tree row is selected, onTreeRowSelected asks the edit watcher to check for edits,
 * refreshes the values through refreshItem and scrolls an attached scroll pane back to the top.
 * Value text goes through htmlString so long words wrap, and activating the link checks the stored
 * URL before opening a browser.
 */
package com.melrivel.library;

import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.gui.EditedFieldsWatcher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class FileTreeNodePanel
        extends JPanel
        implements FileTreeRowSelectionListener {

    /**
     * Asked to check for edits on every row selection, before the shown item changes.
     */
    private final EditedFieldsWatcher editedFieldsWatcher;
    private final ArrayList<FileTreeNodeModifyListener> treeItemModifyListeners;

    /**
     * Caption labels in the left column; formatLabels colors, bolds and pads each one.
     */
    private final ArrayList<JLabel> labels;
    /**
     * Value labels in the right column; formatLabels only sets their font.
     */
    private final ArrayList<JLabel> changeLabels;
    /**
     * Longest run of non-whitespace characters htmlString allows before it inserts a space.
     */
    private final int stringWidth = 50;
    private final Color color;

    private String nameStr;
    protected JLabel nameLabel;
    private String manuStr;
    protected JLabel manuLabel;
    private String pnStr;
    protected JLabel pnLabel;
    private String descStr;
    protected JLabel descLabel;
    private String linkStr;
    /**
     * URL of the shown node; it is embedded in the link text and checked again when the link is
     * activated.
     */
    protected String hyperLink;

    /**
     * Both panes are non-editable HTML panes: linkNameText shows the caption and linkText the
     * clickable anchor.
     */
    private final JTextPane linkText;
    private final JTextPane linkNameText;

    public void addTreeItemModifyListener(FileTreeNodeModifyListener listener) {
        treeItemModifyListeners.add(listener);
    }

    public FileTreeNodePanel(EditedFieldsWatcher editedFieldsWatcher) {

        this.editedFieldsWatcher = editedFieldsWatcher;

        treeItemModifyListeners = new ArrayList<>();
        labels = new ArrayList<>();
        changeLabels = new ArrayList<>();

        setLayout(new GridBagLayout());

        linkNameText = new JTextPane();

        linkText = new JTextPane();
        // Only ACTIVATED events open the URL, so hover enter and exit events do nothing.
        linkText.addHyperlinkListener((HyperlinkEvent evt) -> {
            if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                gotoUrlBtnPressed();
            }
        });
        Border border = BorderFactory.createEmptyBorder();
        linkText.setBorder(border);
        linkText.setEditable(false);
        linkText.setOpaque(false);
        linkText.setContentType("text/html");

        linkNameText.setBorder(border);
        linkNameText.setEditable(false);
        linkNameText.setOpaque(false);
        linkNameText.setContentType("text/html");

        // Must be set before setupURLButton builds the anchor from it; while it is empty,
        // activating the link reports that the item has no URL.
        hyperLink = "";

        GridBagConstraints mainC = new GridBagConstraints();;
        mainC.gridy = 0;
        mainC.gridx = 0;
        mainC.anchor = GridBagConstraints.NORTHWEST;
        // The 15-pixel bottom inset spaces the rows apart, and the same constraints object is
        // reused and changed by every setup call.
        mainC.insets = new Insets(0, 0, 15, 0);

        // Rows 0 to 4 are built in this order, and each setup places its caption at column 0 and
        // its value at column 1.
        setupNameField(mainC);
        mainC.gridy++;

        setupManufacturerField(mainC);
        mainC.gridy++;

        setupPartnumberField(mainC);
        mainC.gridy++;

        setupDescriptionField(mainC);
        mainC.gridy++;

        setupURLButton(mainC);


        // After the link row gridx is 1, so this puts a 13-pixel spacer in column 2 of the first
        // row.
        mainC.gridy = 0;
        mainC.gridx++;

        add(Box.createRigidArea(new Dimension(13, 13)), mainC);

        color = Constants.logoColor;
        // Runs after all setup calls because it styles only the labels already added to the lists.
        formatLabels("arial", color);
        
        this.scroller = null;

    }
    private JScrollPane scroller;
    /**
     * Optional; once set, each row selection scrolls it back to the top and checkVisibility
     * toggles it.
     */
    public void setScroller(JScrollPane scroller){
        this.scroller = scroller;
    }

    private void formatLabels(String font, Color color) {

        Font labelFont = new Font(font, Font.BOLD, 14);

        for (JLabel label : labels) {            
            label.setForeground(color);
            label.setFont(labelFont);
            // Replaces the caption text with its bolded form, right-padded with spaces to at least
            // 14 characters.
            label.setText(String.format("%-14s", DialogHelper.getTextBolded(label.getText())));
        }

        for (JLabel label : changeLabels) {

            label.setFont(labelFont);
        }

    }

    private void setupURLButton(GridBagConstraints mainC) {
        mainC.gridx = 0;
        linkStr = "Link: ";

        linkNameText.setText(linkStr);
        SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setForeground(sas, com.melrivel.utils.Constants.logoColor);
        StyleConstants.setBold(sas, true);
        StyleConstants.setFontFamily(sas, "arial");
        // Applies color, bold and font family to the first 50 characters, which covers the short
        // caption text.
        linkNameText.getStyledDocument().setCharacterAttributes(0, 50, sas, true);
        add(linkNameText, mainC);

        // Builds the anchor with the current hyperLink, which is still empty here; refreshItem
        // rebuilds it for each node.
        linkText.setText("<html><body>" + "<a href=\"" + hyperLink
                + "\">Click to visit the manufacturer's website</a></body></html>");

        mainC.gridx = 1;
        add(linkText, mainC);
    }

    private void setupDescriptionField(GridBagConstraints mainC) {
        mainC.gridx = 0;
        descStr = "Description: ";

        JLabel descNameLabel = new JLabel(descStr);
        labels.add(descNameLabel);
        add(descNameLabel, mainC);

        mainC.gridx = 1;

        // Starts as empty wrapped text until refreshItem fills it.
        descLabel = new JLabel(htmlString(""));
        changeLabels.add(descLabel);
        add(descLabel, mainC);
    }

    private void setupPartnumberField(GridBagConstraints mainC) {
        mainC.gridx = 0;
        pnStr = "Part Number: ";

        JLabel pnNameLabel = new JLabel(pnStr);
        labels.add(pnNameLabel);
        add(pnNameLabel, mainC);

        mainC.gridx = 1;
        pnLabel = new JLabel(htmlString(""));
        changeLabels.add(pnLabel);
        add(pnLabel, mainC);
    }

    private void setupManufacturerField(GridBagConstraints mainC) {
        mainC.gridx = 0;
        manuStr = "Manufacturer: ";

        JLabel manuNameLabel = new JLabel(manuStr);
        labels.add(manuNameLabel);
        add(manuNameLabel, mainC);

        mainC.gridx = 1;
        manuLabel = new JLabel(htmlString(""));
        changeLabels.add(manuLabel);
        add(manuLabel, mainC);
    }

    private void setupNameField(GridBagConstraints mainC) {
        mainC.gridx = 0;
        nameStr = "Name: ";

        JLabel nameNameLabel = new JLabel(nameStr);
        labels.add(nameNameLabel);
        add(nameNameLabel, mainC);

        mainC.gridx = 1;
        nameLabel = new JLabel(htmlString(""));
        changeLabels.add(nameLabel);
        add(nameLabel, mainC);
    }

    /**
     * Wraps text in an HTML body 300 pixels wide so the label word-wraps, first splitting long
     * unbroken runs. The counter resets on whitespace, and a space is inserted once it reaches 50;
     * a 120-character word becomes pieces of 50, 49 and 21 characters, because the inserted space
     * itself restarts the count at 1.
     */
    public String htmlString(String str) {
        StringBuilder strB = new StringBuilder(str);
        int charCount = 0;
        // break up runs of non-whitespace longer than stringWidth so the label can wrap
        for (int i = 0; i < strB.length(); i++) {
            if (charCount >= stringWidth) {
                strB.insert(i, ' ');
                charCount = 0;
            }
            if (Character.isWhitespace(strB.charAt(i))) {
                charCount = 0;
            }
            charCount++;
        }
        return "<html><body style='width: 300px'>" + strB + "</body></html>";

    }

    @Override
    public void onTreeRowSelected(FileTreeNode node) {

        // Runs before the fields change, while the previous item's values are still shown.
        editedFieldsWatcher.checkForEdits();

        if (node != null) {
            // Selecting the root leaves the previous item's values on screen.
            if (!node.isRoot()) {
                refreshItem(node);
            }
        }
        if (scroller != null){
            // Deferred to the event queue so the reset happens after the pending updates from the
            // new label text.
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    scroller.getViewport().setViewPosition(new Point(0,0));
                }
            });
            
        }
    }

    /**
     * Shows the scroll pane and hides this panel when the vertical scroll bar is visible, and does
     * the reverse otherwise; setScroller must have been called first.
     */
    public void checkVisibility(){
        if (scroller.getVerticalScrollBar().isVisible()){
            scroller.setVisible(true);
            this.setVisible(false);
        }else{
            scroller.setVisible(false);
            this.setVisible(true);
        }
    }
    
    public void refreshItem(FileTreeNode node) {
        if (node != null) {

            // Each caption string field is overwritten with the node's value, and its label shows
            // the wrapped form.
            nameStr = node.getDisplayName();
            nameLabel.setText(htmlString(nameStr));
            manuStr = node.getManufacturer();
            manuLabel.setText(htmlString(manuStr));
            pnStr = node.getPartnumber();
            pnLabel.setText(htmlString(pnStr));
            descStr = node.getDescription();
            descLabel.setText(htmlString(descStr));
            hyperLink = node.getManufacturerPartUrl();
            // Rebuilds the anchor so its href matches the new node, though activation itself reads
            // hyperLink.
            linkText.setText("<html><body>" + "<a href=\"" + hyperLink + "\">Click to visit the manufacturer's website</a></body></html>");

        }

    }
    
    /**
     * Opens the stored URL only when it is non-empty and matches the pattern, and otherwise shows
     * a message dialog.
     */
    private void gotoUrlBtnPressed() {
        if (hyperLink != null && !hyperLink.isEmpty()) {
            Pattern p = Pattern.compile("(@)?(href=')?(HREF=')?(HREF=\")?(href=\")?(http://)?(https://)?[a-zA-Z_0-9\\-]+(\\.\\w[a-zA-Z_0-9\\-]+)+(/[#&\\n\\-=?\\+\\%/\\.\\w]+)?");
            Matcher m = p.matcher(hyperLink);
            
            if (m.matches()) {
                BareBonesBrowserLaunch.openURL(hyperLink);
            } else {
                DialogHelper.showMessageDialog("Invalid URL.");
            }

        } else {
            DialogHelper.showMessageDialog("This item does not have a URL.");
        }

    }

}
