/*
 * Combines a tool with a plugin; checkIfVisible shows or hides the component according to
 * isToolVisible for the given event.
 */
package com.melrivel.viewer.tools;

import com.melrivel.designer.reflection.Persist;

import java.awt.event.ActionEvent;

@Persist
public interface PluginTool<ActionEventType extends ActionEvent, ControllerType extends PluginController>
		extends Tool<ActionEventType>, Plugin<ControllerType> {

	public default void checkIfVisible(ActionEventType ae) {
		setComponentVisible(isToolVisible(ae));
	}
}
