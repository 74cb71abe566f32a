/*
 * Holds one DXF layer (name, pen colour index, line type and extra data) and writes it as a LAYER
 * record for a layer table, or as the layer tag on an entity. Pen colours are looked up in
 * DXFColors both ways.
 */
package com.melrivel.io.dxf;

import com.melrivel.utils.Constants;

import java.awt.Color;

public class DXFLayer {

    private String name;
    /**
     * A DXF colour index; validate accepts only 0 to 255.
     */
    private int pen = 0;
    private String lineType;
    private String extendedData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPen() {
        return pen;
    }

    public void setPen(int pen) {
        this.pen = pen;
    }

    public Color getPenColor() {
        return DXFColors.getColorForPen(pen);
    }

    // set nearest pen color, return actual color set
    public Color setPenColor(Color c) {
        pen = DXFColors.getNearestPenForColor(c);
        return getPenColor();
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public String getExtendedData() {
        return extendedData;
    }

    public void setExtendedData(String extendedData) {
        this.extendedData = extendedData;
    }

    /**
     * Both the name and the line type must be non-empty. The constructor's defaults, "Layer" and
     * "Continuous", pass, so a new layer with pen 0 is valid.
     */
    public boolean validate() {
        return (name != null && !name.isEmpty()
                && lineType != null && !lineType.isEmpty()
                && pen >= 0 && pen < 256);
    }

    public DXFLayer() {
        name = "Layer";
        lineType = "Continuous";
        extendedData = "";
    }

    /**
     * Emits group-code/value line pairs; each code line must be followed by exactly one value
     * line, so keep additions paired. The handle must differ for each layer of a table.
     */
    public void buildDXFTableString(StringBuilder sb, String handle) {
        // An invalid layer writes nothing at all, yet DXFLayerTable still counts it in the table
        // size. Group codes 5, 2, 62 and 6 carry the handle, the layer name, the colour index and
        // the line type name.
        if(validate()) {
            sb.append("  0"); sb.append(Constants.eol);
            sb.append("LAYER"); sb.append(Constants.eol);
            sb.append("  5"); sb.append(Constants.eol);
            sb.append(handle); sb.append(Constants.eol);
            sb.append("100"); sb.append(Constants.eol);
            sb.append("AcDbSymbolTableRecord"); sb.append(Constants.eol);
            sb.append("100"); sb.append(Constants.eol);
            sb.append("AcDbLayerTableRecord"); sb.append(Constants.eol);
            sb.append("  2"); sb.append(Constants.eol);
            sb.append(getName()); sb.append(Constants.eol);
            sb.append("  62"); sb.append(Constants.eol);
            sb.append(pen); sb.append(Constants.eol);
            sb.append("  6"); sb.append(Constants.eol);
            sb.append(lineType); sb.append(Constants.eol);
            sb.append("370"); sb.append(Constants.eol);
            sb.append("    -3"); sb.append(Constants.eol);
            sb.append("390"); sb.append(Constants.eol);
            sb.append("F"); sb.append(Constants.eol);
            // extendedData is appended raw with no line end, so any text placed there must hold
            // complete code and value lines.
            sb.append(extendedData);
        }
    }
    
    /**
     * Group code 8 names an entity's layer, so this is written into each entity record that
     * belongs to this layer.
     */
    public void addLayerLabelToEntity(StringBuilder sb) {
        sb.append("  8"); sb.append(Constants.eol);
        sb.append(getName()); sb.append(Constants.eol);
    }
}
