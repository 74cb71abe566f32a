package com.melrivel.io.dxf.builders.twod;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.guice.Guicer;
import com.melrivel.io.dxf.DXFExportUtils;
import com.melrivel.io.dxf.DXFTemplateFactory;
import com.melrivel.io.dxf.exporters.ISegmentDxfExporter;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.merge.Merge;
import com.melrivel.things.thing2d.paths.mods.PathExpander;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

import java.util.Collection;
import java.util.Optional;

// appends the paths for any CompositePath (point, line, arc, circle), if it should be exported
public class CompositePathDxfEntityBuilder extends PathObjectDxfEntityBuilder {
	
	@Override
	public boolean canBuild(Thing2D thing) {
		return thing instanceof CompositePath;
	}

	@Override
	public void appendTo(Thing2D thing, StringBuilder entity) {
		CompositePath path = (CompositePath) thing;
		if (!doDXFExport(path)) return;

		// When a folder-bends layer is set, outlines are moved onto the outer layer. This replaces
		// the builder's dxfLayer field, and the change lasts into later calls.
		if( Thing2DInterrogator.isSameType(path, PathType.OUTLINE)  && dxfOptions.getFolderBendsLayer() != null) {
			dxfLayer = dxfOptions.getOuterLayer();
		}

		// find the flat pattern component
		IsRootThing2DForDXFExport root = get2DRootForExport(path);
		// get Absolute offset - Adjust by grand parent(s) offset
		double[] adjustedTranslation = path.getAdjustedTranslation();
		// The start offset is turned into the root's orientation before it is applied, so the
		// shift matches the frame the segments are exported in.
		adjustedTranslation = path.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(adjustedTranslation,
				path, Connectable.CONNECTION_TYPE.FLAT, true);
		Attachment2D attachment = path.getAttach2D();
		// A path with no attachment gets a new one at the offset, and the undo below then moves it
		// back by the offset, so afterwards it keeps an attachment at the origin.
		if (null == attachment) {
			path.setAttach2D(new Attachment2D(adjustedTranslation, 0.0, path.getParser()));
		} else {
			attachment.moveDelta(adjustedTranslation[0], adjustedTranslation[1]);
		}

		// append PathSegments
		appendPathSegments(path, entity, root);

		// append crosshair for circle
		appendDXFCrosshairs(path, entity, root);

		// Undoes the shift made above. It is skipped if an exception is thrown in between, which
		// would leave the path moved.
		path.getAttach2D().moveDelta(-adjustedTranslation[0], -adjustedTranslation[1]);

	}

	/**
	 * Outline and construct paths are exported even when the options would exclude them, but empty
	 * paths never are.
	 */
	private boolean doDXFExport(CompositePath path) {
		// if type is outline or construct, always export dxf
        PathType type = path.getType();
        return (dxfOptions.isExportedThing(path) || type.equals(PathType.OUTLINE) || type.equals(PathType.CONSTRUCT)) && !path.isEmpty();
	}

	private void appendPathSegments(CompositePath path, StringBuilder entity, IsRootThing2DForDXFExport root) {
		ISegmentDxfExporter exporter = Guicer.make(ISegmentDxfExporter.class);
		exporter.syncWith(this);
		// Open paths with a point thickness are exported as the outline traced around their
		// centerline, using the thickness in points divided by 72.
		if (path.getBrush().hasPointThickness() && !path.isClosed()) {
			// if thickness exists, and path is not closed, trace centerline to get good shape
			PathExpander.tracePath(path, path.getBrush().getLineThicknessDouble().doubleValue() / 72.0)
					.stream().map(CompositePath::getAdjustedSegments)
					.flatMap(Collection::stream).forEach(segment -> exporter.appendTo(segment, root, entity));
		} else if (ThingInterrogator.isPocket(path)) {
			// rootProfile stays null when the root is neither a flat pattern nor a Face, and in
			// that case it is still passed to findInternalSegments.
			CompositePath rootProfile = null;
			if (root instanceof FlatpatternThing2D) {
				rootProfile = ((FlatpatternThing2D)root).getProfile();
			} else if (root instanceof ThickFace) {
				rootProfile = ((ThickFace) root).getProfileComponent().getAdjustedProfile();
			}
			Optional<CompositePath> opInternalPocketPath = Merge.findInternalSegments(rootProfile, path);
			if (opInternalPocketPath.isPresent()) {
				// if the pocket has an interior hole, find it and use it instead of writing internal
				// pocket geometry yourself
				double[] offset = path.getAdjustedTranslation();
				// The original path's offset is taken off the replacement's attachment, since
				// appendTo already shifted by that offset. This attachment is never restored
				// afterwards.
				path = opInternalPocketPath.get();
				path.getAttach2D().moveDelta(-offset[0], -offset[1]);
			}
			path.getAdjustedSegments().forEach(segment -> exporter.appendTo(segment, root, entity));
		} else {
			path.getAdjustedSegments().forEach(segment -> exporter.appendTo(segment, root, entity));
		}
	}

	// appends one vertical line and one horizontal line for the cross hair of circular holes
	private void appendDXFCrosshairs(CompositePath path, StringBuilder entity, IsRootThing2DForDXFExport root) {
		// build the crosshairs
		if (dxfOptions.getFaceOptions().isIncludeCircleCrossHairs() && Thing2DInterrogator.isCircle(path)) {
		    double[] center = DXFExportUtils.getCenter(path,root,dxfOptions);
		    // Takes the first adjusted segment to be an ArcSegment, which isCircle is relied on to
		    // guarantee.
		    double radius = ((ArcSegment)path.getAdjustedSegments().get(0)).getRadiusD(false);
		    DXFTemplateFactory.addCrossHairs(entity, dxfOptions, dxfLayer, DXFExportUtils.getLineTypeForThisThing2D(path)
                    .orElse(dxfLayer.getLineType()), center, radius);
		}
	}	

}
