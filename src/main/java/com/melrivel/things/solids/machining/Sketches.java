/*
 * Component listing a MachinedThing's sketches and linking each sketch back to it. register stores
 * the MachinedThing and points the existing sketches at it. add needs that link already set. A
 * copy duplicates the sketches but has no MachinedThing until it is registered.
 */
package com.melrivel.things.solids.machining;

import com.melrivel.things.Thing;
import com.melrivel.things.components.IThingComponent;
import com.melrivel.things.thing2d.attachments.Attachment2D;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class Sketches implements IThingComponent {
    
    private MachinedThing machinedThing;
    private List<Sketch> sketches;
    
    public Sketches() {
        sketches = new ArrayList<>();
    }

    public Sketches(Sketches other) {
        this.sketches = other.sketches.stream()
                .map(Sketch::copy)
                .collect(Collectors.toList());
    }

    @Override
    public Sketches copy() {
        return new Sketches(this);
    }

    public void add(Sketch sketch) {
        if (!sketches.contains(sketch)) {
            // Reads the parser from machinedThing, so register must have run with a MachinedThing
            // before a new sketch is added.
            Attachment2D attachment2D = new Attachment2D(null, sketch, 0.0, 0.0, 0.0, machinedThing.getParser());
            attachment2D.setOnSameSide(true);
            sketches.add(sketch);
        }
        // Runs even for a sketch already in the list, so adding it again re-links it.
        sketch.setMachinedThing(machinedThing);
    }
    
    public void remove(Sketch sketch) {
        // The sketch keeps its link to the machined thing after removal.
        sketches.remove(sketch);
    }

    @Override
    public void doRegen() {
        
    }

    @Override
    public void update() {
        
    }

    @Override
    public void register(Thing entity) {
        // Any other kind of Thing is ignored, leaving machinedThing unchanged.
        if (entity instanceof MachinedThing) {
            this.machinedThing = (MachinedThing) entity;
            for (Sketch sketch : sketches) {
                sketch.setMachinedThing(machinedThing);
            }
        }
    }
    
    public List<Sketch> getAll() {
        return sketches;
    }
    
    public boolean contains(Sketch sketch) {
        return sketches.contains(sketch);
    }
}
