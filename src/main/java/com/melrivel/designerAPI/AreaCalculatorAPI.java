package com.melrivel.designerAPI;

import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.visitors.Thing3DAreaCalculator;

/**
 * Static facade that forwards each area query to Thing3DAreaCalculator, so callers of the designer
 * API need not depend on the visitor package.
 */
public class AreaCalculatorAPI {

	/**
	 * Gets surface areas of a flatpattern
	 * 
	 * @param flatpattern the flatpattern to measure
	 * @return the total surface area of the flatpattern
	 */
	public static double calculateFlatpatternArea(FlatpatternThing2D flatpattern) {
		return Thing3DAreaCalculator.calculateFlatpatternArea(flatpattern);
	}

	/**
	 * Gets surface areas of the perimeter of a flatpattern
	 * 
	 * @param flatpattern the flatpattern to measure
	 * @return the surface area of the perimeter of the flatpattern
	 */
	public static double calculateFlatpatternProfileArea(FlatpatternThing2D flatpattern) {
		// This forwards to a differently named method, calcFlatpatternProfileArea, so renaming one
		// side does not rename the other.
		return Thing3DAreaCalculator.calcFlatpatternProfileArea(flatpattern);

	}

	/**
	 * Gets surface areas of all cutouts combined of a flatpattern
	 * 
	 * @param flatpattern the flatpattern to measure
	 * @return the surface area of all cutouts combined
	 */
	public static double calculateFlatpatternCutoutArea(FlatpatternThing2D flatpattern) {
		return Thing3DAreaCalculator.calculateFlatpatternCutoutArea(flatpattern);
	}
}
