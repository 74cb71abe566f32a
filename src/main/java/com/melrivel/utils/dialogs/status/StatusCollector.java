/*
 * Collects statuses, keeps their text and feeds them to the registered processors on a background
 * thread. The first queued status schedules the thread start on the event queue. onDone queues a
 * summary and the held-back errors, calls onDone on each processor, and sets completed so the
 * thread exits once the queue is empty. getStatuses and the processed-error queries show only what
 * the thread has handled so far.
 */
package com.melrivel.utils.dialogs.status;

import com.melrivel.logger.Logger;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.stream.Collectors;

/**
 * Non-error statuses go into a queue that one background thread drains into the
 * processors; errors are held back and replayed at the end by onDone.
 */
public class StatusCollector implements IStatusCollector, IStatusProcessor {
	/**
	 * Every queued message is appended here with no separator. Errors appear only after onDone
	 * queues them.
	 */
	private final StringBuilder statusText;
	private final List<IStatusable> errors;
	/**
	 * Set only at the end of onDone. The monitor loop stops only when this is true and the queue
	 * is empty.
	 */
	private boolean completed;
	/**
	 * Makes sure the thread is started at most once; a second Thread.start would throw
	 * IllegalThreadStateException.
	 */
	private boolean queueWatcherStarting;
	/**
	 * Unbounded, so add never rejects a status while the monitor has not yet started.
	 */
	private final BlockingQueue<IStatusable> statuses = new LinkedBlockingQueue<>();
	/**
	 * Keeps the order in which statuses were processed. A status equal to one already stored is
	 * kept only once.
	 */
	private final Set<IStatusable> processedStatuses = new LinkedHashSet<>();
	private final Thread queueWatcher;
	private final Set<IStatusProcessor> processors = new HashSet<>();
	/**
	 * Null until the monitor thread runs; onDone then reports 0 seconds.
	 */
	private Long startTime;

	public StatusCollector() {
		queueWatcher = new Thread(() -> this.monitorStatuses());
		errors = new ArrayList<>();
		statusText = new StringBuilder();
	}

	private void monitorStatuses() {
		try {
			startTime = new Date().getTime();
			// Busy-polls until completed and the queue is drained.
			while (!completed || !statuses.isEmpty()) {
				if (!statuses.isEmpty()) {
					// This call does not block: the queue was just found non-empty, and only this
					// thread removes items from it.
					IStatusable status = statuses.take();
					// Processors see the status before it is recorded as processed, so getStatuses
					// can briefly lag behind what a dialog shows.
					processors.forEach((processor) -> processor.processStatus(status));
					processStatus(status);
					processedStatuses.add(status);
				}
			}
		} catch (InterruptedException ex) {
			// An interrupt ends the loop, and anything still queued is never processed.
			Logger.getInstance().addEntry("debug", "interrupted status monitor");
		}
	}

	@Override
	public void addError(String errorMessage) {
		// Plain-text errors become red ERROR statuses.
		addError(new MessageStatusImp(errorMessage, Color.RED, IStatusable.STATUS_TYPE.ERROR));
	}

	@Override
	public void addError(IStatusable error) {
		// Held in the list only. Errors are not queued, shown or added to the text until onDone.
		errors.add(error);
	}

	@Override
	public void addStatus(IStatusable status) {
		// Only ERROR is diverted; every other type, including HANDLED_ERROR, is queued straight
		// away.
		if (status.getType() == IStatusable.STATUS_TYPE.ERROR) {
			addError(status);
		} else {
			addStatusDirectly(status);
		}
	}

	private void addStatusDirectly(IStatusable status) {
		statusText.append(status.getMessage());
		statuses.add(status);
		// Called on every addition, but only the first call does anything.
		tryStartingQueueMonitor();
	}

	private synchronized void tryStartingQueueMonitor() {
		if (!queueWatcherStarting) {
			queueWatcherStarting = true;
			// The thread starts later on the event thread. Meanwhile statuses pile up in the
			// unbounded queue.
			EventQueue.invokeLater(() -> {
				queueWatcher.setName("Status Monitor Thread");
				queueWatcher.start();
			});
		}
	}

	/**
	 * The summary lines go through appendStatus and are queued behind every earlier status. For
	 * example, 2500 ms after the monitor started, the line reads "Completed in 2.50s". Errors are
	 * queued through addStatusDirectly, which bypasses the ERROR routing in addStatus, so
	 * processors finally receive them.
	 */
	public synchronized void onDone() {
		appendStatus(" ... Done");
		appendStatus("==========================================");
		double seconds = null == startTime ? 0 : (new Date().getTime() - startTime) / 1000.0;
		appendStatus(String.format("Completed in %.2fs", seconds));
		appendStatus("==========================================");
		if (!errors.isEmpty()) {
			appendStatus("ERRORS", Color.RED);
			errors.forEach((error) -> addStatusDirectly(error));
		}
		// Processors are told the run is done before the last separator is queued and before
		// completed is set, so their rows may still be arriving.
		processors.forEach((processor) -> processor.onDone());
		appendStatus("==========================================");
		// Setting this last means the loop still drains the lines queued above before the thread
		// exits.
		completed = true;
	}

	public String getTotalText() {
		return statusText.toString();
	}

	public List<IStatusable> getErrors() {
		// Returns the live list, including errors not yet processed.
		return errors;
	}

	@Override
	public List<IStatusable> getProcessedErrors() {
		// Lists only ERROR statuses the monitor has handled, which in practice means the errors
		// replayed by onDone.
		return processedStatuses.stream()
				.filter((status) -> status.isError())
				.collect(Collectors.toList());
	}

	@Override
	public void processStatus(IStatusable status) {
		// do nothing
	}

	public void addProcessor(IStatusProcessor processor) {
		processors.add(processor);
	}

	public void removeProcessor(IStatusProcessor processor) {
		processors.remove(processor);
	}

	public boolean isCompleted() {
		return completed;
	}

	@Override
	public Set getStatuses() {
		return processedStatuses;
	}

	@Override
	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	@Override
	public boolean hasProcessedErrors() {
		return processedStatuses.stream().anyMatch((status) -> status.isError());
	}

}
