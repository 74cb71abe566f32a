/*
 * Carries an x and y offset and adds it in place to the coordinates of a value point; a point that
 * fails validation is left untouched.
 */
package com.melrivel.things.thing2d.drag;

import com.melrivel.space.ValuePoint2D;

public class PointDrag implements Drag {

	public void setDX(double dx) {
		this.dx = dx;
	}
	
	public void setDY(double dy) {
		this.dy = dy;
	}
	
	public double getDX() {
		return this.dx;
	}

	public double getDY() {
		return this.dy;
	}
	
	private double dx = 0.0;
	private double dy = 0.0;
	
	public void drag(ValuePoint2D p) {
		if(ValuePoint2D.validate(p)) {
			p.getX().addInPlace(dx);
			p.getY().addInPlace(dy);
		}
	}
	
	public String toString() {
		return String.format("PointDrag: (%f, %f)", dx, dy);
	}
	
}
