/*
 * A mutable int tally that starts at zero, is raised by increment and is read by get, with no
 * synchronization.
 */
package com.melrivel.designcheck.thing2d.checkers;

class Counter {
	private int count = 0;

	public void increment() {
		++count;
	}

	public int get() {
		return count;
	}

}
