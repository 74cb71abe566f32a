/*
 * Holds a DXF LAYER table entry read group by group: color (62), line type (6), lineweight value
 * (370) and hard pointer (390). Until those groups arrive, the defaults are white, Continuous, 0.0
 * and an empty pointer. The layer's on/off state is carried in the sign of the color number, both
 * when it is read and when it is reported by getColorNumber.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.io.dxf.DXFColors;
import com.melrivel.space.ScalarMath;

import java.awt.Color;

public class DXFLayerEntry extends DXFTableEntry {

    private boolean turnedOff;

    private Color color = new Color(255,255,255);

    /**
     * Maps the stored Color to the nearest pen number and negates it for a layer that is off; for
     * example, an off layer whose color maps to pen 5 reports -5.
     */
    public int getColorNumber() {
        int colorNumber = DXFColors.getNearestPenForColor(color);
        return turnedOff ? -colorNumber : colorNumber;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
    
    public void setColor(int colorNumber) {
        // negative color numbers mean the layer is turned off.
        turnedOff = ScalarMath.isNegative(colorNumber);
        // Math.abs strips the off flag before the pen lookup, so -3 and 3 give the same color and
        // differ only in turnedOff.
        this.color = DXFColors.getColorForPen(Math.abs(colorNumber));
    }
    
    private String hardPointerID = "";

    public String getHardPointerID() {
        return hardPointerID;
    }

    private Double lightWeightEnumValue = 0.0;

    public Double getLightWeightEnumValue() {
        return lightWeightEnumValue;
    }

    private String lineType = "Continuous";

    public String getLineType() {
        return lineType;
    }

    public boolean isTurnedOff() {
        return turnedOff;
    }

    public DXFLayerEntry() {
        super("LAYER");
    }

    @Override
    protected void consume(DXFObject dxfObject) throws NumberFormatException {
        super.consume(dxfObject);
        String groupCode = dxfObject.getGroupCode();
        String groupVal = dxfObject.getGroupVal();
        if(groupCode.equals("62")){
            // Integer.parseInt throws NumberFormatException on a non-integer value, which this
            // method declares.
            setColor(Integer.parseInt(groupVal));
        }
        else if(groupCode.equals("6")){
            lineType = groupVal;
        }
        else if(groupCode.equals("370")){
            lightWeightEnumValue = Double.parseDouble(groupVal);
        }
        else if(groupCode.equals("390")){
            hardPointerID = groupVal;
        }
    }
    
}
