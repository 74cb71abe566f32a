/*
 * Writes a bend's flat outline and then, if a folder-bends layer is set, a DXF LINE that marks the
 * bend, followed by extended data. The outline goes through a CompositePathDxfEntityBuilder that
 * uses a copy of the options with the bend as the profile face. The line's endpoints are the
 * leftmost and rightmost points where the adjusted profile is crossed at half the bend allowance.
 * These points are mapped to root 2D coordinates, then placed by absolute location or by offset,
 * and flipped and mirrored as the options require. After the line, a warning is recorded if the
 * inner radius is below the folder minimum.
 */
package com.melrivel.io.dxf.builders.threed;

import com.melrivel.io.dxf.DXFCreationWarnings;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.io.dxf.builders.twod.CompositePathDxfEntityBuilder;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends a 2D projection of a PathBend object, along with bend line extended
 * data, to a StringBuilder.
 */
public class PathBendDxfEntityBuilder extends PathFaceDxfEntityBuilder {

    @Override
    public boolean canBuild(Thing3D thing) {
        return thing instanceof PathBend;
    }

    @Override
    public void appendTo(Thing3D thing, StringBuilder entity) {
        PathBend pathBend = (PathBend) thing;
        CompositePath adj = pathBend.getProfileComponent().getAdjustedProfile();
        // Nothing is written for a bend that does not exist or has no adjusted profile.
        if (!pathBend.isExist() || adj == null) {
            return;
        }
        // The copy keeps the profile-face and root settings local to the outline export, while
        // dxfOptions is still read for placing the bend line below.
        DXFOptions opts = dxfOptions.copy();
        opts.setProfileFace(pathBend);
        opts.setRootThing2D(pathBend.getFlats());
        CompositePathDxfEntityBuilder compositePathExporter = new CompositePathDxfEntityBuilder();
        compositePathExporter.setDxfOptions(opts);
        compositePathExporter.setDxfLayer(opts.getOuterLayer());
        compositePathExporter.appendTo(adj, entity);
        // Without a folder-bends layer only the outline is written, and the radius check is
        // skipped too.
        if (dxfOptions.getFolderBendsLayer() == null) {
            return;
        }
        // The profile is sampled at y equal to half the bend allowance, so an allowance of 4.0
        // samples at y = 2.0.
        List<double[]> points = adj.getPointsAtY(pathBend.calculateBendAllowance() / 2.0);
        // A line needs two distinct crossings, so zero or one only logs a minor entry and skips
        // both the line and the radius warning.
        if (points.size() <= 1) {
            Logger.getInstance().addEntry("minor", "Did not find place for bend line");
            return;
        }
        double[] ptBegin = null;
        double[] ptEnd = null;

        // The scan keeps the smallest x as the begin point and the largest as the end; for x
        // values 5, -3 and 8 the begin is -3 and the end is 8. Strict comparisons keep the first
        // of any tied points.
        Double minX = Double.POSITIVE_INFINITY;
        Double maxX = Double.NEGATIVE_INFINITY;
        for (double[] p : points) {
            if (p[0] < minX) {
                minX = p[0];
                ptBegin = p;
            }
            if (p[0] > maxX) {
                maxX = p[0];
                ptEnd = p;
            }
        }

        // Moves both points from the adjusted profile's frame into the root 2D frame before
        // placement.
        ptBegin = adj.getCoordinateTransformer().toRoot2DCoords(ptBegin);
        ptEnd = adj.getCoordinateTransformer().toRoot2DCoords(ptEnd);

        // Absolute mode asks for the bend's parent-part location with the offset and flip as a
        // FLAT connection; otherwise flipZPointForDXF is applied and the offset is added only when
        // offsets are enabled.
        if (dxfOptions.useAbsoluteCoords()) {
            ptEnd = pathBend.getCoordinateTransformerD().getParentPartLocation(ptEnd, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
            ptBegin = pathBend.getCoordinateTransformerD().getParentPartLocation(ptBegin, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
        } else {
            if (dxfOptions.useOffsets()) {
                ptEnd = VecMath.add(dxfOptions.getOffset(), pathBend.flipZPointForDXF(ptEnd));
                ptBegin = VecMath.add(dxfOptions.getOffset(), pathBend.flipZPointForDXF(ptBegin));
            } else {
                ptEnd = pathBend.flipZPointForDXF(ptEnd);
                ptBegin = pathBend.flipZPointForDXF(ptBegin);
            }

        }
        // Mirroring negates coordinates in place after placement, so an x of 12.5 becomes -12.5.
        if (dxfOptions.isMirrorX()) {
            ptBegin[0] *= -1.0;
            ptEnd[0] *= -1.0;
        }
        if (dxfOptions.isMirrorY()) {
            ptBegin[1] *= -1.0;
            ptEnd[1] *= -1.0;
        }

        // Group codes 10/20/30 hold the LINE's start point and 11/21/31 its end point, with both z
        // values written as 0.
        String el = Constants.eol;
        entity.append(makeBendTemplate().toString());
        entity.append(" 10");
        entity.append(el);
        entity.append(ptBegin[0]);
        entity.append(el);
        entity.append(" 20");
        entity.append(el);
        entity.append(ptBegin[1]);
        entity.append(el);
        entity.append(" 30");
        entity.append(el);

        double zForPoint = 0.0;

        entity.append(zForPoint);
        entity.append(el);
        entity.append(" 11");
        entity.append(el);
        entity.append(ptEnd[0]);
        entity.append(el);
        entity.append(" 21");
        entity.append(el);
        entity.append(ptEnd[1]);
        entity.append(el);
        entity.append(" 31");
        entity.append(el);
        entity.append(zForPoint);
        entity.append(el);
        // The angle's sign is negated under FlipZ, so 90.0 is written as -90.0.
        List<String> datas = new ArrayList<>();
        datas.add("InnerRadius=" + pathBend.getIRad().getVal());
        Double bAng = pathBend.getbAng().getVal();
        if (dxfOptions.isFlipZ())
            bAng *= -1;
        datas.add("BendAngleDeg=" + bAng);

        entity.append(DXFWriter.CreatePOS3000ExtendedData("POS3000_V3_BENDINGLINE", datas));
        checkMinimumFolderRadius(pathBend);
    }

    /**
     * Records a warning in the shared options rather than failing; a radius exactly equal to the
     * minimum passes.
     */
    private void checkMinimumFolderRadius(PathBend pathBend) {
        double irad = pathBend.getIRad().getVal();
        if (irad < Constants.minimumRadiusFolder) {
            dxfOptions.addCreationWarning(new DXFCreationWarnings(String.format("Bend has radius %f which is less than tool radius %f ", irad, Constants.minimumRadiusFolder), pathBend));
        }
    }

    /**
     * Emits the LINE entity type, the AcDbLine subclass marker, the layer label written by the
     * layer, and the linetype under group code 6; the caller appends the coordinates.
     */
    private StringBuilder makeBendTemplate() {
        String el = Constants.eol;

        StringBuilder bendLineTemplateSB = new StringBuilder("  0");
        bendLineTemplateSB.append(el);
        bendLineTemplateSB.append("LINE");
        bendLineTemplateSB.append(el);
        bendLineTemplateSB.append("100");
        bendLineTemplateSB.append(el);
        bendLineTemplateSB.append("AcDbLine");
        bendLineTemplateSB.append(el);
        DXFLayer layer = dxfOptions.getFolderBendsLayer();
        layer.addLayerLabelToEntity(bendLineTemplateSB);
        bendLineTemplateSB.append("  6");
        bendLineTemplateSB.append(el);
        bendLineTemplateSB.append(dxfOptions.getFolderBendsLayer().getLineType());
        bendLineTemplateSB.append(el);
        return bendLineTemplateSB;
    }

}
