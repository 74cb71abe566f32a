/*
 * Records adding one 2D thing to an owning 2D thing. The operation can be copied and exported as a
 * map with one key, the class's simple name. The inner map holds the owner's ID and, when there is
 * one, a YAML map of the thing being added. A copy shares the same owner and added-thing objects
 * with the original.
 */
package com.melrivel.pdoperations;

import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.IYamlMapCreator;
import com.melrivel.things.thing2d.Thing2D;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddThing2DPDOperation extends PDOperation{

    private Thing2D thingToAdd;

    public AddThing2DPDOperation(Thing2D owner, Thing2D thingToAdd) {
        super(owner);
        this.thingToAdd = thingToAdd;
    }

    public AddThing2DPDOperation(AddThing2DPDOperation other) {
        // Only references are copied here, so the original and the copy point at the same Thing2D
        // instances.
        super(other);
        this.thingToAdd = other.thingToAdd;
    }

    @Override
    public AddThing2DPDOperation copy() {
        return new AddThing2DPDOperation(this);
    }

    @Override
    public Map<String, Object> exportPD() {
        // A LinkedHashMap keeps insertion order, so the export always lists "Owner" before
        // "Thing2D To Add".
        Map<String, Object> attributeMap = new LinkedHashMap<>();
        exportOwner(attributeMap);
        exportThingToAdd(attributeMap);
        
        Map<String, Object> mainMap = new LinkedHashMap<>();
        mainMap.put(getSimpleName(), attributeMap);
        return mainMap;
    }
    
    private void exportThingToAdd(Map<String, Object> attributeMap) {
        if(null != thingToAdd){
            // A YAML map creator is obtained from Guicer on every export, and the key is left out
            // entirely when there is no thing to add.
            attributeMap.put("Thing2D To Add", Guicer.make(IYamlMapCreator.class).createYamlMap(thingToAdd));
        }
    }
    
    @Override
    public Thing2D getOwner(){
        // The cast holds because the owner only ever comes from a Thing2D constructor argument or
        // from another AddThing2DPDOperation; a null owner casts to null.
        return (Thing2D) this.owner;
    }

    @Override
    public String getName() {
        // For example, owner "A" and an added thing "B" of type T give "AddThing2DPDOperation,
        // Owner: A, Thing2D to Add: B - T"; each part is skipped when its value is null.
        String name = "AddThing2DPDOperation";
        if(null != owner) name += ", Owner: " + owner.getName();
        if(null != thingToAdd) {
            name += ", Thing2D to Add: " + thingToAdd.getName();
            if(null != thingToAdd.getType()){
                name += " - " + thingToAdd.getType().toString();
            }
        }
        return name;
    }

    public Thing2D getThingToAdd() {
        return thingToAdd;
    }

    public void setThingToAdd(Thing2D thingToAdd) {
        this.thingToAdd = thingToAdd;
    }
}
