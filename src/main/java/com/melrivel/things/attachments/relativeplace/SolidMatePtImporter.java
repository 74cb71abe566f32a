/*
 * Rebuilds SolidMatePt objects from saved data in two forms, DOM Element attributes in importPD
 * and a key-value map in importYAML. Both bind every formula to the parent's parser, default z to
 * "0", and leave onBottom, rotations and gap null when absent. Both return null rather than build
 * a point whose name already exists on the parent. importYAML also requires x and y and restores
 * the saved ID.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.solids.Solid;

import java.util.Map;

import org.w3c.dom.Element;

public class SolidMatePtImporter {
    
    /**
     * Returns null for a null parent; malformed formulas throw BadFormulaException.
     */
    public static SolidMatePt importPD(Solid parent, Element doc) throws BadFormulaException {
        if(parent == null) return null;
        
        Boolean onBottom = null;
            
        // Any present value other than "true" (ignoring case) gives false; an absent attribute
        // leaves null, meaning no side.
        if(doc.hasAttribute("onBottom")) onBottom = doc.getAttribute("onBottom").equalsIgnoreCase("true");

        String z = "0";
        if(doc.hasAttribute("z")) z = doc.getAttribute("z");
        
        ValuePoint3D loc = new ValuePoint3D(doc.getAttribute("x"), doc.getAttribute("y"), z, parent.getParser());
        String name = doc.getAttribute("name");
        Value rotX = null;
        Value rotY = null;
        Value rotZ = null;
        if(doc.hasAttribute("rotationAroundX")) rotX = new Value(doc.getAttribute("rotationAroundX"), parent.getParser());
        if(doc.hasAttribute("rotationAroundY")) rotY = new Value(doc.getAttribute("rotationAroundY"), parent.getParser());
        if(doc.hasAttribute("rotationAroundZ")) rotZ = new Value(doc.getAttribute("rotationAroundZ"), parent.getParser());

        Value gap = null;
        if(doc.hasAttribute("gap")) gap = new Value(doc.getAttribute("gap"), parent.getParser());
        
        
        //check if there is already an attachment point with that name in the parent!
        for(AttachPt ap : parent.getAttachPts()) {
            // Names are compared case-sensitively. The check runs after all formulas are parsed,
            // so a bad formula throws even when the name is a duplicate.
            if(ap.getName().equals(name)) {
                Logger.getInstance().addEntry("minor", "MatePt", "importV5", "Duplicate Attachment Point " + name + " in " + parent.getName());
                return null;
            }            
        }        
        
        return new SolidMatePt(parent, onBottom, loc, name, rotX, rotY, rotZ, gap);
    }

    /**
     * The "name" key must be present, since its value is turned into a string without a check.
     */
    public static SolidMatePt importYAML(Solid parent, Map<String, Object> attributeMap) throws BadFormulaException {
        if(parent == null) return null;
        
        Boolean onBottom = null;
            
        if(attributeMap.containsKey("onBottom")) onBottom = attributeMap.get("onBottom").toString().equalsIgnoreCase("true");

        String z = "0";
        if(attributeMap.containsKey("z")) z = attributeMap.get("z").toString();
        
        String name = attributeMap.get("name").toString();        

        ValuePoint3D loc = null;
        
        // Without both x and y the entry is logged and skipped by returning null.
        if(attributeMap.containsKey("x") && attributeMap.containsKey("y")) {
        
            loc = new ValuePoint3D(attributeMap.get("x").toString(), attributeMap.get("y").toString(), z, parent.getParser());
            Value rotX = null;
            Value rotY = null;
            Value rotZ = null;
            if(attributeMap.containsKey("rotationAroundX")) rotX = new Value(attributeMap.get("rotationAroundX").toString(), parent.getParser());
            if(attributeMap.containsKey("rotationAroundY")) rotY = new Value(attributeMap.get("rotationAroundY").toString(), parent.getParser());
            if(attributeMap.containsKey("rotationAroundZ")) rotZ = new Value(attributeMap.get("rotationAroundZ").toString(), parent.getParser());

            Value gap = null;
            if(attributeMap.containsKey("gap")) gap = new Value(attributeMap.get("gap").toString(), parent.getParser());


            //check if there is already an attachment point with that name in the parent!
            for(AttachPt ap : parent.getAttachPts()) {
                if(ap.getName().equals(name)) {
                    Logger.getInstance().addEntry("minor", "Duplicate Attachment Point " + name + " in " + parent.getName());
                    return null;
                }            
            }

            SolidMatePt matePt = new SolidMatePt(parent, onBottom, loc, name, rotX, rotY, rotZ, gap);
            
            // UUID Start
            if(attributeMap.containsKey("ID")) {
                String uuid = attributeMap.get("ID").toString();
                matePt.setUUID(uuid);
            }
            // UUID End
            
            return matePt;
        } else {
            Logger.getInstance().addEntry("minor", "missing x or y in mate pt: " + name);
            return null;
        }
    }    
}
