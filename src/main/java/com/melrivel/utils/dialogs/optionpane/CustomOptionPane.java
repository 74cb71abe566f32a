/*
 * Answers every confirm and option request with the single int given to the constructor, so a
 * caller can script any result, such as JOptionPane.CLOSED_OPTION. Message dialogs stay no-ops and
 * input dialogs return null through the interface defaults.
 */
package com.melrivel.utils.dialogs.optionpane;

import java.awt.Component;

import javax.swing.Icon;

public class CustomOptionPane implements OptionPane
{
  private final int option;



  public CustomOptionPane(int option)
  {
    this.option = option;
  }

  @Override
  public int showConfirmDialog(Component parentComponent, Object content, String title, int optionType) {
    return option;
  }

  @Override
  public int showConfirmDialog(Component parentComponent, Object content, String title, int optionType, int messageType) {
    return option;
  }

  @Override
  public int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
    return option;
  }

}
