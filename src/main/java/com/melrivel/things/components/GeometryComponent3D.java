/*
 * Caches the GL surfaces, CSG solid and CAD shape built for one Thing3D, and rebuilds them lazily
 * through an ISurfaceFactory. doRegen only raises a flag. Every getter first calls update, which
 * acts when the flag is set and the thing is still reachable: it empties all caches, drops the
 * thing's "OCC_SURFACE" property and refills the fill and wire sets in both normal and flat
 * variants. Surface getters then choose the flat or normal set from the thing's current isFlat
 * value. The CSG, brep and id are recreated on their first request after each rebuild.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.IDisposable;
import com.melrivel.cad.model.CadShape;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer.rendering.gl.surfaces.GLDecorationSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import eu.mihosoft.jcsg.CSG;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GeometryComponent3D implements IThingComponent, IDisposable {

    /**
     * When the thing can no longer be reached, update does nothing, getWireSurfaces and
     * getFillSurfaces return new empty sets, and the dynamic-surface getters return whatever set
     * they already hold.
     */
    private final WeakObserver<Thing3D> thing3DRef; //client code lets me go out of scope
    /**
     * The flat sets hold the surfaces generated while the thing is forced flat; for things that
     * cannot be flattened they hold the same surfaces as the normal sets.
     */
    private final HashSet<GLSurface> wireFlatSurfaces, fillFlatSurfaces, wireSurfaces;
    private final Set<GLSurface> fillSurfaces;
    /**
     * Refilled in place by getUpdatedDynamicSurfaces for a given matrix; getDynamicSurfaces
     * returns it as last stored, and each rebuild empties it.
     */
    private final HashSet<GLSurface> dynamicSurfaces;
    private CSG csg;
    private CadShape brep;
    private final ISurfaceFactory surfFactory;
    
    /**
     * Starts true so the first getter call builds the surfaces.
     */
    private boolean regen;
    /**
     * Null means no id has been handed out for the current geometry yet.
     */
    private String id;

    public GeometryComponent3D(Thing3D thing3D, ISurfaceFactory factory) {
        thing3DRef = new WeakObserver<>(thing3D);
        surfFactory = factory;
        dynamicSurfaces = new HashSet<>();
        fillSurfaces = new HashSet<>();
        wireSurfaces = new HashSet<>();
        fillFlatSurfaces = new HashSet<>();
        wireFlatSurfaces = new HashSet<>();
        
        regen = true;
        id = null;
    }

    @Override
    public final void update() {
        if (regen) {
            // Returning here leaves regen set, so the rebuild is tried again on a later call.
            if(!this.thing3DRef.observerExists()) {
                return;
            }
            final Thing3D thing3D = this.thing3DRef.getObserver().get();
            // The flag is cleared before the work, so any getter reached during the rebuild does
            // not start another one.
            regen = false;
            // Empties all five surface sets and drops csg and brep, so the sets below are filled
            // from empty.
            this.dispose();

            //tell brep to regen on next get
            thing3D.getProperties().remove("OCC_SURFACE");
            
            // The default promptForRegen removes the same property again.
            this.surfFactory.promptForRegen(this.thing3DRef.getObserver().get());
            
            if (thing3D.canBeFlattened()) {
                // this Thing has flat properties.
                boolean oldFlatVal = thing3D.isFlat();

                thing3D.setFlatQuietly(false);
                // The cast is needed because surfFactory is held as a raw type, so its streams
                // yield Object.
                this.surfFactory.regenerateFillSurfaces(thing3D).forEach(surf -> fillSurfaces.add((GLSurface) surf));
                this.surfFactory.regenerateWireSurfaces(thing3D).forEach(glsurf -> this.wireSurfaces.add((GLSurface) glsurf));
                
                thing3D.setFlatQuietly(true);
                this.surfFactory.regenerateFillSurfaces(thing3D).forEach(glsurf -> fillFlatSurfaces.add((GLSurface) glsurf));
                this.surfFactory.regenerateWireSurfaces(thing3D).forEach(glsurf -> this.wireFlatSurfaces.add((GLSurface) glsurf));
                
                thing3D.setFlatQuietly(oldFlatVal);
            } else {

                this.surfFactory.regenerateFillSurfaces(thing3D).forEach(glsurf -> this.fillSurfaces.add((GLSurface) glsurf));
                this.surfFactory.regenerateWireSurfaces(thing3D).forEach(glsurf -> this.wireSurfaces.add((GLSurface) glsurf));

                // since this is non-flat thing, the flat surfaces are just the regular surfaces
                fillFlatSurfaces.addAll(fillSurfaces);
                wireFlatSurfaces.addAll(wireSurfaces);
                
            }
            csg = null;
            id = null; //new CSG will need new id.
        }
    }

    /**
     * Creates a random UUID string on first call after construction or a rebuild. This method does
     * not call update, so a pending doRegen renews the id only after some other getter has run the
     * rebuild.
     */
    public String getId() {
        if(null == id) {
            id = UUID.randomUUID().toString();
        }

        return id;
    }

    public final Set<GLSurface> getDynamicSurfaces() {
        this.update();

        return this.dynamicSurfaces;
    }

    /**
     * Clears and refills the same set object that getDynamicSurfaces returns, so references handed
     * out earlier see the new contents.
     */
    public final Set<GLSurface> getUpdatedDynamicSurfaces(Matrix M) {
        this.update();

        if(!this.thing3DRef.observerExists()) {
            return this.dynamicSurfaces;
        }

        this.dynamicSurfaces.clear();
        this.dynamicSurfaces.addAll(this.surfFactory.rengerateDynamicSurfaces(this.thing3DRef.getObserver().get(), M));

        return this.dynamicSurfaces;
    }

    /**
     * Builds a new set on each call from the union returned by getSurfaces.
     */
    public final Set<GLSelectableSurface> getSelectableSurfaces() {
        return this.getSurfaces().stream()
            .filter(surf -> surf instanceof GLSelectableSurface)
            .map(surf -> (GLSelectableSurface)surf)
            .collect(Collectors.toCollection(HashSet::new));
    }
    public final Set<GLSelectableSurface> getFillSelectableSurfaces() {
        return this.getFillSurfaces().stream()
            .filter(GLSelectableSurface.class::isInstance)
            .map(GLSelectableSurface.class::cast)
            .collect(Collectors.toCollection(HashSet::new));
    }
    public final Set<GLSelectableSurface> getWireSelectableSurfaces() {
        return this.getWireSurfaces().stream()
            .filter(GLSelectableSurface.class::isInstance)
            .map(GLSelectableSurface.class::cast)
            .collect(Collectors.toCollection(HashSet::new));
    }

    public final Stream<GLSelectableSurface> streamSelectableSurfaces() {
        return this.getSurfaces().stream()
            .filter(GLSelectableSurface.class::isInstance)
            .map(GLSelectableSurface.class::cast);
    }

    /**
     * Returns the cached set itself, not a copy, so changes made by a caller alter the cache until
     * the next rebuild.
     */
    public final Set<GLSurface> getWireSurfaces() {
        this.update();

        if(!this.thing3DRef.observerExists()) {
            return new HashSet<GLSurface>();
        }
        final Thing3D thing3D = this.thing3DRef.getObserver().get();

        if(thing3D.isFlat()) {
            return this.wireFlatSurfaces;
        } else  {
            return this.wireSurfaces;
        }
    }

    public final Set<GLSurface> getFillSurfaces() {
        this.update();

        if(!this.thing3DRef.observerExists()) {
            return new HashSet<GLSurface>();
        }
        final Thing3D thing3D = this.thing3DRef.getObserver().get();

        if(thing3D.isFlat()) {
            return this.fillFlatSurfaces;
        } else  {
            return this.fillSurfaces;
        }
    }

    public final Stream<GLSurface> streamFillSurfaces() {
        return this.getFillSurfaces().stream();
    }

    /**
     * doRegen only sets the flag; the update inside getFillSurfaces performs the rebuild.
     */
    public final Set<GLSurface> getForceUpdateAndFillSurfaces() {
        this.doRegen();
        return this.getFillSurfaces();
    }

    /**
     * The nested getters call update again, which does nothing because regen is already false.
     * Only one of the normal and flat variants is included, and surfaces that are equal across the
     * sets collapse into one entry.
     */
    public final Set<GLSurface> getSurfaces() {
        this.update();

        HashSet<GLSurface> gLSurfaces = new HashSet<>();
        
        gLSurfaces.addAll(this.getFillSurfaces());
        gLSurfaces.addAll(this.getWireSurfaces());
        gLSurfaces.addAll(this.getDynamicSurfaces());
        
        return gLSurfaces;
    }


    public final Stream<GLSurface> streamNonDecorationSurfaces() {
        return this.getSurfaces().stream()
            .filter(surf -> ! (surf instanceof GLDecorationSurface));
    }

    /**
     * Returns the first match in HashSet iteration order, so when several surfaces share the edge
     * type, which one comes back is not fixed; returns null when none match.
     */
    public final GLSurface getSurfaceByEdgeType(Solid.EDGE_TYPE edgeType) {
        for (GLSurface surface : this.getSurfaces()) {
            if (surface.getEdgeType() == edgeType) {
                return surface;
                
            }
        }
        return null;
    }

    @Override
    public final void doRegen() {
        this.regen = true;
    }

    /**
     * Leaves regen unchanged, so unless doRegen is called the surface getters keep returning the
     * emptied sets, while getCSG and getBrep still rebuild on demand.
     */
    @Override
    public final void dispose() {
        this.csg = null;
        this.brep = null;
        this.clearFillSurfaces();
        this.clearWireSurfaces();
        this.clearDynamicSurfaces();
        
        
    }

    public final void clearWireSurfaces() {
        this.wireSurfaces.clear();
        this.wireFlatSurfaces.clear();
    }

    public final void clearFillSurfaces() {
        this.fillSurfaces.clear();
        this.fillFlatSurfaces.clear();
    }

    public final void clearDynamicSurfaces() {
        this.dynamicSurfaces.clear();
    }

    /**
     * get surfaces by type
     * @param edgeType
     * @return HashSet<GLSurface>
     */
    public Set<GLSurface> getAllSurfacesByEdgeType(Solid.EDGE_TYPE edgeType) {
        HashSet<GLSurface> surfs = this.getSurfaces().stream()
            .filter(surf -> surf.getEdgeType() == edgeType)
            .collect(Collectors.toCollection(HashSet::new));
        return surfs;
    }


    /**
     * Built once per rebuild from the factory; returns null when nothing is cached and the thing
     * is gone.
     */
    public CSG getCSG() {
        this.update();
        
        if(this.csg == null && this.thing3DRef.observerExists()) {
            final Thing3D thing3D = this.thing3DRef.getObserver().get();
            this.csg = this.surfFactory.createCSG(thing3D);
        }
        return this.csg;
    }
    
    /**
     * The factory's default getCadShape reuses a shape cached in the thing's "OCC_SURFACE"
     * property and converts only when that property is absent.
     */
    public CadShape getBrep() {
        this.update();
        
        if(this.brep == null && this.thing3DRef.observerExists()) {
            final Thing3D thing3D = this.thing3DRef.getObserver().get();
            this.brep = this.surfFactory.getCadShape(thing3D);
        }
        
        return this.brep;
    }

    public boolean getRegen() {
        return this.regen;
    }
}
