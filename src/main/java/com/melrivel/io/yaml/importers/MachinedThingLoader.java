/*
 * Finishes loading a machined solid from its YAML attribute map. After the shared solid attributes
 * are applied, the sketches listed under Sketches are loaded into the thing's Sketches component.
 * Each entry under Constructor then becomes a base, extrude, cut or fillet operation and is added
 * to the Constructor component. Operations refer to sketches by ID, so sketches must be loaded
 * first, and the constructor is updated once after every operation is in place.
 */
package com.melrivel.io.yaml.importers;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.loaders.ThingLoader;
import com.melrivel.things.loaders.ThingLoaderInfo;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.machining.BaseOperation;
import com.melrivel.things.solids.machining.Constructor;
import com.melrivel.things.solids.machining.CutOperation;
import com.melrivel.things.solids.machining.ExtrudeOperation;
import com.melrivel.things.solids.machining.FilletOperation;
import com.melrivel.things.solids.machining.MachinedThing;
import com.melrivel.things.solids.machining.Operation;
import com.melrivel.things.solids.machining.Sketch;
import com.melrivel.things.solids.machining.Sketches;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MachinedThingLoader extends ThingLoader<MachinedThing> {

    /**
     * One sketch loader is reused for every sketch of every machined thing this loader handles.
     */
    private SketchLoader sketchLoader = new SketchLoader();

    public MachinedThingLoader() {
        super(MachinedThing.class);
    }

    @Override
    public void finalizeLoad(ThingLoaderInfo loaderInfo) {
        var machinedThing = (MachinedThing) loaderInfo.getThing();
        Thing parent = loaderInfo.getParent();
        var attributeMap = (Map<String, Object>) loaderInfo.getAttributeMap();
        var parser = loaderInfo.getParser();

        // A null thing is logged and the rest of the load is skipped, leaving the sketches and the
        // constructor untouched.
        if (machinedThing == null) {
            Logger.getInstance().addEntry("minor", "MachinedThing failed to import");
            return;
        }

        Solid.importHelperYAML((Thing3D) parent, machinedThing, attributeMap, parser);

        // Sketches come before the constructor because importConstructor reads the loaded sketch
        // list to link operations to it.
        importSketches(attributeMap, machinedThing, parser, loaderInfo.isSummary());
        importConstructor(attributeMap, machinedThing, parser);
    }

    private void importSketches(final Map<String, Object> attributeMap, final MachinedThing machinedThing, Parser parser, boolean isSummary) {
        if (attributeMap.containsKey("Sketches")) {
            var sketches = machinedThing.getComponent(Sketches.class).get();
            List<Map<String, Object>> sketchesList = (List<Map<String, Object>>) attributeMap.get("Sketches");
            for (Map<String, Object> sketchMap : sketchesList) {
                //linking up the Sketches happens later as we need to construct the operations first
                sketches.add(sketchLoader.importYAML(null, sketchMap, parser, isSummary));
            }
        }
    }

    private void importConstructor(final Map<String, ? extends Object> attributeMap, MachinedThing machinedThing, Parser parser) {
        if (attributeMap.containsKey("Constructor")) {
            var constructor = machinedThing.getComponent(Constructor.class).get();
            List<Map<String, Object>> operationList = (List<Map<String, Object>>) attributeMap.get("Constructor");
            // Without a Sketches component an empty list is used, so any sketchIds then match
            // nothing.
            List<Sketch> sketches = machinedThing.getComponent(Sketches.class).map(Sketches::getAll).orElse(new ArrayList<>());
            for (Map<String, Object> operationMap : operationList) {
                constructor.add(importOperation(operationMap, sketches, parser));
            }

            // Update runs once, after all operations have been added, rather than after each one.
            constructor.update();
        }
    }

    private Operation importOperation(Map<String, Object> rootOperationMap, List<Sketch> sketches, Parser parser) {
        Operation operation = null;
        Map<String, Object> operationMap = null;

        // The first of Base, Extrude, Cut and Fillet found in the entry decides the operation
        // type; any further keys in the entry are ignored.
        if (rootOperationMap.containsKey("Base")) {
            operationMap = (Map<String, Object>) rootOperationMap.get("Base");
            BaseOperation base = new BaseOperation(importShape(operationMap, "shape"));

            operation = base;

        } else if (rootOperationMap.containsKey("Extrude")) {
            operationMap = (Map<String, Object>) rootOperationMap.get("Extrude");
            ExtrudeOperation extrude = new ExtrudeOperation(parser);
            operation = extrude;
            // These calls assign nothing, so the values are written into the objects that the
            // operation's getters return.
            importValue(operationMap, "amount", extrude.getAmount());
            importValue(operationMap, "cut", extrude.getCut());
            importValuePoint3D(operationMap, "dir", extrude.getDir());

        } else if (rootOperationMap.containsKey("Cut")) {
            operationMap = (Map<String, Object>) rootOperationMap.get("Cut");
            CutOperation cut = new CutOperation(parser);
            operation = cut;
            importValue(operationMap, "amount", cut.getAmount());
            importValue(operationMap, "cutThrough", cut.getCutThrough());
            importValuePoint3D(operationMap, "dir", cut.getDir());

        } else if (rootOperationMap.containsKey("Fillet")) {
            operationMap = (Map<String, Object>) rootOperationMap.get("Fillet");
            FilletOperation fillet = new FilletOperation(parser);
            operation = fillet;
            importValue(operationMap, "radius", fillet.getRadius());
            // A fillet without an edges list keeps whatever edges the operation starts with.
            if (operationMap.containsKey("edges")) {
                fillet.setEdges((List<String>) operationMap.get("edges"));
            }
        }

        // Topological count, name and sketch links are read from the inner map of the chosen
        // operation, not from the outer entry.
        importTopologicalCount(operationMap, operation);

        importName(operationMap, operation);

        linkUpOperationsToSketches(operationMap, sketches, operation);

        return operation;
    }

    private void linkUpOperationsToSketches(final Map<String, Object> operationMap, final List<Sketch> sketches, final Operation operation) {
        if (operationMap.containsKey("sketchIds")) {
            List<String> operationSketchIds = (List<String>) operationMap.get("sketchIds");
            // Sketches are added in the order of the sketch list, not of sketchIds: with sketches
            // A (s1) and B (s2) and sketchIds [s2, s1], A is added and then B. An ID listed twice
            // adds its sketch twice, and IDs with no matching sketch are ignored.
            for (Sketch sketch : sketches) {
                for (String operationSketchId : operationSketchIds) {
                    if (sketch.getID().equals(operationSketchId)) {
                        operation.addSketch(sketch);
                    }
                }
            }

        }
    }

    private void importName(final Map<String, Object> operationMap, Operation op) {
        if (operationMap.containsKey("name")) {
            op.setName(operationMap.get("name").toString());
        }
    }

    private void importTopologicalCount(final Map<String, Object> operationMap, Operation op) {
        if (operationMap.containsKey("topologicalCount")) {
            // Calling toString before parsing accepts both a YAML integer and a numeric string;
            // any other text throws NumberFormatException.
            op.setTopologicalCount(Integer.parseInt(operationMap.get("topologicalCount").toString()));
        }
    }

    @Override
    public String mapKey() {
        return "MachinedThing";
    }
}
