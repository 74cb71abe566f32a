/*
 * Provides the text-annotation fields shared by the 3D annotation exporters, and subclasses call
 * exportAnnotationHelper after their own base export. It lets the TextAttributes write its own
 * entries. It then adds the edited-font-size flag, the font size as an int, the text color and the
 * line spacing, in that order.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.space.Value;
import com.melrivel.things.annotation.Annotation3D;
import com.melrivel.things.thing2d.text2d.TextAttributes;

import java.awt.Color;
import java.util.Arrays;
import java.util.Map;

public abstract class Annotation3DExporter extends SolidExporter {

    protected static void exportAnnotationHelper(Annotation3D annotation, Map<String, Object> attributeMap) {
        
        TextAttributes textAttributes = annotation.getTextAttributes();
        
        textAttributes.exportTextAttributes(attributeMap);
        
        exportUserEditedFontSize(annotation,attributeMap);
        
        exportFontSize(textAttributes,attributeMap);
        
        exportTextColor(annotation,attributeMap);
        
        exportLineSpacing(annotation,attributeMap);
        
    }
    
    private static void exportLineSpacing(Annotation3D annotation, Map<String, Object> attributeMap) {
        // Written unconditionally, as is userEditedFontSize, unlike fontSize and textColor, which
        // are left out when null.
        attributeMap.put("lineSpacing",annotation.getLineSpacing());
    }
    
    private static void exportTextColor(Annotation3D annotation, Map<String, Object> attributeMap) {

        Color textColor = annotation.getColorComponent().getColor();
        
        if (null != textColor) {
            
            // Stores the color components in the color's own color space without alpha, printed as
            // text. For example, pure red in sRGB becomes "[1.0, 0.0, 0.0]".
            attributeMap.put("textColor", Arrays.toString(textColor.getColorComponents(null)));
            
        }

    }
    
    private static void exportFontSize(TextAttributes textAttributes, Map<String, Object> attributeMap) {
  
        Value fontSize = textAttributes.getFontSize();
        
        if (null != fontSize) {
            // Only the integer value is kept, not the Value's own export form.
            attributeMap.put("fontSize", fontSize.getInt());
        }  
        
    }
    
    private static void exportUserEditedFontSize(Annotation3D annotation, Map<String, Object> attributeMap) {
  
        attributeMap.put("userEditedFontSize",annotation.isUserEditedFontSize());
        
    }
    
}
