/*
 * Wraps JOptionPane's static dialogs so callers can be handed either a real pane or a scripted
 * one. Implementers must supply both confirm dialogs and the option dialog. Message dialogs
 * default to doing nothing, input dialogs to null, and both status queries to false.
 */
package com.melrivel.utils.dialogs.optionpane;

import java.awt.Component;

import javax.swing.Icon;

public interface OptionPane
{

  public default boolean hasBeenShownBefore()
  {
    return false;
  }

  public default boolean isOpen()
  {
    return false;
  }

  public int showConfirmDialog(Component parentComponent, Object content, String title, int optionType);

  public default void showMessageDialog(Component parentComponent, Object content, String title, int optionType)
  {
    // do nothing
  }

  public default void showMessageDialog(Component parentComponent, Object content)
  {
    // do nothing
  }

  public int showConfirmDialog(Component parentComponent, Object content, String title, int optionType, int messageType);

  /**
   * A null result here matches what JOptionPane returns when an input dialog is cancelled.
   */
  public default String showInputDialog(Component parentComponent, Object content, String title, int optionType)
  {
    return null;
  }

  public default String showInputDialog(Component parentComponent, Object content, Object initialValue)
  {
    return null;
  }

  public int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue);

}
