/*
 * Abstract base for Edit menu builders that names the menu Edit with mnemonic E and declares one
 * hook per Edit item, each returning null. The Edit director calls the hooks and skips null
 * results, so a subclass overrides only the items it supports. The director calls the view part
 * tree and unlock templates hooks only when an editor or permission check passes, so overriding
 * those hooks alone does not make their items appear.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import java.awt.event.KeyEvent;

public abstract class EditorEditMenuBuilder extends EditorMenuBuilder {

  public EditorEditMenuBuilder(EditorMenuBar menuBar) {
    super(menuBar, "Edit", KeyEvent.VK_E, "Edit Options");
  }

  public EditorMenuItem buildCreatePEMCalloutMIT() {
    return null;
  }

  public EditorMenuItem buildRemovePEMCalloutMIT() {
    return null;
  }

  public EditorMenuItem buildCreateCSKCalloutMIT() {
    return null;
  }

  public EditorMenuItem buildRemoveCSKCalloutMIT() {
    return null;
  }

  public EditorMenuItem buildCreateTappedHoleCalloutMIT() {
    return null;
  }

  public EditorMenuItem buildRemoveTappedHoleCalloutMIT() {
    return null;
  }

  public EditorMenuItem buildDeleteMIT() {
    return null;
  }

  public EditorMenuItem buildCutMIT() {
    return null;
  }

  public EditorMenuItem buildCopyMIT() {
    return null;
  }

  public EditorMenuItem buildPasteMIT() {
    return null;
  }

  public EditorMenuItem buildEditPropertiesMIT() {
    return null;
  }

  public EditorMenuItem buildViewPartTreeMIT() {
    return null;
  }

  public EditorMenuItem buildShiftChildrenMIT() {
    return null;
  }

  public EditorMenuItem buildUnlockTemplatesMIT() {
    return null;
  }

  public EditorMenuItem buildUndoMIT() {
    return null;
  }

  public EditorMenuItem buildRedoMIT() {
    return null;
  }

  public EditorMenuItem buildResetModeMIT() {
    return null;
  }

  public EditorMenuItem buildPreferencesMIT() {
    return null;
  }
}
