/*
 * Gathers status messages and errors for a long-running task. The default methods wrap plain text
 * as a black INFORMATIONAL MessageStatusImp and pass it to addStatus. Each implementation decides
 * where errors and other statuses are stored. onDone ends the run.
 */
package com.melrivel.utils.dialogs.status;

import java.awt.Color;
import java.util.Collection;
import java.util.List;

public interface IStatusCollector {

	/**
	 * Calls the colour overload with black, which calls addStatus, so all text enters through a
	 * single path.
	 */
	default void appendStatus(String statusText) {
		appendStatus(statusText, Color.BLACK);
	}

	default void doneStatus() {
		appendStatus("...done");
	}

	default void appendStatus(String statusText, Color color) {
		addStatus(new MessageStatusImp(statusText, color, IStatusable.STATUS_TYPE.INFORMATIONAL));
	}

	public void addError(String errorMessage);

	public void addError(IStatusable error);

	public void addStatus(IStatusable status);

	/**
	 * Adds the statuses in list order, each through addStatus, so errors in the list are routed
	 * the same way as single additions.
	 */
	default void addStatuses(List<IStatusable> statuses) {
		statuses.forEach((status) -> addStatus(status));
	}

	public Collection<IStatusable> getStatuses();

	public void onDone();

	public String getTotalText();

	public List<IStatusable> getErrors();

	public List<IStatusable> getProcessedErrors();

	public boolean hasErrors();

	public boolean hasProcessedErrors();

}
