package com.melrivel.io.dxf.builders.twod;

import com.melrivel.io.dxf.DXFCreationWarnings;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.io.dxf.builders.segments.LineSegmentDxfEntityBuilder;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.ParsedBendLine;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a parsed bend line as a centre line on the folder bends layer, with its parsed radius and
 * angle attached as extended data.
 */
public class ParsedBendLineDxfEntityBuilder extends BendLineDxfEntityBuilder {
    @Override
    public boolean canBuild(Thing2D thing) {
        return thing instanceof ParsedBendLine;
    }

    @Override
    public void appendTo(Thing2D thing, StringBuilder entity) {
        final ParsedBendLine bendLine = (ParsedBendLine) thing;

        // abort export as this should only be exported to a folder bends layer
        if (dxfOptions.getFolderBendsLayer() == null) {
            return;
        }

        //modified bend lines are exported by the parent builder
        if (!bendLine.getModifications().isEmpty()) {
            super.appendTo(bendLine, entity);
            return;
        }

        // The centre line is written before the radius check, so a too-small radius still exports
        // and only adds a warning.
        appendCenterLine(bendLine, entity);

        // check to see if the bend radius is lower than radius possible with the tooling
        checkMinimumFolderRadius(bendLine);

    }

    private void appendCenterLine(final ParsedBendLine bendLine, StringBuilder entity) {
        // A temporary segment ending at the bend's end point, parented to the bend so it resolves
        // coordinates through the bend line.
        final LineSegment line = new LineSegment(bendLine.getEndPoint());
        line.setParent(bendLine);

        IsRootThing2DForDXFExport root = get2DRootForExport(bendLine);

        LineSegmentDxfEntityBuilder lineBuilder = new LineSegmentDxfEntityBuilder();
        lineBuilder.setDxfOptions(dxfOptions);
        // Always the folder bends layer, whatever layer this builder was given.
        lineBuilder.setDxfLayer(dxfOptions.getFolderBendsLayer());
        lineBuilder.appendTo(line, root, entity);

        List<String> datas = new ArrayList<>();

        // InnerRadius
        datas.add("InnerRadius=" + bendLine.getParsedInnerRad());

        // BendAngleDeg (negate the angle if the part is flipped in Z)
        Double bAng = bendLine.getParsedBendAngle();
        // Example: a 90.0 angle is written as -90.0 when flipZ is on.
        if(dxfOptions.isFlipZ()){
            bAng *= -1;
        }
        datas.add("BendAngleDeg=" + bAng);

        // Extended data follows the centre line entity directly, so it must stay appended right
        // after lineBuilder writes.
        entity.append(DXFWriter.CreatePOS3000ExtendedData("POS3000_V3_BENDINGLINE", datas));

    }

    // The minimum radius of the bend tool is defined in Constants.
    private void checkMinimumFolderRadius(ParsedBendLine bendLine) {
        double parsedInnerRad = bendLine.getParsedInnerRad();

        // if the parsed radius is less than the radius possible with the bend tool, add a warning to the list of notifications
        if(parsedInnerRad < Constants.minimumRadiusFolder) {
            dxfOptions.addCreationWarning(new DXFCreationWarnings(String.format("Bend has radius %f which is less than tool radius %f ", parsedInnerRad, Constants.minimumRadiusFolder), bendLine));
        }
    }
}
