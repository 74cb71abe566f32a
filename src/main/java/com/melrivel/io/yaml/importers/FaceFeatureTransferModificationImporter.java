/*
 * Turns a face-feature transfer revision entry into a FaceFeatureTransferModification, either from
 * a YAML map or from a DOM element. Both paths read the base revision number, the source and
 * target face names, an optional Origin coordinate transform and a swap-XY flag, then pass them to
 * the same constructor. Only the YAML path attaches coordinate preserver strategies, chosen by
 * which keys the map contains. The DOM path wraps its work so that a bad base revision is logged
 * and yields null.
 */
package com.melrivel.io.yaml.importers;

import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.FaceFeatureTransferModification;
import com.melrivel.formula.revisions.Thing2DClosestCornerPreserverStrategy;
import com.melrivel.formula.revisions.Thing2DViewCoordinatePreserverStrategy;
import com.melrivel.logger.Logger;
import com.melrivel.space.CoordinateTransform;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FaceFeatureTransferModificationImporter implements IRevisionChangeImporter {

    @Override
    public boolean canImport(Map<String, Object> map) {
        // Matches the entry's name in any letter case; the name value must be a String.
        return ((String) map.get("name")).equalsIgnoreCase("FaceFeatureTransfer");
    }

    @Override
    public FaceFeatureTransferModification importYAML(Map<String, Object> map, Parser parser) {
        // toString lets baseRevision arrive as a YAML integer or as text; a non-numeric value
        // throws NumberFormatException out of this method.
        int version = Integer.parseInt(map.get("baseRevision").toString());

        String fromFaceName = map.get("from").toString();
        String toFaceName = map.get("to").toString();

        CoordinateTransform trans = null;
        boolean swapxy = false;
        if (map.containsKey("Origin")) {
            trans = CoordinateTransform.importYAML((Map<String, Object>) map.get("Origin"), "Origin", parser);
        }
        if (map.containsKey("SwapXY")) {
            // SwapXY stays false unless the key is present and its text reads true, ignoring case.
            swapxy = Boolean.parseBoolean(map.get("SwapXY").toString());
        }

        FaceFeatureTransferModification mod = new FaceFeatureTransferModification(version, fromFaceName, toFaceName, trans, swapxy);

        addCoordinatePreserverStrategy(map, mod);

        return mod;
    }

    private void addCoordinatePreserverStrategy(Map<String, Object> map, FaceFeatureTransferModification mod) {
        // Only the presence of a key counts, not its value; either key adds the view-coordinate
        // strategy, and a map with both keys still adds it just once.
        if (map.containsKey("Preserve Locations") || map.containsKey("Preserve View Locations")) {
            mod.addCoordinatePreserverStrategy(new Thing2DViewCoordinatePreserverStrategy());
        }
        if (map.containsKey("Preserve Closet Corner")) {
            mod.addCoordinatePreserverStrategy(new Thing2DClosestCornerPreserverStrategy());
        }
    }

    public static FaceFeatureTransferModification importPD(Element e, Parser p) {
        try {
            return tryToImportFaceFeatureTransferModification(e, p);
        } catch (NumberFormatException ex) {
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            Logger.getInstance().addEntry("minor", ex.getMessage());
            return null;
        }
    }

   private static FaceFeatureTransferModification tryToImportFaceFeatureTransferModification(Element e, Parser p) {
        int version = Integer.parseInt(e.getAttribute("baseRevision"));
        String oldFace = e.getAttribute("from");
        String newFace = e.getAttribute("to");

        CoordinateTransform trans = null;

        NodeList nodes = e.getChildNodes();
        boolean swapxy = false;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            // Non-element children such as whitespace text are skipped; if several Origin elements
            // occur the last one wins, and a SwapXY element turns swapping on whatever its
            // content.
            if (isElement(n, "Origin")) {
                trans = CoordinateTransform.importV3((Element) n, p);
            } else if (isElement(n, "SwapXY")) {
                swapxy = true;
            }
        }

        return new FaceFeatureTransferModification(version, oldFace, newFace, trans, swapxy);
    }

    private static boolean isElement(Node n, String name) {
        return n instanceof Element && n.getNodeName().equals(name);
    }

}
