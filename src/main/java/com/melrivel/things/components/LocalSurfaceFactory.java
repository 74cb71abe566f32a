/*
 * Supplies surfaces for a thing by copying them from a solid loaded from the part library by part
 * number. The first request for a part number imports the thing, takes its first child Solid,
 * updates that solid's geometry and stores it in a map shared by all instances; later requests
 * reuse it. Each regenerate method copies the cached solid's fill, wire or dynamic surfaces,
 * reparents the copies to the target thing and colors them with its override color. When loading
 * fails, every method returns an empty result.
 */
package com.melrivel.things.components;

import Jama.Matrix;

import com.melrivel.designerAPI.FileReader;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LocalSurfaceFactory implements ISurfaceFactory {

    /**
     * Shared by every instance and keyed by part number; only successful loads are stored, so a
     * failed part number is imported again on each later request.
     */
    private static final HashMap<String, Solid> PART_NUM_SOLID_MAP;

    private String partNumberOfThingToLoad;

    static {
        PART_NUM_SOLID_MAP = new HashMap<>();
    }

    public LocalSurfaceFactory() {
        this.partNumberOfThingToLoad = "";
    }

    public LocalSurfaceFactory(String partNumber) {
        this.partNumberOfThingToLoad = partNumber;
    }

    private Optional<Solid> getStaticSolid() {
        if (!PART_NUM_SOLID_MAP.containsKey(this.partNumberOfThingToLoad)) {
            final Thing thing = FileReader.importThingByPartNum(this.partNumberOfThingToLoad, new Parser());

            // A null import is logged and nothing is cached.
            if (null == thing) {
                Logger.getInstance().addEntry("silly", "Failed to load from Library.  ThingPartNumber: " + partNumberOfThingToLoad);
                return Optional.empty();
            }

            final List<Solid> solids = getChildSolids(thing);
            Solid retSolid = null;

            if (solids.size() == 1 && null != solids.get(0)) {
                retSolid = solids.get(0);
                PART_NUM_SOLID_MAP.put(this.partNumberOfThingToLoad, retSolid);
                // Updating the cached solid's geometry builds its surfaces now, so later copies
                // are taken from filled sets.
                retSolid.getGeometryComponent().ifPresent(geometry -> geometry.update());
            } else if (solids.size() > 1 && null != solids.get(0)) {
                Logger.getInstance().addEntry("silly", "Currently not setup to use more than one solid.");
                retSolid = solids.get(0);
                PART_NUM_SOLID_MAP.put(this.partNumberOfThingToLoad, retSolid);
                retSolid.getGeometryComponent().ifPresent(geometry -> geometry.update());
            } else {
                Logger.getInstance().addEntry("silly",
                        "Imported Thing from PartManager has no solids  ThingPartNumber: " + partNumberOfThingToLoad);
                return Optional.empty();
            }
        }

        return Optional.of(PART_NUM_SOLID_MAP.get(this.partNumberOfThingToLoad));
    }

    /**
     * Keeps only the existing, non-transient children that are Solids, in stream order.
     */
    private List<Solid> getChildSolids(Thing thing) {
        return thing.streamExistingNonTransient()
                .filter(child -> child instanceof Solid)
                .map(child -> (Solid)child)
                .collect(Collectors.toList());
    }

    @Override
    public final Stream<GLSurface> regenerateFillSurfaces(Thing3D solid) {
        final Optional<Solid> staticSolidOp = getStaticSolid();

        if (staticSolidOp.isPresent()) {
            final Optional<GeometryComponent3D> geometryComponent = staticSolidOp.get().getGeometryComponent();
            if (geometryComponent.isPresent()) {
                // The stream is lazy, so copies are made only when the caller consumes it. Which
                // variant is copied depends on the cached solid's own isFlat, not on the target's.
                return geometryComponent.get().getFillSurfaces().stream().map(surf-> {
                    GLSurface copyOfSurf = surf.copy();
                    copyOfSurf.setParent(solid);
                    // The override color is null when the target has no override.
                    copyOfSurf.setColor(solid.getColorComponent().getColorOverride());
                    return copyOfSurf;
                });
            }
        }

        return Stream.empty();
    }

    @Override
    public final Stream<GLSurface> regenerateWireSurfaces(Thing3D solid) {
        final Optional<Solid> staticSolidOp = getStaticSolid();

        if (staticSolidOp.isPresent()) {
            final Optional<GeometryComponent3D> geometryComponent = staticSolidOp.get().getGeometryComponent();
            if (geometryComponent.isPresent()) {
                return geometryComponent.get().getWireSurfaces().stream().map(surf-> {
                    GLSurface copyOfSurf = surf.copy();
                    copyOfSurf.setParent(solid);
                    copyOfSurf.setColor(solid.getColorComponent().getColorOverride());
                    return copyOfSurf;
                });
            }
        }

        return Stream.empty();
    }

    @Override
    public final Set<GLSurface> rengerateDynamicSurfaces(Thing3D solid, Matrix M) {
        final HashSet<GLSurface> surfs = new HashSet<>();
        this.getStaticSolid().ifPresent(staticSolid -> {
            staticSolid.getGeometryComponent().ifPresent(staticGeometryComponent -> {
                staticGeometryComponent.getDynamicSurfaces().stream().forEach(surf -> {
                    GLSurface copyOfSurf = surf.copy();
                    copyOfSurf.setParent(solid);
                    copyOfSurf.setColor(solid.getColorComponent().getColorOverride());
                    surfs.add(copyOfSurf);
                });
            });
        });

        return surfs;
    }
}
