/*
 * Writes the attributes shared by every dimension line into a map supplied by the caller, for
 * subclasses that add their own keys and wrap the map under a type name. Subclasses call
 * exportDimensionLineHelper from their export method. It runs a fixed sequence of private static
 * writers, each reading one property and putting at most one entry, and ends with the inherited
 * exportHelper on the same map. Optional values are left out rather than written as empty entries.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.DoubleValuePoint2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.dimensionLine.AbstractDimensionLine;

import java.util.Map;

public abstract class AbstractDimensionLineExporter extends Thing2DExporter {

    /**
     * The call order sets the key order when the caller passes an insertion-ordered map such as
     * LinkedHashMap; keys from exportHelper come after all dimension-line keys.
     */
    protected void exportDimensionLineHelper(AbstractDimensionLine dimensionLine, Map<String, Object> attributeMap) {
        exportLineThickness(dimensionLine,attributeMap);
        exportFontSize(dimensionLine, attributeMap);
        exportCustomText(dimensionLine, attributeMap);
        exportUserEditedFontSize(dimensionLine, attributeMap);
        exportKeepDefaultColor(dimensionLine, attributeMap);
        exportTextPosition(dimensionLine, attributeMap);
        exportTextRotation(dimensionLine, attributeMap);
        exportHelper(dimensionLine, attributeMap);
    }


    private static void exportTextPosition(AbstractDimensionLine dimensionLine, Map<String, Object> attributeMap) {
        DoubleValuePoint2D textPosition = dimensionLine.getTextPosition();
        // The position is written only when DoubleValuePoint2D.validate accepts it; otherwise no
        // textPosition key appears.
        if(DoubleValuePoint2D.validate(textPosition)) {
            attributeMap.put("textPosition", textPosition.exportPD());
        }
    }

    private static void exportKeepDefaultColor(AbstractDimensionLine dimensionLine, Map<String, Object> attributeMap) {
        // Always written, and as the string "true" or "false" rather than a Boolean, unlike
        // userEditedFontSize.
        attributeMap.put("keepDefaultColor", Boolean.toString(dimensionLine.isKeepDefaultColor()));
    }

    private static void exportUserEditedFontSize(AbstractDimensionLine dimensionLine, Map<String, Object> attributeMap) {
        // Only a true flag is stored; a false flag leaves the key absent instead of writing false.
        if(dimensionLine.isUserEditedFontSize()) {
            attributeMap.put("userEditedFontSize", true);
        }
    }

    private static void exportCustomText(AbstractDimensionLine dimensionLine, Map<String, Object> attributeMap) {
        // The text is written only when it is custom, so a line without custom text has no text
        // key.
        if(dimensionLine.isCustomText()) {
            attributeMap.put("text", dimensionLine.getText());
        }
    }

    private static void exportFontSize(AbstractDimensionLine dimensionLine, Map<String, Object> attributeMap) {
        Value fontSize = dimensionLine.getFontSize();
        if(Value.validate(fontSize)) {
            attributeMap.put("fontSize", fontSize.exportPD());
        }
    }

    private static void exportLineThickness(AbstractDimensionLine dimensionLine, Map<String, Object> attributeMap) {
        Value lineThickness = dimensionLine.getLineThickness();
        if(Value.validate(lineThickness)) {
            attributeMap.put("lineThickness", lineThickness.exportPD());
        }
    }

    private static void exportTextRotation(AbstractDimensionLine dimensionLine, Map<String, Object> attributeMap) {
        double textRotation = dimensionLine.getTextRotation();
        // Rotation that ScalarMath.isZero treats as zero within 1.0e-8 is left out; any other
        // value is stored as a string, so 90.0 becomes "90.0".
        if(!ScalarMath.isZero(textRotation, 1.0e-8)) {
            attributeMap.put("TextRotation", Double.toString(textRotation));
        }
    }
}
