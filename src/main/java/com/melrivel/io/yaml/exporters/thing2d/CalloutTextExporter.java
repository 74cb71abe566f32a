/*
 * Exports a CalloutText as only the shared text attributes from exportText2DHelper, under the
 * fixed key "CalloutText".
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.thing2d.callout.CalloutText;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CalloutTextExporter extends Text2DExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof CalloutText;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        final Map<String, Object> attributeMap = new LinkedHashMap<>();
        CalloutText tag = (CalloutText) exportable;
        exportText2DHelper(tag, attributeMap);

        final Map<String, Map<String, Object>> topLevel = new HashMap<>();
        // The key is a literal, so a subclass instance is also exported as "CalloutText".
        topLevel.put("CalloutText", attributeMap);
        return topLevel;
    }
}
