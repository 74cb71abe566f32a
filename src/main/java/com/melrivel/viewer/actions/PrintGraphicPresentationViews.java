/*
 * Exports graphic presentation views of the renderer's root assembly to PDF, then restores the
 * assembly for on-screen drawing. After the export, it reruns the first-render visitor using the
 * renderer's current draw state and applies the part-number replacement visitor. Finally it
 * invalidates the renderer so the scene is recalculated. The steps match PrintDimensionedViews and
 * differ only in the export call.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.things.visitors.ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class PrintGraphicPresentationViews extends AbstractAction {
  private final DesignerApplication app;

  public PrintGraphicPresentationViews(DesignerApplication app) {
    this.app = app;

    putValue(Action.NAME, "Print Graphic Presentation Views");
    putValue(Action.SHORT_DESCRIPTION, "Print Graphic Presentation Views");
    // Along with PrintDimensionedViews, this is one of only two actions here that set
    // LONG_DESCRIPTION.
    putValue(Action.LONG_DESCRIPTION, "Generates the Graphic Presentation Views for this part and prints them to PDF");
    putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    // When the renderer has no root assembly, neither the export nor the visitors run.
    app.getRenderer().getRootAssem().ifPresent(assembly -> {

      // The export gets the parent window and the renderer's root assembly.
      ExportFactory.generateGraphicPresViewsPDF(app.getParentAwtWindow(), assembly);

      // do this after all these views are created...
      GLDrawOptions.GL_DRAW_STATE drawState = app.getRenderer().getGLDrawOptions().getGLDrawState();
      // The draw state is taken from the renderer only after the export. The first-render visitor,
      // called with true, runs before the part-number replacement visitor, and invalidate follows
      // both.
      BeforeRenderingFirstTimeVisitor.performOn(assembly, true, drawState);
      ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(assembly);

      // we may have changed dropped Things in that operation
      // make sure to tell the render to recalculate before showing again
      app.getRenderer().invalidate();
    });
  }
}
