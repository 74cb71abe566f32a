/*
 * Writes an Arc thing into DXF text as an outline of its stroked width rather than as a single
 * curve. appendTo filters the thing, stores its line type and export root in fields, then picks a
 * path. Collinear segments become four LINE entities around the corners, and other arcs become two
 * ARC entities (outer and inner edge) joined by two LINE entities at the ends. Collinear arcs with
 * modifications are handed to the superclass instead. Both builders move points through the same
 * chain: the root 2D frame, root-based placement, mirroring, then snap points.
 */
package com.melrivel.io.dxf.builders.twod;

import com.melrivel.io.dxf.DXFExportUtils;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.utils.Constants;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ArcDxfEntityBuilder extends PathObjectDxfEntityBuilder{

    /**
     * Set in appendTo and read by buildLineEntity, makeLineDXFString and makeArcDXFString, so
     * those only see the right value after appendTo has run for the current arc.
     */
    private String lineType;
    /**
     * Export root of the current arc, set in appendTo; when it is null the build methods skip the
     * placement step and keep root 2D coordinates.
     */
    private IsRootThing2DForDXFExport root;

    public boolean canBuild(Thing2D thing) {
        return thing instanceof Arc;
    }

    @Override
    public void appendTo(Thing2D thing, StringBuilder entity) {
        final Arc arc = (Arc)thing;
        if(dxfOptions.isExportedThing(arc)){
            if(!arc.isEmpty()){
                // The thing's own line type wins, and the layer's line type is the fallback when
                // none is set.
                lineType = DXFExportUtils.getLineTypeForThisThing2D(arc).orElse(dxfLayer.getLineType());
                root = get2DRootForExport(arc);

                final ArcSegment arcSeg = arc.getArcSegment();
                // Nothing is written when there is no arc segment or when the brush thickness is
                // exactly 0.0.
                if((arcSeg!=null) && (arc.getBrush().getLineThickness().getVal() != 0.0)){
                    // A collinear segment is emitted as a rectangle of four lines instead of as
                    // arcs.
                    if(arcSeg.isCollinear()){
                        // Modifications are checked only in the collinear branch; the return keeps
                        // the rectangle from also being written after the superclass export.
                        if (! arc.getModifications().isEmpty()) {
                            super.appendTo(arc, entity);
                            return;
                        }
                        entity.append(buildLineEntity(arc));
                    }else{
                        final String arcEntity = buildArcEntity(arc, arcSeg);
                        entity.append(arcEntity);
                    }
                }
            }
        }
    }

    private String buildArcEntity(Arc arc, ArcSegment arcSeg) throws IndexOutOfBoundsException{
        // Stroke width is the brush thickness divided by 72, and each edge sits half of it from
        // the centre line; for example, thickness 36 gives lw 0.5 and edges 0.25 either side.
        final double lw = arc.getBrush().getLineThickness().getVal()/72;   //this will be passed to the factory method
        // The start point is taken as the local origin, while end, mid and centre come from the
        // segment.
        double[] s = {0,0};
        double[] e = arcSeg.getEnd().getPt();
        double[] m = arcSeg.getMid().getPt();
        double[] c = arcSeg.getCenter();
        // Outer-edge points: the vector from the centre c to each point is scaled through nScale
        // with lw/2, and for mid and end it is added to the point itself.
        double[] ptBeginOuter = VecMath.nScale(VecMath.subtract(s, c), lw/2);
        double[] ptMidOuter = VecMath.add(m, VecMath.nScale(VecMath.subtract(m, c), lw/2.0));
        double[] ptEndOuter = VecMath.add(e, VecMath.nScale(VecMath.subtract(e, c), lw/2.0));

        // Inner-edge points use the same vectors with -lw/2. No inner mid is built, because only
        // the three outer points decide orientation below.
        double[] ptBeginInner = VecMath.nScale(VecMath.subtract(s, c), -lw/2);
        double[] ptEndInner = VecMath.add(e, VecMath.nScale(VecMath.subtract(e, c), -lw/2.0));
        // All points and the centre move into the root's 2D frame before any export placement.
        ptBeginOuter = arc.getCoordinate2DTransformer().toRoot2DCoords(ptBeginOuter);
        ptMidOuter = arc.getCoordinate2DTransformer().toRoot2DCoords(ptMidOuter);
        ptEndOuter = arc.getCoordinate2DTransformer().toRoot2DCoords(ptEndOuter);
        ptBeginInner = arc.getCoordinate2DTransformer().toRoot2DCoords(ptBeginInner);
        ptEndInner = arc.getCoordinate2DTransformer().toRoot2DCoords(ptEndInner);
        c = arc.getCoordinate2DTransformer().toRoot2DCoords(c);
        // With absolute coordinates, points map through toPart3DCoords with offset, flipZ and a
        // FLAT connection. With useOffsets they are oriented and then the offset is added.
        // Otherwise they are only oriented. Without a root, the root 2D points pass on unchanged.
        if (root != null) {
            if (dxfOptions.useAbsoluteCoords()) {
                ptBeginOuter = root.toPart3DCoords(ptBeginOuter, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                ptMidOuter = root.toPart3DCoords(ptMidOuter, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                ptEndOuter = root.toPart3DCoords(ptEndOuter, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                ptBeginInner = root.toPart3DCoords(ptBeginInner, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                ptEndInner = root.toPart3DCoords(ptEndInner, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                c = root.toPart3DCoords(c, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
            } else if (dxfOptions.useOffsets()) {
                ptEndOuter = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(ptEndOuter,  dxfOptions.isFlipZ()));
                ptMidOuter = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(ptMidOuter,  dxfOptions.isFlipZ()));
                ptBeginOuter = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(ptBeginOuter,  dxfOptions.isFlipZ()));
                ptEndInner = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(ptEndInner,  dxfOptions.isFlipZ()));
                ptBeginInner = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(ptBeginInner,  dxfOptions.isFlipZ()));
                c = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(c,  dxfOptions.isFlipZ()));
            } else {
                ptEndOuter = root.orientPointForDXF(ptEndOuter,  dxfOptions.isFlipZ());
                ptMidOuter = root.orientPointForDXF(ptMidOuter,  dxfOptions.isFlipZ());
                ptBeginOuter = root.orientPointForDXF(ptBeginOuter,  dxfOptions.isFlipZ());
                ptEndInner = root.orientPointForDXF(ptEndInner,  dxfOptions.isFlipZ());
                ptBeginInner = root.orientPointForDXF(ptBeginInner,  dxfOptions.isFlipZ());
                c = root.orientPointForDXF(c,  dxfOptions.isFlipZ());
            }
        }
        // Mirroring comes before the orientation test because negating just one axis turns a
        // counterclockwise run into a clockwise one.
        ptBeginOuter = mirrorForDXF(ptBeginOuter);
        ptMidOuter = mirrorForDXF(ptMidOuter);
        ptEndOuter = mirrorForDXF(ptEndOuter);
        ptBeginInner = mirrorForDXF(ptBeginInner);
        ptEndInner = mirrorForDXF(ptEndInner);
        c = mirrorForDXF(c);
        //calculation to switch sides if the arcSegment will be CW rather than CCW
        boolean flip = !VecMath.isCCW(Arrays.asList(ptBeginOuter, ptMidOuter, ptEndOuter));
        if(flip){
            double[] tmp = ptBeginOuter;
            ptBeginOuter = ptEndOuter;
            ptEndOuter = tmp;
            tmp = ptBeginInner;
            ptBeginInner = ptEndInner;
            ptEndInner = tmp;
        }

        // Each point is replaced by the value addSnapPoint returns, and the angles below are
        // measured from these returned points.
        ptBeginOuter =  dxfOptions.addSnapPoint(ptBeginOuter);
        ptEndOuter = dxfOptions.addSnapPoint(ptEndOuter);
        ptBeginInner = dxfOptions.addSnapPoint(ptBeginInner);
        ptEndInner = dxfOptions.addSnapPoint(ptEndInner);
        c = dxfOptions.addSnapPoint(c);
        // atan2 gives degrees in (-180, 180]; for example, a begin point at c + (0, 2) gives 90
        // and an end point at c + (-2, 0) gives 180. Both ARC entities share these two angles.
        double beginAngle = Math.toDegrees(Math.atan2((ptBeginOuter[1] - c[1]), ptBeginOuter[0] - c[0]));
        double endAngle = Math.toDegrees(Math.atan2((ptEndOuter[1] - c[1]), ptEndOuter[0] - c[0]));
        //print the 2 lines and 2 arcs
        double rad = arcSeg.getRadiusD(true);
        return makeArcDXFString(ptBeginOuter, ptEndOuter, ptEndInner, ptBeginInner,  rad - lw/2,  rad + lw/2, c, beginAngle, endAngle);
    }

    /**
     * Works on a copy, so the caller's array is untouched. It negates x and/or y as the options
     * say; with both set, the point is turned 180 degrees about the origin.
     */
    private double[] mirrorForDXF(double[] p) {
        double[] q = p.clone();
        if (dxfOptions.isMirrorX()) q[0] = -q[0];
        if (dxfOptions.isMirrorY()) q[1] = -q[1];
        return q;
    }

    /**
     * Outline for a collinear arc: the first four corners from getCorners go through the same
     * frame, placement, mirror and snap chain as buildArcEntity. With fewer than four corners, get
     * throws IndexOutOfBoundsException.
     */
    private String buildLineEntity(Arc arc) {
        List<double[]> corners = arc.getCorners();
        double[] c0 = arc.getCoordinate2DTransformer().toRoot2DCoords(corners.get(0));
        double[] c1 = arc.getCoordinate2DTransformer().toRoot2DCoords(corners.get(1));
        double[] c2 = arc.getCoordinate2DTransformer().toRoot2DCoords(corners.get(2));
        double[] c3 = arc.getCoordinate2DTransformer().toRoot2DCoords(corners.get(3));
        if (root != null) {
            if (dxfOptions.useAbsoluteCoords()) {
                c0 = root.toPart3DCoords(c0, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                c1 = root.toPart3DCoords(c1, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                c2 = root.toPart3DCoords(c2, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                c3 = root.toPart3DCoords(c3, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
            } else if (dxfOptions.useOffsets()) {
                c0 = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(c0,  dxfOptions.isFlipZ()));
                c1 = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(c1,  dxfOptions.isFlipZ()));
                c2 = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(c2,  dxfOptions.isFlipZ()));
                c3 = VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(c3,  dxfOptions.isFlipZ()));
            } else {
                c0 = root.orientPointForDXF(c0,  dxfOptions.isFlipZ());
                c1 = root.orientPointForDXF(c1,  dxfOptions.isFlipZ());
                c2 = root.orientPointForDXF(c2,  dxfOptions.isFlipZ());
                c3 = root.orientPointForDXF(c3,  dxfOptions.isFlipZ());
            }
        }
        // Mirroring is applied here after the transforms, as it is in buildArcEntity.
        c0 = mirrorForDXF(c0);
        c1 = mirrorForDXF(c1);
        c2 = mirrorForDXF(c2);
        c3 = mirrorForDXF(c3);
        c0 = dxfOptions.addSnapPoint(c0);
        c1 = dxfOptions.addSnapPoint(c1);
        c2 = dxfOptions.addSnapPoint(c2);
        c3 = dxfOptions.addSnapPoint(c3);

        return makeLineDXFString(lineType, c0, c1, c2, c3);
    }

    /**
     * The same header is repeated for each of the four edges. Each copy gets its own entity id,
     * substituted for the placeholder right after it is appended.
     */
    private String makeLineDXFString(final String lineType, final double[] c0, final double[] c1, final double[] c2, final double[] c3) {
        final String eol = Constants.eol;
        // Header template holding the placeholder id; it is reused for all four LINE entities.
        final StringBuilder lineBuilder = new StringBuilder();
        // line entity
        lineBuilder.append("  0");
        lineBuilder.append(eol);
        lineBuilder.append("LINE");
        lineBuilder.append(eol);
        dxfOptions.addPlaceholderIDToEntity(lineBuilder);
        // Group 8 layer name 0 is written before the layer label that dxfLayer adds.
        lineBuilder.append("  8");
        lineBuilder.append(eol);
        lineBuilder.append("0");
        lineBuilder.append(eol);
        lineBuilder.append("100");
        lineBuilder.append(eol);
        lineBuilder.append("AcDbLine");
        lineBuilder.append(eol);
        dxfLayer.addLayerLabelToEntity(lineBuilder);
        lineBuilder.append("  6");
        lineBuilder.append(eol);
        lineBuilder.append(lineType);
        lineBuilder.append(eol);
        
        // sb starts as the first copy of the header, so its placeholder is replaced before any
        // coordinates follow it.
        final StringBuilder sb = new StringBuilder(lineBuilder.toString());
        dxfOptions.substitutePlaceholderWithID(sb);
        //define coordinates
        sb.append(String.format(Locale.ROOT, " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", eol, c0[0], c0[1]));
        sb.append(String.format(Locale.ROOT, " 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", eol, c1[0], c1[1]));
        
        // Edges run c0 to c1, c1 to c2, c2 to c3 and c3 back to c0, so the rectangle closes.
        sb.append(lineBuilder.toString());
        dxfOptions.substitutePlaceholderWithID(sb);
        sb.append(String.format(Locale.ROOT, " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", eol, c1[0], c1[1]));
        sb.append(String.format(Locale.ROOT, " 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", eol, c2[0], c2[1]));
        
        sb.append(lineBuilder.toString());
        dxfOptions.substitutePlaceholderWithID(sb);
        sb.append(String.format(Locale.ROOT, " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", eol, c2[0], c2[1]));
        sb.append(String.format(Locale.ROOT, " 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", eol, c3[0], c3[1]));
        
        sb.append(lineBuilder.toString());
        dxfOptions.substitutePlaceholderWithID(sb);
        sb.append(String.format(Locale.ROOT, " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", eol, c3[0], c3[1]));
        sb.append(String.format(Locale.ROOT, " 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", eol, c0[0], c0[1]));
        return sb.toString();
    }

    /**
     * Two LINE entities close the ends, inner start to outer start and outer end to inner end.
     * Then two ARC entities share the centre and angles, outer radius first and inner second. Each
     * template copy is appended and its placeholder replaced with an id at once.
     */
    public String makeArcDXFString(double[] startPtOuter, double[] endPtOuter, double[] endPtInner, double[] startPtInner, double radInner, double radOuter, final double[] center, double beginAngle, double endAngle) {
        final StringBuilder sb = new StringBuilder();
        final String eol = Constants.eol;
        StringBuilder genericLine = new StringBuilder();
        genericLine.append("  0");
        genericLine.append(eol);
        genericLine.append("LINE");
        genericLine.append(eol);
        dxfOptions.addPlaceholderIDToEntity(genericLine);
        genericLine.append("100");
        genericLine.append(eol);
        genericLine.append("AcDbLine");
        genericLine.append(eol);
        dxfLayer.addLayerLabelToEntity(genericLine);
        genericLine.append("  6");
        genericLine.append(eol);
        genericLine.append(lineType);
        genericLine.append(eol);

        //define coordinates
        sb.append(genericLine);
        dxfOptions.substitutePlaceholderWithID(sb);
        // Same group codes and six-decimal Locale.ROOT format as the rectangle lines, with z fixed
        // at 0.0.
        sb.append(String.format(Locale.ROOT, " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", eol, startPtInner[0], startPtInner[1]));
        sb.append(String.format(Locale.ROOT, " 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", eol, startPtOuter[0], startPtOuter[1]));

        sb.append(genericLine);
        dxfOptions.substitutePlaceholderWithID(sb);
        sb.append(String.format(Locale.ROOT, " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", eol, endPtOuter[0], endPtOuter[1]));
        sb.append(String.format(Locale.ROOT, " 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", eol, endPtInner[0], endPtInner[1]));

        //arc entity
        StringBuilder genericArc = new StringBuilder();
        genericArc.append("  0");
        genericArc.append(eol);
        genericArc.append("ARC");
        genericArc.append(eol);
        dxfOptions.addPlaceholderIDToEntity(genericArc);
        genericArc.append("100");
        genericArc.append(eol);
        genericArc.append("AcDbCircle");
        genericArc.append(eol);
        dxfLayer.addLayerLabelToEntity(genericArc);
        genericArc.append("  6");
        genericArc.append(eol);
        genericArc.append(lineType);
        genericArc.append(eol);
        // Group 39 is the DXF thickness, written as 1.0 on both arcs.
        genericArc.append("  39");
        genericArc.append(eol);
        genericArc.append("1.0");
        genericArc.append(eol);

        sb.append(genericArc);
        dxfOptions.substitutePlaceholderWithID(sb);

        //define coordinates
        sb.append(" 10");
        sb.append(eol);
        sb.append(center[0]);
        sb.append(eol);
        sb.append(" 20");
        sb.append(eol);
        sb.append(center[1]);
        sb.append(eol);
        sb.append(" 30");
        sb.append(eol);
        sb.append("0.0");
        sb.append(eol);
        //define radius
        sb.append(" 40");
        sb.append(eol);
        sb.append(radOuter);
        sb.append(eol);
        //define angles
        sb.append("100");
        sb.append(eol);
        sb.append("AcDbArc");
        sb.append(eol);
        sb.append(" 50");
        sb.append(eol);
        sb.append(beginAngle);
        sb.append(eol);
        sb.append(" 51");
        sb.append(eol);
        sb.append(endAngle);
        sb.append(eol);

        // The second ARC reuses the template with a fresh id and differs only in taking the inner
        // radius.
        sb.append(genericArc);
        dxfOptions.substitutePlaceholderWithID(sb);
        //define coordinates
        sb.append(" 10");
        sb.append(eol);
        sb.append(center[0]);
        sb.append(eol);
        sb.append(" 20");
        sb.append(eol);
        sb.append(center[1]);
        sb.append(eol);
        sb.append(" 30");
        sb.append(eol);
        sb.append("0.0");
        sb.append(eol);
        //define radius
        sb.append(" 40");
        sb.append(eol);
        sb.append(radInner);
        sb.append(eol);
        //define angles
        sb.append("100");
        sb.append(eol);
        sb.append("AcDbArc");
        sb.append(eol);
        sb.append(" 50");
        sb.append(eol);
        sb.append(beginAngle);
        sb.append(eol);
        sb.append(" 51");
        sb.append(eol);
        sb.append(endAngle);
        sb.append(eol);

        return sb.toString();
    }
}
