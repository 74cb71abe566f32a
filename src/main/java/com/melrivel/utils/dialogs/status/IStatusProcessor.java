/*
 * Receives each handled status, then a single call when collection ends.
 */
package com.melrivel.utils.dialogs.status;

public interface IStatusProcessor {
	public void processStatus(IStatusable status);
	public void onDone();
}
