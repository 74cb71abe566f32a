/*
 * Flips the laser marking side of the first child part of the editor's thing, and relabels the
 * clicked button so it offers the opposite choice.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.things.Part;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.event.ActionEvent;

public class SwitchRedGreenLazerAction extends Editor3DAction {


    public SwitchRedGreenLazerAction(Editor3D editor) {
        super(editor);
        setName("SwitchRedGreenLazer");
        setShortDescription("Toggles red-green mark at laser");
    }


    public void actionPerformed(ActionEvent e) {
        if(null != getEditor()) {
            // When there is no thing to render, the lambda is skipped, but the observer below is
            // still notified.
            getEditor().getThingToRender().ifPresent(t -> {
                Part p = t.getFirstChildPart();
                // Both flags are inverted together, so two presses restore the original state.
                p.setMarkRedAtLaser(!p.isMarkRedAtLaser());
                p.setBadSideBottom(!p.isBadSideBottom());
                if (e.getSource() instanceof DesignerButton) {
                    DesignerButton b = (DesignerButton) e.getSource();
                    // The label names the next change: after a flip to red the button offers
                    // green.
                    b.setText((p.isMarkRedAtLaser()) ? "Change to Mark Green at Laser" : "Change to Mark Red at Laser");
                }

            });
            notifyObserver();
        }
    }


}
