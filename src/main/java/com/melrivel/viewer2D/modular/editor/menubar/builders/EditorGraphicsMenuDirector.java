/*
 * Fills the Graphics menu in an order that differs from the builder's declaration order: import
 * font first, then export and import of graphics templates, then the graphics converter. Null
 * items are skipped and no separators are added.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import javax.swing.JMenu;

public class EditorGraphicsMenuDirector {
  public JMenu makeGraphicsMenu(EditorGraphicsMenuBuilder builder) {
    JMenu graphicsMenu = builder.getMenu();
    EditorMenuItem importFontMIT = builder.buildImportFontMIT();
    if (null != importFontMIT) graphicsMenu.add(importFontMIT);
    EditorMenuItem exportGraphicsMIT = builder.buildExportGraphicsTemplateMIT();
    if (null != exportGraphicsMIT) graphicsMenu.add(exportGraphicsMIT);
    EditorMenuItem importGraphicsMIT = builder.buildImportGraphicsTemplateMIT();
    if (null != importGraphicsMIT) graphicsMenu.add(importGraphicsMIT);
    EditorMenuItem graphicsConverterMIT = builder.buildGraphicsConverterMIT();
    if (null != graphicsConverterMIT) graphicsMenu.add(graphicsConverterMIT);
    return graphicsMenu;
  }
}
