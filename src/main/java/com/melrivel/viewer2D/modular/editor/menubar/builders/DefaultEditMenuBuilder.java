/*
 * Supplies the default edit-menu items. Clipboard, undo/redo, reset-mode, preferences, part-tree
 * and unlock-templates items are always created from EditorMenuItemFactory. Six callout items are
 * created only when Config reports a program admin. The PEM, CSK and tapped-hole callouts each
 * have a create item and a remove item. For other users those six methods return null, so the
 * EditorEditMenuDirector that consumes this builder must handle null items.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

public class DefaultEditMenuBuilder extends EditorEditMenuBuilder {

    public DefaultEditMenuBuilder(EditorMenuBar menuBar) {
        super(menuBar);
    }

    @Override
    public EditorMenuItem buildCreatePEMCalloutMIT() {
        // The admin check is made each time an item is built, so the result follows the
        // configuration at menu-construction time.
        if (Config.Instance().isProgramAdmin()) {
            return EditorMenuItemFactory.createPEMCalloutMIT(menuBar);
        }

        return null;
    }

    @Override
    public EditorMenuItem buildRemovePEMCalloutMIT() {
        if (Config.Instance().isProgramAdmin()) {
            // The remove items use removeXxx factory methods, while the create items use
            // createXxx; each pair shares the same admin gate.
            return EditorMenuItemFactory.removePEMCalloutMIT(menuBar);
        }

        return null;
    }

    @Override
    public EditorMenuItem buildCreateCSKCalloutMIT() {
        if (Config.Instance().isProgramAdmin()) {
            return EditorMenuItemFactory.createCSKCalloutMIT(menuBar);
        }

        return null;
    }

    @Override
    public EditorMenuItem buildRemoveCSKCalloutMIT() {
        if (Config.Instance().isProgramAdmin()) {
            return EditorMenuItemFactory.removeCSKCalloutMIT(menuBar);
        }

        return null;
    }

    @Override
    public EditorMenuItem buildCreateTappedHoleCalloutMIT() {
        if (Config.Instance().isProgramAdmin()) {
            return EditorMenuItemFactory.createTappedHoleCalloutMIT(menuBar);
        }

        return null;
    }

    @Override
    public EditorMenuItem buildRemoveTappedHoleCalloutMIT() {
        if (Config.Instance().isProgramAdmin()) {
            return EditorMenuItemFactory.removeTappedHoleCalloutMIT(menuBar);
        }

        return null;
    }

    @Override
    public EditorMenuItem buildDeleteMIT() {
        return EditorMenuItemFactory.createDeleteMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildCutMIT() {
        return EditorMenuItemFactory.createCutMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildCopyMIT() {
        return EditorMenuItemFactory.createCopyMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildPasteMIT() {
        return EditorMenuItemFactory.createPasteMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildViewPartTreeMIT() {
        return EditorMenuItemFactory.createViewPartTreeMIT(menuBar);
    }

    /**
     * Unlock templates is overridden here but not in CutoutEditMenuBuilder.
     */
    @Override
    public EditorMenuItem buildUnlockTemplatesMIT() {
        return EditorMenuItemFactory.createUnlockTemplatesMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildUndoMIT() {
        return EditorMenuItemFactory.createUndoMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildRedoMIT() {
        return EditorMenuItemFactory.createRedoMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildResetModeMIT() {
        return EditorMenuItemFactory.createResetModeMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildPreferencesMIT() {
        return EditorMenuItemFactory.createPreferencesMIT(menuBar);
    }
}
