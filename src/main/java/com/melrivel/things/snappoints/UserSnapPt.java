/*
 * Snap point type that always reports itself as exportable. importYAML builds an empty one and
 * lets Thing2DImportHelper fill it from a YAML attribute map using the parser.
 */
package com.melrivel.things.snappoints;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;

import java.util.Map;

public class UserSnapPt extends SnapPt {

    public UserSnapPt() {
    }

    @Override
    public boolean isExportable(){
        return true;
    }

    public static UserSnapPt importYAML(Map<String,Object> attributeMap, Parser p){
        UserSnapPt snapPt = new UserSnapPt();
        Thing2DImportHelper.importHelperYAML(snapPt,attributeMap,p);
        return snapPt;
    }
}
