/*
 * Button tool for switching a part between red and green laser marking. It is visible only when
 * the event's top Thing3D has exactly one 3D child and the admin preference reports a mechanical
 * admin. On a root-change event it recomputes its visibility and sets its label to the opposite of
 * the first child part's current marking.
 */
package com.melrivel.viewer3D.modular.toolbar.tools;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DButtonTool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.RootThingChangeActionEvent;

import java.util.Optional;

public class RedGreenLazerButtonTool extends Editor3DButtonTool {

    public RedGreenLazerButtonTool(String toolName, Tool.TOOL_TYPE toolType) {
        super(toolName, toolType);
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
        // The parent update runs first, and then root changes get the extra handling.
        super.updateTool(evt);
        if (evt instanceof RootThingChangeActionEvent) {
            updateToolOnRootChange((RootThingChangeActionEvent) evt);
        }
    }

    @Override
    public boolean isToolVisible(DesignerActionEvent evt) {
        Optional<Thing3D> root = evt.getTopThing3d();
        if (root.isPresent()) {
            return showRedGreenLazerButton(root.get());
        }
        return false;
    }

    private void updateToolOnRootChange(RootThingChangeActionEvent evt) {
        // Acts only when a new root exists and either there was no old root or the new one is a
        // different object by identity; other root events leave the button unchanged.
        if (null != evt.getNewRootThing() && (!evt.getOldRootThing().isPresent() || (evt.getNewRootThing() != evt.getOldRootThing().get()))) {
            getComponent().setVisible(isToolVisible(evt));
            // For example, a first child part marked red gives the label "Change to Mark Green at
            // Laser"; if there is no child part, the label falls back to the red one.
            if (evt.getNewRootThing() != null && ((Thing3D) evt.getNewRootThing()).getFirstChildPart() != null) {
                getComponent().setText(((Thing3D) evt.getNewRootThing()).getFirstChildPart().isMarkRedAtLaser() ? "Change to Mark Green at Laser" : "Change to Mark Red at Laser");
            } else {
                getComponent().setText("Change to Mark Red at Laser");
            }
        }
    }

    public boolean showRedGreenLazerButton(Thing3D newThing3D) {
        if (null != newThing3D) {
            int numParts = newThing3D.get3DChildren().size();
            // A root with zero or several children, or a user who is not a mechanical admin, hides
            // the button.
            if (numParts == 1 && Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()) {
                return true;
            }
        }
        return false;
    }
}
