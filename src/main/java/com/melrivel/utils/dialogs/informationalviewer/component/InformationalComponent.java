/*
 * Adds form-row duties to the Tool contract for designer events: a validity check with its
 * message, a background color, acceptInfo, and placement into a parent.
 */
package com.melrivel.utils.dialogs.informationalviewer.component;

import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Color;

import javax.swing.JComponent;

public interface InformationalComponent extends Tool<DesignerActionEvent> {

    public boolean isInfoValid();

    public String getInValidInfoResponse();

    public void setBackGroundColor(Color c);

    public void acceptInfo();

    public void addTo(JComponent comp, Object o);

}
