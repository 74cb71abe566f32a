/*
 * Toggles wireframe rendering and redraws the 3D view. A check box menu item that fires the action
 * supplies the new wireframe state. Every call then clears the editor's list of solids not to
 * draw, runs the redraw visitor over the rendered thing and asks the renderer to redisplay.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.viewer.rendering.RedrawVisitor;
import com.melrivel.viewer.rendering.Renderer3D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

public class ViewWireframeAction extends AbstractAction {
    private final DesignerApplication app;
    
    public ViewWireframeAction(DesignerApplication app){
        this.app = app;
        putValue(SHORT_DESCRIPTION, "View Wireframe");
        putValue(NAME, "View WireFrame");
        putValue(MNEMONIC_KEY, KeyEvent.VK_W);
        // Ctrl+W fires the action without a menu item as the source, so the wireframe flag stays
        // unchanged and only the redraw runs.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        Renderer3D renderer = app.getRenderer();
        if (renderer != null) {
            // The check box's selected state after the click becomes the wireframe flag; any other
            // event source skips this step.
            if (ae.getSource() instanceof JCheckBoxMenuItem) {
                boolean bWireframe = ((JCheckBoxMenuItem) ae.getSource()).isSelected();                
                renderer.setWireframe(bWireframe);
            }
            // The list is cleared before the redraw so the visitor and redisplay can draw every
            // solid again.
            app.getEditor3D().getGLDrawOptions().clearSolidsToNotDraw();
            // The visitor runs only when a thing to render is present; redisplay below runs either
            // way.
            renderer.getThingToRender().ifPresent(thingToRender -> { RedrawVisitor.performOn(thingToRender, true);});
            renderer.redisplay();
        }
    }
}
