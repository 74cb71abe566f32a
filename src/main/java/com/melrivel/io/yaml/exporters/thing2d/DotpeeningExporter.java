/*
 * Converts a DotPeeningThing2D into a map under the key "Dotpeening", with font and textHeight
 * placed first and then the shared part-marking attributes from the inherited helper. Unlike most
 * writers here, font and text height are put without any check, so a null font would be stored as
 * a null value instead of being left out.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.thing2d.partmarking.DotPeeningThing2D;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DotpeeningExporter extends AbstractPartMarkingExporter {
    @Override
    public boolean canExport(Object exportable) {
        return (exportable instanceof DotPeeningThing2D);
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        exportDotPeeningHelper((DotPeeningThing2D)exportable, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Dotpeening", attributeMap);
        return topLevel;
    }

    /**
     * The call order sets the key order: font, textHeight, then the part-marking fields.
     */
    private void exportDotPeeningHelper(DotPeeningThing2D dotpeening, Map<String, Object> attributeMap) {
        exportFont(dotpeening, attributeMap);
        exportTextHeight(dotpeening, attributeMap);
        exportPartMarkingHelper(dotpeening, attributeMap);
    }

    private static void exportTextHeight(DotPeeningThing2D dotpeening, Map<String, Object> attributeMap) {
        attributeMap.put("textHeight", dotpeening.getTextHeight());
    }

    private static void exportFont(DotPeeningThing2D dotpeening, Map<String, Object> attributeMap) {
        attributeMap.put("font", dotpeening.getFont());
    }

}
