/*
 * Base class for operations tied to an owner thing that is fixed at construction. Subclasses
 * supply copying, export, a display name and a typed owner. The base class writes the owner's ID
 * into export maps and uses the name as toString.
 */
package com.melrivel.pdoperations;

import com.melrivel.things.Thing;

import java.util.Map;

public abstract class PDOperation {
    
    final protected Thing owner;

    public PDOperation(Thing owner) {
        this.owner = owner;
    }

    public PDOperation(PDOperation other) {
        this.owner = other.owner;
    }
    
    public abstract PDOperation copy();
    
    public abstract Map<String, Object> exportPD();

    protected void exportOwner(Map<String, Object> attributeMap) {
        if(null != owner) {
            attributeMap.put("Owner", owner.getID());
        }
    }
    
    abstract public Thing getOwner();
    
    abstract public String getName();

    protected String getSimpleName() {
        // The runtime class is used, so each subclass gets its own name as its export key.
        return this.getClass().getSimpleName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
