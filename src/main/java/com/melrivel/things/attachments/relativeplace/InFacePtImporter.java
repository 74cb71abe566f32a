/*
 * Rebuilds an InFacePt from an imported attribute map and attaches it to the Thing behind a Face.
 * name is required. x and y are required, and without them the point is logged as minor and null
 * is returned. z defaults to "0". onBottom, zRotation and ID are optional.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Face;
import com.melrivel.things.Thing3D;

import java.util.Map;

public class InFacePtImporter {
    public static InFacePt importYAML(Face parent, Map<String, Object> attributeMap) throws BadFormulaException {

        // Without a face there is nothing to attach to, so null is returned.
        if (parent == null) return null;

        // if it is onBottom (other than normal onBottom) we set it up that way
        Boolean onBottom = null;
        if (attributeMap.containsKey("onBottom")) {
            // Any value other than a case-insensitive "true" gives false. A missing key leaves
            // null, so the point has no top or bottom side.
            onBottom = attributeMap.get("onBottom").toString().equalsIgnoreCase("true");
        }

        // z defaults to 0 when missing
        String z = "0";
        if (attributeMap.containsKey("z")) {
            z = attributeMap.get("z").toString();
        }

        // The "name" key must be present, because its value is dereferenced directly.
        String name = attributeMap.get("name").toString();

        Thing3D faceThing = parent.getThing();

        // if there is no x and y we have a problem
        if (attributeMap.containsKey("x") && attributeMap.containsKey("y")) {
            // Coordinates are passed as strings to the parent Thing's parser; for example, x "1"
            // and y "2" with no z give the point (1, 2, 0).
            ValuePoint3D loc = new ValuePoint3D(attributeMap.get("x").toString(), attributeMap.get("y").toString(), z, faceThing.getParser());

            // The constructor registers the point with faceThing through setParent.
            InFacePt matePt = new InFacePt(loc, faceThing, name, onBottom);

            if (attributeMap.containsKey("zRotation")) {
                // The value must parse as a double, or a NumberFormatException is thrown.
                matePt.setZRotation(Double.parseDouble(attributeMap.get("zRotation").toString()));
            }

            if (attributeMap.containsKey("ID")) {
                String uuid = attributeMap.get("ID").toString();

                // Replaces the random UUID so that links stored by ID resolve to this point.
                matePt.setUUID(uuid);
            }

            return matePt;

        } else {
            Logger.getInstance().addEntry("minor", "missing x or y in mate pt: " + name);
            return null;
        }
    }


}
