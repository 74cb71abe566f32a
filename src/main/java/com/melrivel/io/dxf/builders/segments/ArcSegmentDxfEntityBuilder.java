/*
 * Writes one DXF entity for an arc segment into a shared StringBuilder: a LINE when the segment is
 * collinear, a CIRCLE when it closes on itself, otherwise an ARC. Each point goes from
 * segment-local coordinates into root 2D coordinates through the parent's transformer. It is then
 * moved into the export frame chosen by the inherited dxfOptions, mirrored, and made relative to
 * the center. The dxfOptions and dxfLayer fields come from the base builder and must be set before
 * appendTo is called.
 */
package com.melrivel.io.dxf.builders.segments;

import com.melrivel.io.dxf.DXFExportUtils;
import com.melrivel.io.dxf.DXFTemplateFactory;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

public class ArcSegmentDxfEntityBuilder extends PathSegmentDxfEntityBuilder {
    @Override
    public boolean canBuild(PathSegment segment) {
        // Returns false for null, so a dispatcher can test any segment with it.
        return (segment instanceof ArcSegment);
    }

    @Override
    public void appendTo(PathSegment segment, IsRootThing2DForDXFExport root, StringBuilder entity) {
        ArcSegment s = (ArcSegment) segment;
        PathObject parent = s.getParent();

        // The segment-local origin is the arc's start point, and both begin and end are carried
        // into root 2D coordinates before any export frame is applied.
        double[] ptBegin = parent.getCoordinate2DTransformer().toRoot2DCoords(s.getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0}));
        double[] ptEnd = parent.getCoordinate2DTransformer().toRoot2DCoords(s.getAbsoluteFromLocalSegmentCoordinates(s.getEnd().getPt()));

        // With no root the points stay in root 2D coordinates; otherwise exactly one of three
        // frames is used, and the center and midpoint below repeat the same choice so all points
        // stay comparable.
        if (root != null) {
            if (dxfOptions.useAbsoluteCoords()) {
                ptEnd = root.toPart3DCoords(ptEnd, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                ptBegin = root.toPart3DCoords(ptBegin, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
            } else if (dxfOptions.useOffsets()) {
                ptEnd = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(ptEnd, dxfOptions.isFlipZ()));
                ptBegin = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(ptBegin, dxfOptions.isFlipZ()));
            } else {
                ptEnd = root.orientPointForDXF(ptEnd, dxfOptions.isFlipZ());
                ptBegin = root.orientPointForDXF(ptBegin, dxfOptions.isFlipZ());
            }
        }

        ptBegin = dxfOptions.addSnapPoint(ptBegin);
        ptEnd = dxfOptions.addSnapPoint(ptEnd);

        // The parent's own line type wins; the layer's line type is the fallback.
        String lineType = DXFExportUtils.getLineTypeForThisThing2D(parent).orElse(dxfLayer.getLineType());

        if (s.isCollinear()) {
            DXFTemplateFactory.addLineToStringBuilderDXF(entity, dxfOptions, dxfLayer, lineType, ptBegin, ptEnd);
        } else {
            // Center and midpoint are only needed for curved output, so they are computed inside
            // this branch.
            double[] c = parent.getCoordinate2DTransformer().toRoot2DCoords(s.getAbsoluteFromLocalSegmentCoordinates(s.getCenter()));
            double[] ptMid = parent.getCoordinate2DTransformer().toRoot2DCoords(s.getAbsoluteFromLocalSegmentCoordinates(s.getMid().getPt()));
            if (root != null) {
                if (dxfOptions.useAbsoluteCoords()) {
                    c = root.toPart3DCoords(c, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                    ptMid = root.toPart3DCoords(ptMid, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                } else if (dxfOptions.useOffsets()) {
                    c = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(c, dxfOptions.isFlipZ()));
                    ptMid = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(ptMid, dxfOptions.isFlipZ()));
                } else {
                    c = root.orientPointForDXF(c, dxfOptions.isFlipZ());
                    ptMid = root.orientPointForDXF(ptMid, dxfOptions.isFlipZ());
                }
            }

            // mirror a point by negating the coordinate
            if (dxfOptions.isMirrorX()) {
                c[0] = -c[0];
                ptMid[0] = -ptMid[0];
                ptEnd[0] = -ptEnd[0];
                ptBegin[0] = -ptBegin[0];
            }

            if (dxfOptions.isMirrorY()) {
                c[1] = -c[1];
                ptMid[1] = -ptMid[1];
                ptEnd[1] = -ptEnd[1];
                ptBegin[1] = -ptBegin[1];
            }

            // From here the points are vectors from the center, e.g. center (10, 5) and begin (13,
            // 5) give (3, 0), whose length 3 is the circle radius used below.
            ptBegin = VecMath.subtract(ptBegin, c);
            ptEnd = VecMath.subtract(ptEnd, c);
            ptMid = VecMath.subtract(ptMid, c);

            if (s.isFullArc()) {
                // its a full arc, so make a circle
                double radius = VecMath.magnitude(ptBegin);
                DXFTemplateFactory.addCircleToStringBuilderDXF(entity, dxfOptions, dxfLayer, lineType, c, radius);
            } else {
                ptBegin = dxfOptions.addSnapPoint(ptBegin);
                ptEnd = dxfOptions.addSnapPoint(ptEnd);

                // in degrees from positive-x
                double beginAngle = Math.toDegrees(Math.atan2(ptBegin[1], ptBegin[0]));
                double midAngle = Math.toDegrees(Math.atan2(ptMid[1], ptMid[0]));
                double endAngle = Math.toDegrees(Math.atan2(ptEnd[1], ptEnd[0]));
                // atan2 gives degrees in (-180, 180], and DXF arcs run counterclockwise from start
                // to end angle, so the ends are swapped when the begin-mid-end order is reported
                // as not counterclockwise, e.g. begin 0, mid -45, end -90 becomes start -90, end
                // 0.
                boolean flip = !VecMath.isArcByDegreesAnglesCCW(beginAngle, endAngle, midAngle);
                // The radius is read from the segment itself rather than from the transformed
                // vectors.
                double rad = s.getRadiusD(true);
                if (flip) {
                    // if the angle isn't going the way we think, flip the beginAngle and the endAngle
                    double tmp = beginAngle;
                    beginAngle = endAngle;
                    endAngle = tmp;
                }

                DXFTemplateFactory.addArcToStringBuilderDXF(dxfOptions, dxfLayer, lineType, entity, c, rad, beginAngle, endAngle);
            }
        }
    }

}
