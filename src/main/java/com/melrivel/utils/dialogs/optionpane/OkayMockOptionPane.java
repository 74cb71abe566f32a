/*
 * Answers every confirm and option request with JOptionPane.OK_OPTION without showing a dialog.
 * OK_OPTION and YES_OPTION share the value 0, so callers testing for either one see a match.
 * Message and input dialogs fall back to the interface defaults.
 */
package com.melrivel.utils.dialogs.optionpane;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class OkayMockOptionPane implements OptionPane
{

  public OkayMockOptionPane()
  {
  }

  @Override
  public int showConfirmDialog(Component parentComponent, Object message, String title, int optionType) {
    return JOptionPane.OK_OPTION;
  }

  @Override
  public int showConfirmDialog(Component parentComponent, Object content, String title, int optionType, int messageType) {
    return JOptionPane.OK_OPTION;
  }

  @Override
  public int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
    return JOptionPane.OK_OPTION;
  }

}
