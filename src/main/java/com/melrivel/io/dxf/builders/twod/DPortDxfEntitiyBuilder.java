/*
 * Exports a D-shaped cutout, a circle cut off by a straight chord, as a DXF LINE for the flat edge
 * followed by an ARC for the curved remainder. appendTo first computes the chord ends, the far
 * point of the arc and the center in the D-port's local frame. It maps them through the export
 * root's transform, chosen by the shared dxfOptions, mirrors them if asked, and appends both
 * entities to the caller's StringBuilder. A D-port with modifications is handed to the inherited
 * path export instead, and one that is not a cutout or is empty writes nothing.
 */
package com.melrivel.io.dxf.builders.twod;

import com.melrivel.io.dxf.DXFExportUtils;
import com.melrivel.io.dxf.DXFTemplateFactory;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.DPort;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants;

public class DPortDxfEntitiyBuilder extends PathObjectDxfEntityBuilder {

    @Override
    public boolean canBuild(Thing2D thing) {
        return thing instanceof DPort;
    }

    @Override
    public void appendTo(Thing2D thing, StringBuilder entity) {
        DPort dport = (DPort) thing;

        // Only non-empty cutouts are exported; any other D-port leaves the builder untouched.
        if (Thing2DInterrogator.isSameType(dport, PathType.CUTOUT) && !dport.isEmpty()) {

            IsRootThing2DForDXFExport root = get2DRootForExport(dport);

            // The center is the local origin, so the circle sits on the D-port's own frame and all
            // other points are placed around it.
            double[] cp = dport.getCoordinateTransformer().toRoot2DCoords(new double[]{0, 0});
            double length = dport.getEdgeLength().getVal();
            double rad = dport.getRadius().getVal();
            // x of the flat edge, where a chord of the given length meets the circle
            double x = -Math.sqrt(rad * rad - length * length / 4);
            // The chord endpoints are symmetric about the x axis; e.g. radius 5 and edge length 8
            // give x = -3, so the edge runs from (-3, 4) to (-3, -4) and the far point is (5, 0).
            // The edge length must not exceed twice the radius, or the square root yields NaN.
            double[] ptBegin = dport.getCoordinateTransformer().toRoot2DCoords(new double[]{x, length / 2});
            double[] ptEnd = dport.getCoordinateTransformer().toRoot2DCoords(new double[]{x, -length / 2});
            // The point opposite the flat edge is not drawn; it only tells which way the arc must
            // run after transforming.
            double[] ptMid = dport.getCoordinateTransformer().toRoot2DCoords(new double[]{rad, 0});

            if (!dport.getModifications().isEmpty()) {
                // A modified shape is no longer a plain line plus arc, so the generic path export
                // draws it.
                super.appendTo(dport, entity);
            } else {

                // Without an export root the points stay in root 2D coordinates and only the
                // mirroring below applies.
                if (root != null) {

                    // All four points go through the same branch, so the angles measured later
                    // from cp stay consistent.
                    if (dxfOptions.useAbsoluteCoords()) {
                        cp = root.toPart3DCoords(cp, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                        ptBegin = root.toPart3DCoords(ptBegin, dxfOptions.getOffset(), dxfOptions.isFlipZ(),
                                Connectable.CONNECTION_TYPE.FLAT);
                        ptEnd = root.toPart3DCoords(ptEnd, dxfOptions.getOffset(), dxfOptions.isFlipZ(),
                                Connectable.CONNECTION_TYPE.FLAT);
                        ptMid = root.toPart3DCoords(ptMid, dxfOptions.getOffset(), dxfOptions.isFlipZ(),
                                Connectable.CONNECTION_TYPE.FLAT);
                    } else if (dxfOptions.useOffsets()) {

                        ptBegin =
                                VecMath.add(dxfOptions.getOffset(),
                                        root.orientPointForDXF(ptBegin, dxfOptions.isFlipZ()));
                        ptEnd =
                                VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(ptEnd, dxfOptions.isFlipZ()));
                        ptMid =
                                VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(ptMid, dxfOptions.isFlipZ()));
                        cp = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(cp, dxfOptions.isFlipZ()));
                    } else {
                        ptBegin = root.orientPointForDXF(ptBegin, dxfOptions.isFlipZ());
                        ptEnd = root.orientPointForDXF(ptEnd, dxfOptions.isFlipZ());
                        ptMid = root.orientPointForDXF(ptMid, dxfOptions.isFlipZ());
                        cp = root.orientPointForDXF(cp, dxfOptions.isFlipZ());
                    }
                }

                // Mirroring is applied to the final output coordinates. Mirroring exactly one axis
                // reverses the turning direction, which the counterclockwise check below handles.
                if (dxfOptions.isMirrorX()) {
                    ptBegin[0] = -ptBegin[0];
                    ptEnd[0] = -ptEnd[0];
                    ptMid[0] = -ptMid[0];
                    cp[0] = -cp[0];
                }
                if (dxfOptions.isMirrorY()) {
                    ptBegin[1] = -ptBegin[1];
                    ptEnd[1] = -ptEnd[1];
                    ptMid[1] = -ptMid[1];
                    cp[1] = -cp[1];
                }

                entity.append("  0").append(Constants.eol);
                entity.append("LINE").append(Constants.eol);
                dxfOptions.addIDToEntity(entity);
                entity.append("100").append(Constants.eol);
                entity.append("AcDbLine").append(Constants.eol);
                dxfLayer.addLayerLabelToEntity(entity);
                // The line type is resolved once and reused for the arc, so both parts of the
                // outline match.
                String lineType = DXFExportUtils.getLineTypeForThisThing2D(dport).orElse(dxfLayer.getLineType());
                entity.append("  6").append(Constants.eol).append(lineType).append(Constants.eol);
                entity.append(" 10").append(Constants.eol).append(ptBegin[0]).append(Constants.eol);
                entity.append(" 20").append(Constants.eol).append(ptBegin[1]).append(Constants.eol);
                // Z is written as zero, so the profile is placed in the XY plane whatever z the 3D
                // mapping produced.
                entity.append(" 30").append(Constants.eol).append("0.0").append(Constants.eol);
                entity.append(" 11").append(Constants.eol).append(ptEnd[0]).append(Constants.eol);
                entity.append(" 21").append(Constants.eol).append(ptEnd[1]).append(Constants.eol);
                entity.append(" 31").append(Constants.eol).append("0.0").append(Constants.eol);

                // Angles are measured from the transformed center, in degrees between -180 and 180
                // as atan2 returns them.
                double beginAngle = Math.toDegrees(Math.atan2(ptBegin[1] - cp[1], ptBegin[0] - cp[0]));
                double endAngle = Math.toDegrees(Math.atan2(ptEnd[1] - cp[1], ptEnd[0] - cp[0]));
                double midAngle = Math.toDegrees(Math.atan2(ptMid[1] - cp[1], ptMid[0] - cp[0]));
                // A DXF arc runs counterclockwise from its start angle to its end angle. When
                // VecMath does not judge begin, mid, end as a counterclockwise sweep, the two end
                // angles are swapped so the arc covers the far point instead of the side cut off
                // by the flat edge.
                boolean flip = !VecMath.isArcByDegreesAnglesCCW(beginAngle, endAngle, midAngle);
                if (flip) {
                    double tmp = endAngle;
                    endAngle = beginAngle;
                    beginAngle = tmp;
                }

                DXFTemplateFactory.addArcToStringBuilderDXF(dxfOptions, dxfLayer, lineType, entity, cp, rad,
                        beginAngle, endAngle);
            }
        }
    }
}
