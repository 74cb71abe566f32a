/*
 * Finishes building a Hardware thing once its attribute map has been read. It applies footprint
 * helper settings first, then an optional CadSolid shape, then material color and description, and
 * last the componentID. The shape and material helpers are static and package-level so that
 * CamLockLoader can run the same steps on its own things.
 */
package com.melrivel.things.thing2d.loaders;

import com.melrivel.formula.Parser;
import com.melrivel.things.loaders.ThingLoader;
import com.melrivel.things.loaders.ThingLoaderInfo;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.things.solids.machining.Material;
import com.melrivel.things.thing2d.Hardware;
import com.melrivel.things.thing2d.fasteners.MaterialColor;
import com.melrivel.things.thing2d.footprints.FootprintLoader;

import java.util.Map;

public class HardwareLoader extends ThingLoader<Hardware> {
    public HardwareLoader() {
        super(Hardware.class);
    }

    @Override
    public void finalizeLoad(ThingLoaderInfo thingLoaderInfo) {
        Hardware hardware = (Hardware) thingLoaderInfo.getThing();

        FootprintLoader.importHelperYAML(
                (Map<String, Object>) thingLoaderInfo.getAttributeMap(),
                thingLoaderInfo.getParser(),
                hardware,
                thingLoaderInfo.isSummary());

        importCadSolid( 
                (Map<String, ?>)thingLoaderInfo.getAttributeMap(), 
                hardware, 
                new Parser());
        
        importMaterial(
                (Map<String, ?>)thingLoaderInfo.getAttributeMap(),
                hardware);
        
        importComponentID(
                (Map<String, ?>)thingLoaderInfo.getAttributeMap(),
                hardware);
    }

    /**
     * Stores the value's toString, so a YAML number such as 42 becomes the ID "42"; without the
     * key the ID is left unchanged.
     */
    private void importComponentID(Map<String, ?> attributeMap, Hardware hardware) {
        if (attributeMap.containsKey("componentID")) {
            hardware.setComponentID( attributeMap.get("componentID").toString());
        }
    }

    /**
     * Only updates a Material component the hardware already has; with none, the material entry is
     * ignored. The materialColor text must exactly match a MaterialColor constant name, since
     * valueOf throws IllegalArgumentException otherwise, and both materialColor and description
     * must be present when material is given.
     */
    static void importMaterial( Map<String, ? extends Object> attributeMap, Hardware hardware) {
        if (attributeMap.containsKey("material")) {
            Map<String, ? extends Object> materialMap = (Map<String, ? extends Object>) attributeMap.get("material");
            hardware.getComponent(Material.class).ifPresent( material -> {
                material.setMaterialColor(MaterialColor.valueOf(materialMap.get("materialColor").toString()));
                material.setDescription(materialMap.get("description").toString());
            });
        }
    }
    
    /**
     * Replaces the hardware's shape with a solid built from the CadSolid sub-map using the given
     * parser; without that key the current shape stays.
     */
    static void importCadSolid(Map<String, ? extends Object> attributeMap, Hardware hardware, Parser parser){
        if(attributeMap.containsKey("CadSolid")) {
            hardware.setShape(
                CadSolidThing.importYAML(
                    null, 
                    (Map)attributeMap.get("CadSolid"),
                    parser,
                    false));
        }
    }


    @Override
    public String mapKey() {
        return "Hardware";
    }
}
