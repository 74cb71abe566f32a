/*
 * Represents a DXF MTEXT entity. Its text is built from groups 3 and 1, and its direction, box
 * size, attachment point and drawing direction come from further groups. The direction vector
 * x/y/z and the text rotation stand in for each other. getXDir falls back from the vector to the
 * rotation angle and then to the +X axis, while getTextRotation derives and caches an angle from
 * the vector when no rotation was given. The attachHandler and drawDirMap lookups turn the string
 * codes into enum values.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.HashMap;
import java.util.Map;

public class DXFMText extends AbstractDXFText {
    
    // TYPE ENUM
    public enum DRAWING_DIRECTION_TYPE {
        LEFT_RIGHT,     // 1 (Horizontal)
        TOP_BOTTOM,     // 3 (Vertical)
        BY_STYLE };     // 5 (inherit from style)
    /**
     * Keys are the group 72 strings; a key that is not mapped gives null from get.
     */
    private final static Map<String, DRAWING_DIRECTION_TYPE> drawDirMap = new HashMap<String, DRAWING_DIRECTION_TYPE>();

    static {
        drawDirMap.put("1", DRAWING_DIRECTION_TYPE.LEFT_RIGHT);
        drawDirMap.put("3", DRAWING_DIRECTION_TYPE.TOP_BOTTOM);
        drawDirMap.put("5", DRAWING_DIRECTION_TYPE.BY_STYLE);       
    }
    /**
     * Only the no-argument constructor defaults this to LEFT_RIGHT; the other constructors and
     * group 72 set it from the map, which may give null.
     */
    private DRAWING_DIRECTION_TYPE drawingDirectionType;

    // X-AXIS DIRECTION VECTOR
    private Double x;

    public Double getX() {
        return x;
    }

    public void setX(Double x) {
        this.x = x;
    }
    private Double y;

    public Double getY() {
        return y;
    }

    public void setY(Double y) {
        this.y = y;
    }
    private Double z;

    public Double getZ() {
        return z;
    }

    public void setZ(Double z) {
        this.z = z;
    }

    public double[] getXDir() {
        // Uses the stored vector only when all three components are set. Otherwise it builds a
        // unit vector from textRotation in degrees, so 90 gives about (0,1,0), and with no
        // rotation it returns the +X axis.
        if ( x != null && y != null && z != null ) {
            return new double[]{ x, y, z };
        } else if ( textRotation != null ) {                        
            double angle = Math.toRadians( textRotation ); 
            return new double[]{Math.cos( angle ), Math.sin( angle ), 0};
        } else {
            return new double[]{1.0, 0.0, 0.0};
        }
    }

    @Override
    public Double getTextRotation() {
        // Caches the derived angle in textRotation, so later changes to x or y no longer affect
        // it. With the no-argument constructor, x and y start at 0.0, so a call before groups
        // 11/21 arrive fixes whatever angle VecMath.angle2DDegrees gives for (0,0).
        if ( textRotation == null && x != null && y != null) {
            textRotation = VecMath.angle2DDegrees(new double[]{x,y});       
        }
        return textRotation;
    }

    // CONSTRUCTERS
    public DXFMText() {
        super("0", "MTEXT");
        // This constructor starts the direction at zero, not null, so getXDir returns (0,0,0) until
        // groups 11/21/31 arrive.
        z = y = x = 0.0;
        drawingDirectionType = DRAWING_DIRECTION_TYPE.LEFT_RIGHT;
    }

    public DXFMText(
            StringBuilder text, String textStyle,
            Double textWidth, Double textHeight,
            Double textRotation,
            Double alignX1, Double alignY1, Double alignZ1,
            String attachKey, String drawKey,
            String lineType
            )
    {
        // Passes a zero second alignment point and x and y scales of 1.0 to the superclass.
        super(  "0", "MTEXT", text, textStyle, 
                textWidth, textHeight, 
                textRotation, 
                alignX1, alignY1, alignZ1,
                0.0, 0.0, 0.0, 1.0, 1.0,
                lineType
            );
        // The direction vector stays null, so getXDir and getTextRotation rely on textRotation
        // instead.
        z = y = x = null;

        // An unknown key leaves the attachment or drawing type null.
        attachmentPointType = attachHandler.get( attachKey );
        drawingDirectionType = drawDirMap.get( drawKey );
    }
    
    public DXFMText(String text, String textStyle, Double textWidth, Double textHeight,
            Double textRotation,
            Double alignX1, Double alignY1, Double alignZ1,
            String attachKey, String drawKey,
            String lineType) 
    {
        // Wraps the string in a new StringBuilder, which later group 3 and group 1 appends extend.
        this( new StringBuilder().append( text ), textStyle, textWidth, textHeight, 
                textRotation, 
                alignX1, alignY1, alignZ1,
                attachKey, drawKey,
                lineType);
    }
    
    public DXFMText(
            StringBuilder text, String textStyle,
            Double textWidth, Double textHeight,
            Double textRotation,
            Double alignX1, Double alignY1, Double alignZ1,
            Double alignX2, Double alignY2, Double alignZ2,
            Double xScale, Double yScale,
            String attachKey, String drawKey,
            String lineType
            )
    {
        super(  "0", "MTEXT", text, textStyle, 
                textWidth, textHeight, 
                textRotation, 
                alignX1, alignY1, alignZ1,
                alignX2, alignY2, alignZ2,
                xScale, yScale,
                lineType
            );
        z = y = x = null;

        attachmentPointType = attachHandler.get( attachKey );
        drawingDirectionType = drawDirMap.get( drawKey );
    }
     
    public DXFMText(String text, String textStyle, Double textWidth, Double textHeight,
            Double textRotation,
            Double alignX1, Double alignY1, Double alignZ1,
            Double alignX2, Double alignY2, Double alignZ2,
            Double xScale, Double yScale,            
            String attachKey, String drawKey,
            String lineType) 
    {
        this(new StringBuilder().append(text), textStyle, textWidth, textHeight, 
                textRotation, 
                alignX1, alignY1, alignZ1,
                alignX2, alignY2, alignZ2,
                xScale, yScale,
                attachKey, drawKey,
                lineType);
    }

    @Override
    public void consume(DXFObject dxfObject) {
        // Group 1 returns before super.consume, so the superclass never sees it.
        String groupCode = dxfObject.getGroupCode();
        String groupVal = dxfObject.getGroupVal();
        // Group 1 holds the last chunk of the same string, so it joins the group 3 chunks without
        // a line break.
        if(groupCode.equals("1")) {
            text.append( groupVal );
            return;
        }
        super.consume(dxfObject);
        // Group 3 chunks are appended to the existing text without separators.
        if(groupCode.equals("3")) {
            text.append( groupVal );
        } 
        else if(groupCode.equals("11")) {
            // Groups 11, 21 and 31 fill the direction vector one component at a time.
            setX(Double.parseDouble(groupVal));
        }
        else if(groupCode.equals("21")) {
            setY(Double.parseDouble(groupVal));
        }
        else if(groupCode.equals("31")) {
            setZ(Double.parseDouble(groupVal));
        }
        else if(groupCode.equals("42")) {
            // Groups 42 and 43 overwrite the text width and height directly.
            textWidth = Double.parseDouble(groupVal);
        }
        else if(groupCode.equals("43")) {
            textHeight = Double.parseDouble(groupVal);
        }
        else if(groupCode.equals("71")) {
            // Groups 71 and 72 go through the same lookups as the constructors, so an unknown code
            // sets null.
            attachmentPointType = attachHandler.get( groupVal );
        }
        else if(groupCode.equals("72")) {
            drawingDirectionType = drawDirMap.get( groupVal );
        }
    }
}
