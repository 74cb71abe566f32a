/*
 * Serialises a DimensionedView into a map under the key "DimensionedView". The shared helper fills
 * one ordered attribute map through a fixed sequence of calls, mixing inherited Thing2D writers
 * (name, IDs, version, configuration, existence, template, flats) with view-specific writers for
 * the normal, the up direction, the selection flag and the selected visibilities. Each
 * view-specific entry is written only when it is present or valid, so a reader must treat those
 * keys as possibly missing.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.space.DoubleValuePoint3D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer.utils.visibility.VisibilityList;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DimensionedViewExporter extends Thing2DExporter {
    @Override
    public boolean canExport(Object exportable) {
        return (exportable instanceof DimensionedView);
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        DimensionedView view = (DimensionedView)exportable;
        exportDimensionedViewHelper(view, attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("DimensionedView", attributeMap);
        return topLevel;
    }

    /**
     * Being protected and static, it can be called from subclasses without an instance. Call order
     * fixes key order in the LinkedHashMap. exportVersion takes only the map, so what it writes
     * does not depend on the view.
     */
    protected static void exportDimensionedViewHelper(DimensionedView dimensionedView, Map<String, Object> attributeMap) {
        exportName(dimensionedView, attributeMap);
        exportID(dimensionedView, attributeMap);
        exportVersionID(dimensionedView, attributeMap);
        exportVersion(attributeMap);
        exportConfiguration(dimensionedView, attributeMap);
        exportExists(dimensionedView, attributeMap);
        exportNormal(dimensionedView, attributeMap);
        exportUpDir(dimensionedView, attributeMap);
        exportSelected(dimensionedView, attributeMap);
        exportTemplate(dimensionedView, attributeMap);
        exportSelectedVisibilities(dimensionedView, attributeMap);
        exportFlatsPD(dimensionedView, attributeMap);
    }

    private static void exportNormal(DimensionedView dimensionedView, Map<String, Object> attributeMap) {
        DoubleValuePoint3D normal = dimensionedView.getValNormal();
        if (DoubleValuePoint3D.validate(normal)) {
            attributeMap.put("normal", normal.exportPD());
        }
    }

    private static void exportUpDir(DimensionedView dimensionedView, Map<String, Object> attributeMap) {
        DoubleValuePoint3D upDir = dimensionedView.getValUpDir();
        if (DoubleValuePoint3D.validate(upDir)) {
            attributeMap.put("upDir", upDir.exportPD());
        }
    }

    /**
     * Only a true flag is written; a view not selected in the template gets no "selected" key, so
     * a missing key stands for not selected.
     */
    private static void exportSelected(DimensionedView dimensionedView, Map<String, Object> attributeMap) {
        if (dimensionedView.isSelectedInTemplate()) {
            attributeMap.put("selected", true);
        }
    }

    /**
     * The visibilities go into their own nested ordered map under "Selected Visibilities" (the key
     * has a space in it), and an empty list adds nothing. The list must be non-null, since isEmpty
     * is called on it directly.
     */
    private static void exportSelectedVisibilities(DimensionedView dimensionedView, Map<String, Object> attributeMap) {
        VisibilityList selectedVisibilities = dimensionedView.getSelectedVisibilities();
        if (!selectedVisibilities.isEmpty()) {
            Map<String, Object> visibilityMap = new LinkedHashMap<>();
            selectedVisibilities.exportToMap(visibilityMap);
            attributeMap.put("Selected Visibilities", visibilityMap);
        }
    }
}
