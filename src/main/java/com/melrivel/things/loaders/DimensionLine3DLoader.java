/*
 * Finishes a DimensionLine3D after the base loader has made it. It applies the shared solid
 * fields, then reads two thing references, the perpendicular and second-point offset vectors,
 * prefix and postfix text and the arrow flag, each through its own small importer. Each importer
 * reads one key and leaves the line untouched when that key is absent. The annotation text
 * settings are applied later by AnnotationLoader.importYAML, once this method returns.
 */
package com.melrivel.things.loaders;

import com.melrivel.formula.Parser;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.utils.ArrayHelpers;

import java.util.List;
import java.util.Map;

public class DimensionLine3DLoader extends AnnotationLoader<DimensionLine3D> {

    public DimensionLine3DLoader(){
        super(DimensionLine3D.class);
    }
    
    @Override
    protected void finalizeLoad(DimensionLine3D dimensionLine, Thing parent, Map<String,? extends Object> attributeMap, Parser parser) {
        if(dimensionLine == null){
            Logger.getInstance().addEntry("minor", "DimensionLine3D failed to import");
            return;
        }
        
        // Load Thing (it is also A Solid)
        Solid.importHelperYAML(
            (Thing3D) parent, 
            dimensionLine,
            (Map<String,Object>) attributeMap, 
            parser
        );
        
        // The two references are independent, so one can load while the other stays unset.
        importFirstThingRef(attributeMap, dimensionLine);

        importSecondThingRef(attributeMap, dimensionLine);

        importPerpendicular(attributeMap, dimensionLine);

        importPostFix(attributeMap, dimensionLine);

        importPrefix(attributeMap, dimensionLine);

        importInvertArrows(attributeMap, dimensionLine);
        
        importP2Offset(attributeMap, dimensionLine);
    }

    /**
     * The reference is stored as a nested persisted object, so it goes back through the YAML
     * persister. The result is used only when exactly one object comes back, and that object must
     * be a ThingIDReference for the cast to hold; zero or several results leave the reference
     * unset.
     */
    private void importFirstThingRef(Map<String, ? extends Object> attributeMap, DimensionLine3D dimensionLine) {
        if (attributeMap.containsKey("firstThingRef")) {
            List<Object> refsList = YAMLPersisterFactory.Instance().importFromYAML(
                    (Map<String, Object>) attributeMap.get("firstThingRef")
            );
            if (refsList.size() == 1) {
                dimensionLine.setFirstThingRef((ThingIDReference) refsList.get(0));
            }
        }
    }

    /**
     * Works like the first reference, under the secondThingRef key.
     */
    private void importSecondThingRef(Map<String, ? extends Object> attributeMap, DimensionLine3D dimensionLine) {
        if (attributeMap.containsKey("secondThingRef")) {
            List<Object> refsList = YAMLPersisterFactory.Instance().importFromYAML(
                    (Map<String, Object>) attributeMap.get("secondThingRef")
            );
            if (refsList.size() == 1) {
                dimensionLine.setSecondThingRef((ThingIDReference) refsList.get(0));
            }
        }
    }

    private void importPerpendicular(Map<String, ? extends Object> attributeMap, DimensionLine3D dimensionLine) {
        // perpendicular
        if (attributeMap.containsKey("perpendicular")) {
            String perpendicular = attributeMap.get("perpendicular").toString();
            // The value is taken as text whatever its stored type, then split into a double array
            // by ArrayHelpers.
            dimensionLine.setPerpendicular(ArrayHelpers.parseDoubleArray(perpendicular));
        }
    }

    private void importPostFix(Map<String, ? extends Object> attributeMap, DimensionLine3D dimensionLine) {
        // postfix
        if (attributeMap.containsKey("postfix")) {
            String postfix = attributeMap.get("postfix").toString();
            // Stored as given; toString turns a non-string value into text first.
            dimensionLine.setPostfix(postfix);
        }
    }

    private void importPrefix(Map<String, ? extends Object> attributeMap, DimensionLine3D dimensionLine) {
        // prefix
        if (attributeMap.containsKey("prefix")) {
            String prefix = attributeMap.get("prefix").toString();
            dimensionLine.setPrefix(prefix);
        }
    }

    private void importInvertArrows(Map<String, ? extends Object> attributeMap, DimensionLine3D dimensionLine) {
        // invertArrows
        if (attributeMap.containsKey("invertArrows")) {
            // parseBoolean gives true only for the text true, in any case; other text such as yes
            // or 1 sets the flag to false.
            Boolean invertArrows = Boolean.parseBoolean(attributeMap.get("invertArrows").toString());
            dimensionLine.setInvertArrows((invertArrows));
        }
    }

    private void importP2Offset(Map<String, ? extends Object> attributeMap, DimensionLine3D dimensionLine) {
        // p2Offset
        if (attributeMap.containsKey("p2Offset")) {
            String perpendicular = attributeMap.get("p2Offset").toString();
            // Parsed into a double array the same way as the perpendicular vector.
            dimensionLine.setP2Offset(ArrayHelpers.parseDoubleArray(perpendicular));
        }
    }

    @Override
    public String mapKey() {
        // Name of the nested block in the YAML map; the base loader unwraps it and canLoad tests
        // for it.
        return "DimensionLine3D";
    }
}
