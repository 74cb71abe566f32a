/*
 * Builds Footprint objects while a saved design is being read, from either a legacy XML element in
 * the pd format or a map read from YAML, and decides whether a footprint counts as auto. Both
 * import paths follow the same steps. Each creates a Footprint, gives it a parser, runs the shared
 * Thing2D import step and sets the hardware flag. Then, unless only a summary is wanted, it reads
 * the nested assembly, flats and bounds before setting the assembly. importHelperYAML is static
 * and takes the footprint as an argument, so callers can pass an already constructed footprint
 * subtype through the same steps.
 */
package com.melrivel.things.thing2d.footprints;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.legacy.FootprintUpgrader;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Singleton
public class FootprintLoader {
    @Inject
    public FootprintLoader() {}

    /**
     * A footprint is auto when its file is older than version 7.6 and it is not verified, or when
     * the map has no Attachment2Ds entry, or when that entry is an empty list. For example,
     * version 7.5 unverified is auto whatever its attachments, while version 8.0 with one
     * attachment is not. The cast and isEmpty run only after containsKey has shown the key is
     * present.
     */
    public boolean isFootprintAuto(double fileVersion, boolean verified, Map<String, Object> childMap) {
        return (fileVersion < 7.6 && !verified) || !childMap.containsKey("Attachment2Ds") || ((List<Map<String, Object>>) childMap.get("Attachment2Ds")).isEmpty();
    }

    /**
     * Imports a footprint from the old pd format, should only be used during deserialization. 
     */
    public Footprint importPD(Thing2D parent, Element doc, Parser p, boolean summary) {
        Footprint footprint = new Footprint();
        footprint.setParser(p, true);
        Thing2D.importHelperPD(footprint, doc);

        // handles boolean flag isHardware
        if (doc.hasAttribute("isHardware")) {
            // Only a case-insensitive "true" sets hardware, so "TRUE" and "True" count but "yes"
            // or "1" leave it false.
            footprint.hardware = doc.getAttribute("isHardware").equalsIgnoreCase("true");
        } else {
            footprint.hardware = false;
        }

        Assembly a = null;
        // In summary mode no child nodes are read and the assembly stays null, yet the footprint
        // is still returned with its template flag, notes, exists formula and attachment.
        if (!summary) {
            NodeList nodes = doc.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                // Node names match case-insensitively, and if several Assembly children appear the
                // last one wins. Other node kinds, such as text nodes, are skipped.
                if (n.getNodeName().equalsIgnoreCase("Assembly")) {
                    a = Assembly.importPD(null, (Element) n, p, false);
                } else if (n.getNodeName().equalsIgnoreCase("flats")) {
                    Thing2DImportHelper.importFlats(footprint, (Element) n);
                } else if (n.getNodeName().equalsIgnoreCase("bounds")) {
                    Thing2DImportHelper.importBounds(footprint, (Element) n);
                }
            }
            
            // In full mode a missing Assembly child rejects the whole footprint, so callers must
            // handle null, and any flats and bounds already read go with it.
            if (a == null) {
                return null;
            }
        }
        
        footprint.setAssembly(a);
        Thing.importIsTemplate(footprint, doc);
        Thing.importNotesV5(footprint, doc);
        // A bad exists formula or attachment is only logged as minor, so the footprint is still
        // returned when either step fails.
        try {
            footprint.importExists(doc);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad exists flag: " + doc.getAttribute("exist"));
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        
        try {
            Thing2DImportHelper.importAttachment(parent, footprint, doc);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Could not import attachment for thing " + footprint.getName());
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        
        return footprint;
    }

    /**
     * Imports a footprint from yamlMap, should only be used during deserialization to load footprints.
     */
    public Footprint importYAML(Map<String, Object> childMap, Parser parser, boolean summary) {
        // Passes a fresh base Footprint, so the result of this method is never a subtype.
        Footprint footprint = new Footprint();
        return importHelperYAML(childMap, parser, footprint, summary);
    }

    // called by inheriting objects
    public static Footprint importHelperYAML(Map<String, Object> childMap, Parser parser, Footprint footprint, boolean summary) {
        // The footprint gets its own parser, built from the map's Parser entry and the given
        // parser, only when that entry exists. Otherwise it shares the given parser object.
        Parser p;

        if (childMap.containsKey("Parser")) {
            p = Parser.importYAML((Map<String, Object>) childMap.get("Parser"), parser);
        } else {
            p = parser;
        }
        footprint.setParser(p, true);

        Thing2D.importHelperYAML(footprint, childMap);

        // handles boolean flag isHardware
        if (childMap.containsKey("isHardware")) {
            footprint.hardware = childMap.get("isHardware").toString().equalsIgnoreCase("true");
        } else {
            footprint.hardware = false;
        }

        Assembly a = null;
        if (!summary) {
            if (childMap.containsKey("Assembly")) {
                // validity check assembly parser
                Map<String, Object> assemblyMap = (Map<String, Object>) childMap.get("Assembly");
                // The reference comparison is true only when a separate parser was built above. An
                // assembly without its own Parser entry then has the outer parser's contents
                // copied into the footprint parser before it is read.
                if (!assemblyMap.containsKey("Parser") && parser != p) {
                    p.copyFrom(parser);
                }
                a = Assembly.importYAML(null, assemblyMap, p, false);
            } else if (!childMap.containsKey("inLibrary") && footprint.getFileVersion() <= 7.2 && parser.getRootParser().getParameterSet().getParamByName("Unit Height") != null) {
                FootprintUpgrader.findMissingHandleForBadVersion(childMap.get("exist").toString(), footprint, parser);
            }

            if (childMap.containsKey("Attachment2Ds")) {
                Thing2DImportHelper.importFlatsYAML(footprint, (List<Map<String, Object>>) childMap.get("Attachment2Ds"));
            }

            if (childMap.containsKey("Bounds")) {
                Thing2DImportHelper.importBoundsYAML(footprint, (Map<String, Object>) childMap.get("Bounds"));
            }
        }
        // Unlike importPD, this path never returns null for a missing assembly. In that case the
        // footprint is returned with a null assembly.
        footprint.setAssembly(a);
        return footprint;
    }
}
