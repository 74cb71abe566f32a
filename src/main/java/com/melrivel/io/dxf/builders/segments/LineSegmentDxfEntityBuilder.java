/*
 * Writes a DXF LINE for a straight path segment, moving both endpoints from segment-local
 * coordinates to root 2D coordinates and then into the export frame selected by the inherited
 * dxfOptions. Unlike the curved builders, this one mirrors before snapping, so addSnapPoint
 * receives the mirrored coordinates that are then written.
 */
package com.melrivel.io.dxf.builders.segments;

import com.melrivel.io.dxf.DXFExportUtils;
import com.melrivel.io.dxf.DXFTemplateFactory;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

public class LineSegmentDxfEntityBuilder extends PathSegmentDxfEntityBuilder {
    @Override
    public boolean canBuild(PathSegment segment) {
        return (segment instanceof LineSegment);
    }

    @Override
    public void appendTo(PathSegment segment, IsRootThing2DForDXFExport root, StringBuilder entity) {
        LineSegment s = (LineSegment) segment;
        PathObject parent = s.getParent();

        // A segment without a parent has no transformer, so nothing is appended.
        if (parent == null) {
            return;
        }
        // Local (0, 0) is the segment's start point.
        double[] ptBegin = parent.getCoordinate2DTransformer().toRoot2DCoords(s.getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0}));

        double[] ptEnd = parent.getCoordinate2DTransformer().toRoot2DCoords(s.getAbsoluteFromLocalSegmentCoordinates(s.getEnd().getPt()));

        // With no root the points keep root 2D coordinates; absolute mode maps them into part 3D
        // with the offset, offset mode orients them and then adds the offset, and otherwise only
        // orientation is applied.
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

        // mirror a point by negating the coordinate
        if (dxfOptions.isMirrorX()) {
            ptBegin[0] = -ptBegin[0];
            ptEnd[0] = -ptEnd[0];
        }

        if (dxfOptions.isMirrorY()) {
            ptBegin[1] = -ptBegin[1];
            ptEnd[1] = -ptEnd[1];
        }

        // Snap points are taken after mirroring, so they match the values passed to the line
        // writer.
        ptBegin = dxfOptions.addSnapPoint(ptBegin);
        ptEnd = dxfOptions.addSnapPoint(ptEnd);

        // The parent's line type is used first, and the layer's line type when the parent has
        // none.
        String lineType = DXFExportUtils.getLineTypeForThisThing2D(parent).orElse(dxfLayer.getLineType());


        DXFTemplateFactory.addLineToStringBuilderDXF(entity, dxfOptions, dxfLayer, lineType, ptBegin, ptEnd);
    }

}
