/*
 * Represents a straight path segment as a thin cylinder solid whose length equals the segment's
 * path length, added as a child of this composite solid. Both constructors build the cylinder,
 * turn on override color for fill and add the cylinder, so a copy gets its own cylinder through
 * the source's copy(). Extent queries delegate to the cylinder and fall back to zero values while
 * it is unset.
 */
package com.melrivel.things.solids.segments;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Point3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;

public class SolidLineSegment extends SolidPathSegment {
    private Cylinder line;
    
    public SolidLineSegment(LineSegment segment) throws BadFormulaException{
        super(segment);
        // Length comes from segment.pathLength(), so a segment 5 long gives a cylinder 5 long; the
        // parser is read after super() has set this solid up from the segment's parent path.
        line = new Cylinder("LineSegmentCylinder", segment.pathLength(), .01, .01, 0, false, this.getParser());
        this.getColorComponent().setUseOverrideColorForFill(true);
        
        this.addSolid(line);
    }
    
    public SolidLineSegment(SolidLineSegment solidLineSegment){
        super(solidLineSegment);
        // Takes the source cylinder's copy() rather than the same reference, then adds it as this
        // copy's child.
        line = solidLineSegment.line.copy();
        this.getColorComponent().setUseOverrideColorForFill(true);
        this.addSolid(line);
    }
    
    @Override
    public String getDescriptiveLabel() {
        return "SolidLineProfile";
    }
    
    @Override
    public Point3D getViewMinima(){
        // line is null only before a constructor assigns it; the fallback is then a default
        // Point3D, and the real-minima fallback is a zero array of length 3.
        if(null == line){
            return new Point3D();
        }
        return line.getViewMinima();
    }
    
    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType){
        if(null == line){
            return new double[3];
        }
        return line.getRealMinima(connectionType);
    }
        
    @Override
    public SolidLineSegment copy(){
        return new SolidLineSegment(this);
    }
}
