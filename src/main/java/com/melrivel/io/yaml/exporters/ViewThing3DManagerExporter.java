/*
 * Exports a view manager as {"ViewThing3DManager": [...]}, with one wrapped-view map per entry, in
 * the order getViewThing3Ds returns them.
 */
package com.melrivel.io.yaml.exporters;

import com.melrivel.io.yaml.exporters.thing3d.IThingExporter;
import com.melrivel.things.viewThing3Ds.ViewThing3DManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ViewThing3DManagerExporter implements IThingExporter {

    @Override
    public boolean canExport(Object saveObj) {
        return saveObj instanceof ViewThing3DManager;
    }

    @Override
    public Map<String, ? extends Object> export(Object saveObj) {
        final ViewThing3DManager manager = (ViewThing3DManager)saveObj;

        final Map<String, Object> exportMap = new LinkedHashMap<>();

        // One exporter instance is reused for all entries. It casts without canExport, so each
        // entry must be a ViewThing3DByVisibility.
        final ViewThing3DByVisibilityExporter exporter = new ViewThing3DByVisibilityExporter();

        // An empty manager still writes the key, with an empty list.
        final List<Map<String, ? extends Object>> exportList = manager.getViewThing3Ds().stream()
                .map(exporter::export)
                .collect(Collectors.toList());

        exportMap.put("ViewThing3DManager", exportList);

        return exportMap;
    }
}
