/*
 * Flattens every part operation held by a manager into one list under "PartOperations". Each
 * element is the single-entry map that PartOperationExporter builds.
 */
package com.melrivel.io.yaml.exporters;

import com.melrivel.io.yaml.exporters.thing3d.IThingExporter;
import com.melrivel.things.partoperations.PartOperationsManager;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PartOperationsManagerExporter implements IThingExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof PartOperationsManager;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        final PartOperationsManager manager = (PartOperationsManager)exportable;

        final Map<String, Object> parentMap = new LinkedHashMap<>();
        // An empty manager yields an empty map with no PartOperations key at all.
        if (!manager.isEmpty()) {
            final PartOperationExporter exporter = new PartOperationExporter();

            // The map's values are collections, concatenated in the map's iteration order, so
            // groups of two and one operations give a three-element list. export is called without
            // canExport, so every element must be a PartOperation.
            final List<Map<String, ? extends Object>> partOps = manager.getPartOperations().entrySet().stream()
                    .map(Map.Entry::getValue)
                    .flatMap(Collection::stream)
                    .map(exporter::export)
                    .collect(Collectors.toList());

            parentMap.put("PartOperations", partOps);
        }
        return parentMap;
    }
}
