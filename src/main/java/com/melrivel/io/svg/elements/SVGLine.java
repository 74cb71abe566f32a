/*
 * Holds a 2D segment as boxed coordinate pairs and gives points along it by linear interpolation.
 */
package com.melrivel.io.svg.elements;

public class SVGLine {
	public Double[] start;
	public Double[] end;
	public Double slope;
	
	public SVGLine(Double[] start, Double[] end) {
		this.start = start;
		this.end = end;
	}
	
	/**
	 * For example, t 0.5 on (0,0)-(4,2) gives (2,1).
	 */
	public Double[] getNewPoint(Double t) {
		Double[] pt = new Double[2];
		pt[0] = (1 - t) * start[0] + t*end[0];
		pt[1] = (1 - t) * start[1] + t*end[1];
		return pt;
	}
}
