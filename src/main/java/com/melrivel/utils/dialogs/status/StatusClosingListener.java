package com.melrivel.utils.dialogs.status;

import com.melrivel.utils.WeakObserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;

/**
 * This class handles the code that is needed to close the StatusDialog when
 * its button is pressed. This includes firing the registered closing
 * listeners and disposing the JFrame of the dialog.
 */
class StatusClosingListener implements ActionListener {

	/**
	 * Fires the closing listeners and disposes the dialog, but only for the Close button; the
	 * listeners are held weakly, so any that are collected are silently dropped.
	 */
	private final StatusDialog dialog;
	private final List<WeakObserver<WindowListener>> closingListeners;

	public StatusClosingListener(StatusDialog dialog) {
		this.dialog = dialog;
		this.closingListeners = new ArrayList<>();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Matches both "Close" and "n Errors found (Close Anyway)", but not "Please Wait", so the
		// dialog cannot be closed by the button while still running.
		if (((JButton) e.getSource()).getText().contains("Close")) {
			fireClosingListeners();
			dialog.dispose();
		}
	}

	public void addClosingListeners(WindowListener closingListener) {
		closingListeners.add(new WeakObserver<WindowListener>().setObserver(closingListener));
	}

	public List<WindowListener> getClosingListeners() {
		// Purges cleared references before the list is copied, so the returned list holds only
		// live listeners.
		closingListeners.removeIf((listener) -> !listener.observerExists());
		return closingListeners.stream().map((o) -> o.getObserver()).filter((o) -> o.isPresent()).map((o) -> o.get())
				.collect(Collectors.toList());
	}

	public void fireClosingListeners() {
		// Passes a null event, so listeners must not dereference it.
		getClosingListeners().forEach((listener) -> listener.windowClosing(null));
	}
}
