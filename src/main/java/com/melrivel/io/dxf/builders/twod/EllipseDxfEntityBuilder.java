/*
 * Exports an ellipse path as one DXF ELLIPSE entity, adding cross-hairs when it is a circle and
 * the face options ask for them. appendTo filters by the shared export options and hands modified
 * ellipses to the inherited path export. For the rest it gets the output-space center from
 * DXFExportUtils and passes it to createDXFEnityAt, which derives the major-axis vector and the
 * axis ratio and writes the entity.
 */
package com.melrivel.io.dxf.builders.twod;

import com.melrivel.io.dxf.DXFExportUtils;
import com.melrivel.io.dxf.DXFTemplateFactory;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants;

public class EllipseDxfEntityBuilder extends PathObjectDxfEntityBuilder {

    @Override
    public boolean canBuild(Thing2D thing) {
        return thing instanceof Ellipse;
    }

    @Override
    public void appendTo(Thing2D thing, StringBuilder entity) {
        Ellipse ellipse = (Ellipse) thing;

        // Ellipses that are not selected for export, or are empty, produce no output.
        if (dxfOptions.isExportedThing(ellipse) && !ellipse.isEmpty()) {

            if (!ellipse.getModifications().isEmpty()) {
                super.appendTo(ellipse, entity);
            } else {

                IsRootThing2DForDXFExport root = get2DRootForExport(ellipse);
                // The center is computed once and shared by the entity and the cross-hairs, so
                // both land on the same point.
                double[] center = DXFExportUtils.getCenter(ellipse, root, dxfOptions);

                createDXFEnityAt(ellipse, entity, center);

                // crossHairs
                if (dxfOptions.getFaceOptions().isIncludeCircleCrossHairs()
                        && Thing2DInterrogator.isCircle(ellipse)) {
                    // The cross-hairs take radiusX as the circle's radius.
                    DXFTemplateFactory.addCrossHairs(entity, dxfOptions, dxfLayer,
                            DXFExportUtils.getLineTypeForThisThing2D(ellipse).orElse(dxfLayer.getLineType()),
                            center, ellipse.getRadiusX().getVal());
                }
            }
        }
    }

    /**
     * The caller must pass a center already in the output coordinates that majorRad reaches below,
     * because the major axis is written relative to it.
     */
    public void createDXFEnityAt(Ellipse ellipse, StringBuilder entity, double[] center) {
        double radiusX = ellipse.getRadiusX().getVal();
        double radiusY = ellipse.getRadiusY().getVal();

        double[] majorRad;
        double ratioMinorToMajor;

        // The larger absolute radius becomes the major axis, so the ratio stays at most 1 as DXF
        // requires. For example, radiusX 2 and radiusY -6 pick (0, -6) with ratio 2/6 ≈ 0.333, and
        // equal radii take the Y branch with ratio 1.
        if (Math.abs(radiusX) > Math.abs(radiusY)) {
            // The axis endpoint is transformed as a point, so the rotation and position of the
            // ellipse's frame are carried along.
            majorRad = ellipse.getCoordinateTransformer().toRoot2DCoords(new double[]{radiusX, 0});
            ratioMinorToMajor = Math.abs(radiusY / radiusX);
        } else {
            majorRad = ellipse.getCoordinateTransformer().toRoot2DCoords(new double[]{0, radiusY});
            ratioMinorToMajor = Math.abs(radiusX / radiusY);
        }

        IsRootThing2DForDXFExport root = get2DRootForExport(ellipse);
        if (root != null) {

            if (dxfOptions.useAbsoluteCoords()) {
                majorRad =
                        root.toPart3DCoords(majorRad, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);

            } else if (dxfOptions.useOffsets()) {
                majorRad =
                        VecMath.add(dxfOptions.getOffset(), root.orientPointForDXF(majorRad, dxfOptions.isFlipZ()));

            } else {
                majorRad = root.orientPointForDXF(majorRad, dxfOptions.isFlipZ());
            }
        }

        if (dxfOptions.isMirrorX()) {
            majorRad[0] = -majorRad[0];
        }
        if (dxfOptions.isMirrorY()) {
            majorRad[1] = -majorRad[1];
        }

        // Subtracting the center turns the transformed endpoint into the center-relative
        // major-axis vector that DXF reads from groups 11 and 21.
        majorRad = VecMath.subtract(majorRad, center);

        String lineType = DXFExportUtils.getLineTypeForThisThing2D(ellipse).orElse(dxfLayer.getLineType());
        String el = Constants.eol;
        entity.append("  0").append(el);
        entity.append("ELLIPSE").append(el);
        dxfOptions.addIDToEntity(entity);
        entity.append("100").append(el);
        entity.append("AcDbEllipse").append(el);
        dxfLayer.addLayerLabelToEntity(entity);
        entity.append("  6").append(el);
        entity.append(lineType).append(el);
        entity.append(" 10").append(el);
        entity.append(Double.toString(center[0])).append(el);
        entity.append(" 20").append(el);
        entity.append(Double.toString(center[1])).append(el);
        entity.append(" 30").append(el);
        entity.append("0.0").append(el);
        entity.append(" 11").append(el);
        entity.append(Double.toString(majorRad[0])).append(el);
        entity.append(" 21").append(el);
        entity.append(Double.toString(majorRad[1])).append(el);
        entity.append(" 31").append(el);
        entity.append("0.0").append(el);
        entity.append(" 40").append(el);
        entity.append(Double.toString(ratioMinorToMajor)).append(el);
        // Start parameter 0 and end parameter 2π make the ellipse a closed, full outline.
        entity.append(" 41").append(el);
        entity.append("0.0").append(el);
        entity.append(" 42").append(el);
        entity.append(Double.toString(2 * Math.PI)).append(el);
    }
}
