/*
 * Holds the outlines built from a 3D thing: the full outline, the faces-only outline and the
 * bends-only outline. The faces path may be absent, in which case its area is worked out from the
 * other two.
 */
package com.melrivel.things.thing2d.utils;

import java.awt.geom.Area;
import java.awt.geom.Path2D;

public class CreatedPaths {

	private final Path2D.Double fullPath, facesPath, bendsPath;

	public CreatedPaths(Path2D.Double fullPath, Path2D.Double bendsPath) {
		this.fullPath = fullPath;
		this.facesPath = null;
		this.bendsPath = bendsPath;
	}

	public CreatedPaths(Path2D.Double fullPath, Path2D.Double facesPath, Path2D.Double bendsPath) {
		this.fullPath = fullPath;
		this.facesPath = facesPath;
		this.bendsPath = bendsPath;
	}

	public Path2D.Double getFullPath() {
		return fullPath;
	}

	public Path2D.Double getBendsPath() {
		return bendsPath;
	}

	public Path2D.Double getFacesPath() {
		return facesPath;
	}

	/**
	 * With no faces path (the two-argument constructor), the faces area is the full area minus the
	 * bends area. Area subtraction follows the shapes' winding rules, so a bend overlapping a face
	 * region removes that region from the result.
	 */
	public Area getFacesArea() {
		if (null != facesPath) {
			return new Area(facesPath);
		} else {
			Area fullArea = new Area(fullPath);
			Area bendsArea = new Area(bendsPath);
			fullArea.subtract(bendsArea);
			return fullArea;
		}
	}

}
