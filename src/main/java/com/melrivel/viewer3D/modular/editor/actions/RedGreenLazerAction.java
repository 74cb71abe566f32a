/*
 * Flips the laser marking side of the first child part of the editor's 3D thing, and relabels the
 * pressed button so it offers the opposite choice.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.things.Part;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.event.ActionEvent;

public class RedGreenLazerAction extends Editor3DAction {

    public RedGreenLazerAction(Editor3D editor) {
        super(editor);
        setName("ChangeRedGreenAtLazer");
        setShortDescription("Toggles red-green mark at laser");
    }


    public void actionPerformed(ActionEvent e) {
        // Needs both an editor and a present 3D thing; otherwise nothing changes and no observer
        // is notified.
        if (null != getEditor() && getEditor().getThing3DToRender().isPresent()) {
            Part p = getEditor().getThing3DToRender().get().getFirstChildPart();
            // Both flags are inverted together, so a second press restores the original state.
            p.setMarkRedAtLaser(!p.isMarkRedAtLaser());
            p.setBadSideBottom(!p.isBadSideBottom());
            if (e.getSource() instanceof DesignerButton) {
                DesignerButton designerButton = (DesignerButton) e.getSource();
                // The label names the next change: after a flip to red the button offers green.
                designerButton.setText((p.isMarkRedAtLaser()) ? "Change to Mark Green at Laser" : "Change to Mark Red at Laser");
            }
            notifyObserver();
        }
    }
}
