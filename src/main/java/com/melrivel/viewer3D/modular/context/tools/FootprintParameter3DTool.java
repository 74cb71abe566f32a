/*
 * Shows an "Edit Footprint Properties" button when the selected thing lies in a footprint that
 * belongs to a hinge part but is not a direct child of a hinge. isToolVisible both decides
 * visibility and records the enclosing footprint. The button handler then edits that footprint
 * through a parameter dialog, marks it unverified and asks its parser to check listeners. It also
 * regenerates the paths of an enclosing piano hinge and requests a regeneration of all solids. The
 * panel starts hidden.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Selectable;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.Hinge;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.editor.IEditor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class FootprintParameter3DTool extends Editor3DTool {
  private final IEditor3D editor3D;
  private JPanel toolPanel;
  /**
   * Footprint found by the last successful isToolVisible check; it keeps an earlier value when no
   * new one is found.
   */
  private Footprint footprint;

  public FootprintParameter3DTool(IEditor3D editor3D) {
    super("Edit Footprint", Tool.TOOL_TYPE.EDIT_FOOTPRINT_TOOL);
    this.editor3D = editor3D;
    toolPanel = new JPanel(new BorderLayout());
    JButton button = new JButton("Edit Footprint Properties");
    button.addActionListener(e -> onButton());
    toolPanel.add(button, BorderLayout.CENTER);
    toolPanel.setVisible(false);
  }

  /**
   * Does nothing until isToolVisible has found a footprint.
   */
  private void onButton() {
    if (footprint != null) {
      Window parent = editor3D.getParentAwtWindow();
      HelperDialogs.showParameterHelperPanel(footprint, parent);
      // Marked unverified whenever the dialog returns, whether or not a parameter changed.
      footprint.getDesignTraits().setVerified(false);
      footprint.getAssembly().getParser().checkListeners();
      // if we have changed the length or closing method of the footprint, then it could affect any piano hinge
      // and force a regeneration of the paths of that hinge
      Thing2D footprintParent = footprint.getAttach2D().getParent();
      // Only a parent that belongs to a piano hinge triggers the hinge lookup; an empty lookup
      // result is ignored.
      if (footprintParent != null && ThingInterrogator.belongsToPianoHinge(footprintParent)) {
        Optional<Hinge> pianoHinge = ThingInterrogator.findHingeParent(footprintParent);
        pianoHinge.ifPresent(Hinge::generatePaths);
      }
      // regen all solids so the changed parameters show up in the models
      editor3D.getCanvas().getRenderer().getGLDrawOptions().doRegenOnSolids();

    }
  }

  @Override
  public JComponent getComponent() {
    // The same panel is returned each time, so callers show and hide it through setVisible.
    return toolPanel;
  }

  @Override
  public boolean isToolVisible(DesignerActionEvent evt) {
    boolean visible = false;
    Thing selectedThing = null;
    // A selection that is not a Thing, including none, leaves the tool hidden.
    Selectable selected = evt.getSelectionManager().getSelected();
    if (selected instanceof Thing) {
      selectedThing = (Thing) selected;
      visible = ThingInterrogator.belongsToFootprint(selectedThing) &&
              ThingInterrogator.belongsToHingePart(selectedThing) &&
              !ThingInterrogator.isDirectChildOfHinge(selectedThing);
    }
    // Visibility is set before the footprint lookup; when hidden, the stored footprint keeps its
    // previous value.
    toolPanel.setVisible(visible);
    if (visible) {
      // refreshTool runs before the footprint field is updated.
      refreshTool();
      Optional<Footprint> opFootprint = ThingInterrogator.findFootprintParent(selectedThing);
      opFootprint.ifPresent(fp -> footprint = fp);
    }
    return visible;
  }
}
