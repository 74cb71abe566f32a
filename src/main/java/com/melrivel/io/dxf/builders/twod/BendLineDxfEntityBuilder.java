/*
 * Exports a bend line to the folder bends layer and writes nothing when that layer is not
 * configured. Bend lines with modifications go through the superclass path export and skip
 * everything else here. Otherwise a centre line and then a POS3000 extended-data record with inner
 * radius and bend angle are appended. A creation warning is queued when the inner radius is below
 * the folder minimum.
 */
package com.melrivel.io.dxf.builders.twod;

import com.melrivel.io.dxf.DXFCreationWarnings;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.io.dxf.builders.segments.LineSegmentDxfEntityBuilder;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class BendLineDxfEntityBuilder extends PathObjectDxfEntityBuilder{

    public boolean canBuild(Thing2D thing) {
        return thing instanceof BendLine;
    }
    
    @Override
    public void appendTo(Thing2D thing, StringBuilder entity) {
        BendLine bendLine = (BendLine) thing;
        if(dxfOptions.getFolderBendsLayer() == null) return;
        
        if (! bendLine.getModifications().isEmpty()) {
            super.appendTo(bendLine, entity);
            return;
        }
        appendCenterLine(bendLine, entity);
        appendBendLineData(bendLine, entity);
        checkMinimumFolderRadius(bendLine);
    }
    
    private void checkMinimumFolderRadius(BendLine bendLine){
        Double iRad = bendLine.getInnerRad();
        // Only a radius strictly below the minimum warns; a radius equal to it passes.
        if(iRad < Constants.minimumRadiusFolder){
            DXFCreationWarnings warnings = new DXFCreationWarnings(String.format("Bend has radius %f which is less than tool radius %f ", iRad, Constants.minimumRadiusFolder), bendLine);
            dxfOptions.addCreationWarning(warnings);
        }
    }
    private void appendCenterLine(BendLine bendLine, StringBuilder entity) {
        // The center line of the bend
        LineSegment line = new LineSegment(bendLine.getEndPoint());
        line.setParent(bendLine);
        
        IsRootThing2DForDXFExport root = get2DRootForExport(bendLine);
        LineSegmentDxfEntityBuilder lineBuilder = new LineSegmentDxfEntityBuilder();
        lineBuilder.setDxfOptions(dxfOptions);
        lineBuilder.setDxfLayer(dxfOptions.getFolderBendsLayer());
        lineBuilder.appendTo(line, root, entity);
    }
    
    private void appendBendLineData(BendLine bendLine, StringBuilder entity) {
        //bend line data entity - inner radius and bend angle
        List<String> datas = new ArrayList<>();
        datas.add("InnerRadius=" + bendLine.getInnerRad());
        Double bAng = bendLine.getBendAngle().getVal();
        if(dxfOptions.isFlipZ()){
            // With flipZ the angle's sign is reversed; for example, 90 is written as -90.
            bAng = -1 * bAng;
        }
        datas.add("BendAngleDeg=" + bAng);
        // The record name and key=value strings go to DXFWriter, and the returned text is appended
        // after the centre line.
        final String pos3000Entity = DXFWriter.CreatePOS3000ExtendedData("POS3000_V3_BENDINGLINE", datas);
        entity.append(pos3000Entity);
    }
}
