/*
 * Lets the user persist visibilities on the one selected thing through a modal OK/Cancel dialog.
 * Dependents are collected through addVisibilityDependent or setVisibilityDependents. The button
 * handler does nothing until at least one dependent is registered and exactly one thing is
 * selected. On OK it applies each menu item's checked state to the thing, then compares snapshots
 * taken before and after to decide whether to call onVisibilityDependentsChanged on every
 * dependent. The panel is shown whenever canUseOnSelection allows it.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Thing;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.rendering.gl.GLSelectionManager;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer.utils.visibility.VisibilityDependent;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.TracksVisibilityDependents;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.VisibilityMenuItem;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.VisibilityPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.VisibilityScrollPane;
import com.melrivel.viewer3D.modular.Selection3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Context tool with a "Persist Visibility" button that lets the user add or remove visibilities on
 * the single selected thing, then notifies every registered visibility dependent if the count or
 * the contents changed.
 */
public class Editor3DVisibilityTool extends Editor3DSelectionEditTool implements TracksVisibilityDependents {

  /**
   * Dependents in registration order. They are passed to the dialog and notified after a change,
   * and the list never holds null because addVisibilityDependent filters it out.
   */
  protected List<VisibilityDependent> visibilityDependents;
  /**
   * Handed to VisibilityScrollPane together with the full list; stays null until
   * setCurrentVisibilityDependent is called.
   */
  protected VisibilityDependent currentVisibilityDependent;
  protected DesignerButton buttonVis;

  public Editor3DVisibilityTool(Selection3DManipulator selectionEditor) {
    super(selectionEditor, "Visibility Tool", Tool.TOOL_TYPE.VISIBILITY_CONTEXT);
    visibilityDependents = new ArrayList<>();
    buttonVis = new DesignerButton();

    buttonVis.setText("Persist Visibility");
    buttonVis.addActionListener(this::onButton);
    getComponent().add(buttonVis);
  }
  @Override
  public void addVisibilityDependent(VisibilityDependent workInstruction) {
    if (workInstruction != null) {
      visibilityDependents.add(workInstruction);
    }
  }

  public boolean onButton(ActionEvent evt) {

    GLSelectionManager selectionManager = selectionEditor.getSelectionManager();

    // With no dependents, or with zero or several selected items, the press has no effect.
    if (!visibilityDependents.isEmpty() && selectionManager.has1Selected()) {
      // The cast assumes the single selection is a Thing.
      Thing selectedThing = (Thing) selectionManager.getSelected();

      VisibilityScrollPane visScrollPane = new VisibilityScrollPane(visibilityDependents,
              currentVisibilityDependent,
              selectedThing);

      // The dialog is parented on the window that holds this panel and blocks until answered;
      // Cancel or closing it leaves the thing unchanged.
      int n = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(getComponent()), visScrollPane,
              "Persist Visibilities on " + selectedThing.getDisplayName(), JOptionPane.OK_CANCEL_OPTION);

      if (n == JOptionPane.OK_OPTION) {

        VisibilityPanel visPanel = visScrollPane.getVisibilityPanel();
        // Count and contents taken before any edits so a change can be detected afterwards.
        int numVisibilities = selectedThing.getVisibilityList().getVisibilities().size();
        List<Object> visibilitiesBefore = new ArrayList<>(selectedThing.getVisibilityList().getVisibilities());
        List<VisibilityMenuItem> visMenuItems = visPanel.getVisibilityItems();

        // Items are handled in panel order: a checked item adds its visibility and an unchecked
        // one removes it. A checked "Add All" item instead adds every item's visibility and ends
        // the loop, so items after it get no individual add or remove, while items before it have
        // already been applied.
        for (VisibilityMenuItem visMenuItem : visMenuItems) {
          if (!visMenuItem.getText().equals("Add All")) {
            if (visMenuItem.isSelected()) {
              selectedThing.addVisibility(visMenuItem.getVisibility());
            }
            else {
              selectedThing.removeVisibility(visMenuItem.getVisibility());
            }
          }
          else {
            if (visMenuItem.isSelected()) {
              addVisibilitiesToSelectedThing(selectedThing, visMenuItems);
              break;
            }
          }
        }

        // Dependents are notified when the number or the contents of the visibilities changed.
        if (numVisibilities != selectedThing.getVisibilityList().getVisibilities().size()
                || !visibilitiesBefore.containsAll(selectedThing.getVisibilityList().getVisibilities())) {
          // Example: before {A, B}, then B is removed and C added, giving {A, C}; the count stays
          // 2, but C is not in the snapshot, so containsAll fails and every dependent is notified.
          for (VisibilityDependent visibilityDependent : visibilityDependents) {
            visibilityDependent.onVisibilityDependentsChanged();
          }
        }
      }
    }

    // Returns false on every path.
    return false;
  }

  /**
   * Adds each item's visibility quietly, then recalculates the thing's ID once after all additions
   * rather than once per addition.
   */
  private static void addVisibilitiesToSelectedThing(Thing selectedThing, List<VisibilityMenuItem> visMenuItems) {
    for (VisibilityMenuItem visMenuItem : visMenuItems) {
      selectedThing.addVisibilityQuietly(visMenuItem.getVisibility());
    }
    selectedThing.recalcIDFromVisibility();
  }

  /**
   * Returns the live list, so changes a caller makes alter which dependents the dialog shows and
   * notifies.
   */
  public List<VisibilityDependent> getVisibilityDependent() {
    return visibilityDependents;
  }

  /**
   * Appends each entry through addVisibilityDependent, so null entries are skipped and existing
   * dependents remain.
   */
  public void setVisibilityDependents(List<? extends VisibilityDependent> visibilityDependents) {
    visibilityDependents.forEach(this::addVisibilityDependent);
  }

  /**
   * Takes effect the next time the dialog opens.
   */
  public void setCurrentVisibilityDependent(VisibilityDependent currentVisibilityDependent) {
    this.currentVisibilityDependent = currentVisibilityDependent;
  }

  @Override
  public boolean isToolVisible(DesignerActionEvent evt) {
    // The event is ignored; only the current selection decides.
    return canUseOnSelection();
  }

  @Override
  public void updateTool(DesignerActionEvent evt) {
    // Re-evaluated on each designer event so the panel follows selection changes.
    getComponent().setVisible(isToolVisible(evt));
  }

  @Override
  public void updateToolNewMode(ModeChangeActionEvent evt) {
    // Forced to over-ride but not needed
  }

  @Override
  public DesignCheckResults doUpdateToSelectedObject() {
    // Returns an empty result; this tool performs no design checks.
    return new DesignCheckResults();
  }

  @Override
  public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void clearVisibilityDependents() {
    // Afterwards the button does nothing until a dependent is added again.
    visibilityDependents.clear();
  }

}
