/*
 * Supplies the concrete File menu items for the editor by overriding each hook of the abstract
 * File builder, so every item the File director asks for is non-null. Each method passes the
 * shared menu bar to a static factory call and returns the item unchanged.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

public class DefaultFileMenuBuilder extends EditorFileMenuBuilder {

  public DefaultFileMenuBuilder(EditorMenuBar menuBar) {
    super(menuBar);
  }

  public EditorMenuItem buildExportPNGMenuItem() {
    return EditorMenuItemFactory.createExportPNGMIT(menuBar);
  }

  public EditorMenuItem buildExportSVGMenuItem() {
    return EditorMenuItemFactory.createExportSVGMIT(menuBar);
  }

  public EditorMenuItem buildPrintToScaleMenuItem() {
    return EditorMenuItemFactory.createPrintToScaleMIT(menuBar);
  }

  public EditorMenuItem buildAcceptAndCloseMenuItem() {
    return EditorMenuItemFactory.createAcceptAndCloseMIT(menuBar);
  }

  public EditorMenuItem buildRejectAndCloseMenuItem() {
    return EditorMenuItemFactory.createRejectAndCloseMIT(menuBar);
  }
}
