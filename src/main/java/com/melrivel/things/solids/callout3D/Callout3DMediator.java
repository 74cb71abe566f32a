/*
 * Keeps a registry of 3D callouts and decides which of them are drawn, using a shared "solids to
 * not draw" set: a callout is hidden by adding its dnd IDs to that set and shown by removing them.
 * A typical pass maps the requested things to calloutables, then hides every registered callout.
 * It then reuses callouts already present in the root tree and creates new ones through the
 * factory for the things still left. Finally it shows only the callouts that cover a requested
 * thing and satisfy the current visibility. The registry list, the hidden set and the current
 * visibility are shared by all methods, so the visibility should be set before callouts are added
 * or filtered.
 */
package com.melrivel.things.solids.callout3D;

import com.melrivel.things.Calloutable3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.backup.Thing3DCollectorStrategy;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Callout3DMediator {

    /**
     * Stamped onto every callout created here and used to filter both root-tree callouts and which
     * callouts are shown; null until setVisibility is called.
     */
    private Visibility visibility;
    /**
     * Registry of callouts this mediator manages; registerCallout3D keeps it free of entries equal
     * to one already held.
     */
    private final List<IsCallout3D> callout3Ds;
    private SolidsToNotDraw solidsToNotDraw;

    public Callout3DMediator() {
        callout3Ds = new ArrayList<>();
        solidsToNotDraw = new SolidsToNotDraw();
    }

    public Callout3DMediator(Thing3D rootThing3D) {
        callout3Ds = new ArrayList<>();
        solidsToNotDraw = new SolidsToNotDraw();
    }

    public Callout3DMediator(Callout3DMediator other) {
        callout3Ds = new ArrayList<>(other.callout3Ds);
    }

    public SolidsToNotDraw getSolidsToNotDraw() {
        return solidsToNotDraw;
    }

    public void setSolidsToNotDraw(SolidsToNotDraw solidsToNotDraw) {
        this.solidsToNotDraw = solidsToNotDraw;
    }

    /**
     * Solids with a hardware footprint are swapped for that footprint, and anything that is not a
     * Calloutable3D after mapping is silently dropped, so a plain Thing produces no callout.
     */
    public List<IsCallout3D> setUpVisibleCallouts(Optional<Thing3D> root, List<Thing> thingsToCallout) {
        List<Calloutable3D> calloutables = thingsToCallout.stream().map(this::mapToProperCalloutableThing).filter(Calloutable3D.class::isInstance).map(Calloutable3D.class::cast).collect(Collectors.toList());
        return setCallout3DsVisibleByThings(root, calloutables);
    }

    /**
     * Returns the footprint only when the solid has one and it reports hardware; a solid whose
     * footprint is not hardware, and any non-solid, come back unchanged.
     */
    private Thing mapToProperCalloutableThing(Thing thingToCallout) {
        if (thingToCallout instanceof Solid && ((Solid) thingToCallout).getFootPrint().isPresent()) {
            Footprint footprint = ((Solid) thingToCallout).getFootPrint().get();
            if (footprint.isHardware()) {
                return footprint;
            }
        }
        return thingToCallout;
    }

    /**
     * Hides every registered callout first, then shows each one that holds at least one of the
     * IDs; unlike the Things variant it neither creates callouts nor checks visibility.
     */
    public void setCallout3DsVisibleByIDs(List<ID> thingsToCallouts) {
        dndAllCallout3Ds();
        callout3Ds.forEach((callout)
                -> setCalloutVisibleFor(callout, callout.containsThingIDs(thingsToCallouts)));
    }

    /**
     * An empty root gives an empty list and leaves the registry and the hidden set untouched.
     */
    public List<IsCallout3D> setCallout3DsVisibleByThings(Optional<Thing3D> rootThing3D, List<? extends Calloutable3D> thingsToCallouts) {
        if (rootThing3D.isPresent()) {
            return setCallout3DsVisibleByThings(rootThing3D.get(), thingsToCallouts);
        }
        return new ArrayList<>();
    }

    /**
     * The returned list holds only callouts newly created here, not those reused from the root
     * tree, yet visibility is recomputed for every registered callout, so one shown earlier is
     * hidden again unless it matches a thing and satisfies the current visibility.
     */
    public List<IsCallout3D> setCallout3DsVisibleByThings(Thing3D rootThing3D, List<? extends Calloutable3D> thingsToCallouts) {
        dndAllCallout3Ds();
        List<IsCallout3D> callouts = addCallout3DsToDrawFor(rootThing3D, thingsToCallouts);

        for (IsCallout3D callout3D : callout3Ds) {
            boolean calloutVis = false;

            if (callout3D.containsThings((List<Calloutable3D>) thingsToCallouts)
                    && callout3D.getVisibilityList().satisfies(visibility)) {
                calloutVis = true;
            }
            setCalloutVisibleFor(callout3D, calloutVis);
        }
        return callouts;
    }

    public List<IsCallout3D> addCallout3DsToDrawFor(Thing3D rootThing3D, List<? extends Calloutable3D> thingsToCallout) {

        // Copied because registerRootCallout3Ds removes entries already covered by callouts in the
        // root tree, leaving the caller's list as it was; e.g. things A and B with a root callout
        // on A means only B reaches the factory.
        List<Calloutable3D> thingsToCreateCallout3Ds = new ArrayList<>(thingsToCallout);
        List<IsCallout3D> calloutsAdded = new ArrayList<>();
        if (null != rootThing3D) {
            registerRootCallout3Ds(rootThing3D, thingsToCreateCallout3Ds, visibility);
        }
        // Skips nulls and things some registered callout already covers; each new callout is
        // registered before the next element is checked, so two entries with the same ID get only
        // one callout.
        thingsToCreateCallout3Ds.stream().filter((thingToCallout) -> (null != thingToCallout)).filter((thingToCallout) -> (canRegisterCallout3D(thingToCallout))).forEach((thingToCallout) -> {
            Callout3DFactory callout3DFactory = new Callout3DFactory();

            IsCallout3D callout3D = callout3DFactory.createCallout3DAttachItFor(thingToCallout);
            if (null != callout3D) {
                // Replaces whatever visibilities the factory set, so the new callout carries only
                // the mediator's current visibility.
                callout3D.getVisibilityList().clearVisibilities();

                callout3D.getVisibilityList().addVisibility(this.visibility);
                registerCallout3D(callout3D);

                calloutsAdded.add(callout3D);
            }
        });
        return calloutsAdded;
    }

    /**
     * Flattens the target IDs of all registered callouts; an ID targeted by two callouts appears
     * twice.
     */
    public List<ID> getObjectIDsToCallout() {
        return getCallout3Ds().stream()
                .flatMap(callout -> callout.getObjectIDsToCallout().stream())
                .collect(Collectors.toList());
    }

    /**
     * Returns the live list, so changes made by callers alter the registry.
     */
    public List<IsCallout3D> getCallout3Ds() {
        return callout3Ds;
    }

    /**
     * Duplicates are judged by equals; the root scan can find the same callouts on every call, and
     * this check stops them piling up.
     */
    public void registerCallout3D(IsCallout3D callout3D) {
        if (!callout3Ds.contains(callout3D)) {
            callout3Ds.add(callout3D);
        }
    }

    public void removeCallout3DFromParent(IsCallout3D callout3D) {
        callout3D.removeFromParent();
    }

    /**
     * Removes only the first callout holding the thing's InParentID and detaches it from its
     * parent; its dnd IDs stay in the hidden set as they were.
     */
    public void removeCallout3DFromThing(Thing thing) {
        InParentID designerID = new InParentID(thing);

        callout3Ds.stream()
                .filter((callout) -> (callout.containsThingID(designerID)))
                .findFirst().ifPresent((callout) -> {
                    removeCallout3DFromParent(callout);
                    callout3Ds.remove(callout);
                });
    }

    public void clearAllRegisteredCallout3Ds() {
        int idx = callout3Ds.size();
        // Walks from the end so each removal leaves the entries still to visit in place; every
        // callout is detached and hidden before it is dropped, so its dnd IDs remain in the hidden
        // set.
        while (idx-- != 0) {
            IsCallout3D callout3DToClear = callout3Ds.get(idx);
            removeCallout3DFromParent(callout3DToClear);
            setCalloutVisibleFor(callout3DToClear, false);

            callout3Ds.remove(callout3DToClear);
        }
    }

    public Stream<IsCallout3D> getRegisteredCallout3Ds() {
        return callout3Ds.stream();
    }

    // Registers the callouts already in the root tree that satisfy the visibility
    // and drops the things they already call out from the list.
    private void registerRootCallout3Ds(Thing3D rootThing3D, List<? extends Calloutable3D> thingsToCallout, Visibility visiblity) {

        // Visits the tree under the root and collects its Thing3Ds; callouts are then gathered
        // both from things that are callouts themselves and from the annotations held by any found
        // thing.
        Thing3DCollectorStrategy<Thing3D> strat3D = new Thing3DCollectorStrategy<>(Thing3D.class, false);
        Thing3DVisitor.visit(strat3D, rootThing3D);

        List<Object> annotations = strat3D.getThing3DsFound().stream()
                .flatMap(thing3D -> thing3D.getAnnotation3DManager().getAnnotations().stream())
                .collect(Collectors.toList());

        List<IsCallout3D> callout3DsInRoot = strat3D.getThing3DsFound().stream()
                .filter(thing3D -> thing3D instanceof IsCallout3D)
                .map(thing3D -> (IsCallout3D) thing3D)
                .collect(Collectors.toList());

        List<IsCallout3D> callout3DsInRoot2 = annotations.stream()
                .filter(object -> object instanceof IsCallout3D)
                .map(object -> (IsCallout3D) object)
                .collect(Collectors.toList());

        callout3DsInRoot.addAll(callout3DsInRoot2);

        for (IsCallout3D callout : callout3DsInRoot) {

            if (callout.getVisibilityList().satisfies(visiblity)) {

                // Walks backward so removing at idx keeps the lower, unvisited indices valid; each
                // thing this callout already covers is dropped, so no new callout is made for it.
                int idx = thingsToCallout.size();
                while (idx > 0) {
                    idx--;
                    InParentID inParentID = new InParentID(thingsToCallout.get(idx).getInParentID());
                    if (callout.containsThingID(inParentID)) {
                        if (thingsToCallout.get(idx) instanceof PEM && callout instanceof SimpleCallout3D) {
                            PEM pem = (PEM) thingsToCallout.get(idx);
                            // A PEM with no parent part counts as green-bottom, and the cone turns
                            // green when the PEM's bottom side matches that flag, red otherwise;
                            // e.g. isOnBottom true with a flag of false gives red.
                            boolean greenBottom = (boolean) pem.getParentPart().map(Part::isGreenBottom).orElse(true);
                            ((SimpleCallout3D) callout).getColorComponent().setColorOverride(pem.isOnBottom() == greenBottom ? Color.GREEN : Color.red);
                        }
                        thingsToCallout.remove(idx);
                    }
                }
                // Registered even when it covers none of the things, as long as its visibility
                // list satisfies the current visibility.
                registerCallout3D(callout);
            }
        }
    }

    /**
     * True when no registered callout holds the thing's ID wrapped as an InParentID; with an empty
     * registry it is always true.
     */
    public boolean canRegisterCallout3D(Calloutable3D thingToCallout) {
        return callout3Ds.stream()
                .noneMatch(callout3D -> callout3D.containsThingID(new InParentID(thingToCallout.getID())));
    }

    /**
     * Affects drawing only: the callout's dnd IDs leave or join the hidden set, while its
     * registration and visibility list stay untouched.
     */
    public void setCalloutVisibleFor(IsCallout3D callout, boolean visible) {
        if (visible) {
            getSolidsToNotDraw().removeIDs(callout.getDndItems());
        } else {
            getSolidsToNotDraw().addIDs(callout.getDndItems());
        }
    }

    public void setAllRegisteredCalloutsVisible(boolean visible) {
        callout3Ds.stream().forEach((callout) -> {
            setCalloutVisibleFor(callout, visible);
        });
    }

    /**
     * Hides all callouts by adding every callout's dnd IDs to the hidden set; nothing is removed
     * from the registry.
     */
    public void dndAllCallout3Ds() {
        clearAllCalloutsVisibilities();
    }

    public void clearAllCalloutsVisibilities() {
        callout3Ds.forEach((callout) -> {
            getSolidsToNotDraw().addIDs(callout.getDndItems());
        });
    }

    /**
     * Hides everything, then empties the registry and detaches each callout from its parent.
     */
    public void resetMediator() {
        dndAllCallout3Ds();
        clearAllRegisteredCallout3Ds();
    }

    public Visibility getVisibility() {
        return visibility;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }
}
