/*
 * Negates the angle of each bend in the rendered root assembly's sheet part, but only when exactly
 * one sheet part is found. actionPerformed gets the root assembly from the renderer, collects its
 * sheet parts and passes the single part on to flipBendsInOnePart. That method streams the part's
 * bends into flipBendAngle. flipBendAngle rewrites each angle's formula text, then invalidates and
 * redisplays the renderer once per bend.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.visitors.PartCollector;
import com.melrivel.viewer.rendering.Renderer3D;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class FlipBendsAction extends AbstractAction {

  private final DesignerApplication app;

  public FlipBendsAction(DesignerApplication app) {
    this.app = app;

    putValue(Action.SHORT_DESCRIPTION, "Change Bends From Positive to Negative or Vice-versa");
    putValue(Action.NAME, "Flip Bends");
    putValue(Action.MNEMONIC_KEY, Integer.valueOf('F'));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Renderer3D r3D = app.getRenderer();
    if (r3D != null) {
      Optional<Assembly> rootAssembly = r3D.getRootAssem();

      rootAssembly.ifPresent(assembly -> {
        List<Part> parts = PartCollector.getSheetParts(assembly);

        // A null list, an empty list or two or more sheet parts leave every bend unchanged.
        if ((parts != null) && (parts.size() == 1)) {
          flipBends(parts.get(0));
        }
      });
    }
  }

  private void flipBends(Part part) {
    flipBendsInOnePart(part);
  }

  private void flipBendsInOnePart(Part part) {
    ThingExplorer.streamBends(part).forEach(this::flipBendAngle);
  }

  private void flipBendAngle(PathBend bend) {
    String orignalValString = bend.getbAng().getValStr();
    try {
      // The old expression is kept and a negating factor is appended, so "30" becomes "30 *(-1)"
      // and a second flip gives "30 *(-1) *(-1)". The text grows on every flip, and a rejected
      // formula only adds a debug log entry.
      bend.getbAng().setValStr(orignalValString + " *(-1)");
    } catch (BadFormulaException e) {
      Logger.getInstance().addEntry("debug", e.getMessage());
    }

    // The redraw runs even when setValStr threw.
    app.getRenderer().invalidate();
    app.getRenderer().redisplay();
  }
}
