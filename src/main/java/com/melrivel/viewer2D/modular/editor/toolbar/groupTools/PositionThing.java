/*
 * Pairs a Thing with a position along an axis and an optional size, and orders these pairs by
 * position alone so a list of them can be sorted along that axis.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.things.Thing;

public class PositionThing implements Comparable<PositionThing> {
	private Thing t;
	/**
	 * Boxed so compareTo can delegate to Double.compareTo.
	 */
	private Double position;
	private double size;

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public double getPosition() {
		return this.position;
	}

	public void setPosition(double position) {
		this.position = position;
	}

	public Thing getThing() {
		return this.t;
	}

	public void setThing(Thing t) {
		this.t = t;
	}

	public PositionThing(Thing t, double position) {
		this.t = t;
		this.position = position;
		// Without a size argument the size starts at zero.
		this.size = 0.;
	}

	public PositionThing(Thing t, double position, double size) {
		this.t = t;
		this.position = position;
		this.size = size;
	}

	@Override
	public int compareTo(PositionThing t) {
		// Size and thing are ignored, so two entries at the same position compare as equal.
		return this.position.compareTo(t.position);
	}
}
