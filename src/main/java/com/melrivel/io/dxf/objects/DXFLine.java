/*
 * Represents a DXF LINE entity whose start point comes from groups 10/20/30 and whose end point
 * comes from groups 11/21/31. It can be turned into three other forms: a reversed copy, a
 * LineSegment path piece, and the same line in inches. The six coordinate fields and the extrusion
 * fields are inherited, and the 2D start and end accessors feed the slope, the segment and
 * toString.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;
import com.melrivel.io.dxf.objects.interfaces.IsConvertableToPathSegment;
import com.melrivel.io.dxf.objects.interfaces.UsesDXFUnits;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;

public class DXFLine extends DXFEntity
    implements DXFConsumer, IsConvertableToPathSegment, UsesDXFUnits{
    
    public DXFLine(){
        super("0","LINE");
    }
    
    public DXFLine(
            Double x1, Double y1, Double z1, 
            Double x2, Double y2, Double z2,
            String lineType){
        super("0","LINE",x1,y1,z1,x2,y2,z2,lineType);
    }
    
    public DXFLine(double[] start, double[] end){
        super("0","LINE",start,end);
    }

    @Override
    public void consume(DXFObject dxfObject){
        // The superclass consumes its groups first; each coordinate group then overwrites one
        // endpoint field, and a non-numeric value throws NumberFormatException.
        super.consume(dxfObject);
        String groupCode = dxfObject.getGroupCode();
        String groupVal = dxfObject.getGroupVal();
        if(groupCode.equals("10")){
            x1 = Double.parseDouble(groupVal);
        }
        else if(groupCode.equals("20")){
            y1 = Double.parseDouble(groupVal);
        }
        else if(groupCode.equals("30")){
            z1 = Double.parseDouble(groupVal);
        }
        else if(groupCode.equals("11")){
            x2 = Double.parseDouble(groupVal);
        }
        else if(groupCode.equals("21")){
            y2 = Double.parseDouble(groupVal);
        }
        else if(groupCode.equals("31")){
            z2 = Double.parseDouble(groupVal);
        }
    }
    
    public Double getSlope(){
        // Slope is taken from the 2D start and end only, so the z values play no part.
        return VecMath.slope(getStart2D(), getEnd2D());
    }

    @Override
    public DXFLine reverse(){
        // The copy has start and end swapped and the same line type.
        return new DXFLine(x2,y2,z2,x1,y1,z1,lineType);
    }
    
    @Override
    public boolean isLoopable(){
        return true;
    }
    
    @Override
    public void translate(double[] t){
        super.translate(t);
    }

    @Override
    public LineSegment convertToPathSegment(){
        // The segment stores only the offset from start to end, not absolute points; for example,
        // start (1,2) and end (4,6) give LineSegment(3,4).
        double[] e = VecMath.subtract(getEnd2D(), getStart2D());
        return new LineSegment(e[0],e[1],new Parser());
    }

    @Override
    public void convertToInches(DXFUnit.DXF_UNITS fromUnits) {
        x1 = fromUnits.convertToInches(x1);
        y1 = fromUnits.convertToInches(y1);
        z1 = fromUnits.convertToInches(z1);
        x2 = fromUnits.convertToInches(x2);
        y2 = fromUnits.convertToInches(y2);
        z2 = fromUnits.convertToInches(z2);
        // Extrema are recomputed after all six coordinates are converted, so the bounds reflect
        // inch values.
        recalcExtrema();
        extrusionX = fromUnits.convertToInches(extrusionX);
        extrusionY = fromUnits.convertToInches(extrusionY);
        extrusionZ = fromUnits.convertToInches(extrusionZ);
    }
    
    @Override
    public String toString(){
        double[] s = getStart2D();
        double[] e = getEnd2D();
        // Prints 2D coordinates only; z is left out.
        String str = "  DXFLine: ("+s[0]+","+s[1]+") to ("+e[0]+","+e[1]+")";
        return str;
    }
}
