/*
 * Supplies the View menu items: display toggles as check-box items, plus zoom, reset, rotation and
 * layer-tool items, each built by the editor item factory from the shared menu bar. Five debugging
 * toggles are gated by a permission check made each time the method runs, and they return null
 * when the check fails. Under the null-skipping convention the directors in this package use, such
 * an item is left out of the menu. Program-admin status from the config singleton gates four
 * toggles, and mechanical-admin status from an injected preference provider gates one.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.config.Config;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.DesignerCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

public class DefaultViewMenuBuilder extends EditorViewMenuBuilder {

  public DefaultViewMenuBuilder(EditorMenuBar menuBar) {
    super(menuBar);
  }

  public DesignerCheckBoxMenuItem buildShowCutoutsMIT() {
    return EditorMenuItemFactory.createShowCutoutsMIT(menuBar);
  }

  public DesignerCheckBoxMenuItem buildShowGraphicsMIT() {
    return EditorMenuItemFactory.createShowGraphicsMIT(menuBar);
  }

  public DesignerCheckBoxMenuItem buildShowExclusionsMIT() {
    return EditorMenuItemFactory.createShowExclusionsMIT(menuBar);
  }

  public DesignerCheckBoxMenuItem buildShowConstructionsMIT() {
    return EditorMenuItemFactory.createShowConstructionsMIT(menuBar);
  }

  public DesignerCheckBoxMenuItem buildShowBuildSheetsMIT() {
    return EditorMenuItemFactory.createShowBuildSheetsMIT(menuBar);
  }

  public DesignerCheckBoxMenuItem buildShowMaskingsMIT() {
    return EditorMenuItemFactory.createShowMaskingsMIT(menuBar);
  }

  /**
   * Returns null for anyone who is not a program admin. The status is read again on every call, so
   * a menu rebuilt after it changes reflects the new value.
   */
  public DesignerCheckBoxMenuItem buildShowAbsoluteAreasMIT() {
    if (Config.Instance().isProgramAdmin()) {
      return EditorMenuItemFactory.createShowAbsoluteAreasMIT(menuBar);
    } else {
      return null;
    }
  }

  public DesignerCheckBoxMenuItem buildShowRectBoundsMIT() {
    if (Config.Instance().isProgramAdmin()) {
      return EditorMenuItemFactory.createShowRectBoundsMIT(menuBar);
    } else {
      return null;
    }
  }

  public DesignerCheckBoxMenuItem buildShowAbsoluteSegmentsMIT() {
    if (Config.Instance().isProgramAdmin()) {
      return EditorMenuItemFactory.createShowAbsoluteSegmentsMIT(menuBar);
    } else {
      return null;
    }
  }

  public DesignerCheckBoxMenuItem buildShowRelativeSegmentsMIT() {
    if (Config.Instance().isProgramAdmin()) {
      return EditorMenuItemFactory.createShowRelativeSegmentsMIT(menuBar);
    } else {
      return null;
    }
  }

  /**
   * Gated by a different permission than the toggles above, so a program admin who is not a
   * mechanical admin gets null here.
   */
  public DesignerCheckBoxMenuItem buildShowWIObjectsMIT() {
    if (Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()) {
      return EditorMenuItemFactory.createShowWIObjectsMIT(menuBar);
    } else {
      return null;
    }
  }

  /**
   * Zoom in and zoom out are built as check-box items rather than plain items, so callers receive
   * the check-box type.
   */
  public DesignerCheckBoxMenuItem buildZoomInMIT() {
    DesignerCheckBoxMenuItem zoomINMIT = EditorMenuItemFactory.createZoomInMIT(menuBar);
    return zoomINMIT;
  }

  public DesignerCheckBoxMenuItem buildZoomOutMIT() {
    DesignerCheckBoxMenuItem zoomOutMIT = EditorMenuItemFactory.createZoomOutMIT(menuBar);
    return zoomOutMIT;
  }

  public EditorMenuItem buildResetViewMIT() {
    return EditorMenuItemFactory.createResetViewMIT(menuBar);
  }

  public EditorMenuItem buildRotateView180MIT() {
    return EditorMenuItemFactory.createRotateView180MIT(menuBar);
  }

  public EditorMenuItem buildToggleThing2DToDrawSideMIT() {
    return EditorMenuItemFactory.createToggleThing2DToDrawSideMIT(menuBar);
  }

  public EditorMenuItem buildShowHideLayerToolMIT() {
    return EditorMenuItemFactory.createShowHideLayerToolMIT(menuBar);
  }
}
