/*
 * Builds an AutoCadSolidFootprint from a loaded attribute map. finalizeLoad requires a "CadSolid"
 * entry: it imports the common footprint attributes, copies any translation and the X and Y
 * rotations into the footprint's existing transform objects, and sets the shape last. Absent keys
 * leave the default transforms, and a formula error in one transform is logged without stopping
 * the others.
 */
package com.melrivel.things.thing2d.footprints;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValueRotation3D;
import com.melrivel.space.ValueTranslation3D;
import com.melrivel.things.loaders.ThingLoader;
import com.melrivel.things.loaders.ThingLoaderInfo;
import com.melrivel.things.solids.CadSolidThing;

import java.util.Map;

public class AutoCadSolidFootprintLoader extends ThingLoader<AutoCadSolidFootprint> {

    public AutoCadSolidFootprintLoader() {
        super(AutoCadSolidFootprint.class);
    }

    @Override
    public void finalizeLoad(ThingLoaderInfo thingLoaderInfo) {
        AutoCadSolidFootprint thing = (AutoCadSolidFootprint) thingLoaderInfo.getThing();
        // Both a thing and a "CadSolid" entry are required; otherwise a minor entry is logged and
        // the thing is left unchanged.
        if (null != thing && thingLoaderInfo.getAttributeMap().containsKey("CadSolid")) {
            FootprintLoader.importHelperYAML((Map<String, Object>) thingLoaderInfo.getAttributeMap(), thingLoaderInfo.getParser(), thing, false);
            importTranslation(thing, thingLoaderInfo.getAttributeMap(), thingLoaderInfo.getParser());
            importRotationXAxis(thing, thingLoaderInfo.getAttributeMap(), thingLoaderInfo.getParser());
            importRotationYAxis(thing, thingLoaderInfo.getAttributeMap(), thingLoaderInfo.getParser());
            // Set last because setShape runs init, which reads the transforms already imported
            // above.
            thing.setShape(CadSolidThing.importYAML(null, (Map<String, Object>) thingLoaderInfo.getAttributeMap().get("CadSolid"), thingLoaderInfo.getParser(), false));
        } else {
            Logger.getInstance().addEntry("minor", "AutoCadSolidFootprint failed to import");
        }
    }

    /**
     * Angle and normal are copied into the footprint's existing rotation object, since it has no
     * setter and generateAssembly and generatePaths use that instance.
     */
    private void importRotationYAxis(AutoCadSolidFootprint thing, Map<String, ?> attributeMap, Parser parser) {
        if (attributeMap.containsKey("rotatedYAxis")) {
            try {
                ValueRotation3D rotation = ValueRotation3D.importYAML((Map<String, Object>) attributeMap.get("rotatedYAxis"), parser);
                thing.getRotateYAxis().setCcwAngle(rotation.getCCWAngle());
                thing.getRotateYAxis().setNormal(rotation.getNormal());
            } catch (BadFormulaException e) {
                Logger.getInstance().addEntry("error", "Failed to load rotation Y axis.");
            }
        }
    }

    /**
     * Same as the Y import but reads the "rotatedXAxis" key into the X rotation.
     */
    private void importRotationXAxis(AutoCadSolidFootprint thing, Map<String, ?> attributeMap, Parser parser) {
        if (attributeMap.containsKey("rotatedXAxis")) {
            try {
                ValueRotation3D rotation = ValueRotation3D.importYAML((Map<String, Object>) attributeMap.get("rotatedXAxis"), parser);
                thing.getRotateXAxis().setCcwAngle(rotation.getCCWAngle());
                thing.getRotateXAxis().setNormal(rotation.getNormal());
            } catch (BadFormulaException e) {
                Logger.getInstance().addEntry("error", "Failed to load rotation X axis.");
            }
        }
    }

    /**
     * Only the vector is copied, keeping the footprint's own translation object in use.
     */
    private void importTranslation(AutoCadSolidFootprint thing, Map<String, ?> attributeMap, Parser parser) {
        if (attributeMap.containsKey("translation")) {
            try {
                ValueTranslation3D translation3D = ValueTranslation3D.importYAML((Map<String, Object>) attributeMap.get("translation"), parser);
                thing.getTranslation3D().setVector(translation3D.getVector());
            } catch (BadFormulaException e) {
                Logger.getInstance().addEntry("error", "Failed to load translation.");
            }
        }
    }

    @Override
    public String mapKey() {
        return "AutoCadSolidFootprint";
    }
}
