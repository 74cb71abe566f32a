/*
 * Holds a design check result together with its cause object.
 */
package com.melrivel.utils.dialogs.designcheck;

import com.melrivel.designcheck.DesignCheckResult;

public class DesignResultChangedEvent {
	Object cause;
	DesignCheckResult result;
}
