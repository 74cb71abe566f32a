/*
 * Opens the help forum page in the system browser each time the action fires. The constructor
 * takes no arguments and the class keeps no fields, so firing it depends on no application state.
 */
package com.melrivel.viewer.actions;

import com.melrivel.utils.BareBonesBrowserLaunch;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class GoToForumsAction extends AbstractAction {

  public GoToForumsAction() {
    putValue(Action.SHORT_DESCRIPTION, "Go To Forum for Help with Using Melrivel Designer");
    putValue(Action.NAME, "Go To Forum");
    putValue(Action.MNEMONIC_KEY, KeyEvent.VK_F);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    BareBonesBrowserLaunch.openURL("http://forum.designer-vendor.example");
  }
}
