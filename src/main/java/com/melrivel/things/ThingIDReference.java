/*
 * Resolves a persisted ID to a live Thing on demand and caches the result. getRef searches under a
 * weakly held parent Thing, falls back to the parent's top assembly and re-anchors there, then
 * redirects a flat pattern target to the flat pattern its part now holds. Changing the id or the
 * parent clears the cached target, so the next getRef searches again, while fixRef binds a target
 * directly. Weakly held listeners are notified each time a target is bound by a search or by
 * fixRef. Equality and hashing depend on the id alone.
 */
package com.melrivel.things;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReference;
import com.melrivel.reference.ReferenceChangedListener;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.visitors.ThingByIDRetriever;
import com.melrivel.utils.WeakObserver;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

@Persist
public class ThingIDReference<ThingExtension extends Thing> implements IReference<ThingExtension> {

    @Persist
    private ID id;

    /**
     * Cache of the resolved target; cleared whenever the id or parent changes so that getRef
     * searches again.
     */
    private final WeakObserver<ThingExtension> thingRef;

    /**
     * Root of the id search; getRef may replace it with the top assembly when the id is not found
     * beneath it.
     */
    private final WeakObserver<Thing> parentThing;

    /**
     * Each listener is wrapped in a WeakReference, so registering here does not keep a listener
     * alive; cleanListeners drops the cleared entries.
     */
    private final Set<WeakReference<ReferenceChangedListener>> listeners;

    /**
     * No parent observer is set here, so resolution needs setParentThing or fixRef first.
     */
    public ThingIDReference() {
        this.id = new DesignerID();
        this.thingRef = new WeakObserver<>();
        this.parentThing = new WeakObserver<>();
        this.listeners = new HashSet<>();
    }

    /**
     * Binds directly to ref and to ref's parent without a search; ref must be non-null because
     * getParent is called on it.
     */
    public ThingIDReference(ThingExtension ref) {
        this.id = new InParentID(ref);
        this.thingRef = new WeakObserver<>();
        this.thingRef.setObserver(ref);
        this.parentThing = new WeakObserver<>();
        this.parentThing.setObserver(ref.getParent());
        this.listeners = new HashSet<>();
    }

    public ThingIDReference(ID id, Thing parentThing) {
        if (null == id) {
            throw new IllegalArgumentException("id can not be null!");
        }
        this.id = id;
        this.thingRef = new WeakObserver<>();
        this.parentThing = new WeakObserver<Thing>().setObserver(parentThing);
        this.listeners = new HashSet<>();
    }

    /**
     * The filter and cast narrow the wildcard Optional to Optional<Thing>; an empty Optional
     * leaves the parent unset.
     */
    public ThingIDReference(ID id, Optional<? extends Thing> parentOp) {
        if (null == id) {
            throw new IllegalArgumentException("id can not be null!");
        }
        this.id = id;
        this.thingRef = new WeakObserver<>();
        Optional<Thing> thingOp = parentOp.filter(Thing.class::isInstance).map(Thing.class::cast);
        this.parentThing = new WeakObserver<Thing>().setObserver(thingOp);
        this.listeners = new HashSet<>();
    }

    /**
     * The copy shares the same ID object and the same parent observer object as other, so changing
     * either through one reference affects both; only the cache and listeners start fresh.
     */
    protected ThingIDReference(ThingIDReference other) {
        this.id = other.id;
        this.thingRef = new WeakObserver<>();
        this.parentThing = other.parentThing;
        this.listeners = new HashSet<>();
    }

    public ThingIDReference copy() {
        return new ThingIDReference(this);
    }

    /**
     * Calling getRef here can run a search and fire listeners as a side effect.
     */
    public static boolean validate(ThingIDReference thingIDReference) {
        return null != thingIDReference
                && null != thingIDReference.getIdStr()
                && null != thingIDReference.getParentThing()
                && thingIDReference.getRef().isPresent();
    }

    public boolean refExists() {
        return getRef().isPresent();
    }

    @Override
    public Optional<ThingExtension> getRef() {
        if (this.parentThing == null) {
            return Optional.empty();
        }
        if (null == this.id) {
            return Optional.empty();
        }
        // A search runs only when no target is cached; a cached target is reused until the id or
        // parent changes.
        if (!this.thingRef.observerExists()) {
            this.parentThing.getObserver()
                    .ifPresent((parent) -> {
                        Optional<Thing> thingWithID = ThingByIDRetriever.getThingByID(parent, this.id, true);
                        if (!thingWithID.isPresent()) {
                            // When the id is not under the parent and the parent is not itself the
                            // top assembly, the search is repeated from the top assembly, which
                            // also becomes the new parent for later searches.
                            Optional<Assembly> opAssembly = parent.getTopAssembly();
                            if (opAssembly.isPresent() && (opAssembly.get() != parent)) {
                                this.setParentThing(opAssembly.get());
                                thingWithID = ThingByIDRetriever.getThingByID(opAssembly.get(), this.id, true);
                            }
                        }
                        if (thingWithID.isPresent()) {
                            try {
                                // Binding a newly found target notifies listeners of the change.
                                this.thingRef.setObserver((ThingExtension) thingWithID.get());
                                this.fireListeners();
                            } catch (ClassCastException ex) {
                                String entry = "found ref for wrong type of thing for id: " + this.id + " in parentThing: " + this.parentThing.toString() + ". Found type: " + thingWithID.getClass().getName();
                                Logger.getInstance().addEntry("minor", entry);
                            }

                        }
                    });
        }

        // Runs on every call, cached or not: a flat pattern target is replaced by its part's
        // current flat pattern, or, when it has no part, by the flat pattern of a Part parent.
        if (this.thingRef.getObserver().isPresent() && this.thingRef.getObserver().get() instanceof FlatpatternThing2D) {
            FlatpatternThing2D flatpattern = (FlatpatternThing2D) this.thingRef.getObserver().get();
            Part part = flatpattern.getPart();
            if (part != null) {
                this.thingRef.setObserver((ThingExtension) part.getFlatpattern());
            } else if (this.parentThing.getObserver().isPresent() && this.parentThing.getObserver().get() instanceof Part) {
                this.thingRef.setObserver((ThingExtension) ((Part) this.parentThing.getObserver().get()).getFlatpattern());
            }
        }

        return this.thingRef.getObserver();
    }

    @Override
    public ID getId() {
        return this.id;
    }

    public void setIdFrom(Thing thing) {
        this.id.setIdFrom(thing);
    }

    @Override
    public void setId(String id) {
        this.id.setId(id);
        this.thingRef.clearObserver();
    }

    /**
     * Replaces the ID object itself, so copies keep their old id; the cache is cleared.
     */
    public void setId(ID id) {
        if (null == id) {
            throw new IllegalArgumentException("id can not be null!");
        }
        this.id = id;
        this.thingRef.clearObserver();
    }

    @Override
    public void fixRef(ThingExtension referable) {
        this.id.setIdFrom(referable);
        this.setParentThing(this.getReferableParent(referable));
        this.thingRef.setObserver(referable);
        this.fireListeners();
    }

    private Thing getReferableParent(Thing referable) {
        return referable.getParent();
    }

    public Optional<Thing> getParentThing() {
        return this.parentThing.getObserver();
    }

    public void setParentThing(Thing parentThing) {
        this.parentThing.setObserver(parentThing);
        this.thingRef.clearObserver();
    }

    @Override
    public void addListener(ReferenceChangedListener listener) {
        this.listeners.add(new WeakReference<>(listener));
    }

    @Override
    public void removeListener(ReferenceChangedListener listener) {
        // WeakReference has identity equality, so match on the referent
        this.listeners.removeIf((ref) -> ref.get() == listener);
    }

    @Override
    public void clearListener() {
        this.listeners.clear();
    }

    @Override
    public void fireListeners() {
        this.cleanListeners();
        this.listeners.stream()
                .map(Reference::get)
                .forEach(ReferenceChangedListener::onReferencedChanged);
    }

    @Override
    public void cleanListeners() {
        // Removes entries whose listener has been collected or whose reference is already
        // enqueued.
        this.listeners.removeIf((listener) -> null == listener.get() || listener.isEnqueued());
    }

    @Override
    public void clearRef() {
        this.thingRef.clearObserver();
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 67 * hash + Objects.hashCode(this.id);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final ThingIDReference<?> other = (ThingIDReference) obj;
        if ((this.id != null) && (other.id != null)) {
            return this.id.equals(other.id);
        }
        return false;
    }

    @Override
    public String toString() {
        return "ThingIDReference{" + "id=" + this.id + '}';
    }

}
