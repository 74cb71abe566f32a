/*
 * Supplies the Help menu items by overriding the Help builder hooks with calls to a factory from
 * the viewer package. Unlike the other builders here, most of these factory calls take no menu bar
 * at all.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer.menuitems.DesignerMenuItem;
import com.melrivel.viewer.menuitems.DesignerMenuItemFactory;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;

public class DefaultHelpMenuBuilder extends EditorHelpMenuBuilder {

  public DefaultHelpMenuBuilder(EditorMenuBar menuBar) {
    super(menuBar);
  }

  public DesignerMenuItem buildEditorDocumentationMIT() {
    return DesignerMenuItemFactory.createEditorDocumentationMIT();
  }

  public DesignerMenuItem buildGoToForumMIT() {
    return DesignerMenuItemFactory.createGoToForumMIT();
  }

  public DesignerMenuItem buildShowWhatsNewMIT() {
    return DesignerMenuItemFactory.createShowWhatsNewMIT();
  }

  public DesignerMenuItem buildSilkscreenVsDigitalPrintMIT() {
    return DesignerMenuItemFactory.createSilkscreenVsDigitalPrintMIT();
  }

  /**
   * The About item is the only Help item tied to the editor: it receives the editor's parent AWT
   * window, so menuBar and its editor must be set before this is called.
   */
  public DesignerMenuItem buildAboutPDMIT() {
    return DesignerMenuItemFactory.createAboutPDMIT(menuBar.getEditor().getParentAWTWindow());
  }
}
