package com.melrivel.things.loaders;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.IsExportable;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.solids.Cylinder;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * Load a Cylinder.
 *
 * Note: does not fully implement ThingLoader<Cylinder>, but does make use of
 * the Solid importHelperYAML method.
 *
 * @see ThingLoader
 */
public class CylinderLoader {

    /**
     * Load a cylinder.
     *
     * <p>
     * Regardless of whether it has an ID or Part Num, if there isn't a Parser
     * associated with the Cylinder, the superParser will be associated with the
     * new Cylinder.</p>
     *
     * @param thingLoaderInfo Info necessery to load the desired thing.
     * @return The newly loaded cylinder.
     */
    public static Cylinder importYAML(ThingLoaderInfo thingLoaderInfo) {
        // Stays null until one of the three branches below assigns it.
        Cylinder cylinder = null;

        // get the Partsmanager.
        PartsManager pm = PartsManager.Instance();

        Map<String, ?> attributeMap = thingLoaderInfo.getAttributeMap();

        Parser parser = thingLoaderInfo.getParser();

        // Determine which constructor to use, based on available attributes.
        // First try to locate intrinsically by ID.
        if (attributeMap.containsKey("inLibrary") && (attributeMap.get("inLibrary").toString().equalsIgnoreCase("byID"))) {
            cylinder = getPartByID(cylinder, pm, attributeMap, parser);
        } // Next try to locate thru PartNum.
        else if (attributeMap.containsKey("inLibrary") && (attributeMap.get("inLibrary").toString().equalsIgnoreCase("byPartNum"))) {
            cylinder = getPartByPartNumber(pm, attributeMap, parser);
        } // Create a generic cylinder and fill the attributes in thru
        // importCylinderAttributes.
        else {
            // If there is a Parser attribute, build it.
            if (attributeMap.containsKey("Parser") && (attributeMap.get("Parser") != null)) {
                // A stored Parser is rebuilt with the incoming parser as its parent and replaces
                // it for this cylinder.
                parser = Parser.importYAML((Map) attributeMap.get("Parser"), parser);
            }
            cylinder = createGenericCylinder();
            cylinder.setParser(parser, true);
            try {
                importCylinderAttributes(cylinder, attributeMap);
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("minor", "could not read cylinder: "
                        + attributeMap.keySet().stream()
                                .map(key -> key + "=" + attributeMap.get(key))
                                .collect(Collectors.joining(", ", "{", "}")));
                Logger.getInstance().addEntry("minor", ex.getMessage());
            } catch (BadFormulaException bfEx) {
                Logger.getInstance().addEntry("minor", "Failed to import cylinder " + attributeMap.get("name").toString());
                Logger.getInstance().addEntry("minor", attributeMap.toString());
                return null;
            }
            // Since there was no parser to begin with, make a new one.
            if (null == parser) {
                parser = new Parser();
            }

            // Import all of the Solid attributes.
            com.melrivel.things.solids.Solid.importHelperYAML((com.melrivel.things.Thing3D) thingLoaderInfo.getParent(), cylinder, (Map) attributeMap, parser);
        }

        return cylinder;
    }

    /**
     * Get a part by partnumber.
     *
     * @param pm the parts manager to search
     * @param attributeMap map holding the partnumber
     * @param parser parent parser
     * @return the found or newly created cylinder
     */
    private static Cylinder getPartByPartNumber(PartsManager pm, Map<String, ?> attributeMap, Parser parser) {
        Cylinder cylinder;
        // Determine if the item exists in the partsmanager.
        FileTreeNode m = pm.getItemByPartNum(attributeMap.get("partNum").toString());
        if ((m != null) && (m instanceof FileTreeItem)) {
            // A copy of the library item is used, never the library item itself.
            IsExportable t = ((FileTreeItem) m).getItemCopy(null);

            // If the item found is a Cylinder, then we have our part.
            if (t instanceof Cylinder) {
                cylinder = (Cylinder) t;
            } else {
                // wasn't a cylinder, just a dummy partnumber.
                cylinder = createGenericCylinder();
                cylinder.setPartnumber(new FixedPartnumber(attributeMap.get("partNum").toString()));
            }
        } else {
            // failed to find the part, so create a generic one with the partnumber.
            cylinder = createGenericCylinder();
            cylinder.setPartnumber(new FixedPartnumber(attributeMap.get("partNum").toString()));
        }

        // set the parser.
        if (hasGoodParser(cylinder)) {
            cylinder.getParser().setParent(parser);
        } else {
            cylinder.setParser(parser, true);
        }
        return cylinder;
    }

    /**
     * Get a part by ID.
     *
     * @param cylinder cylinder to use if none is found
     * @param pm the parts manager to search
     * @param attributeMap map holding the ID
     * @param parser parent parser
     * @return the found or newly created cylinder
     */
    private static Cylinder getPartByID(Cylinder cylinder, PartsManager pm, Map<String, ?> attributeMap, Parser parser) {
        // The ID key must be present, or toString throws NullPointerException.
        FileTreeNode m = pm.getItemByID(attributeMap.get("ID").toString());
        // If the item searched for by ID is found and is a Cylinder, use a
        // copy of it.
        if ((m != null) && (m instanceof FileTreeItem)) {
            IsExportable exportable = ((FileTreeItem) m).getItemCopy(null);
            if (exportable instanceof Cylinder) {
                cylinder = (Cylinder) exportable;
            }
        }

        // At this point the cylinder couldn't be found by ID, so best to create
        // a new one.
        if (cylinder == null) {
            cylinder = createGenericCylinder();
            cylinder.setID(attributeMap.get("ID").toString());
        }
        // Now that the cylinder has either been found or created, verify the parser.
        try {
            if (hasGoodParser(cylinder)) {
                cylinder.getParser().setParent(parser);
            } else {
                cylinder.setParser(parser, true);
            }
        } catch (java.lang.NullPointerException ex) {
            Logger.getInstance().addEntry("debug", new Object() {
            }.getClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(),"Should not get this ever");
        }
        return cylinder;
    }

    /**
     * Import the Cylinder attributes.
     *
     * @param cylinder the cylinder to import into
     * @param attributeMap map holding the attributes
     * @throws BadFormulaException if a value can't be parsed
     */
    private static void importCylinderAttributes(Cylinder cylinder, Map<String, ?> attributeMap) throws BadFormulaException {
        // Size values are kept as formula strings evaluated with the cylinder's parser, so they
        // can refer to its parameters.
        if (attributeMap.containsKey("diam")) {
            cylinder.setDiam(new Value(attributeMap.get("diam").toString(), cylinder.getParser()).getVal());
        }
        if (attributeMap.containsKey("topDiam")) {
            cylinder.setTopDiam(new Value(attributeMap.get("topDiam").toString(), cylinder.getParser()).getVal());
        }
        if (attributeMap.containsKey("holeDiam")) {
            cylinder.setHoleDiam(new Value(attributeMap.get("holeDiam").toString(), cylinder.getParser()).getVal());
        }
        if (attributeMap.containsKey("height")) {
            cylinder.setHeight(new Value(attributeMap.get("height").toString(), cylinder.getParser()).getVal());
        }
        if (attributeMap.containsKey("blindHole")) {
            cylinder.setBlindHole(Boolean.parseBoolean(attributeMap.get("blindHole").toString()));
        }
    }

    /**
     * Placeholder cylinder with all dimensions zero; its real sizes come from later imports.
     */
    private static Cylinder createGenericCylinder() {
        Cylinder cylinder = new Cylinder("import cylinder", 0.0, 0.0, 0.0, 0.0, true, null);
        return cylinder;
    }

    /**
     * True only when a parser exists and has at least one parameter.
     */
    private static boolean hasGoodParser(Cylinder cylinder) {
        return (cylinder.getParser() != null)
                && (cylinder.getParser().getParameterSet() != null)
                && (!cylinder.getParser().getParameterSet().isEmpty());
    }
}
