package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;

import java.awt.geom.Area;
import java.awt.geom.Path2D;

/**
 * Text is hit-tested and laid out by its transformed bounding rectangle; non-Text2D observers give
 * an empty Area.
 */
public class Text2DLocalAreaCalculator extends AbstractThing2DOperator implements ILocalAreaCalculator {
	public Text2DLocalAreaCalculator(Thing2D thing) {
		super(thing);
	}
	@Override
	public Area makeArea() {
		return thingRef.getObserver()
			.filter(Text2D.class::isInstance)
			.map(Text2D.class::cast)
			.map(this::getTransformedPath)
			.map(Area::new)
			.orElse(new Area());
	}

	
	/**
	 * Returns the path of the text's rectangular bounds with the text's transform applied.
	 * @param text the text whose bounds path is transformed
	 * @return the transformed path
	 */
	private Path2D.Double getTransformedPath(Text2D text) {
		Path2D.Double gp = text.getGeneralPathFromRectBounds(); // rectangular bounds, not the exact glyph outline
		gp.transform(text.getTransform());
		return gp;
	}

	/**
	 * Text area comes from the rectangular bounds alone, so the draw options do not change it.
	 */
	@Override
	public Area makeArea(IDrawOptions drawOptions) {
		// the draw options are not used here
		return makeArea();
	}
}
