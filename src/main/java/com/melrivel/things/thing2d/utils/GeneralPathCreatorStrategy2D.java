/*
 * A visitor strategy that gathers the outlines of the visited Thing2Ds whose type is in the
 * allowed list into one path. Each outline is moved by its own thing's transform before it is
 * added. The visit only follows attachments whose child exists.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

class GeneralPathCreatorStrategy2D implements Thing2DVisitorStrategy {

	/**
	 * Even-odd winding makes a region covered twice, such as a cutout inside a face outline, come
	 * out unfilled.
	 */
	private Path2D.Double mainPath2D = new Path2D.Double(Path2D.WIND_EVEN_ODD);
	private final List<PathType> allowablePathTypes;

	public GeneralPathCreatorStrategy2D() {
		allowablePathTypes = new ArrayList<>();
		allowablePathTypes.add(PathType.CUTOUT);
	}

	public GeneralPathCreatorStrategy2D(List<PathType> allowablePathTypes) {
		// The list is kept by reference, not copied. An empty list lets no thing contribute.
		this.allowablePathTypes = allowablePathTypes;
	}

	@Override
	public void actOn(Thing2D thing2DToVisit) {
		if (hasAllowablePathType(thing2DToVisit)) {
			Path2D.Double subPath = thing2DToVisit.getGeneralPath();
			// createTransformedShape returns a new shape, so the thing's own path is left
			// untouched.
			subPath = (Path2D.Double) subPath.createTransformedShape(thing2DToVisit.getTransform());
			// Passing false starts each outline as a separate subpath rather than joining it to
			// the previous one with a line.
			mainPath2D.append(subPath, false);
		}
	}

	private boolean hasAllowablePathType(Thing2D thing2D) {
		for (PathType allowablePathType : allowablePathTypes) {
			if (thing2D.getType() == allowablePathType) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean followThisAttachment(Attachment2D attachment2D) {
		return attachment2D != null
				&& attachment2D.getChild() != null
				&& attachment2D.getChild().isExist();
	}

	public Path2D.Double getMainPath2D() {
		return mainPath2D;
	}

	/**
	 * The 3D strategy installs a face's own path here, so the flats that follow are appended
	 * straight into that face path.
	 */
	public void setMainPath2D(Path2D.Double mainPath2D) {
		this.mainPath2D = mainPath2D;
	}

	public void clearMainPath2D() {
		this.mainPath2D = new Path2D.Double(Path2D.WIND_EVEN_ODD);
	}

}
