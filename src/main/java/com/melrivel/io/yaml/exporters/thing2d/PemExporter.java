/*
 * Turns a PEM fastener into a map for YAML output, nested under the single key "PEM". The shared
 * footprint attributes are written first through exportHelper. The detailed fields are added only
 * when exportSummaryPD returns false. The attachment data is added in both cases. Because the
 * attribute map is a LinkedHashMap, the output key order follows the order of the calls in export.
 * Most dimension fields are left out when null, but the two concealed-hole fields fall back to the
 * string "0".
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.fasteners.PEM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PemExporter extends FootprintExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof PEM;
    }

    /**
     * The caller is expected to have checked canExport first, since the cast below throws
     * ClassCastException for any other type.
     */
    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        PEM pem = (PEM)exportable;
        exportHelper(pem, attributeMap);
        // exportSummaryPD decides between the two layouts. When it returns true, none of the
        // detailed fields below are written, so a reader of the output must handle both shapes.
        if(!exportSummaryPD(pem, attributeMap)) {
            exportLength(pem, attributeMap);
            exportCutoutDiameter(pem, attributeMap);
            exportHoleDiameter(pem, attributeMap);
            exportDiameter(pem, attributeMap);
            exportMinDistance(pem, attributeMap);
            exportConcealedHeadMountingDiameter(pem, attributeMap);
            exportMinDepthofConcealedHole(pem, attributeMap);
            exportStyle(pem, attributeMap);
            exportIsBlindHole(attributeMap, pem);
            exportMeasuredFromInside(attributeMap, pem);
            exportThread(pem, attributeMap);
            exportMinThickness(pem, attributeMap);
            exportMaterialCompatibility(pem, attributeMap);
        }
        // This runs after the detail block whatever its outcome, so attachment keys always come
        // last in the insertion-ordered map.
        exportAttachment2D(pem, attributeMap);
        
        // The outer map only wraps one entry, so its HashMap ordering does not matter; the order
        // inside the PEM entry comes from the LinkedHashMap.
        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("PEM", attributeMap);

        return topLevel;
    }


    /**
     * Exports each compatible material as a single-entry map; the list stays
     * empty if the PEM has no material compatibility data.
     */
    private static void exportMaterialCompatibility(PEM pem,
            Map<String, Object> attributeMap) {
        // The collected list is added to mc only after the whole stream chain finishes. If a
        // NullPointerException is thrown anywhere in the chain, mc stays empty and nothing partial
        // is added.
        List<Object> mc = new ArrayList<>();
        try {
            mc.addAll(pem.getMaterialCompat()
                    .compatibilities()
                    .map(mat -> {
                        Map<String, String> aMap = new LinkedHashMap<>();
                        aMap.put("material", mat);
                        return aMap;
                    })
                    .collect(Collectors.toList()));
        } catch (NullPointerException ex) {
            // The failure is only logged at "minor" level and export carries on.
            Logger.getInstance().addEntry("minor", "this should have been in the library but wasn't probably");
        }

        // This key is written on every call, even when the list is empty, so readers can always
        // expect it.
        attributeMap.put("materialCompatibility", mc);
    }

    private static void exportMinThickness(PEM pem, Map<String, Object> attributeMap) {
        if (pem.getMinThickness() != null) {
            attributeMap.put("MinimumThickness", pem.getMinThickness().exportPD());
        }
    }

    private static void exportThread(PEM pem, Map<String, Object> attributeMap) {
        if (pem.getThread() != null) {
            attributeMap.put("Thread", pem.getThread());
        }
    }

    private static void exportMeasuredFromInside(Map<String, Object> attributeMap,
            PEM pem) {
        attributeMap.put("measuredFromInside", pem.isMeasuredFromInside());
    }

    private static void exportIsBlindHole(Map<String, Object> attributeMap, PEM pem) {
        attributeMap.put("blindHole", pem.isBlindHole());
    }

    private static void exportStyle(PEM pem, Map<String, Object> attributeMap) {
        attributeMap.put("style", pem.getStyle());
    }

    private static void exportMinDepthofConcealedHole(PEM pem,
            Map<String, Object> attributeMap) {
        if (pem.getMinDepthOfConcealedHole() != null) {
            attributeMap.put("minDepthOfConcealedHole", pem.getMinDepthOfConcealedHole().exportPD());
        } else {
            // Unlike the other optional dimensions, a missing value here is written as the string
            // "0" rather than omitted, so the key is always present.
            attributeMap.put("minDepthOfConcealedHole", "0");
        }
    }

    private static void exportConcealedHeadMountingDiameter(PEM pem,
            Map<String, Object> attributeMap) {
        if (pem.getConcealedHeadMountingDiameter() != null) {
            // Note that the output key is "blindMountingDiameter", not the getter's name; an
            // importer must use this same key.
            attributeMap.put("blindMountingDiameter", pem.getConcealedHeadMountingDiameter().exportPD());
        } else {
            // The same "0" fallback as the concealed-hole depth keeps this key present in every
            // detailed export.
            attributeMap.put("blindMountingDiameter", "0");
        }
    }

    private static void exportMinDistance(PEM pem, Map<String, Object> attributeMap) {
        if (pem.getMinDist() != null) {
            attributeMap.put("MinDist", pem.getMinDist().exportPD());
        }
    }

    private static void exportDiameter(PEM pem, Map<String, Object> attributeMap) {
        if (pem.getDiam() != null) {
            attributeMap.put("Diameter", pem.getDiam().exportPD());
        }
    }

    private static void exportHoleDiameter(PEM pem, Map<String, Object> attributeMap) {
        if (pem.getHoleDiam() != null) {
            attributeMap.put("HoleDiameter", pem.getHoleDiam().exportPD());
        }
    }

    private static void exportCutoutDiameter(PEM pem, Map<String, Object> attributeMap) {
        if (pem.getCutoutDiam() != null) {
            attributeMap.put("CutoutDiameter", pem.getCutoutDiam().exportPD());
        }
    }

    private static void exportLength(PEM pem, Map<String, Object> attributeMap) {
        if (pem.getLength() != null) {
            // The length is written under the key "Height", so the output name differs from the
            // getter name.
            attributeMap.put("Height", pem.getLength().exportPD());
        }
    }
}
