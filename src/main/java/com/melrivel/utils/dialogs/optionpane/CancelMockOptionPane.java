/*
 * Stands in for a dialog by answering every confirm and option request at once with
 * JOptionPane.CANCEL_OPTION. Nothing is shown, both message dialogs are ignored, and input dialogs
 * keep the interface default of null.
 */
package com.melrivel.utils.dialogs.optionpane;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class CancelMockOptionPane implements OptionPane
{

  @Override
  public int showConfirmDialog(Component parentComponent, Object message, String title, int optionType) {
    return JOptionPane.CANCEL_OPTION;
  }

  @Override
  public void showMessageDialog(Component parentComponent, Object content, String title, int optionType) {
    // do nothing
  }

  @Override
  public void showMessageDialog(Component parentComponent, Object content) {
    // do nothing
  }

  @Override
  public int showConfirmDialog(Component parentComponent, Object content, String title, int optionType, int messageType) {
    return JOptionPane.CANCEL_OPTION;
  }

  @Override
  public int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
    // showOptionDialog normally returns an index into options, so a caller that reads this as an
    // index sees 2, the value of CANCEL_OPTION.
    return JOptionPane.CANCEL_OPTION;
  }

}
