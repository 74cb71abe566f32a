/*
 * Forwards each OptionPane call to the matching static JOptionPane method, so a real modal dialog
 * is shown and its answer is returned unchanged. Around each blocking call it raises dialogOpen
 * just before and lowers it just after, then marks shownBefore. isOpen and hasBeenShownBefore
 * report those two flags. Both flags are AtomicBooleans, so a thread other than the one waiting on
 * the dialog reads a current value.
 */
package com.melrivel.utils.dialogs.optionpane;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class DefaultOptionPane implements OptionPane
{

  /**
   * True only while a JOptionPane call is in progress; each show method sets it right before that
   * call and clears it right after it returns.
   */
  private AtomicBoolean dialogOpen = new AtomicBoolean(false);
  /**
   * Set once any dialog has returned and never cleared, so hasBeenShownBefore stays true for the
   * life of this object.
   */
  private AtomicBoolean shownBefore = new AtomicBoolean(false);

  @Override
  public int showConfirmDialog(Component parentComponent, Object message, String title, int optionType) {
    int result;

    dialogOpen.set(true);
    result = JOptionPane.showConfirmDialog(parentComponent, message, title, optionType);
    dialogOpen.set(false);
    shownBefore.set(true);

    return result;
  }

  @Override
  public void showMessageDialog(Component parentComponent, Object content, String title, int optionType) {

    dialogOpen.set(true);
    JOptionPane.showMessageDialog(parentComponent, content, title, optionType);
    dialogOpen.set(false);
    shownBefore.set(true);

  }

  @Override
  public void showMessageDialog(Component parentComponent, Object content) {

    dialogOpen.set(true);
    JOptionPane.showMessageDialog(parentComponent, content);
    dialogOpen.set(false);
    shownBefore.set(true);

  }

  @Override
  public String showInputDialog(Component parentComponent, Object content, String title, int optionType) {
    String value;

    dialogOpen.set(true);
    // JOptionPane returns null when the user cancels or closes the input dialog, and that null is
    // passed back to the caller as is.
    value = JOptionPane.showInputDialog(parentComponent, content, title, optionType);
    dialogOpen.set(false);
    shownBefore.set(true);

    return value;
  }

  @Override
  public String showInputDialog(Component parentComponent, Object content, Object initialValue) {
    String value;

    dialogOpen.set(true);
    value = JOptionPane.showInputDialog(parentComponent, content, initialValue);
    dialogOpen.set(false);
    shownBefore.set(true);

    return value;
  }

  @Override
  public int showConfirmDialog(Component parentComponent, Object content, String title, int optionType, int messageType) {
    int result;

    dialogOpen.set(true);
    result = JOptionPane.showConfirmDialog(parentComponent, content, title, optionType, messageType);
    dialogOpen.set(false);
    shownBefore.set(true);

    return result;
  }

  @Override
  public int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
    int result;

    dialogOpen.set(true);
    result = JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options, initialValue);
    dialogOpen.set(false);
    shownBefore.set(true);

    return result;
  }

  @Override
  public boolean isOpen() {
    return dialogOpen.get();
  }

  @Override
  public boolean hasBeenShownBefore() {
    return shownBefore.get();
  }

}
