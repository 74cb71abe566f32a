/*
 * Abstract base for File menu builders: it names the menu File with mnemonic F and gives each File
 * item hook a null default. The File director skips null items, so a subclass that overrides none
 * of them produces an empty File menu.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import java.awt.event.KeyEvent;

public abstract class EditorFileMenuBuilder extends EditorMenuBuilder {

  public EditorFileMenuBuilder(EditorMenuBar menuBar) {
    super(menuBar, "File", KeyEvent.VK_F, "File Options");
  }

  public EditorMenuItem buildExportPNGMenuItem() {
    return null;
  }

  public EditorMenuItem buildExportSVGMenuItem() {
    return null;
  }

  public EditorMenuItem buildPrintToScaleMenuItem() {
    return null;
  }

  public EditorMenuItem buildAcceptAndCloseMenuItem() {
    return null;
  }

  public EditorMenuItem buildRejectAndCloseMenuItem() {
    return null;
  }
}
