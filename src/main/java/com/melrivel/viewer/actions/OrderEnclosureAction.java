/*
 * Starts an order request for the whole rendered design by calling Orderer with the ORDER inquiry
 * type and a null part list. Unlike the instant-quote actions, it makes no validity check and no
 * presence check, and it passes the Optional as it is.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.io.Orderer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class OrderEnclosureAction extends AbstractAction {
  private DesignerApplication app;

  public OrderEnclosureAction(DesignerApplication app) {
    this.app = app;

    putValue(Action.SHORT_DESCRIPTION, "Purchase this Design Online or Prepare a Specification for Purchasee");
    putValue(Action.NAME, "Purchase");
    putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Orderer.checkDesignAndPostEnclosure(Orderer.InquiryType.ORDER, null, app.getThingToRender(), app);
  }
}
