package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

import java.awt.geom.Path2D;
import java.util.Optional;
import java.util.function.Function;

/**
 * The flats' path is that of the face's adjusted profile, as FaceFlatsLocalPolygonCalculator
 * takes its polygon from it; without a face the path is empty.
 */
public class FaceFlatsLocalGeneralPathCalculator implements Function<FaceFlats, Path2D.Double> {

	@Override
	public Path2D.Double apply(FaceFlats flats) {
		// getGeneralPath runs only when a profile exists; the fallback empty path is built on
		// every call, as orElse always evaluates its argument.
		return Optional.ofNullable(flats.getProfile())
				.map(CompositePath::getGeneralPath)
				.orElse(new Path2D.Double());
	}
}
