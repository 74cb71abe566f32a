/*
 * Adds path-specific attributes on top of the base Thing2D fields for each path exporter that
 * extends it. After the superclass fields, it asks the path's PathType whether the path is filled
 * and whether it may be filled, and the brush writes its thickness and fill flags to match. The
 * path modifications are appended last as a list.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.IsExportable;
import com.melrivel.things.thing2d.paths.PathBrush;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.mods.PathModification;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class PathObjectExporter extends Thing2DExporter {
    @Override
    public void exportHelper(IsExportable thing, Map<String, Object> attributeMap) {
        super.exportHelper(thing, attributeMap);
        PathObject path = (PathObject)thing;

        PathType type = path.getType();
        PathBrush brush = path.getBrush();
        if (type != null) {
            // Thickness is written for unfilled paths, or for filled ones whose brush can change
            // line thickness, so a filled path with a fixed-thickness brush gets no thickness key.
            // With a null type, neither thickness nor fill is written. The brush must be non-null
            // whenever the type is set.
            if (!type.fill(path) || brush.canChangeLineThickness()) {
                brush.exportThickness(attributeMap);
            }
            if (type.mayFill(path)) {
                brush.exportFilled(attributeMap);
            }
        }
        exportPathModifications(path, attributeMap);
    }

    /**
     * Each modification becomes its own exportPD value, kept in list order. The key is left out
     * when there are no modifications.
     */
    private static void exportPathModifications(PathObject path, Map<String, Object> attributeMap) {
        List<Object> pathModificationList =
                path.getModifications().stream().map(PathModification::exportPD).collect(Collectors.toList());
        if (!pathModificationList.isEmpty()) {
            attributeMap.put("PathModifications", pathModificationList);
        }
    }
}
