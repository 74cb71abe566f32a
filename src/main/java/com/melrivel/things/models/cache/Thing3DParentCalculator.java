/*
 * Resolves hierarchy for a 3D thing by walking up its chain of parent connections, where each
 * Connectable gives the thing it is attached to. The parent assembly is the nearest Assembly above
 * the thing. The parent part is the nearest Part, unless an Assembly is met first. The top
 * assembly comes from a parent footprint when there is one, otherwise from the highest assembly
 * reached.
 */
package com.melrivel.things.models.cache;

import com.melrivel.things.AbstractThingOperator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.footprints.Footprint;

import java.util.Optional;

public class Thing3DParentCalculator extends AbstractThingOperator implements IThingParentCalculator {
    
    public Thing3DParentCalculator(Thing thing) {
        super(thing);
    }

    @Override
    public Optional<Assembly> calcParentAssembly() {
        if (!thingRef.observerExists()) return Optional.empty();
        
        Thing thing = thingRef.getObserver().get();
        if (!(thing instanceof Thing3D)) return Optional.empty();
            
        Thing3D t = (Thing3D) thingRef.getObserver().get();
        Connectable parentConnection = t.getParentConnection();
        // The thing itself is never a candidate: a part connected to subassembly S, which is in
        // turn connected to assembly A, yields S. A connection with a null parent ends the search
        // with empty.
        while(parentConnection != null) {
            t = parentConnection.getParent();
            if (t == null) return Optional.empty();
            
            parentConnection = t.getParentConnection();
            if (t instanceof Assembly) {
                return Optional.of((Assembly)t);
            }
        }
        return Optional.empty();
    }

    @Override
    public Optional<Assembly> calcTopAssembly() {
        if (!thingRef.observerExists()) return Optional.empty();
        
        Thing thing = thingRef.getObserver().get();
        if (!(thing instanceof Thing3D)) return Optional.empty();
            
        Thing3D t = (Thing3D) thing;
        
        // A thing inside a footprint takes its top assembly from the footprint's model cache for
        // the footprint's assembly and skips the connection walk.
        Optional<Footprint> footprint = t.getParentFootprint();
        if (footprint.isPresent()) {
            return footprint.get().getModelCache().getTopAssembly(footprint.get().getAssembly());
        }
        
        Assembly topAssembly = null;
        if (t.getParentConnection() == null && t instanceof Assembly) {
            topAssembly = (Assembly) t;
        }
        
        // Each assembly met overwrites topAssembly with that assembly's own top, so the highest
        // assembly reached decides; a null parent stops the walk and keeps what was found.
        while (t.getParentConnection() != null) {
            t = t.getParentConnection().getParent();
            if (null == t) break;
            
            if (t instanceof Assembly) {
                topAssembly = t.getTopAssembly().orElse(null);
            }
        }
        if (null != topAssembly) {
            return Optional.ofNullable(topAssembly);
        }
        
        // This line is reached when no top was found above the thing; an Assembly then counts as
        // its own top, and any other thing gets empty.
        return Optional.ofNullable(thing instanceof Assembly ? (Assembly) thing : null);
    }

    @Override
    public Optional<Part> calcParentPart() {
        if (!thingRef.observerExists()) return Optional.empty();
        
        Thing thing = thingRef.getObserver().get();
        if (!(thing instanceof Thing3D)) return Optional.empty();
            
        Thing3D t = (Thing3D) thing;
        Connectable parentConnection = t.getParentConnection();
        while(parentConnection != null) {
            t = parentConnection.getParent();
            if (t == null) return null;
            parentConnection = t.getParentConnection();
            
            // An Assembly met before any Part ends the search with empty, so a part connected
            // directly to an assembly has no parent part.
            if (t instanceof Part) {
                return Optional.of((Part)t);
            } else if (t instanceof Assembly) {
                return Optional.empty();
            }
        }
        return Optional.empty();
    }
    
}
