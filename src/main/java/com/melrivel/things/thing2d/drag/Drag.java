/*
 * Contract for a drag: an x and y offset that can be set and read.
 */
package com.melrivel.things.thing2d.drag;

public interface Drag {
	public void setDX(double dx);
	public void setDY(double dy);
	public double getDX();
	public double getDY();
}
