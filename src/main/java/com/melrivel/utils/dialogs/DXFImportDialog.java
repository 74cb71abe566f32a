/*
 * Asks the user for a K-factor in a small modal dialog and keeps the last value that parsed as a
 * number. Pressing Enter in the text field stores the value without closing the dialog. OK stores
 * it and then hides the dialog even when parsing fails, and Cancel only hides it. After showDialog
 * returns, getkFactor gives the stored value, or null if no valid entry was ever made.
 */
package com.melrivel.utils.dialogs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DXFImportDialog extends JDialog {

    private JButton okButton;
    private JButton cancelButton = new JButton("Cancel");
    private JLabel kFactorLabel;
    private JTextField kFactorText;
    /**
     * Null until a number is parsed. A failed parse leaves the previous value in place.
     */
    private Double kFactor;

    public Double getkFactor() {
        return kFactor;
    }

    public void setkFactor(Double kFactor) {
        this.kFactor = kFactor;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public void setCancelButton(JButton cancelButton) {
        this.cancelButton = cancelButton;
    }

    public JLabel getkFactorLabel() {
        return kFactorLabel;
    }

    public void setkFactorLabel(JLabel kFactorLabel) {
        this.kFactorLabel = kFactorLabel;
    }

    public JTextField getkFactorText() {
        return kFactorText;
    }

    public void setkFactorText(JTextField kFactorText) {
        this.kFactorText = kFactorText;
    }

    public JButton getOkButton() {
        return okButton;
    }

    public void setOkButton(JButton okButton) {
        this.okButton = okButton;
    }

    /**
     * Parses the field text as a double. Anything that is not a number throws
     * NumberFormatException, which the listeners catch.
     */
    public Double retrieveKFactor() throws NumberFormatException {
        return Double.parseDouble(kFactorText.getText());
    }

    public DXFImportDialog() {

        this.okButton = new JButton("OK");
        this.kFactorLabel = new JLabel("kFactor: ");
        this.kFactorText = new JTextField();
        
        Font font = new Font("Arial", Font.PLAIN, 12);
        
        cancelButton.setFont(font);
        okButton.setFont(font);
        kFactorLabel.setFont(font);
        kFactorLabel.setToolTipText("The kFactor you're building with");
        
        // The listeners need the buttons and text field created above. setContent calls pack(),
        // which gives the dialog the real size that setPosition reads next.
        this.setActionListeners();
        this.setContent();

        // The result is an x, y pair carried in a Dimension, not a size.
        Dimension point = this.setPosition();

        int x = point.width;
        int y = point.height;

        this.setLocation(x, y);
        this.setModal(true);

    }

    private void setContent() {

        JPanel kFactorPanel = new JPanel();
        BoxLayout kFactorLayout = new BoxLayout(kFactorPanel, BoxLayout.X_AXIS);
        kFactorPanel.setLayout(kFactorLayout);
        kFactorPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        kFactorPanel.add(this.kFactorLabel);
        kFactorPanel.add(this.kFactorText);

        JPanel okPanel = new JPanel();
        BoxLayout okLayout = new BoxLayout(okPanel, BoxLayout.X_AXIS);
        okPanel.setLayout(okLayout);
        okPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        okPanel.add(this.okButton);
        okPanel.add(cancelButton);

        JPanel mainPanel = new JPanel();
        BoxLayout mainLayout = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
        mainPanel.setLayout(mainLayout);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        mainPanel.add(kFactorPanel);
        mainPanel.add(okPanel);

        this.setContentPane(mainPanel);
        this.setTitle("Record KFactor");
        this.pack();

    }


    private void setActionListeners() { //setting the action listeners for each element in the DXFImport

        final JDialog tmp = this;
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // If parsing fails, the error is shown and closeMe still runs, so the dialog
                    // closes with kFactor unchanged.
                    kFactor = retrieveKFactor();
                } catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(tmp, "Error: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
                
                closeMe();
                
            }

        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeMe();
            }
        });

        // Enter in the field stores the value but leaves the dialog open. A later Cancel keeps the
        // value stored this way.
        kFactorText.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                try {
                    kFactor = retrieveKFactor();
                } catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(tmp, "Error: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }

            }

        });

    }


    private Dimension setPosition() {

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int w = this.getSize().width;
        int h = this.getSize().height;
        int x = (dim.width - w) / 2;
        // Centres the dialog horizontally and raises it 300 pixels above centre. For example, a
        // 1920×1080 screen and a 300×150 dialog give x = 810 and y = 465 − 300 = 165, which can go
        // negative on short screens.
        int y = (dim.height - h) / 2 - 300;

        return new Dimension(x, y);

    }

    /**
     * Blocks while the modal dialog is visible and returns once closeMe hides it.
     */
    public void showDialog() {
        this.setModal(true);
        this.setVisible(true);
    }

    /**
     * Only hides the dialog, so it can be shown again with its fields and kFactor as they were.
     */
    public void closeMe() {
        this.setVisible(false);
    }

}
