package com.melrivel.things.loaders;

import com.melrivel.cad.model.CadExchange;
import com.melrivel.cad.model.CadShape;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.viewer.EventQueueProxy;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Abstract class to reduce the amount of duplicate code in each of the .import
 * methods.
 *
 * @param <ThingExtension> the type of Thing this loader creates
 */
public abstract class ThingLoader<ThingExtension extends Thing> {

    private final Class<ThingExtension> clazzToLoad;

    public ThingLoader(Class<ThingExtension> clazzToLoad) {
        this.clazzToLoad = clazzToLoad;
    }
    
    
    /**
     * The map may be either the attributes themselves or wrapped under mapKey(); both forms are
     * accepted.
     */
    public ThingExtension importYAML(Thing parent, Map<String, ? extends Object> attributeMap, Parser parser, boolean summary) {
        if (attributeMap.containsKey(mapKey())) {
            attributeMap = (Map<String, Object>) attributeMap.get(mapKey());
        }

         ThingExtension thing = null;

         //if from lib and exists in parts manager
        if (attributeMap.containsKey("inLibrary") && attributeMap.get("inLibrary").toString().equalsIgnoreCase("byPartNum")) {
            thing = loadFromLibraryByPartNum(attributeMap, parser);
        } else {
            // A stored Parser is built with the incoming parser as its base and then used for this
            // thing and everything finalizeLoad reads.
            if (attributeMap.containsKey("Parser") && attributeMap.get("Parser") != null) {
                parser = Parser.importYAML(
                    (Map<String, Object>) attributeMap.get("Parser"),
                        parser
                );
            }

            try {
                thing = createInitialThing(attributeMap, summary, parser);
                if (null != thing && attributeMap.containsKey("name")) {
                    thing.setName(attributeMap.get("name").toString());
                }
                // Set after the name and before finalizeLoad, so all later formula fields evaluate
                // against this parser.
                if (null != thing) {
                    thing.setParser(parser, true);
                }
            } catch (InstantiationException | IllegalAccessException ex) {
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Unable to create new Thing " + clazzToLoad.getSimpleName());
            }
        }
        
        // finalizeLoad never receives a null thing from this method; failure returns null to the
        // caller.
        if(null == thing){
            Logger.getInstance().addEntry("error", "Failed to load " + clazzToLoad.getSimpleName() + " usking key " + mapKey() + " from " + attributeMap);
            return null;
        }
        
        finalizeLoad(thing, parent, attributeMap, parser);
        finalizeLoad(new ThingLoaderInfo(thing).withParent(parent).withAttributeMap(attributeMap).withParser(parser).withSummary(summary));
      
        return thing;
   }
    
    /**
     * Makes the thing that finalizeLoad fills in; null when it cannot be made.
     */
    protected ThingExtension createInitialThing(Map<String, ?> attributeMap, boolean summary, Parser parser) throws InstantiationException, IllegalAccessException {
        return clazzToLoad.newInstance();
    }

    /**
     * A loader finishes the thing in this form or in the ThingLoaderInfo one; both are called.
     */
    protected void finalizeLoad(ThingExtension thing, Thing parent, Map<String, ? extends Object> attributeMap, Parser parser) {
    }

    protected void finalizeLoad(ThingLoaderInfo thingLoaderInfo) {
    }

    /**
     * Requires a "partNum" key; without it toString throws on null.
     */
    protected ThingExtension loadFromLibraryByPartNum(Map<String, ? extends Object> attributeMap, Parser parser) {
        
        PartsManager pm = PartsManager.Instance();
        
        ThingExtension thing = null;
        
        FileTreeNode node = pm.getItemByPartNum(attributeMap.get("partNum").toString());
        
        // When the part number is unknown or maps to an item of another class, a placeholder with
        // that part number is made so the load still yields a thing.
        if (node != null && node instanceof FileTreeItem) {

            IsExportable item = ((FileTreeItem) node).getItemCopy(null);

            if (clazzToLoad.isInstance(item)) {
               thing = (ThingExtension) item;
            } else {
                Optional<ThingExtension> opThing = createGenericThing();

                if(opThing.isPresent()){
                    thing = opThing.get();
                    thing.setPartnumber(new FixedPartnumber(attributeMap.get("partNum").toString()));
                }
            }

        } else {           
            Optional<ThingExtension> opThing = createGenericThing();

            if(opThing.isPresent()){
                thing = opThing.get();
                thing.setPartnumber(new FixedPartnumber(attributeMap.get("partNum").toString()));
            }
        }

        //
        // Use the Files parser or build based off the project parser.
        //
        if (null != thing) {
            // A library copy with its own parameters keeps them and inherits from the project
            // parser; otherwise the project parser replaces it.
            if (hasGoodParser(thing)) {
                // if the parser is good, just set the parent and keep going.
                thing.getParser().setParent(parser);
            } else {
                // if the parser is missing params, just copy the overriding parser into the thing.
                thing.setParser(parser, true);
            }
           
        }

        return thing;
    }

    /**
     * Builds an unnamed placeholder instance; returns empty if the class cannot be instantiated
     * via its no-arg constructor.
     */
    private Optional<ThingExtension> createGenericThing() {
        Optional<ThingExtension> opThing = Optional.empty();
        
        try {
            ThingExtension thing = clazzToLoad.newInstance();
            thing.setName(null);
            thing.setPlaceholder(true);                
            opThing = Optional.of(thing);
        } catch (InstantiationException | IllegalAccessException ex) {
            EventQueueProxy.writeEventWithStacktraceToFile(ex, "Unable to create new Thing " + clazzToLoad.getSimpleName());
        }
        
        return opThing;
    }
    
    
    public abstract String mapKey();
    
    /**
     * True only when the map is wrapped under this loader's key, even though importYAML also
     * accepts unwrapped maps.
     */
    public boolean canLoad(Map<String, ? extends Object> parentMap) {
        return parentMap.containsKey(mapKey());
    }
    
    ///
    // To clean up the thingy load methods.
    //
    //
   
    protected boolean hasGoodParser(ThingExtension thing) {
        // A parser with no parameters counts as not good, the same as a missing one.
        return thing.getParser() != null && thing.getParser().getParameterSet() != null && !thing.getParser().getParameterSet().isEmpty();
    }
    
    /**
     * The shape written as BREP text under the key; null when the key is missing.
     */
    protected static CadShape importShape(Map<String, Object> map, String key) {
        return map.containsKey(key) ? CadExchange.readBrepString(map.get(key).toString()) : null;
    }

    /**
     * Sets the value to the formula written under the key; a missing key leaves it as it is.
     */
    protected static void importValue(Map<String, Object> map, String key, Value value) {
        if (map.containsKey(key)) {
            setFormula(value, map.get(key));
        }
    }

    /**
     * Sets the point to the x, y and z formulas written under the key.
     */
    protected static void importValuePoint3D(Map<String, Object> map, String key, ValuePoint3D point) {
        if (map.get(key) instanceof Map) {
            Map<String, Object> xyz = (Map<String, Object>) map.get(key);
            setFormula(point.getX(), xyz.get("x"));
            setFormula(point.getY(), xyz.get("y"));
            setFormula(point.getZ(), xyz.get("z"));
        }
    }

    private static void setFormula(Value value, Object formula) {
        if (null == formula) {
            return;
        }
        try {
            value.setValStr(formula.toString());
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad formula " + formula + " on import");
        }
    }

    public static Stream<Object> doYAMLPersisterImportOnMap(Map<String,  Object> importMap){
        return  YAMLPersisterFactory.Instance().importFromYAML(importMap).stream();
    }
    
    public static Map<String, Object> doYAMLPeristorExportOn(Object object){
        return YAMLPersisterFactory.Instance().exportToYAML(object);
    }
}
