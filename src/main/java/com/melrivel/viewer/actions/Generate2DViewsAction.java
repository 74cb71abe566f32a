package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.utils.viewgenerators.View2DManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Opens the 2D views dialog for the top assembly of the rendered thing.
 */
public class Generate2DViewsAction extends AbstractAction {
  private final DesignerApplication app;

  public Generate2DViewsAction(DesignerApplication app) {
    this.app = app;
    putValue(Action.SHORT_DESCRIPTION, "Generate 2D Views");
    putValue(Action.NAME, "Generate 2D Views");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Nothing happens if nothing is rendered; the rendered top assembly is its own top assembly.
    app.getThingToRender().ifPresent((t3D) ->
        t3D.getTopAssembly().ifPresent(View2DManager::createViews2DDialog));
  }
}
