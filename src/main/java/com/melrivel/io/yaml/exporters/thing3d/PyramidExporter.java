/*
 * Exports a Pyramid under the key Pyramid: generic entries, the x and y lengths, height, frustum
 * height and solid entries. Each dimension is skipped when null.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.space.Value;
import com.melrivel.things.solids.Pyramid;

import java.util.HashMap;
import java.util.Map;

public class PyramidExporter extends SolidExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof Pyramid;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        // Unlike the other exporters here, this uses a plain HashMap, so the written keys follow
        // hash order rather than the order of the calls below.
        Map<String, Object> pyramidMap = new HashMap<>();
        Pyramid pyramid = (Pyramid) exportable;

        exportHelper(pyramid, pyramidMap);
        exportxLength(pyramid, pyramidMap);
        exportyLength(pyramid, pyramidMap);
        exportHeight(pyramid, pyramidMap);
        exportFrustumHeight(pyramid, pyramidMap);
        exportSolidHelperLast(pyramid, pyramidMap);


        Map<String, Map<String, Object>> topLevelMap = new HashMap<>();
        topLevelMap.put("Pyramid", pyramidMap);

        return topLevelMap;
    }

    private static void exportFrustumHeight(Pyramid pyramid, Map<String, Object> pyramidMap) {
        Value frustumHeight = pyramid.getFrustumHeight();
        // A NaN frustum height counts as missing and writes no key. For example, NaN omits
        // frustumHeight, while 2.0 is written through exportPD.
        if (null != frustumHeight && !frustumHeight.getVal().isNaN()) {
            pyramidMap.put("frustumHeight", frustumHeight.exportPD());
        }
    }

    private static void exportHeight(Pyramid pyramid, Map<String, Object> pyramidMap) {
        Value height = pyramid.getHeight();
        // Only a null height is skipped; unlike the frustum height, a NaN height is still written.
        if (null != height) {
            pyramidMap.put("height", height.exportPD());
        }
    }
    private static void exportxLength(Pyramid pyramid, Map<String, Object> pyramidMap) {
        Value xLength = pyramid.getxLength();
        if (null != xLength) {
            pyramidMap.put("xLength", xLength.exportPD());
        }
    }

    private static void exportyLength(Pyramid pyramid, Map<String, Object> pyramidMap) {
        Value yLength = pyramid.getyLength();
        if (null != yLength) {
            pyramidMap.put("yLength", yLength.exportPD());
        }
    }
}
