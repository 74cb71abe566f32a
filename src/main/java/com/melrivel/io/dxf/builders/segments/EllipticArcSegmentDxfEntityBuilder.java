/*
 * Writes one DXF entity for an elliptic arc segment: a LINE when the segment is collinear,
 * otherwise an ELLIPSE whose group codes are appended by hand after a template header. Begin, end,
 * center, midpoint and the major axis endpoint all go through the same chain as in the circular
 * arc builder. That chain runs from segment-local to root 2D, then into the export frame chosen by
 * the inherited dxfOptions, then through mirroring and conversion to vectors from the center.
 * Angles are measured from the major axis, ordered counterclockwise using the midpoint, and turned
 * into ellipse parameters before being written.
 */
package com.melrivel.io.dxf.builders.segments;

import com.melrivel.io.dxf.DXFExportUtils;
import com.melrivel.io.dxf.DXFTemplateFactory;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.EllipticArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.Constants;

import java.util.Arrays;

public class EllipticArcSegmentDxfEntityBuilder extends PathSegmentDxfEntityBuilder {
    @Override
    public boolean canBuild(PathSegment segment) {
        return (segment instanceof EllipticArcSegment);
    }

    @Override
    public void appendTo(PathSegment segment, IsRootThing2DForDXFExport root, StringBuilder entity) {
        EllipticArcSegment e = (EllipticArcSegment) segment;
        PathObject parent = e.getParent();

        double[] ptBegin = parent.getCoordinate2DTransformer().toRoot2DCoords(e.getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0}));
        double[] ptEnd = parent.getCoordinate2DTransformer().toRoot2DCoords(e.getAbsoluteFromLocalSegmentCoordinates(e.getEnd().getPt()));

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

        String lineType = DXFExportUtils.getLineTypeForThisThing2D(parent).orElse(dxfLayer.getLineType());
        // Line terminator placed after every DXF group code and every value.
        String el = Constants.eol;

        if (e.isCollinear()) {
            DXFTemplateFactory.addLineToStringBuilderDXF(entity, dxfOptions, dxfLayer, lineType, ptBegin, ptEnd);
        } else {
            double[] c = parent.getCoordinate2DTransformer().toRoot2DCoords(e.getAbsoluteFromLocalSegmentCoordinates(e.getCenter()));
            double[] ptMid = parent.getCoordinate2DTransformer().toRoot2DCoords(e.getAbsoluteFromLocalSegmentCoordinates(e.getMidPt()));

            // the semi major axis is carried as a point rather than a vector
            double[] majorAxisEndPt = VecMath.apply2DRotationRadians(e.getPhi(), new double[]{e.getMajorRad(), 0});
            // This is the negated center, so subtracting it adds the center: center (4, 0),
            // majorRad 5 and phi 0 give (5, 0) + (4, 0) = (9, 0). As a point, the axis takes the
            // same translations as the other points, and the center is subtracted again further
            // down.
            double[] startRelativeToCenter = VecMath.scale(e.getCenter(), -1);
            // translate the semimajor axis so it's relative to the center.
            majorAxisEndPt = VecMath.subtract(majorAxisEndPt, startRelativeToCenter);
            // then convert it to root coordinates.
            majorAxisEndPt = parent.getCoordinate2DTransformer().toRoot2DCoords(e.getAbsoluteFromLocalSegmentCoordinates(majorAxisEndPt));

            // The major axis endpoint gets the same frame choice as the center and midpoint, which
            // keeps their difference a true axis vector.
            if (root != null) {
                if (dxfOptions.useAbsoluteCoords()) {
                    c = root.toPart3DCoords(c, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                    ptMid = root.toPart3DCoords(ptMid, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                    majorAxisEndPt = root.toPart3DCoords(majorAxisEndPt, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                } else if (dxfOptions.useOffsets()) {
                    c = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(c, dxfOptions.isFlipZ()));
                    ptMid = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(ptMid, dxfOptions.isFlipZ()));
                    majorAxisEndPt = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(majorAxisEndPt, dxfOptions.isFlipZ()));
                } else {
                    c = root.orientPointForDXF(c, dxfOptions.isFlipZ());
                    ptMid = root.orientPointForDXF(ptMid, dxfOptions.isFlipZ());
                    majorAxisEndPt = root.orientPointForDXF(majorAxisEndPt, dxfOptions.isFlipZ());
                }
            }

            // mirror a point by negating the coordinate
            if (dxfOptions.isMirrorX()) {
                c[0] = -c[0];
                ptMid[0] = -ptMid[0];
                majorAxisEndPt[0] = -majorAxisEndPt[0];
                ptEnd[0] = -ptEnd[0];
                ptBegin[0] = -ptBegin[0];
            }

            if (dxfOptions.isMirrorY()) {
                c[1] = -c[1];
                ptMid[1] = -ptMid[1];
                majorAxisEndPt[1] = -majorAxisEndPt[1];
                ptEnd[1] = -ptEnd[1];
                ptBegin[1] = -ptBegin[1];
            }

            // Subtracting the center turns every point back into a vector, and copyOf keeps only x
            // and y, dropping any third component that a 3D frame conversion may have added.
            ptBegin = Arrays.copyOf(VecMath.subtract(ptBegin, c), 2);
            ptEnd = Arrays.copyOf(VecMath.subtract(ptEnd, c), 2);
            ptMid = Arrays.copyOf(VecMath.subtract(ptMid, c), 2);
            majorAxisEndPt = Arrays.copyOf(VecMath.subtract(majorAxisEndPt, c), 2);

            // in radians, relative to semimajor axis
            double beginAngle = VecMath.angle2DRadians(majorAxisEndPt, ptBegin);
            double endAngle = VecMath.angle2DRadians(majorAxisEndPt, ptEnd);
            double midAngle = VecMath.angle2DRadians(majorAxisEndPt, ptMid);
            // Begin and end are swapped when the begin-mid-end order is reported as not
            // counterclockwise, since DXF ellipses run counterclockwise from start to end
            // parameter.
            boolean flip = !VecMath.isArcByRadiansAnglesCCW(beginAngle, endAngle, midAngle);
            if (flip) {
                // if the angle isn't going the way we think, flip the beginAngle and the endAngle
                double tmp = beginAngle;
                beginAngle = endAngle;
                endAngle = tmp;
            }

            // The swap is done on geometric angles, and only afterwards does the segment convert
            // both to parametric angles, which is what groups 41 and 42 hold.
            beginAngle = e.calcParametricAngleAt(beginAngle);
            endAngle = e.calcParametricAngleAt(endAngle);

            // The template header comes first, and substitutePlaceholderWithID is then run over
            // the whole builder before the coordinate groups are appended.
            entity.append(DXFTemplateFactory.buildDXFTemplateForEllipticArc(dxfOptions, dxfLayer, lineType).toString());

            dxfOptions.substitutePlaceholderWithID(entity);
            // Groups 10, 20 and 30 hold the center; z is always written as 0.0, even when the
            // frame conversion produced a third coordinate.
            entity.append(" 10").append(el);
            entity.append(c[0]).append(el);
            entity.append(" 20").append(el);
            entity.append(c[1]).append(el);
            entity.append(" 30").append(el);
            entity.append("0.0").append(el);
            // Groups 11, 21 and 31 hold the major axis endpoint relative to the center, as DXF
            // expects.
            entity.append(" 11").append(el);
            entity.append(majorAxisEndPt[0]).append(el);
            entity.append(" 21").append(el);
            entity.append(majorAxisEndPt[1]).append(el);
            entity.append(" 31").append(el);
            entity.append("0.0").append(el);
            // Group 40 is the minor to major axis ratio; groups 41 and 42 are the start and end
            // parameters in radians.
            entity.append(" 40").append(el);
            entity.append(e.getAxisRatio()).append(el);
            entity.append(" 41").append(el);

            entity.append(beginAngle).append(el);
            entity.append(" 42").append(el);
            entity.append(endAngle).append(el);

        }
    }
}
