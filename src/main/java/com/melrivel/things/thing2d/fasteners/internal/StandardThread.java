package com.melrivel.things.thing2d.fasteners.internal;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.fasteners.FastenerThread;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Inch (non-metric) thread described by a size and an optional threads-per-inch pitch, e.g. "6-32"
 * or "1/4-20".
 */
public class StandardThread implements FastenerThread {
	/**
	 * Format: count-pitch example: 6-32 size: an integral number or fraction for the
	 * National Coarse or Fine thread name followed optionally by a -number for a pitch.
	 */
	private String size;
	/** integer pitch (threads per inch), optional */
	private String pitch;

	/** Map of <size-pitch, outer diameter > */
	private static Map<String, Double> createStandardThreadMap() {
		// LinkedHashMap keeps insertion order, so iteration runs from the smallest size up.
		Map<String, Double> threadDiam = new LinkedHashMap<>();

		threadDiam.put("0-80", 0.060);
		threadDiam.put("1-64", 0.073);
		threadDiam.put("2-56", 0.086);
		threadDiam.put("2-64", 0.086);
		threadDiam.put("3-48", 0.099);
		threadDiam.put("3-56", 0.099);
		threadDiam.put("4-40", 0.112);
		threadDiam.put("4-48", 0.112);
		threadDiam.put("5-40", 0.125);
		threadDiam.put("5-44", 0.125);
		threadDiam.put("6-32", 0.138);
		threadDiam.put("6-40", 0.138);
		threadDiam.put("8-32", 0.164);
		threadDiam.put("8-36", 0.164);
		threadDiam.put("10-24", 0.190);
		threadDiam.put("10-32", 0.190);
		threadDiam.put("12-24", 0.216);
		threadDiam.put("1/4-20", 0.250);
		threadDiam.put("1/4-28", 0.250);
		threadDiam.put("5/16-18", 0.3125);
		threadDiam.put("5/16-24", 0.3125);
		threadDiam.put("3/8-16", 0.375);
		threadDiam.put("3/8-24", 0.375);

		return threadDiam;
	}

	/**
	 * Keys must match getThreadName() exactly, so "6-32" is found but "6-32 " or "#6-32" fall back
	 * to 0.
	 */
	public static final Map<String, Double> THREAD_DIAM = createStandardThreadMap();

	/**
	 * @param threadName the threadName to set
	 */
	@Override
	public FastenerThread setThreadName(String threadName) {

		/*
		 * Preliminary Exploration
		 */
		String[] sections = threadName.split("-");
		// Only one or two dash-separated sections are handled; "1-2-3" is rejected as a non-thread.
		if (sections.length == 1) {
			size = sections[0];
		} else if (sections.length == 2) {
			size = sections[0];
			pitch = sections[1];
			// check pitch
			try {
				// Parsed only to validate; pitch stays stored as the original string.
				Double.parseDouble(pitch);
			} catch (NumberFormatException ex) {
				Logger.getInstance()
						.addEntry("minor", "thread " + threadName + " doesn't have a numeric pitch");
				return FastenerThread.getNonThread();
			}
		} else {
			Logger.getInstance()
					.addEntry("minor", "thread " + threadName + " has too many dash-separated sections");
			return FastenerThread.getNonThread();
		}

		/*
		 * Size / Diameter Check
		 */
		try {
			// A fraction like "1/4" is checked part by part, so both 1 and 4 must parse; the value
			// itself is not stored.
			sections = sections[0].split("/");
			if (sections.length == 1) {
				Double.parseDouble(sections[0]);
			} else if (sections.length == 2) {
				Double.parseDouble(sections[0]);
				Double.parseDouble(sections[1]);
			}

			// Returns this object, now holding the size and pitch, only when every numeric check
			// passed.
			return this;
		} catch (NumberFormatException ex) {
			Logger.getInstance()
					.addEntry("minor", "thread " + threadName + " does not have a numeric size");
			return FastenerThread.getNonThread();
		}
	}

	/**
	 * @return the name of this thread (size-pitch). Example: "6-32"
	 */
	@Override
	public String getThreadName() {
		// A bare size with no pitch yields just the size, which never matches a key in
		// THREAD_DIAM.
		if (pitch == null || pitch.isEmpty())
			return size;
		else
			return size + "-" + pitch;
	}

	/**
	 * @return the outer diameter of this thread, or 0 if unknown
	 */
	@Override
	public double getThreadOuterDiam() {
		return THREAD_DIAM.getOrDefault(getThreadName(), 0.0);
	}

	/**
	 * @return whether to use Metric or Inch measurements
	 */
	@Override
	public boolean isMetric() {
		return false;
	}

	/**
	 * @return true if this is NOT a thread
	 */
	@Override
	public boolean isNotThreaded() {
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality is by thread name only, so two objects with the same size and pitch are equal
		// whatever else differs.
		return obj != null && obj instanceof StandardThread && ((StandardThread) obj).getThreadName().equals(getThreadName());
	}

	@Override
	public int hashCode() {
		return getThreadName().hashCode();
	}

	@Override
	public String toString() {
		return getThreadName();
	}
}
