/*
 * Toggles axis display in the 3D editor, with behaviour that depends on admin role. Mechanical
 * admins, and program admins whose editor has a 3D viewer parent, show or hide the axis tool's
 * choice panel. Everyone else toggles the draw option for the rendered thing's axis, followed by a
 * canvas repaint.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.toolbar.tools.AxisTool;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

public class ShowAxisAction extends Editor3DAction {

    public ShowAxisAction(Editor3D editor) {
        super(editor);
    }

    public void actionPerformed(ActionEvent e) {
        if(null != getEditor()) {
            AdminPreferenceProvider adminPref = Guicer.make(AdminPreferenceProvider.class);
            if (adminPref.isMechanicalAdmin() || (adminPref.isProgramAdmin() && null != getEditor().getViewer3DParent())) {
                getEditor().getViewer3DParent();

                // The tool is looked up by type; if it is not an AxisTool, nothing is toggled, but
                // the observer is still notified.
                Editor3DTool tool = getEditor().getToolBar().getTool(Tool.TOOL_TYPE.AXIS_BUTTON_TOOL);

                if (tool instanceof AxisTool) {
                    JPanel axisPanel = ((AxisTool) tool).getAxisChoicePanel();
                    if (null != axisPanel) {
                        axisPanel.setVisible(!axisPanel.isVisible());
                    }
                    else {
                        showOrigin();
                    }
                }
            }
            else {
                showOrigin();
            }
            notifyObserver();
        }
    }

    /**
     * Inverts the show-axis draw option, so repeated clicks alternate on and off, then repaints
     * the canvas.
     */
    private void showOrigin() {
        GLDrawOptions gLDrawOptions = getEditor().getRenderer().getGLDrawOptions();
        gLDrawOptions.setShowThingToRenderAxis(!gLDrawOptions.isShowThingToRenderAxis());
        getEditor().getCanvas().repaint();
    }

}
