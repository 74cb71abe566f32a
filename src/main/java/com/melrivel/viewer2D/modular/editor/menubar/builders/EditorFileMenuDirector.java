/*
 * Fills the File menu from a builder in a fixed order: PNG export, SVG export, print to scale,
 * then accept-and-close and reject-and-close. Any item the builder returns as null is skipped. No
 * separators are added, so the export and close items sit directly together.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import javax.swing.JMenu;

public class EditorFileMenuDirector {
  public JMenu makeFileMenu(EditorFileMenuBuilder builder) {
    JMenu fileMenu = builder.getMenu();
    EditorMenuItem exportPNGMIT = builder.buildExportPNGMenuItem();
    if (null != exportPNGMIT) fileMenu.add(exportPNGMIT);
    EditorMenuItem exportSVGMIT = builder.buildExportSVGMenuItem();
    if (null != exportSVGMIT) fileMenu.add(exportSVGMIT);
    EditorMenuItem printToScaleMIT = builder.buildPrintToScaleMenuItem();
    if (null != printToScaleMIT) fileMenu.add(printToScaleMIT);

    EditorMenuItem acceptAndCloseMIT = builder.buildAcceptAndCloseMenuItem();
    if (null != acceptAndCloseMIT) fileMenu.add(acceptAndCloseMIT);
    EditorMenuItem rejectAndCloseMIT = builder.buildRejectAndCloseMenuItem();
    if (null != rejectAndCloseMIT) fileMenu.add(rejectAndCloseMIT);
    return fileMenu;
  }
}
