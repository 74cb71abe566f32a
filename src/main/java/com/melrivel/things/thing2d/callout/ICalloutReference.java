package com.melrivel.things.thing2d.callout;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReference;
import com.melrivel.reference.ReferenceChangedListener;
import com.melrivel.things.Thing;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.visitors.ThingByIDRetriever;
import com.melrivel.utils.WeakObserver;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Resolves a callout thing from an ID searched inside a parent thing. The found thing is cached in
 * a weak observer, so the cache empties when the thing is collected. getRef searches again
 * whenever the cache is empty and notifies listeners when it finds a match. Changing the ID or the
 * parent clears the cache, which makes the next getRef search again. Listeners are held through
 * weak references and pruned before each notification, and equality and hashing depend only on the
 * ID.
 */
public class ICalloutReference<T extends ICalloutThing> implements IReference<T> {
    
    @Persist
    private ID id;
    private final WeakObserver<T> thingRef;
    private final WeakObserver<Thing> parentThing;
    /**
     * Listener references are weak, so a registered listener can be garbage-collected without
     * being removed; cleanListeners discards those entries.
     */
    private final Set<WeakReference<ReferenceChangedListener>> listeners;
    
    public ICalloutReference(){
        this.id = new DesignerID();
        this.thingRef = new WeakObserver<>();
        this.parentThing = new WeakObserver<>();
        listeners = new HashSet<>();
    }
    
    public ICalloutReference(T thing){
        // The ID comes from the thing's in-parent ID, and the thing and its parent are both cached
        // at once, so getRef needs no search at first.
        this.id = new InParentID(thing.getInParentID());
        this.thingRef = new WeakObserver<>();
        this.thingRef.setObserver(thing);
        this.parentThing = new WeakObserver<>();
        this.parentThing.setObserver(thing.getParent());
        listeners = new HashSet<>();
    }
    
    public ICalloutReference(ID id, Thing parentThing){
        this.id = id;
        this.thingRef = new WeakObserver<>();
        this.parentThing = new WeakObserver<Thing>().setObserver(parentThing);
        listeners = new HashSet<>();
    }
    
    public ICalloutReference(ID id, Optional<? extends Thing> parentOp){
        this.id = id;
        this.thingRef = new WeakObserver<>();
        //keep the parent only if it is a Thing, otherwise use an empty Optional
        Optional<Thing> thingOp = parentOp.filter(Thing.class::isInstance)
                .map(Thing.class::cast);
        this.parentThing = new WeakObserver<Thing>().setObserver(thingOp);
        listeners = new HashSet<>();
    }
    
    /**
     * Shares the same ID object and parent observer with the original, while the cached thing and
     * the listener set start empty.
     */
    protected ICalloutReference(ICalloutReference other)
    {
        this.id = other.id;
        this.thingRef = new WeakObserver<>();
        this.parentThing = other.parentThing;
        listeners = new HashSet<>();
    }
    
    public ICalloutReference copy()
    {
        return new ICalloutReference<>(this);
    }
    
    public static boolean validate(ThingIDReference thingIDReference)
    {
        // Returns true only when the reference exists, has an ID string and a parent, and resolves
        // to a thing; the last check can run a search.
        return !(null == thingIDReference || null == thingIDReference.getIdStr() 
                || null == thingIDReference.getParentThing() || !thingIDReference.getRef().isPresent());
    }
    
    public boolean refExists(){
        return getRef().isPresent();
    }
    
    @Override
    public Optional<T> getRef(){
        if (parentThing == null){
            return Optional.empty();
        }  
        if(null == id){
            return Optional.empty();
        }
        if(!thingRef.observerExists())
        {
            // A search runs only while the parent is still reachable; otherwise the result stays
            // empty.
            parentThing.getObserver().ifPresent(parent -> {
                Optional<Thing> thingWithID = ThingByIDRetriever.getThingByID(parent, id, true);
                if(thingWithID.isPresent()){
                    try{
                        thingRef.setObserver((T)thingWithID.get());
                        // Listeners hear about a thing found by a search as well as one set
                        // through fixRef.
                        fireListeners();
                    }catch(ClassCastException ex){
                        // A type mismatch is logged at "minor" level and leaves the cache empty,
                        // so a later getRef searches again.
                        Logger.getInstance().addEntry("minor", "found ref for wrong type of thing for id: "
                                + id + " in parentThing: " + parentThing.toString() + "."
                                + " Found type: " + thingWithID.getClass().getName());
                    }
                }
            });
        }
        return thingRef.getObserver();
    }
    
    @Override
    public ID getId() {
        return id;
    }
    
    public void setIdFrom(Thing thing){
        id.setIdFrom(thing);
    }

    @Override
    public void setId(String id) {
        // The cache is cleared because the cached thing may not match the new ID.
        this.id.setId(id);
        this.thingRef.clearObserver();
    }
    
    public void setId(ID id) {
        this.id = id;
        this.thingRef.clearObserver();
    }

    /**
     * Does not check if referable is already referenced.
     * @param referable 
     */
    @Override
    public void fixRef(T referable) {
        id.setIdFrom(referable);
        // setParentThing clears the cache, so the referable must be cached after it, or the cache
        // would end up empty.
        this.setParentThing(getReferableParent(referable));
        this.thingRef.setObserver(referable);
        fireListeners();
    }
    
    private Thing getReferableParent(ICalloutThing referable){
        return referable.getParent();
    }
    
    public Optional<Thing> getParentThing(){
        return parentThing.getObserver();
    }
    
    public void setParentThing(Thing parentThing) {
        this.parentThing.setObserver(parentThing);
        this.thingRef.clearObserver();
    }
    
    @Override
    public void addListener(ReferenceChangedListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    @Override
    public void removeListener(ReferenceChangedListener listener) {
        //WeakReference compares by identity, so match on the referent
        listeners.removeIf(ref -> ref.get() == listener);
    }

    @Override
    public void clearListener() {
        listeners.clear();
    }

    @Override
    public void fireListeners() {
        // Pruning first avoids passing cleared references to the listener calls.
        cleanListeners();
        listeners.stream().map(Reference::get).forEach(ReferenceChangedListener::onReferencedChanged);
    }

    @Override
    public void cleanListeners() {
        // An entry is dropped when its referent is gone or it has been enqueued.
        listeners.removeIf(listener -> null == listener.get() || listener.isEnqueued());
    }
    
    @Override
    public void clearRef(){
        this.thingRef.clearObserver();
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Example: an ID whose hash is 5 gives 67 * 7 + 5 = 474.
        hash = 67 * hash + Objects.hashCode(this.id);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ICalloutReference<?> other = (ICalloutReference<?>) obj;
        //only the id is compared, parentThing is not part of equality
        if (this.id != null && other.id != null) {
            return this.id.equals(other.id);
        }
        
        return false;
    }
    
    @Override
    public String toString() {
        return "ICalloutReference{" + "id=" + id + '}';
    }
    
}
