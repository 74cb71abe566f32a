/*
 * Sets a top-to-bottom box layout on the content pane and creates two instruction labels and an OK
 * button in its constructor; main shows a plain message dialog with no owner window.
 */
package com.melrivel.utils.dialogs;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class GetStartedDialog extends JDialog {

  public GetStartedDialog() {
    this.setLayout(new BoxLayout(this.getContentPane(), BoxLayout.PAGE_AXIS));

    JLabel topLabel = new JLabel("To get started, select 'New' and an enclosure type. Then");
    JLabel bottomLabel = new JLabel("select a face to edit with ");
    bottomLabel.setIcon(new ImageIcon(""));
    JButton okButton = new JButton("OK");
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String[] args) {
    JOptionPane.showMessageDialog(null, "");
  }
}
