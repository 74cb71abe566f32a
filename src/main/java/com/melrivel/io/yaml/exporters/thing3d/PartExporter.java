/*
 * Exports a Part under the key Part by calling one helper per attribute, in a fixed order, into an
 * insertion-ordered map. Boolean flags are written only when true, as the string "true". Symmetry
 * type and mark-at-laser are always written. The maximum quantity, bend groups and top-level
 * instruction are written only when they hold something. The part operations exporter, the metal
 * and the bend groups add their own keys directly into the same map.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.designer.reflection.YAMLPersister;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.io.yaml.exporters.PartOperationsManagerExporter;
import com.melrivel.things.BendGroups;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PartExporter extends Thing3DExporter {
    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof Part;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> partMap = new LinkedHashMap<>();
        Part part = (Part)exportable;

        exportHelper(part, partMap);
        exportDIDPD(part, partMap);
        exportMarkAtLaser(part, partMap);
        exportSymmetryType(part, partMap);
        exportBadSideBottom(part, partMap);
        exportMaxQuantity(part, partMap);
        exportMetal(part, partMap);
        exportIsNotShippedToCustomer(part, partMap);
        exportIsHardware(part, partMap);
        exportDeletedInstructions(part, partMap);
        exportAnnotationManager(part, partMap);
        exportViewThing3DManager(part, partMap);
        exportDimensionedViewManager(part, partMap);
        exportConnectionsPD(part, partMap);
        exportAttachPtsPD(part, partMap);
        exportComponentsPD(part, partMap);
        exportTopLevelInstruction(part, partMap);
        exportBendGroups(part, partMap);
        exportPartOperations(part, partMap);

        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Part", partMap);

        return topLevel;
    }

    /**
     * Written only while the part's export flag is set; an export that clears the flag leaves the
     * part operations out. An empty manager writes nothing.
     */
    private static void exportPartOperations(Part part, Map<String, Object> partMap) {
        if (part.isExportPartOperations() && part.getPartOperationsManager() != null) {
            // putAll merges the operations exporter's top-level map into partMap, so its key sits
            // beside the part's own keys instead of nested below them.
            partMap.putAll(new PartOperationsManagerExporter().export(part.getPartOperationsManager()));
        }
    }

    private static void exportBendGroups(Part part, Map<String, Object> partMap) {
        BendGroups bendGroups = part.getBendGroups();
        // An empty BendGroups writes nothing; otherwise the groups add their own entries to
        // partMap.
        if (!bendGroups.isEmpty()) {
            bendGroups.exportBendGroups(partMap);
        }
    }

    private static void exportIsHardware(Part part, Map<String, Object> partMap) {
        if (part.isHardware()) {
            // The flag is stored as the string "true", not as a boolean. A false flag writes no
            // key, so readers treat a missing key as false.
            partMap.put("isHardware", "true");
        }
    }

    private static void exportIsNotShippedToCustomer(Part part, Map<String, Object> partMap) {
        if (part.isNotShippedToCustomer()) {
            partMap.put("notShippedToCustomer", "true");
        }
    }

    private static void exportMetal(Part part, Map<String, Object> partMap) {
        MetalInfo metal = part.getMetal();
        if (metal != null) {
            metal.exportPD(partMap);
        }
    }

    private static void exportMaxQuantity(Part part, Map<String, Object> partMap) {
        int maxQuantity = part.getMaxQuantity();
        // Zero or a negative value writes no key. For example, 0 leaves maxQuantity out, while 5
        // writes 5 as an integer.
        if (maxQuantity > 0) {
            partMap.put("maxQuantity", maxQuantity);
        }
    }

    private static void exportBadSideBottom(Part part, Map<String, Object> partMap) {
        if (part.isBadSideBottom()) {
            // The key contains spaces, unlike the camelCase keys, and readers must match it
            // exactly.
            partMap.put("Bad Side Bottom", "true");
        }
    }

    private static void exportSymmetryType(Part part, Map<String, Object> partMap) {
        // Written through toString without a null check, so a null symmetry type throws here.
        partMap.put("Symmetry Type", part.getSymmetryType().toString());
    }

    private static void exportMarkAtLaser(Part part, Map<String, Object> partMap) {
        partMap.put("Mark At Laser", part.getMarkAtLaser().toString());
    }

    private static void exportTopLevelInstruction(Part part, Map<String, Object> parentMap) {

        YAMLPersister persister = YAMLPersisterFactory.Instance();

        // The instruction is optional. It is written under PartWorkInstruction only when present
        // and its header data is non-empty, as the shared persister's YAML map.
        part.getTopLevelInstruction()
                .filter(topLevel -> !topLevel.getHeaderData().isEmpty())
                .map(persister::exportToYAML)
                .ifPresent(exportMap -> parentMap.put("PartWorkInstruction", exportMap));
    }
}
