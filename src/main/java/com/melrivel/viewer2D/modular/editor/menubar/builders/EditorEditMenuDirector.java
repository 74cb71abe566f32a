/*
 * Lays out the Edit menu from a builder in fixed groups: callouts, clipboard actions, properties,
 * tree and feature items, undo and redo, then mode reset and preferences. Null items are skipped.
 * A separator between groups is added unconditionally, gated on a permission, or added only when
 * the group above it added something. Besides the builder items, it creates a Feature Table item
 * itself and wires it to the feature table action of the editor's action manager.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.config.Config;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class EditorEditMenuDirector {
  public JMenu makeEditMenu(EditorEditMenuBuilder builder) {
    JMenu editMenu = builder.getMenu();
    EditorMenuItem createPEMCalloutMIT = builder.buildCreatePEMCalloutMIT();
    if (null != createPEMCalloutMIT) editMenu.add(createPEMCalloutMIT);
    EditorMenuItem removePEMCalloutMIT = builder.buildRemovePEMCalloutMIT();
    if (null != removePEMCalloutMIT) editMenu.add(removePEMCalloutMIT);

    EditorMenuItem createCSKCalloutMIT = builder.buildCreateCSKCalloutMIT();
    if (null != createCSKCalloutMIT) editMenu.add(createCSKCalloutMIT);
    EditorMenuItem removeCSKCalloutMIT = builder.buildRemoveCSKCalloutMIT();
    if (null != removeCSKCalloutMIT) editMenu.add(removeCSKCalloutMIT);

    EditorMenuItem createTappedHoleCalloutMIT = builder.buildCreateTappedHoleCalloutMIT();
    if (null != createTappedHoleCalloutMIT) editMenu.add(createTappedHoleCalloutMIT);
    EditorMenuItem removeTappedHoleCalloutMIT = builder.buildRemoveTappedHoleCalloutMIT();
    if (null != removeTappedHoleCalloutMIT) editMenu.add(removeTappedHoleCalloutMIT);

    // The separator after the callout group appears only for program admins, whether or not any
    // callout item was added.
    if (Config.Instance().isProgramAdmin()) editMenu.addSeparator();

    EditorMenuItem deleteMIT = builder.buildDeleteMIT();
    if (null != deleteMIT) editMenu.add(deleteMIT);
    EditorMenuItem cutMIT = builder.buildCutMIT();
    if (null != cutMIT) editMenu.add(cutMIT);
    EditorMenuItem copyMIT = builder.buildCopyMIT();
    if (null != copyMIT) editMenu.add(copyMIT);
    EditorMenuItem pasteMIT = builder.buildPasteMIT();
    if (null != pasteMIT) editMenu.add(pasteMIT);

    // This separator is always added, even when neither the callout nor the clipboard group added
    // anything.
    editMenu.addSeparator();
    // needSeparator records whether the current group added an item, so a separator follows only a
    // non-empty group. It is cleared once used.
    boolean needSeparator = false;

    EditorMenuItem editPropertiesMIT = builder.buildEditPropertiesMIT();
    if (null != editPropertiesMIT) {
      editMenu.add(editPropertiesMIT);
      needSeparator = true;
    }

    if (needSeparator) {
      editMenu.addSeparator();
      needSeparator = false;
    }

    // The part tree hook is called only when the editor has a 2D viewer parent; otherwise it is
    // never invoked.
    if (builder.getEditor().hasViewer2DParent()) {
      EditorMenuItem viewPartTreeMIT = builder.buildViewPartTreeMIT();
      if (null != viewPartTreeMIT) {
        editMenu.add(viewPartTreeMIT);
        needSeparator = true;
      }
    }

    // The Feature Table item is added for every builder but does not set needSeparator. On its own
    // it does not cause the separator before undo.
    JMenuItem featureTableDialogItem = new JMenuItem("Feature Table");
    featureTableDialogItem.addActionListener(builder.getEditor().getActionManager().getFeatureTableAction());
    editMenu.add(featureTableDialogItem);

    EditorMenuItem shiftChildrenMIT = builder.buildShiftChildrenMIT();
    if (null != shiftChildrenMIT) {
      editMenu.add(shiftChildrenMIT);
      needSeparator = true;
    }

    // Unlock templates is requested only for mechanical admins, checked through the injected admin
    // preference provider.
    if (Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()) {
      EditorMenuItem unlockTemplatesMIT = builder.buildUnlockTemplatesMIT();
      if (null != unlockTemplatesMIT) {
        editMenu.add(unlockTemplatesMIT);
        needSeparator = true;
      }
    }


    if (needSeparator) {
      editMenu.addSeparator();
    }

    EditorMenuItem undoMIT = builder.buildUndoMIT();
    if (null != undoMIT) editMenu.add(undoMIT);
    EditorMenuItem redoMIT = builder.buildRedoMIT();
    if (null != redoMIT) editMenu.add(redoMIT);

    editMenu.addSeparator();

    EditorMenuItem resetModeMIT = builder.buildResetModeMIT();
    if (null != resetModeMIT) editMenu.add(resetModeMIT);
    EditorMenuItem preferencesMIT = builder.buildPreferencesMIT();
    if (null != preferencesMIT) editMenu.add(preferencesMIT);

    return editMenu;
  }
}
