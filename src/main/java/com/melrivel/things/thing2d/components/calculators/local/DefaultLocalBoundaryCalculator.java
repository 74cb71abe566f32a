/*
 * Computes a Thing2D's local rectangle and bounds through Bounds2D, passing the thing's own
 * isOnBottom side for rectangles. Calls without draw options first fetch the thing's defaults from
 * DrawOptionsFactory. When no thing is present, the rectangle methods return a placeholder at 0,0
 * of size 1x1, and getBounds returns an empty list.
 */
package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.viewer2D.drawOptions.DrawOptionsFactory;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DefaultLocalBoundaryCalculator extends AbstractThing2DOperator implements ILocalBoundaryCalculator {

	public DefaultLocalBoundaryCalculator(Thing2D thing) {
		super(thing);
	}

	@Override
	public Rectangle2D.Double getRect() {
		return thingRef.getObserver()
				.map(this::makeRect)
				.orElse(new Rectangle2D.Double(0, 0, 1, 1));
	}

	/**
	 * Default options are fetched on every call rather than held in a field.
	 */
	private Rectangle2D.Double makeRect(Thing2D thing) {
		IDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thing);
		boolean onBottom = thing.isOnBottom();
		return Bounds2D.getRelativeRect(thing, drawOptions, onBottom);
	}
	
	@Override
	public Rectangle2D.Double getRect(IDrawOptions drawOptions) {
		return thingRef.getObserver()
				.map(thing -> makeRect(thing, drawOptions))
				// nonsense value created "on the fly"
				.orElse(new Rectangle2D.Double(0, 0, 1, 1));
	}

	private Rectangle2D.Double makeRect(Thing2D thing, IDrawOptions drawOptions) {
		boolean onBottom = thing.isOnBottom();
		return Bounds2D.getRelativeRect(thing, drawOptions, onBottom);
	}

	/**
	 * This uses the containing face instead of the thing itself. A thing with no containing face
	 * also gets the 1x1 placeholder.
	 */
	@Override
	public Rectangle2D.Double getSurroundingRect() {
		return thingRef.getObserver()
				.map(Thing2D::getContainingFace)
				.filter(Objects::nonNull)
				.map(Bounds2D::getSurroundingRect)
				// nonsense value created "on the fly"
				.orElse(new Rectangle2D.Double(0, 0, 1, 1));
	}

	@Override
	public List<double[]> getBounds() {
		return thingRef.getObserver()
				.map(this::makeBounds)
				.orElse(new ArrayList<>());
	}

	/**
	 * Unlike the rectangle methods, no bottom-side flag is passed here.
	 */
	private List<double[]> makeBounds(Thing2D thing) {
		return Bounds2D.getRelativeBounds(thing, DrawOptionsFactory.getDefaultDrawOptions(thing));
	}

}
