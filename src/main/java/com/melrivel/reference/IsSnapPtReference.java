/*
 * Reference to a snap point. It stores the target's ID and resolves it lazily by searching the
 * snap points of a weakly held parent thing, then keeps the match in a weak cache. fixRef binds
 * directly to a given snap point and records its ID and parent. setId and clearRef empty the cache
 * so that the next getRef searches again. Listeners are held weakly and are notified whenever a
 * target is found or fixed. The helper methods at the end rewrite the ID string in place and force
 * a fresh lookup.
 */
package com.melrivel.reference;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.utils.WeakObserver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class IsSnapPtReference<T extends IsSnapPt> implements IReference<T> {

    /**
     * Of the instance fields, only the ID is annotated for persistence; the target, parent and
     * listeners are rebuilt at runtime.
     */
    @Persist
    private ID id;
    /**
     * The cached target is held weakly; once it is cleared, getRef searches the parent again.
     */
    private final WeakObserver<T> snapPtRef;
    private final WeakObserver<Thing> parent;
    private final Set<WeakObserver<ReferenceChangedListener>> listeners;
    /**
     * Corner labels that fixOverallBoundingIdentifiersIfNeeded moves under a "PROFILE: " prefix.
     */
    private final static List<String> boundingIdentifiers = Arrays.asList("Lower-Left Bounding",
            "Lower-Right Bounding",
            "Upper-Left Bounding",
            "Upper-Right Bounding");

    public IsSnapPtReference() {
        id = new DesignerID();
        snapPtRef = new WeakObserver();
        parent = new WeakObserver();
        listeners = new HashSet();
    }

    private IsSnapPtReference(final IsSnapPtReference snapPtReference) {
        // The copy shares the same ID object and parent holder, so setId(String) on either one
        // changes both IDs. The cache starts empty and the listener set starts fresh.
        id = snapPtReference.id;
        snapPtRef = new WeakObserver();
        parent = snapPtReference.parent;
        listeners = new HashSet();
    }

    public IsSnapPtReference copy() {
        return new IsSnapPtReference(this);
    }

    @Override
    public Optional<T> getRef() {
        if (parent == null) {
            return Optional.empty();
        }
        if (null == id) {
            return Optional.empty();
        }

        // A search runs only when nothing is cached, and the first snap point whose ID matches is
        // chosen.
        if (!snapPtRef.observerExists()) {
            parent.getObserver().ifPresent(p -> {
                final Optional<? extends IsSnapPt> snapPtWithID = parent.getObserver()
                                                                        .get()
                                                                        .streamSnapPts()
                                                                        .filter(snapPt -> id.matches(snapPt))
                                                                        .findFirst();
                if (snapPtWithID.isPresent()) {
                    try {
                        snapPtRef.setObserver((T)snapPtWithID.get());
                        // Listeners fire on each successful resolution, that is, once after every
                        // cache clear that is followed by a match.
                        fireListeners();
                    } catch (final ClassCastException ex) {
                        Logger.getInstance().addEntry("minor", "found ref for wrong type of thing for id: "+id+" in parent: "+parent.toString()+". Found type: "+
                                (snapPtWithID.getClass().getName()));
                    }
                }
            });
        }
        // Empty when the parent is gone or no snap point matched.
        return snapPtRef.getObserver();
    }

    @Override
    public void fixRef(final T snapPt) {
        // The order matters: the ID is taken from the snap point, then its parent is adopted if it
        // has one (otherwise the old parent stays), then the target is cached, and only then do
        // listeners fire.
        this.id.setIdFrom(snapPt);
        snapPt.getSnapPtParent().ifPresent(this::setParent);
        this.snapPtRef.setObserver(snapPt);
        fireListeners();
    }

    @Override
    public ID getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        // This mutates the existing ID object in place, which is also seen by any copies sharing
        // it.
        this.id.setId(id);
        snapPtRef.clearObserver();
    }

    public void setId(ID id) {
        // This replaces the ID object, so from here on a copy no longer shares this reference's
        // ID.
        this.id = id;
        snapPtRef.clearObserver();
    }

    @Override
    public void clearRef() {
        snapPtRef.clearObserver();
        // The parent is dropped too, so getRef stays empty until setParent or fixRef supplies a
        // new one.
        parent.clearObserver();
    }

    @Override
    public void addListener(ReferenceChangedListener listener) {
        // Each listener is wrapped in a new weak holder, so the listener can be collected while
        // still registered.
        listeners.add(new WeakObserver<ReferenceChangedListener>().setObserver(listener));
    }

    @Override
    public void removeListener(ReferenceChangedListener listener) {
        // A new wrapper is built for removal, so it finds the stored one only through the
        // wrapper's equals and hashCode.
        listeners.remove(new WeakObserver<ReferenceChangedListener>().setObserver(listener));
    }

    @Override
    public void clearListener() {
        listeners.clear();
    }

    @Override
    public void fireListeners() {
        // Stale wrappers are pruned first, so the forEach below calls only listeners that still
        // existed at pruning time.
        cleanListeners();
        listeners.stream().map(listener -> listener.getObserver().get())
                .forEach(ReferenceChangedListener::onReferencedChanged);
    }

    @Override
    public void cleanListeners() {
        // Removes wrappers whose listener no longer exists or that report being enqueued.
        listeners.removeIf(listener -> !listener.observerExists() || listener.isEnqueued());
    }

    public WeakObserver<Thing> getParent() {
        return parent;
    }

    public void setParent(Thing parent) {
        this.parent.setObserver(parent);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // The hash uses only the ID, matching equals, so two references with equal IDs count as
        // equal whatever they currently point at.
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
        final IsSnapPtReference<?> other = (IsSnapPtReference<?>)obj;
        // Two distinct instances that both have a null ID are never equal.
        if (this.id == null || other.id == null) {
            return false;
        }
        return this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "IsSnapPtReference{" + "id=" + id + '}';
    }

    public void removeVisibilityFromId() {
        if (null != this.id) {
            String idStr = this.id.getIdStr();
            if (idStr.contains(", UnrestrictedVisibility")) {
                // For example, "X, UnrestrictedVisibility - TOP" becomes "X - TOP". clearRef then
                // also drops the parent, so getRef stays empty until a parent is set again.
                idStr = idStr.replaceAll(", UnrestrictedVisibility", "");
                setId(idStr);
                this.clearRef();
            }
        }
    }

    public void appendOnBottomIfNeeded() {
        if (null != this.id) {
            String idStr = id.getIdStr();
            // IDs already carrying "- TOP" or "- BOTTOM" are left alone; for example, "Hole 1"
            // becomes "Hole 1 - BOTTOM".
            if (!idStr.contains("- BOTTOM") && !idStr.contains("- TOP")) {
                idStr += " - BOTTOM";
                setId(idStr);
                this.clearRef();
            }
        }
    }

    public void fixOverallBoundingIdentifiersIfNeeded() {
        if (null != this.id) {
            String idStr = id.getIdStr();
            // The check for "PROFILE" also keeps an ID that was already rewritten from being
            // prefixed a second time.
            if(idStr.contains("PROFILE")) return;
            boundingIdentifiers.stream()
                    .filter(idStr::contains)
                    .findFirst()
                    .ifPresent(identifier -> {
                        // Only the first label in list order that occurs is rewritten; for
                        // example, "Lower-Left Bounding" becomes "PROFILE: Lower-Left Bounding".
                        final String newIdStr = idStr.replaceAll(identifier, "PROFILE: " + identifier);
                        setId(newIdStr);
                        this.clearRef();
                    });
        }
    }

}
