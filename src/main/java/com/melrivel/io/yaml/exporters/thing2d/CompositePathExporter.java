/*
 * Exports a CompositePath under "CompositePath" through a protected helper that subclasses can
 * reuse under their own top-level key. The helper writes the common path attributes, then a
 * version entry, then a list of each base segment's exportPD result.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CompositePathExporter extends PathObjectExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof CompositePath;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        final Map<String, Object> attributeMap = new LinkedHashMap<>();
        exportCompositePathHelper((CompositePath) exportable, attributeMap);

        final Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("CompositePath", attributeMap);
        return topLevel;
    }

    protected void exportCompositePathHelper(CompositePath path, Map<String, Object> attributeMap) {
        // The explicit super call runs the inherited implementation, so an override of
        // exportHelper in a subclass of this exporter is not used here.
        super.exportHelper(path, attributeMap);
        // It receives only the map, not the path, so this entry cannot vary with the path's
        // contents.
        exportVersion(attributeMap);
        exportBaseSegments(path, attributeMap);
    }

    private static void exportBaseSegments(CompositePath path, Map<String, Object> attributeMap) {
        List<PathSegment> baseSegments = path.getBaseSegments();
        // A null or empty segment list writes no pathSegments key; otherwise the list keeps the
        // segments in their original order.
        if (baseSegments != null && !baseSegments.isEmpty()) {
            List<Object> pathSegmentList = baseSegments.stream().map(PathSegment::exportPD).collect(Collectors.toList());
            attributeMap.put("pathSegments", pathSegmentList);
        }
    }
}
