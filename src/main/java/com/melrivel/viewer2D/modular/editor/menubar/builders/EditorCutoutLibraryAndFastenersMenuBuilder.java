/*
 * Base builder for the Cutout Library and Fasteners menu, with its title, mnemonic C and
 * description text. Every item hook returns null, so a subclass overrides only the items it
 * offers. The class is not abstract, so used directly it yields only separators and part entries.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import java.awt.event.KeyEvent;

public class EditorCutoutLibraryAndFastenersMenuBuilder extends EditorMenuBuilder {

  public EditorCutoutLibraryAndFastenersMenuBuilder(EditorMenuBar menuBar) {
    super(menuBar, "Cutout Library and Fasteners", KeyEvent.VK_C, "Access Personal Cutout Library");
  }

  public EditorMenuItem buildCutoutLibraryMIT() {
    return null;
  }

  public EditorMenuItem buildUpdateCutoutLibraryMIT() {
    return null;
  }

  public EditorMenuItem buildPlaceFastenerMIT() {
    return null;
  }

  public EditorMenuItem buildPlaceDPortMIT() {
    return null;
  }

  public EditorMenuItem buildPlaceItemFromFileMIT() {
    return null;
  }
}
