/*
 * Orders a subset of the root assembly's parts chosen by the user. Non-hardware parts are listed
 * in a selection dialog, and the chosen IDs go to Orderer with the ORDER type. It follows
 * InstantQuoteSomePartsAction but leaves out the instant-quote validity check and its message.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.Orderer;
import com.melrivel.things.Part;
import com.melrivel.utils.dialogs.HelperDialogs;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class OrderSomePartsOfEnclosureAction extends AbstractAction {
  private DesignerApplication app;

  public OrderSomePartsOfEnclosureAction(DesignerApplication app) {
    this.app = app;

    putValue(Action.SHORT_DESCRIPTION, "Purchase Some Parts of this Design Online or Prepare a Specification for Purchasee");
    putValue(Action.NAME, "Purchase Some Parts");
    putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    app.getRenderer().getRootAssem().ifPresent(assembly -> {

      List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);
      List<String> partIDs = HelperDialogs.getSelectedPartIDs(app.getParentAwtWindow(), parts);
      // An empty selection sends nothing. A non-empty list limits the order to those IDs, whereas
      // OrderEnclosureAction passes null.
      if (!partIDs.isEmpty()) {
        Orderer.checkDesignAndPostEnclosure(Orderer.InquiryType.ORDER, partIDs, app.getThingToRender(), app);
      }
    });
  }
}
