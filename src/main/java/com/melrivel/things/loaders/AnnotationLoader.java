/*
 * Loads annotation things from YAML by letting the base ThingLoader create and finish the thing,
 * then applying shared text settings: size, font, style, colour and line spacing. That text step
 * runs after the subclass's finalizeLoad. It is public and static, so other code can apply the
 * same fields to any Annotation3D.
 */
package com.melrivel.things.loaders;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.Thing;
import com.melrivel.things.annotation.Annotation3D;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import java.awt.Color;
import java.util.Map;

public abstract class AnnotationLoader<T extends Annotation3D> extends ThingLoader<T> {
    
    public AnnotationLoader(Class<T> clazzToLoad){
        super(clazzToLoad);
    }

    @Override
    public T importYAML(Thing parent, Map<String, ? extends Object> attributeMap, Parser parser, boolean summary) {
        // The base call unwraps the map key and runs both finalizeLoad forms, but it changes only
        // its own copy of the map reference.
        T annotation = super.importYAML(parent, attributeMap, parser, summary);
        
        // Hydrate the annotation 
        if(attributeMap.containsKey(this.mapKey())){
            // The local attributeMap still points at the outer map, so it is unwrapped again here;
            // without this the text keys would be looked up one level too high and none would
            // match.
            attributeMap = (Map<String, Object>) attributeMap.get(this.mapKey());
        }
        
        // pass through to the helper
        importHelperYAML(annotation, (Map<String, Object>) attributeMap, parser);
        
        return annotation;
    }
    
    
    public static void importHelperYAML(Annotation3D annotation, Map<String, Object> attributeMap, Parser parser){
        // A null value is skipped; otherwise parseBoolean gives true only for the text true, in
        // any case, so any other text clears the flag.
        if (attributeMap.containsKey("userEditedFontSize") && attributeMap.get("userEditedFontSize") != null) {
            annotation.setUserEditedFontSize(Boolean.parseBoolean(attributeMap.get("userEditedFontSize").toString()));
        }
        if (attributeMap.containsKey("fontSize")) {
            annotation.setFontSize(Double.valueOf(Double.parseDouble(attributeMap.get("fontSize").toString())));
        }
        if (attributeMap.containsKey("fontFamily")) {
            String fontFamily = attributeMap.get("fontFamily").toString();
            annotation.getTextAttributes().setFontFamily(fontFamily);
        }
        if (attributeMap.containsKey("fontStyle")) {
            String fontStyleStr = attributeMap.get("fontStyle").toString();
            annotation.getTextAttributes().setFontStyle(
                FontStyleMap.getStyle(fontStyleStr)
            );
        }

        if (attributeMap.containsKey("textColor")) {
            try {
                // Only red, green and blue are copied into the DesignerColor, so any alpha in the
                // parsed colour is dropped.
                Color color = ProtoSilkColor.parseCustomColorStr(attributeMap.get("textColor").toString());
                annotation.setTextColor(new DesignerColor(color.getRed(), color.getGreen(), color.getBlue()));

            } catch (InvalidFinishException ex) {
                // A colour string the parser rejects is logged and replaced by black, and the rest
                // of the fields still load.
                Logger.getInstance().addEntry("silly", "Couldn't import color");
                annotation.setTextColor(DesignerColor.black);
            }
        }

        if (attributeMap.containsKey("lineSpacing")) {
            annotation.setLineSpacing(Float.parseFloat(attributeMap.get("lineSpacing").toString()));
        }
    }
}
