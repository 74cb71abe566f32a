/*
 * Exports a Text2D under the key "Text2D". It writes the shared attributes and then the text and
 * font settings. Subclasses can reuse these through the protected exportText2DHelper and the
 * static exportTextAttributes.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Text2DExporter extends Thing2DExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof Text2D;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        Text2D text = (Text2D)exportable;
        exportText2DHelper(text, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Text2D", attributeMap);
        return topLevel;
    }

    /**
     * Subclasses that extend Text2D can call this to get the same keys in the same order before
     * adding their own.
     */
    protected void exportText2DHelper(Text2D text, Map<String, Object> attributeMap) {
        exportHelper(text, attributeMap);
        exportTextAttributes(text, attributeMap);
    }

    protected static void exportTextAttributes(Text2D text, Map<String, Object> attributeMap) {
        attributeMap.put("content", text.getText());
        attributeMap.put("fontFamily", text.getFontFamily());
        // The font style is converted to a string through FontStyleMap rather than stored in its
        // raw form.
        attributeMap.put("fontStyle", FontStyleMap.getString(text.getFontStyle()));
        // getFontSize and getTextAttributes are called without null checks, so both must be set
        // before export.
        attributeMap.put("fontSize", text.getFontSize().exportPD());
        attributeMap.put("sizeCorrected", text.isSizeCorrected());
        attributeMap.put("userEditedFontSize", text.isUserEditedFontSize());
        attributeMap.put("kerning", text.getTextAttributes().hasKerning());
    }
}
