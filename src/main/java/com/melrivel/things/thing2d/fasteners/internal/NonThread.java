/*
 * Stands in for a fastener without a thread. It reports the name "None", an outer diameter of 0,
 * not metric, and ignores any name it is given by returning itself.
 */
package com.melrivel.things.thing2d.fasteners.internal;

import com.melrivel.things.thing2d.fasteners.FastenerThread;

/**
 * FastenerThread implementation for fasteners that aren't threaded.
 */
public class NonThread implements FastenerThread {

	@Override
	public String getThreadName() {
		return "None";
	}

	@Override
	public double getThreadOuterDiam() {
		return 0;
	}

	@Override
	public boolean isMetric() {
		return false;
	}

	@Override
	public FastenerThread setThreadName(String name) {
		return this;
	}

	@Override
	public boolean isNotThreaded() {
		return true;
	}

	/**
	 * Equality is looser than the class: a NonThread equals any FastenerThread whose isNotThreaded
	 * returns true, not only another NonThread.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null && obj instanceof FastenerThread && ((FastenerThread) obj).isNotThreaded();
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
