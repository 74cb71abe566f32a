/*
 * Helpers for DXF face export: they compute the exported center point of a 2D thing under the
 * chosen coordinate and mirror options, pull masking shapes out of a face and adjust their scale
 * sign, re-attach things to one new rectangular face and lay them out in rows, and turn a
 * DXFFaceExportOption into a DXFOptions with its layers. Every method is static and no state is
 * shared between calls. setupTheDXFOptions calls the setBuild*InDxf helpers, and each helper
 * creates one layer, registers it in the table by name and stores it on the options. Most methods
 * change the things they are given rather than copies.
 */
package com.melrivel.io.dxf;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Attachment2DModifierFactory;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DGeometryModifier;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.thing2d.visitors.GroupCollector;
import com.melrivel.utils.Constants;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class DXFExportUtils {

	/**
	 * get the center of the thing based on if it is absolute or offset
	 */
	public static double[] getCenter(Thing2D thingBeingExported, IsRootThing2DForDXFExport rootThing, DXFOptions dxfOptions) {
		// The starting point is the boundary center in root coordinates; when rootThing is null it
		// is returned unchanged apart from the mirror steps below.
		double[] currentPointForExport = thingBeingExported.getRelativeBoundaryComponent().getCenterInRootCoords();
		// only consider rootThing if not null
		if (rootThing != null) {
			// Absolute coordinates are checked before offsets, so when both flags are set the full
			// part transform wins and the offset goes into that transform instead of being added
			// afterwards.
			if (dxfOptions.useAbsoluteCoords() == true) {
				// go from root-thing to part3D and use transforms if present
				currentPointForExport = rootThing.toPart3DCoords(currentPointForExport, dxfOptions.getOffset(),
						dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
			} else if (dxfOptions.useOffsets() == true) {
				// just add the offset, no transforms
				currentPointForExport = VecMath.add(dxfOptions.getOffset(),
						rootThing.orientPointForDXF(currentPointForExport, dxfOptions.isFlipZ()));
			} else {
				currentPointForExport = rootThing.orientPointForDXF(currentPointForExport, dxfOptions.isFlipZ());
			}

		}

		// Mirroring runs after every branch and negates array entries in place, e.g. (3, -2) with
		// both mirrors set becomes (-3, 2).
		if (dxfOptions.isMirrorX()) {
			currentPointForExport[0] = -currentPointForExport[0];
		}

		if (dxfOptions.isMirrorY()) {
			currentPointForExport[1] = -currentPointForExport[1];
		}
		return currentPointForExport;
	}

	public static List<Thing2D> getMaskingsFromFace(ThickFace face) {
	    // The flats are read from a copy of the face, but the flip flags come from the original
	    // face's transform.
	    ThickFace faceCopy = face.copy();
	    boolean[] flips = face.getFaceTrans().getFlipsFromInverts();
	    FaceFlats flats = faceCopy.getFlats();
	    List<Thing2D> children = Thing2DExplorer.getChildren(flats);
	    // Group children are expanded so that masking paths nested inside groups are also found;
	    // the result is flattened into one list before filtering by type.
	    List<Thing2D> exportable = children.stream().map(GroupCollector::getAllGroupChildren)
	                                       .flatMap(Collection::stream).collect(Collectors.toList());

	    return exportable.stream().filter(child -> (child.getType() == PathType.MASKING))
	                     .map(child -> positionThingOnFace(child, flips))
	                     .collect(Collectors.toList());
	}

	private static Thing2D positionThingOnFace(Thing2D child, boolean[] flips) {
	    // The thing's geometry is lifted to the root before its scale is read. The x scale can
	    // then be negated twice: once when the thing is not on the bottom and not on the same side
	    // (which also marks it as same side), and once when both flip flags are equal. For
	    // example, sx = 1 with both conditions true gives -1, then 1.
	    Attachment2DModifierFactory.ascendThing2DGeometryToRoot(child);
	    Attachment2D attach = child.getAttach2D();
	    ValuePoint2D scale = attach.getScaleFactor();
	    double sx = scale.getX().getVal();
	    double sy = scale.getY().getVal();

	    if (!child.isOnBottom() && !attach.isOnSameSide()) {
	        attach.setOnSameSide(true);
	        sx *= -1;
	    }
	    if (flips[0] == flips[1]) {
	        sx *= -1;
	    }
	    // A new scale point replaces the old one and reuses its parser; y is never changed.
	    attach.setScaleFactor(new ValuePoint2D(sx, sy, scale.getParser()));
	    Thing2DGeometryModifier.pullPresentationToView(child);
	    return child;
	}

	public static void placeThingsOnFace(List<Thing2D> thingsToExport) {
        // One new RectFace receives every thing, so after the loop they all share the same flats
        // parent.
        ThickFace face = new RectFace();
        for (Thing2D t : thingsToExport) {
            Attachment2D attach = t.getAttach2D();
            // The attachment is detached from its current parent before being added to the new
            // flats, and its rotation is then reset to zero.
            attach.removeThis();
            Thing2DModifier.addAttach2D(face.getFlats(), attach);
            attach.setRotCCW(new Value(0.0,new Parser()));
        }
    }

    public static void arrangeThingsToExport(List<Thing2D> thingsToExport) {
        // arrange the things for export in rows along the x axis, tallest first
        thingsToExport.sort(Comparator.comparing(thing -> thing.getLocalBoundaryComponent().getRect().getHeight()));
        Collections.reverse(thingsToExport);

        double xVal = 0.0;
        double yVal = 0.0;
        // get(0) requires a non-empty list; an empty list throws here.
        double nextHeight = thingsToExport.get(0).getLocalBoundaryComponent().getRect().getHeight() / 2;
        double totalWidth = 0;
        for (Thing2D t : thingsToExport) {
            Rectangle2D r = t.getLocalBoundaryComponent().getRect();
            double cx = r.getCenterX();
            double cy = r.getCenterY();
            // Each slot is the boundary width plus the DXF allowance; the height does not include
            // the allowance until the row-height step below.
            double width = r.getWidth() + Constants.dxfAllowance;
            double height = r.getHeight();

            xVal = totalWidth;
            totalWidth += width;

            // A row wraps once the running width passes 12.75. For example, with slot widths of 5:
            // 0–5 (center 2.5), 5–10 (center 7.5), then 15 > 12.75, so the third item starts a new
            // row at center 2.5.
            if (totalWidth > 12.75) {
                xVal = 0;
                // The new row's y is the previous row's half-height plus allowance (nextHeight)
                // plus half this item's height; nextHeight is cleared so this item sets the new
                // row's value.
                yVal += nextHeight + height / 2;
                totalWidth = width;
                nextHeight = 0;
            }
            if (height / 2 + Constants.dxfAllowance > nextHeight) {
                nextHeight = height / 2 + Constants.dxfAllowance;
            }
            xVal += width / 2;
            // The location is offset by the boundary's own center; the x part is negated when the
            // x scale is positive, so the offset follows the thing's mirroring.
            if (t.getAttach2D().getScaleFactorX() > 0) {
                cx = -cx;
            }
            t.getAttach2D().setLocation(new ValuePoint2D(xVal + cx, yVal - cy, new Parser()));
        }
    }

	public static boolean isHardwarePart(Thing t) {
	    return (t instanceof Part && ((Part) t).isHardware());
	}

	public static DXFOptions setupTheDXFOptions(DXFFaceExportOption options) {
		DXFOptions opts = new DXFOptions();
		// Each layer is only created when its face option is on; the constructs flag is copied
		// straight across without a layer.
		opts.setFaceOptions(options);

		// set up the layers
		DXFLayerTable table = new DXFLayerTable();

		// build the Cutout Layer if face option is set
		if(options.isIncludeCutouts()) {
			setBuildCutoutsInDxf(table,opts);
		}

		// build the masking Layer if face option is set
				if(options.isIncludeMasking()) {
					// The masking and cutout layers both use the name "InnerOutlines", and both
					// are added to the same table under that name.
					setBuildMaskingInDxf(table,opts);
				}

		opts.setExportConstructs(options.isIncludeConstructs());

		// build the outline Layer if face option is set
		if(options.isIncludeFaceBoundary()) {
			setBuildOutLineInDxf(table,opts);
		}

		// build Exclusions Layer if face option is set
		if(options.isIncludeExclusions()) {
			setBuildExclusionsInDxf(table,opts);
		}

		StringBuilder layerSB = new StringBuilder();
		table.buildDXFTableString(layerSB);


		// These fixed settings apply whatever the face options are; with absolute coordinates off,
		// getCenter never takes its part-transform branch for these options.
		opts.setFolderBendsLayer(null);
		opts.setOffset(new double[]{0, 0, 0});
		opts.setExportTemplates(false);
		opts.setUseAbsoluteCoords(false);
		opts.setExportChildren(false);

		return opts;
	}

	public static void setBuildOutLineInDxf(DXFLayerTable  table, DXFOptions opts) {
		DXFLayer boundaryLayer = new DXFLayer();
		boundaryLayer.setName("OuterOutlines");
		boundaryLayer.setPenColor(Color.white);
		// The outline layer is the only one given an explicit "Continuous" line type; the other
		// layers set it to null.
		boundaryLayer.setLineType("Continuous");
		table.addLayer(boundaryLayer.getName(), boundaryLayer);
		opts.setOuterLayer(boundaryLayer);
	}

	public static void setBuildCutoutsInDxf(DXFLayerTable  table, DXFOptions opts) {
		DXFLayer cutoutLayer = new DXFLayer();
		cutoutLayer.setName("InnerOutlines");
		cutoutLayer.setPenColor(Color.white);
		cutoutLayer.setLineType(null);
		table.addLayer(cutoutLayer.getName(), cutoutLayer);
		opts.setCutoutLayer(cutoutLayer);
	}

	public static void setBuildMaskingInDxf(DXFLayerTable table, DXFOptions opts) {
        DXFLayer maskingLayer = new DXFLayer();
        maskingLayer.setName("InnerOutlines");
        maskingLayer.setPenColor(Color.white);
        maskingLayer.setLineType(null);
        table.addLayer(maskingLayer.getName(), maskingLayer);
        opts.setMaskingLayer(maskingLayer);
    }

	public static void setBuildExclusionsInDxf(DXFLayerTable  table, DXFOptions opts) {
		DXFLayer exclusionsLayer = new DXFLayer();
		exclusionsLayer.setName("Exclusions");
		exclusionsLayer.setPenColor(Color.white);
		exclusionsLayer.setLineType(null);
		table.addLayer(exclusionsLayer.getName(), exclusionsLayer);
		opts.setExclusionLayer(exclusionsLayer);
	}

	public static Optional<String> getLineTypeForThisThing2D(Thing2D t) {
		// Any missing link in the chain (the thing, its path type or the type's DXF line type)
		// gives an empty Optional rather than null.
		if (null == t) return Optional.empty();

		PathType type = t.getType();
		if (null == type) return Optional.empty();

		String lineType = type.getDXFLineType();
		if (null == lineType) return Optional.empty();

		return Optional.of(lineType);
	}
}
