/*
 * Assembles the Cutout Library and Fasteners menu from a builder in this order: two library items,
 * a separator, three placement items, a separator, then the part entries the parts manager
 * singleton returns for the builder's editor. Any builder item that comes back null is skipped,
 * but both separators are always added. With the base builder, whose hooks all return null, the
 * menu therefore starts with two separators followed by the part entries. The two overloads run
 * the same steps and differ only in where the target menu comes from.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.library.PartsManager;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class EditorCutoutLibraryAndFastenerMenuDirector {
  public JMenu makeCutoutLibraryAndFastenerMenu(EditorCutoutLibraryAndFastenersMenuBuilder builder) {
    JMenu cutoutLibraryAndFastenerMenu = builder.getMenu();
    EditorMenuItem cutoutLibraryMIT = builder.buildCutoutLibraryMIT();
    if (null != cutoutLibraryMIT) cutoutLibraryAndFastenerMenu.add(cutoutLibraryMIT);
    EditorMenuItem updateCutoutLibraryMIT = builder.buildUpdateCutoutLibraryMIT();
    if (null != updateCutoutLibraryMIT) cutoutLibraryAndFastenerMenu.add(updateCutoutLibraryMIT);
    cutoutLibraryAndFastenerMenu.addSeparator();

    EditorMenuItem placeFastenersMIT = builder.buildPlaceFastenerMIT();
    if (null != placeFastenersMIT) cutoutLibraryAndFastenerMenu.add(placeFastenersMIT);

    EditorMenuItem placeDPortMIT = builder.buildPlaceDPortMIT();
    if (null != placeDPortMIT) cutoutLibraryAndFastenerMenu.add(placeDPortMIT);

    EditorMenuItem placeItemFromFileMIT = builder.buildPlaceItemFromFileMIT();
    if (null != placeItemFromFileMIT) cutoutLibraryAndFastenerMenu.add(placeItemFromFileMIT);
    cutoutLibraryAndFastenerMenu.addSeparator();

    // The part entries are appended after the second separator. This line reads the builder's
    // menuBar field directly, so that field and its editor must be set.
    for (JMenuItem mit : PartsManager.Instance().getPartMenu(builder.menuBar.getEditor())) cutoutLibraryAndFastenerMenu.add(mit);
    return cutoutLibraryAndFastenerMenu;
  }

  /**
   * Fills a menu the caller supplies instead of the builder's own menu. Any items already in that
   * menu stay ahead of the new ones.
   */
  public JMenu makeCutoutLibraryAndFastenerMenu(EditorCutoutLibraryAndFastenersMenuBuilder builder, JMenu cutoutLibraryAndFastenerMenu) {

    EditorMenuItem cutoutLibraryMIT = builder.buildCutoutLibraryMIT();
    if (null != cutoutLibraryMIT) cutoutLibraryAndFastenerMenu.add(cutoutLibraryMIT);
    EditorMenuItem updateCutoutLibraryMIT = builder.buildUpdateCutoutLibraryMIT();
    if (null != updateCutoutLibraryMIT) cutoutLibraryAndFastenerMenu.add(updateCutoutLibraryMIT);
    cutoutLibraryAndFastenerMenu.addSeparator();

    EditorMenuItem placeFastenersMIT = builder.buildPlaceFastenerMIT();
    if (null != placeFastenersMIT) cutoutLibraryAndFastenerMenu.add(placeFastenersMIT);

    EditorMenuItem placeDPortMIT = builder.buildPlaceDPortMIT();
    if (null != placeDPortMIT) cutoutLibraryAndFastenerMenu.add(placeDPortMIT);

    EditorMenuItem placeItemFromFileMIT = builder.buildPlaceItemFromFileMIT();
    if (null != placeItemFromFileMIT) cutoutLibraryAndFastenerMenu.add(placeItemFromFileMIT);
    cutoutLibraryAndFastenerMenu.addSeparator();

    for (JMenuItem mit : PartsManager.Instance().getPartMenu(builder.menuBar.getEditor())) cutoutLibraryAndFastenerMenu.add(mit);
    return cutoutLibraryAndFastenerMenu;
  }
}
