/*
 * Builds a UserSnapPt from a YAML attribute map. The "X" and "Y" entries are parsed as formula
 * values, and then the shared Thing2D import helper reads the remaining attributes.
 */
package com.melrivel.things.snappoints;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;

import java.util.Map;

public class UserSnapPtImporter {

    public static UserSnapPt importYAML(Map<String,Object> attributeMap, Parser parser){
        UserSnapPt pt = new UserSnapPt();
        try {
            pt.setX(new Value(attributeMap.get("X").toString(),parser));
            pt.setY(new Value(attributeMap.get("Y").toString(),parser));
            Thing2DImportHelper.importHelperYAML(pt,attributeMap,parser);
        } catch (BadFormulaException ex){
            Logger.getInstance().addEntry("minor", "unable to import snapPt from " + attributeMap.toString());
            Logger.getInstance().addEntry("minor",ex.getMessage());
        }
        return pt;
    }
}
