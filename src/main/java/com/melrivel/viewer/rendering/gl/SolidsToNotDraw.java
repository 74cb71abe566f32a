/*
 * Keeps a mutable set of IDs, both designer IDs and in-parent IDs, that name what the 3D viewer
 * must skip, and answers whether a thing is hidden by it. setIDsBasedOnDrawOptions clears the set
 * and then runs addIDsBasedOnDrawOptions. That method runs its collectors in turn: non-PEM
 * hardware solids when hardware drawing is off, the solids of the other non-hardware parts when
 * the thing is a Part, undrawn hardware footprints, callout items, and annotations that fail the
 * visibility option. isVisibleBasedOnDnd checks a thing and each of its parents against both ID
 * forms, so listing an assembly hides everything beneath it.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.Annotation3D;
import com.melrivel.things.backup.Thing3DCollectorStrategy;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.solids.callout3D.SimpleCallout3D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.visitors.HardwareCollector;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Class to keep track of which solids to not draw in the 3d viewer. We start
 * with an ID set because that is a convenient way to distinguish the solids in
 * a thing.
 */
public class SolidsToNotDraw {

    /**
     * The only state; as a HashSet, duplicate IDs collapse, and lookups depend on how ID
     * implements equals and hashCode.
     */
    private final Set<ID> ids = new HashSet<>();

    /**
     * A new set holding the same IDs.
     */
    public SolidsToNotDraw copy() {
        // The new set holds the same ID objects, but adding to or removing from either set leaves
        // the other unchanged.
        SolidsToNotDraw copy = new SolidsToNotDraw();
        copy.ids.addAll(ids);
        return copy;
    }

    /**
     * Null is ignored; returning this lets calls be chained.
     */
    public SolidsToNotDraw addID(ID idToAdd) {
        if (null != idToAdd) {
            ids.add(idToAdd);
        }
        return this;
    }

    /**
     * Returns the live set, so a caller's changes alter this object.
     */
    public Set<ID> getIds() {
        return ids;
    }

    /**
     * Two different IDs with the same string give a single entry here.
     */
    public Set<String> getIdStrings() {
        return ids.stream().map(id -> id.getIdStr()).collect(Collectors.toSet());
    }

    public void addIDs(Collection<ID> ids) {
        ids.forEach(id -> addID(id));
    }

    /**
     * Matches by string alone, so a DesignerID and an InParentID with the same string are both
     * removed.
     */
    public void removeIDString(String idToRemove) {
        if (null != idToRemove) {
            ids.removeIf(id -> id.getIdStr().equals(idToRemove));
        }
    }

    public void removeIDStrings(Collection<String> idStrings) {
        idStrings.forEach(idToRemove -> removeIDString(idToRemove));
    }

    /**
     * Unlike removeIDString, this removes only IDs that are equal to the argument.
     */
    public void removeID(ID idToRemove) {
        if (null != idToRemove) {
            ids.removeIf(id -> id.equals(idToRemove));
        }
    }

    public void removeIDs(Collection<ID> ids) {
        ids.forEach(idToRemove -> removeID(idToRemove));
    }

    public void clearIDs() {
        ids.clear();
    }

    public void removeIf(Predicate<ID> filter) {
        ids.removeIf(filter);
    }

    public boolean containsID(ID idToCheck) {
        return ids.contains(idToCheck);
    }

    /**
     * Both wrappers are built fresh for each call, so a match relies on ID.equals comparing them
     * with the stored IDs by value.
     */
    public boolean containsID(Thing thingToCheck) {
        DesignerID designerID = new DesignerID(thingToCheck.getID());
        InParentID inParentID = new InParentID(thingToCheck.getInParentID());
        return containsID(designerID) || containsID(inParentID);
    }

    public void toggleID(ID id) {
        if (containsID(id)) {
            removeID(id);
        } else {
            addID(id);
        }
    }

    /**
     * Returns false if the thing or any parent from streamParents is listed under either of its
     * IDs.
     */
    public boolean isVisibleBasedOnDnd(Thing thing) {
        if (containsID(thing)) {
            return false;
        }
        return thing.streamParents().noneMatch(t -> containsID(t));
    }

    /**
     * Clearing first means IDs from earlier options never survive into the new result.
     */
    public void setIDsBasedOnDrawOptions(Thing thing, LayerDrawOptions drawOptions) {
        clearIDs();
        addIDsBasedOnDrawOptions(thing, drawOptions);
    }

    public void addIDsBasedOnDrawOptions(Thing thing, LayerDrawOptions drawOptions) {
        addNonPEMHardwareDnds(drawOptions, thing);
        addNonHardwareDnds(thing);
        addHardwareDnds(thing, drawOptions);
        addCallout3DDnds(thing);
        if (null != thing) {
            // Hides each existing Annotation3D whose child fails the draw options' visibility,
            // listing it by designer ID.
            thing.streamExistingByClass(Annotation3D.class,
                    t -> !t.getChild().satifiesVisibility(drawOptions.visibility))
                    .forEach(solid -> addID(new DesignerID(solid.getID())));
        }
        
    }

    /**
     * Runs only when hardware drawing is off; every solid of each non-PEM hardware item is added
     * by its in-parent ID.
     */
    private void addNonPEMHardwareDnds(LayerDrawOptions drawOptions, Thing thing) {
        if (!drawOptions.drawHardware) {
            HardwareCollector.streamNonPEMHardwareInThing3D(thing, false)
                    .flatMap(hardware -> ThingInterrogator.streamPartsSolids(hardware))
                    .forEach(hardwareSolid -> addID(new InParentID(hardwareSolid)));
        }
    }

    /**
     * Only a Part triggers this: every other non-hardware part in its top assembly has its solids
     * hidden, so this part is the only non-hardware part left drawn.
     */
    private void addNonHardwareDnds(Thing thing) {
        if (thing instanceof Part) {
            thing.getTopAssembly().ifPresent(a -> ThingInterrogator.streamNonHardwareParts(a)
                    .filter(p -> !thing.equals(p))
                    .flatMap(p -> ThingInterrogator.streamPartsSolids(p))
                    .forEachOrdered(solid -> addID(new InParentID(solid))));
        }
    }

    /**
     * A hardware footprint's items are hidden only when doDraw returns false for both flag values.
     */
    private void addHardwareDnds(Thing thing, LayerDrawOptions drawOptions) {
        thing.streamExistingNonTransient()
                .filter(child -> child instanceof Footprint)
                .map(child -> (Footprint) child)
                .filter(fp -> fp.isHardware())
                .filter(fp -> !drawOptions.doDraw(fp, true) && !drawOptions.doDraw(fp, false))
                .forEach(fp -> addIDs(fp.getDndItems()));
    }

    /**
     * Lists the parent assembly of each hardware item rather than its solids, and
     * isVisibleBasedOnDnd's parent check then hides all that lies below it; hardware with no
     * parent assembly is skipped.
     */
    public SolidsToNotDraw dndAllNonPemHardware(Thing thing) {
        HardwareCollector.streamNonPEMHardwareInThing3D(thing, true)
                .map(hardware -> hardware.getParentAssembly())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .forEach(assembly -> addID(new InParentID(assembly.getInParentID())));
        return this;
    }

    /**
     * Only a Thing3D is searched; a visitor collects each SimpleCallout3D, and that callout's own
     * do-not-draw items are added.
     */
    private void addCallout3DDnds(Thing thing) {
        if (thing instanceof Thing3D) {
            Thing3DCollectorStrategy<SimpleCallout3D> strat3D = new Thing3DCollectorStrategy<>(SimpleCallout3D.class, true);
            Thing3DVisitor.visit(strat3D, (Thing3D) thing);
            strat3D.getThing3DsFound().forEach(callout3D -> addIDs(callout3D.getDndItems()));
        }
    }

}
