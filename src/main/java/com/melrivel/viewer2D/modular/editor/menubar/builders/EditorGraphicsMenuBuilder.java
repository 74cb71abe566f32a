/*
 * Builds the Graphics menu items, with title Graphics and mnemonic G, by passing the shared menu
 * bar to the editor item factory. The class is concrete, and every hook returns a factory item
 * rather than null.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorGraphicsConverterMIT;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import java.awt.event.KeyEvent;

public class EditorGraphicsMenuBuilder extends EditorMenuBuilder {

  public EditorGraphicsMenuBuilder(EditorMenuBar menuBar) {
    super(menuBar, "Graphics", KeyEvent.VK_G, "Graphics Menu");
  }

  public EditorMenuItem buildExportGraphicsTemplateMIT() {
    return EditorMenuItemFactory.createExportGraphicsTemplateMIT(menuBar);
  }

  public EditorMenuItem buildImportGraphicsTemplateMIT() {
    return EditorMenuItemFactory.createImportGraphicsTemplateMIT(menuBar);
  }

  public EditorMenuItem buildImportFontMIT() {
    return EditorMenuItemFactory.createImportFontMIT(menuBar);
  }

  /**
   * Declared with the narrower converter item type. The director assigns the result to a general
   * editor item variable, so this type must stay a subtype of EditorMenuItem.
   */
  public EditorGraphicsConverterMIT buildGraphicsConverterMIT() {
    return EditorMenuItemFactory.createGraphicsConverterMIT(menuBar);
  }
}
