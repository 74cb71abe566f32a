/*
 * Callback contract for receiving one DesignerActionEvent per performed designer action.
 */
package com.melrivel.viewer.events;

import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public interface DesignerActionListener {

	public void actionPerformed(DesignerActionEvent evt);

}
