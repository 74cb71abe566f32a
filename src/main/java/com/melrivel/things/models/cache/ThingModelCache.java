/*
 * Holds lazily computed hierarchy facts for one thing: its roots, its parent and top assemblies,
 * its parent part, its containing faces, its fundamental 2D ancestors and a few flags. Each getter
 * computes its value when the stored observer reports none and otherwise returns the stored one.
 * regenCache clears these values so that the next calls recompute them. Assembly and part lookups
 * are delegated to the calculator given to setParentCalculator, while roots, faces and flags are
 * computed here or by the thing passed as cacheParent.
 */
package com.melrivel.things.models.cache;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.ThingPlanarFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.utils.WeakObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class ThingModelCache {
    /**
     * The thing this cache belongs to; only isPanel reads it.
     */
    private final WeakObserver<Thing> ref;
    private final WeakObserver<Thing> root;
    private final WeakObserver<Assembly> topAssembly;
    private final WeakObserver<Assembly> parentAssembly;
    private final WeakObserver<Part> parentPart;
    private final WeakObserver<ThickFace> parentThickFace;
    private final WeakObserver<ThingPlanarFace> parentPlanarFace;
    private final WeakObserver<Thing2D> root2D;
    /**
     * Fundamental ancestors keyed by the hash of the 2D root's ID, or by 0 when no root is given,
     * so one cache can answer for several roots.
     */
    private final Map<Integer,WeakObserver<Thing2D>> fundamentalThing2Ds;
    
    /**
     * Empty until setParentCalculator is called; while it is empty, the three assembly and part
     * getters compute nothing.
     */
    private Optional<IThingParentCalculator> parentCalculator;
    
    /**
     * These flags use null to mean not yet computed; regenCache resets isOnBottom and
     * isFundamentalThing2D to null, but not isPanel.
     */
    private Boolean isOnBottom;
    private Boolean isFundamentalThing2D;
    private Boolean isPanel;
    
    private boolean cacheOff;
    
    public ThingModelCache(Thing thing) {
        this.ref = new WeakObserver<>(thing);
        
        root = new WeakObserver<>();
        parentPart = new WeakObserver<>();
        parentAssembly = new WeakObserver<>();
        topAssembly = new WeakObserver<>();
        parentThickFace = new WeakObserver<>();
        parentPlanarFace = new WeakObserver<>();
        root2D = new WeakObserver<>();
        fundamentalThing2Ds = new HashMap<>();
        parentCalculator = Optional.empty();
        
        isOnBottom = null;
        isFundamentalThing2D = null;
        isPanel = null;        
        
        cacheOff = true;
    }
    
    public Optional<Thing> getRoot(Thing cacheParent) {
        if (!root.observerExists()) {
            root.setObserver(calcRoot(cacheParent));
        }
        return root.getObserver();
    }
    
    /**
     * Follows getParent until it reaches a thing with no parent, which may be cacheParent itself;
     * cacheParent must not be null.
     */
    private Thing calcRoot(Thing cacheParent) {
        Thing t = cacheParent;
        while (true) {
            if (t.getParent() == null) {
                return t;
            }
            t = t.getParent();
        }
    }
    
    public Optional<Part> getParentPart(Thing cacheParent) {
        if (!parentPart.observerExists()) {
            parentCalculator
                    .map(IThingParentCalculator::calcParentPart)
                    .ifPresent(parentPart::setObserver);
            
        }
        return parentPart.getObserver();
    }
    
    public Optional<Assembly> getParentAssembly(Thing cacheParent) {
        if (!parentAssembly.observerExists()) {
            parentCalculator
                    .map(IThingParentCalculator::calcParentAssembly)
                    .ifPresent(parentAssembly::setObserver);
            
        }
        return parentAssembly.getObserver();
    }
    
    public Optional<Assembly> getTopAssembly(Thing cacheParent) {
        if (!topAssembly.observerExists()) {
            parentCalculator
                    .map(IThingParentCalculator::calcTopAssembly)
                    .ifPresent(topAssembly::setObserver);
        }    
        return topAssembly.getObserver();
    }

    public Optional<ThickFace> getParentThickFace(Thing2D cacheParent) {
        if (!parentThickFace.observerExists()) {
            // The owning Thing2D computes the face; setParentThickFace stores one directly, and
            // the getter then returns it while the observer holds it.
            parentThickFace.setObserver(cacheParent.calcContainingFace());
        }
        return parentThickFace.getObserver();
    }

    public void setParentThickFace(ThickFace face) {
        parentThickFace.setObserver(face);
    }
    
    public Optional<ThingPlanarFace> getParentPlanarFace(Thing2D cacheParent) {
        if (!parentPlanarFace.observerExists()) {
            parentPlanarFace.setObserver(cacheParent.calcContainingPlanarFace());
        }
        return parentPlanarFace.getObserver();
    }
    
    public void setParentPlanarFace(ThingPlanarFace face) {
        parentPlanarFace.setObserver(face);
    }
    
    public Optional<Thing2D> getRoot2D(Thing2D cacheParent) {
        if (!root2D.observerExists()) {
            root2D.setObserver(calcRoot2D(cacheParent));
        }
        return root2D.getObserver();
    }
    
    /**
     * Climbs while the parent is a Thing2D, so the result is the highest 2D ancestor, or the thing
     * itself when its parent is not 2D.
     */
    private static Thing2D calcRoot2D(Thing2D thing) {
        Thing2D t = thing;
        while (true) {
            if (!(t.getParent() instanceof Thing2D)) {
                return t;
            }
            t = (Thing2D) t.getParent();
        }
    }
    
    public Optional<Thing2D> getFundamentalThing2D(Thing2D thing) {
        return getFundamentalThing2D(thing, thing.get2DRoot());
    }
    
    public Optional<Thing2D> getFundamentalThing2D(Thing2D thing, Thing2D root) {
        int key = 0;
        if (null != root) {
            key += root.getID().hashCode();
        }
        // Only the first thing asked about under a given key is computed; later calls with the
        // same root get that stored answer whatever thing they pass.
        if (!fundamentalThing2Ds.containsKey(key)) {
            Thing2D fundamentalThing = calcFundamentalThing2D(thing, root);
            fundamentalThing2Ds.put(key, new WeakObserver<Thing2D>().setObserver(fundamentalThing));
        } 

        return fundamentalThing2Ds.get(key).getObserver();
    }
    
    /**
     * Climbs until the parent is not 2D, equals root, or has a non-2D parent; for holder > R > B >
     * C > D, with only the holder not 2D, a call for D returns B whether root is R or null.
     */
    private static Thing2D calcFundamentalThing2D(Thing2D thing, Thing2D root) {
        Thing2D t = thing;
        Thing parent = t.getParent();
        while (true) {
            if (!(parent instanceof Thing2D) ||
                    parent.equals(root) || 
                    !(parent.getParent() instanceof Thing2D)) {
                return t;
            }
            t = (Thing2D) t.getParent();
            parent = t.getParent();
        }
    }
    public boolean isOnBottom(Thing2D cacheParent) {
        if (null == isOnBottom) {
            isOnBottom = calcIsOnBottom(cacheParent);
        }
        return isOnBottom;
    }
    
    /**
     * Starts on the bottom and flips once for each attachment whose isOnSameSide is false, moving
     * to the attachment of each attachment's parent; two flips cancel and give true, one gives
     * false.
     */
    private boolean calcIsOnBottom(Thing2D cacheParent) {
        boolean onBottom = true;
        Attachment2D a = cacheParent.getAttach2D();
        while (a != null) {
            if(!a.isOnSameSide()){
                onBottom = !onBottom;
            }
            if (a.getParent() != null && a.getParent().getAttach2D() != null) {
                a = a.getParent().getAttach2D();
            } else {
                a = null;
            }
        }
        return onBottom;
    }
    
    /**
     * Cached from the first thing passed; true when that thing's direct parent is an
     * IsEditorRootThing2D.
     */
    public boolean isFundamentalThing2D(Thing2D thing) {
        if (null == isFundamentalThing2D) {
            isFundamentalThing2D = thing.getParent() instanceof IsEditorRootThing2D;
        }
        return isFundamentalThing2D;
    }
    
    /**
     * Returns false without caching when the owner reference is empty, so a later call can still
     * compute the flag.
     */
    public boolean isPanel() {
        if (!ref.observerExists()) return false;

        if (null == isPanel) {
            isPanel = ThingInterrogator.isPanel(ref.getObserver().get());
        }
        return isPanel;
    }

    /**
     * Clears every derived value; isPanel, the owner reference and the parent calculator stay
     * until they are replaced.
     */
    public void regenCache() {
        root.clearObserver();
        root2D.clearObserver();
        
        parentAssembly.clearObserver();
        topAssembly.clearObserver();
        parentPart.clearObserver();

        parentThickFace.clearObserver();
        parentPlanarFace.clearObserver();
        
        isOnBottom = null;
        isFundamentalThing2D = null;
        
        fundamentalThing2Ds.clear();
    }

    public void clearIsOnBottom() {
        this.isOnBottom = null;
    }
    
    /**
     * Passing null empties the calculator.
     */
    public void setParentCalculator(IThingParentCalculator parentCalculator) {
        this.parentCalculator = Optional.ofNullable(parentCalculator);
    }
}
