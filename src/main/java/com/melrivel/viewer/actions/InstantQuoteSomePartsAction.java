/*
 * Requests an estimate for a subset of parts of the renderer's root assembly, chosen by the user.
 * Once ThingInterrogator accepts the assembly, its non-hardware parts are offered in a selection
 * dialog. The chosen part IDs then go to Orderer with the ESTIMATE type. An assembly that fails
 * the check gets the same message as in InstantQuoteAction.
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
import javax.swing.JOptionPane;

public class InstantQuoteSomePartsAction extends AbstractAction {
  private DesignerApplication app;

  public InstantQuoteSomePartsAction(DesignerApplication app) {
    this.app = app;

    putValue(Action.SHORT_DESCRIPTION, "Get an instant quote for Some Parts of the case");
    putValue(Action.NAME, "Instant Quote Some Parts");
    putValue(Action.MNEMONIC_KEY, KeyEvent.VK_Q);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // When the renderer has no root assembly, nothing is checked, shown or sent.
    app.getRenderer().getRootAssem().ifPresent(assembly -> {
      if (ThingInterrogator.isValidForInstantQuote(assembly)) {
        // Only non-hardware parts can be picked, so hardware never appears in the selection
        // dialog.
        List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);
        List<String> partIDs = HelperDialogs.getSelectedPartIDs(app.getParentAwtWindow(), parts);
        // An empty selection sends no request, so this action never passes the null list that
        // InstantQuoteAction uses.
        if (!partIDs.isEmpty()) {
          // The check and the part list come from the renderer's root assembly, but the request
          // carries app.getThingToRender().
          Orderer.checkDesignAndPostEnclosure(Orderer.InquiryType.ESTIMATE, partIDs, app.getThingToRender(), app);
        }
      } else {
        JOptionPane.showMessageDialog(app.getMainFrame(), "The loaded assembly can not be quote at this time. This is due to the assembly being imported from a step, iges or stl file. Allowing qouting for these file types is a planned enhancement and will be coming soon!");
      }
    });
  }
}
