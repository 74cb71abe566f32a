/*
 * Shows a one-button panel that opens the hinge parameter dialog for the piano hinge owning the
 * current selection. isToolVisible must run on a selection event first: it shows or hides the
 * panel and records the hinge that the button handler passes to the dialog helper with the editor.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Selectable;
import com.melrivel.things.Thing;
import com.melrivel.things.hinges.PianoHinge;
import com.melrivel.things.solids.Hinge;
import com.melrivel.utils.dialogs.hinges.EditHingeParametersDialogHelper;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.editor.IEditor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class EditHingeParameters3DTool extends Editor3DTool {

    private final IEditor3D editor3D;
    private JPanel toolPanel;
    /**
     * Set only by isToolVisible from the selection's hinge parent; until then the button does
     * nothing.
     */
    private PianoHinge hinge;


    public EditHingeParameters3DTool(IEditor3D editor3D) {
        super("Edit Hinges", Tool.TOOL_TYPE.EDIT_HINGE_TOOL);

        this.editor3D = editor3D;

        toolPanel = new JPanel(new BorderLayout());
        JButton button = new JButton("Edit Hinge Parameters");

        button.addActionListener(this::onButton);

        toolPanel.add(button, BorderLayout.CENTER);
        toolPanel.setVisible(false); // hidden until a piano hinge is selected
    }

    /**
     * A click before any piano hinge has been recorded is ignored.
     */
    private void onButton(ActionEvent actionEvent) {
        if (this.hinge != null) {
            EditHingeParametersDialogHelper.showDialog(editor3D, hinge);
        }
    }

    @Override
    public JComponent getComponent() {
        return toolPanel;
    }

    @Override
    public boolean isToolVisible(DesignerActionEvent evt) {
        boolean visible = false;
        Thing selectedThing = null;
        Selectable selected = evt.getSelectionManager().getSelected();
        // Selections that are not Things, null included, leave the tool hidden.
        if (selected instanceof Thing) {
            selectedThing = (Thing) selected;
            visible = ThingInterrogator.belongsToPianoHinge(selectedThing);
        }

        this.toolPanel.setVisible(visible);
        if (visible) {
            refreshTool();
            // An empty result keeps the previously recorded hinge.
            Optional<Hinge> opHinge = ThingInterrogator.findHingeParent(selectedThing);
            opHinge.ifPresent((h)->hinge=(PianoHinge)h);
        }

        return visible;
    }


}
