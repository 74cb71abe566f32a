/*
 * Defines one boolean query through which implementing objects report their actionable state.
 */
package com.melrivel.viewer.events;

public interface IActionable {
	boolean isActionable();
}
