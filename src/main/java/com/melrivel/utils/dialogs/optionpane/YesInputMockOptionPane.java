/*
 * Behaves like YesMockOptionPane but answers the four-argument input dialog with the fixed string
 * given at construction. The three-argument input dialog still returns null.
 */
package com.melrivel.utils.dialogs.optionpane;

import java.awt.Component;

public class YesInputMockOptionPane extends YesMockOptionPane
{

  private String message;

  public YesInputMockOptionPane(String message)
  {
    super();
    this.message = message;
  }

  @Override
  public final String showInputDialog(Component parentComponent, Object content, String title, int optionType) {
    return message;
  }

}
