/*
 * Builds the library browser's search strip: a bold label, a stretching text field and an icon
 * button in one GridBag row, inside a vertical box panel that a left border pushes right. Callers
 * attach one ActionListener to the button, the field's Enter key and both filter checkboxes, and a
 * DocumentListener for each edit of the text. They then read getSearchText and getFilter.
 */
package com.melrivel.library;

import com.melrivel.utils.gui.CustomButtonImageDecorator;
import com.melrivel.viewer.DesignerButton;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentListener;

/**
 *
 * Lightweight panel for search button on library browser
 */
public class SearchPanel extends JPanel{
    
    private final JPanel searchPanel;
    private final JPanel checkPanel;
    private final JLabel searchLabel;
    private final JTextField searchField;
    private final DesignerButton searchBtn;
    private final JCheckBox filterVerifiedBox, filterUnverifiedBox;
    private final Font font;

    /**
     * Set up panel
     */
    public SearchPanel(){
        
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        
        //Font for label
        font = new Font("arial",Font.BOLD,14);
        
        searchPanel = new JPanel(new GridBagLayout());
        checkPanel = new JPanel();
        checkPanel.setLayout(new BoxLayout(checkPanel,BoxLayout.Y_AXIS));
        
        searchLabel = new JLabel("<html><b>Search: </b></html>");
        searchLabel.setFont(font);
        
        searchField = new JTextField();
        // Empty text, so the button shows only the search icon set below.
        searchBtn = new DesignerButton("");
        String searchBtnIconPath = "com/melrivel/icons/search-icon.png";
        searchBtn.setforGroundDecorator(new CustomButtonImageDecorator(searchBtnIconPath));

        filterVerifiedBox = new JCheckBox("Verified");
        // Both boxes start ticked, so getFilter returns 3 until the user changes one.
        filterVerifiedBox.setSelected(true);
        
        filterUnverifiedBox = new JCheckBox("Unverified");
        filterUnverifiedBox.setSelected(true);

        addToPanel();
    }

    private void addToPanel(){
        
        GridBagConstraints c = new GridBagConstraints();
        // Columns 1 to 3 of row 0; only the field has weightx, so it takes all extra width.
        c.gridx = 1;
        c.gridy = 0;
        searchPanel.add(searchLabel,c);
        
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridx = 2;
        c.gridy = 0;
        // The width of 10 matters little because the fill and weight stretch the field; the height
        // of 30 matches the 30 by 30 button.
        searchField.setPreferredSize(new Dimension(10,30));
        searchPanel.add(searchField,c);
        
        c = new GridBagConstraints();
        c.gridx = 3;
        c.gridy = 0;
        searchBtn.setPreferredSize(new Dimension(30,30));
        searchPanel.add(searchBtn,c);
        
        add(searchPanel);

        //Shift search panel to the right
        Border leftPadding = BorderFactory.createEmptyBorder(0,100,0,0);
        // 100 pixels of empty space on the left and none on the other sides.
        setBorder(leftPadding);
    }

    /**
     * Button listeners
     * @param listener 
     */
    public void addActionListener(ActionListener listener){
        // The field fires its action when Enter is pressed, so one listener handles the button,
        // Enter and both checkboxes.
        searchBtn.addActionListener(listener);
        searchField.addActionListener(listener);
        filterVerifiedBox.addActionListener(listener);
        filterUnverifiedBox.addActionListener(listener);
    }
    
    /**
     * Keystroke listener
     * @param listener 
     */
    public void addDocumentListener(DocumentListener listener){
        // Fires on every insert or removal in the field, so a search can follow each keystroke
        // instead of waiting for Enter.
        searchField.getDocument().addDocumentListener(listener);
    }

    /**
     * Returns search text
     * @return Search text in field
     */
    public String getSearchText(){
        return searchField.getText();
    }

    /**
     * Returns desired part filter
     * @return 3 for both, 2 for unverified, 1 for verified, 0 for none
     */
    public int getFilter(){
        // Example: only Unverified ticked gives 2, and neither ticked gives 0.
        if(filterVerifiedBox.isSelected() && filterUnverifiedBox.isSelected())
            return 3;
        else if(filterUnverifiedBox.isSelected())
            return 2;
        else if(filterVerifiedBox.isSelected())
            return 1;
        
        return 0;
    }
}
