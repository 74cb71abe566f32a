/*
 * Writes a Circle as one DXF circle, with optional crosshairs. Early returns drop excluded PEM
 * holes, things not exported and empty circles. Circles with modifications are sent to the
 * superclass export instead.
 */
package com.melrivel.io.dxf.builders.twod;

import com.melrivel.io.dxf.DXFExportUtils;
import com.melrivel.io.dxf.DXFTemplateFactory;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

public class CircleDxfEntityBuilder extends PathObjectDxfEntityBuilder{

    public boolean canBuild(Thing2D thing) {
        return thing instanceof Circle;
    }

    @Override
    public void appendTo(Thing2D thing, StringBuilder entity) {
        final Circle circle = (Circle) thing;
        if (!dxfOptions.getFaceOptions().isIncludePEMHoles() && Thing2DInterrogator.isPEMHole(circle)) {
            return;
        }
        if (!dxfOptions.isExportedThing(circle)) {
            return;
        }
        if (circle.isEmpty()) {
            return;
        }
        if (! circle.getModifications().isEmpty()) {
            super.appendTo(circle, entity);
            return;
        }
        final IsRootThing2DForDXFExport root = get2DRootForExport(circle);
        // DXFExportUtils resolves the centre from the circle, its export root and the options.
        final double[] center = DXFExportUtils.getCenter(circle, root, dxfOptions);
        final String lineType = DXFExportUtils.getLineTypeForThisThing2D(circle).orElse(dxfLayer.getLineType());
        // The circle's own radius is the default. A pilot-hole radius replaces it when pilot holes
        // are exported, and a countersink body radius replaces either, since it is checked last.
        double exportRadius = circle.getRadiusD(true);
       
        if (circle.hasDrilledHole() && dxfOptions.isExportingPilotHole()) {
            exportRadius = circle.getDrilledHole().getPilotHoleRadius(circle.getMetalThickness());
        }

        if (circle.hasCountersink()) {
            exportRadius = circle.getCountersink().getBodyRadiusD();
        }
        
        DXFTemplateFactory.addCircleToStringBuilderDXF(entity, dxfOptions, dxfLayer, lineType, center, exportRadius);
        
        // Crosshairs use the same centre, line type and export radius as the circle.
        if(dxfOptions.getFaceOptions().isIncludeCircleCrossHairs()) {
            DXFTemplateFactory.addCrossHairs(entity, dxfOptions, dxfLayer, lineType, center, exportRadius);
        }
    }
    
}
