/*
 * Listener called with a DesignResultChangedEvent when a design result changes.
 */
package com.melrivel.utils.dialogs.designcheck;

public interface DesignChangedCallback {

	void designChanged(DesignResultChangedEvent event);

}
