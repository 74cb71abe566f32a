package com.melrivel.things.thing2d.components.calculators.local;

import com.melrivel.space.Polygon;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.mods.PathExpander;

import java.util.ArrayList;
import java.util.List;

/**
 * Rather than updating the polygon whenever a PathSegment changes either directly by "our" CompositePath or by one of our children,
 * just lazily update the "relative" vertices *whenever they are requested*.
 */
public class CompositePathLocalPolygonCalculator extends AbstractThing2DOperator implements ILocalPolygonCalculator {

	public CompositePathLocalPolygonCalculator(Thing2D thing) {
		super(thing);
	}

	@Override
	public Polygon calcPolygon(boolean isOnBottom) {
		// Anything but a live CompositePath yields an empty Polygon.
		CompositePath path = thingRef.getObserver()
				.filter(CompositePath.class::isInstance)
				.map(CompositePath.class::cast)
				.orElse(null);

		if (null == path) {
			return new Polygon();
		}

		// An open path drawn with a thick line is outlined by its stroke; the thickness is divided
		// by 72, so 36 becomes 0.5.
		if (path.getBrush().hasPointThickness()
				&& !path.isClosed()) {
			List<CompositePath> listOfPaths = PathExpander.tracePath(path, path.getBrush().getLineThicknessDouble() / 72.0);
			// When tracing gives more than one path, the untraced path is kept.
			if (listOfPaths.size() == 1) {
				path = listOfPaths.get(0);
			}
		}

		/*
		 * go through segment by segment, starting at 0,0, and collect each segment's vertices
		 * so that the entire path is returned when the loop is done.
		 */
		return new Polygon(getPolyVerts(path));
	}

	private List<double[]> getPolyVerts(CompositePath path) {
		List<double[]> verts = new ArrayList<>();
		List<double[]> vertsCW = new ArrayList<>();
		// Segments are chained from a local start at 0,0; the translation is added only to the
		// output vertices.
		double[] vert = {0, 0}; //start point without controls
		double[] adjustedTranslation = path.getAdjustedTranslation();

		// The start vertex is translated like every vertex that follows it.
		verts.add(new double[]{vert[0] + adjustedTranslation[0], vert[1] + adjustedTranslation[1], 0.0});

		for (PathSegment ps : path.getAdjustedSegments()) {
			// Segments that do not exist are skipped, and the chain continues from the last
			// segment that does.
			if (ps.isExist()) {
				List<double[]> verts2D = ps.getVertices(vert);

				// skip the first vertex, it duplicates the previous segment's end point
				for (int idx = 1; idx < verts2D.size(); idx++) {
					double[] v = verts2D.get(idx);
					verts.add(new double[]{v[0] + adjustedTranslation[0], v[1] + adjustedTranslation[1], 0});
				}
				// The next segment starts from this segment's last vertex before translation.
				vert = verts2D.get(verts2D.size() - 1);
			}
		}

		/*
		 * since the paths are always rendered in the same orientation, switch them before handing them back.
		 */
		if (path.isCCW()) {
			// Reverses a counter-clockwise path so callers always get clockwise vertex order.
			for (int i = verts.size() - 1; i >= 0; i--) {
				vertsCW.add(verts.get(i));
			}
		} else {
			vertsCW = verts;
		}

		return vertsCW;
	}


}
