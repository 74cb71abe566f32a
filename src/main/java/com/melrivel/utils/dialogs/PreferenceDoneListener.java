package com.melrivel.utils.dialogs;

/**
 * Callback notified when a preference has been completed.
 */
public interface PreferenceDoneListener {

	public void preferenceDone();

}
