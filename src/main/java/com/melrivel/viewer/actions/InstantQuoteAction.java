/*
 * Requests an instant price estimate for the whole rendered design. When something is rendered and
 * ThingInterrogator accepts it, Orderer is called with the ESTIMATE inquiry type; otherwise a
 * message dialog says the design cannot be quoted. With nothing rendered the action does nothing
 * and shows no message.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.Orderer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class InstantQuoteAction extends AbstractAction {
  private DesignerApplication app;

  public InstantQuoteAction(DesignerApplication app) {
    this.app = app;

    putValue(Action.SHORT_DESCRIPTION, "Get an instant quote for the case");
    putValue(Action.NAME, "Instant Quote");
    putValue(Action.MNEMONIC_KEY, KeyEvent.VK_Q);
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    if (app.getThingToRender().isPresent()) {
      if (ThingInterrogator.isValidForInstantQuote(app.getThingToRender().get())) {
        // A null part-ID list is passed here, while InstantQuoteSomePartsAction passes the IDs the
        // user picked. The Optional itself is handed on, not its unwrapped value.
        Orderer.checkDesignAndPostEnclosure(Orderer.InquiryType.ESTIMATE, null, app.getThingToRender(), app);
      } else {
        JOptionPane.showMessageDialog(app.getMainFrame(), "The loaded assembly can not be quote at this time. This is due to the assembly being imported from a step, iges or stl file. Allowing qouting for these file types is a planned enhancement and will be coming soon!");
      }

    }

  }
}
