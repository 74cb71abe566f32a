/*
 * Builds a lightweight polyline from a stream of DXF group code/value pairs. Each x (group 10) and
 * y (group 20) reading becomes a vertex, and a bulge (group 42) is attached to the most recently
 * added vertex. The x and y fields act as a one-point buffer: whichever of the pair arrives second
 * adds the vertex and clears both fields, so the order of 10 and 20 within a pair does not matter.
 */
package com.melrivel.io.dxf.objects;

import java.util.List;
import java.util.Stack;

public class DXFLWPolyline extends AbstractDXFPolyline{
    private Double x;

    public Double getX(){ 
        return x;
    }

    /**
     * If a second x arrives before any y, it overwrites the first, which is lost; a vertex is only
     * added once both fields are non-null.
     */
    public void setX(Double x){ 
        this.x = x;
        if(this.y != null){
            addVertex(new DXFVertex(this.x,this.y));
            this.x = null;
            this.y = null;
        }
    }
    
    private Double y;

    public Double getY(){ 
        return y;
    }

    public void setY(Double y){ 
        this.y = y;
        if(this.x != null){
            addVertex(new DXFVertex(this.x,this.y));
            this.x = null;
            this.y = null;
        }
    }
    
    /**
     * A bulge that arrives before any vertex is dropped. Otherwise it is set on the latest vertex,
     * so it must follow that vertex's 10/20 pair.
     */
    public void setBulge(Double bulge){
        if(!vertices.isEmpty()){
            vertices.get(vertices.size()-1).setBulge(bulge);
        }
    }
    
    // CONSTRUCTORS
    public DXFLWPolyline(){
        super("LWPOLYLINE");
    }
    
    public DXFLWPolyline(boolean closed){
        super("LWPOLYLINE",closed);
    }
    
    public DXFLWPolyline(String lineType, boolean closed) {
        super("LWPOLYLINE",lineType,closed);
    }
    
    public DXFLWPolyline(
            String lineType, boolean closed, List<DXFVertex> vertices, 
            double extrusionX, double extrusionY, double extrusionZ)
    {
        super("LWPOLYLINE",lineType,closed,vertices,extrusionX,extrusionY,extrusionZ);
    }

    @Override
    public void consume(Stack<DXFObject> objectQueue){
        super.consume(objectQueue);
    }
    
    @Override
    public void consume(DXFObject dxfObject){
        // The superclass handles its own groups first; parseDouble throws NumberFormatException on
        // a non-numeric value.
        super.consume(dxfObject);
        String groupCode = dxfObject.getGroupCode();
        String val = dxfObject.getGroupVal();
        if(groupCode.equals("10")){
            setX(Double.parseDouble(val));
        }
        else if(groupCode.equals("20")){
            setY(Double.parseDouble(val));
        }
        else if(groupCode.equals("42")){
            setBulge(Double.parseDouble(val));
        }
    }

    @Override
    public DXFLWPolyline reverse(){
        // The copy keeps the line type, closed flag and extrusion, and takes its vertex list from
        // reverseVertices().
        return new DXFLWPolyline(lineType,closed,reverseVertices(),extrusionX,extrusionY,extrusionZ);
    }
    
    @Override
    public boolean isLoopable(){
        return true;
    }
}
