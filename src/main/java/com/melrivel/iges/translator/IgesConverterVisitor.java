/*
 * Walks a Thing3D tree top-down and turns each Solid into one IgesRepresentationEntity, appended
 * to the list given to the constructor. Before a node and its subtree are visited, the transforms
 * of its parent connection are added to transforms, and afterwards they are removed. At each
 * solid, the list therefore holds the transforms of its whole connection chain. Each surface of a
 * solid is handed to the first registered translator that accepts it.
 */
package com.melrivel.iges.translator;

import com.melrivel.iges.objects.IgesRepresentationEntity;
import com.melrivel.iges.objects.internal.IgesColor;
import com.melrivel.iges.objects.internal.IgesEntity;
import com.melrivel.iges.objects.internal.IgesTransform;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

class IgesConverterVisitor extends AbstractTopDownThing3DVisitor {

    /**
     * Order matters: runTranslator takes the first match, so an earlier entry wins for any surface
     * two translators both accept.
     */
    private static final List<IgesGLSurfaceTranslator> SURFACE_TRANSLATORS = new ArrayList<>();

    private final List<IgesRepresentationEntity> igesReps;
    private final List<Transform3D> transforms;
    private int nestedLevel;
    private String parentEntityId;

    static {
        SURFACE_TRANSLATORS.add(new IgesPolygonToTrimmedSurfaceTranslator());
        SURFACE_TRANSLATORS.add(new IgesLineTranslator());
        SURFACE_TRANSLATORS.add(new IgesQuadStripTranslator());
        SURFACE_TRANSLATORS.add(new IgesTriStripTranslator());
        SURFACE_TRANSLATORS.add(new IgesTriFanTranslator());
    }

    public IgesConverterVisitor(List<IgesRepresentationEntity> igesReps) {
        super(true);
        this.igesReps = igesReps;
        transforms = new ArrayList<>();
        nestedLevel = 0;
    }

    @Override
    public void visitThing3Ds(Thing3D thingToVisit) {
        Connectable c = thingToVisit.getParentConnection();
        List<Transform3D> currentTransforms = null;
        // A thing with no parent connection pushes nothing, and the matching guard below then pops
        // nothing.
        if (null != c) {
            currentTransforms = c.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
            transforms.addAll(currentTransforms);
        }
        visitOneThing3D(thingToVisit);
        visitChildren(thingToVisit);
        if (null != c) {
            // Only the entries added here, at the tail of the list, are dropped.
            transforms.subList(transforms.size() - currentTransforms.size(), transforms.size()).clear();
        }
    }

    private void visitChildren(Thing3D thingToVisit) {
        parentEntityId = thingToVisit.getID();
        nestedLevel++;
        for (Connectable childConnection : getChildConnections(thingToVisit)) {
            if (followThisConnection(childConnection)) {
                visitThing3Ds(childConnection.getChild());
            }
        }
    }

    private List<Connectable> getChildConnections(Thing3D thingToVisit) {
        // existsOnly is inherited and selects between existing and all child connections;
        // followThisConnection still filters each connection afterwards.
        return existsOnly ? thingToVisit.getChildConnections() : thingToVisit.getAllChildConnections();
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        // Things that are not solids produce no entity here, but their children are still visited.
        if (thing3DToVisit instanceof Solid) {
            List<GLSurface> surfaces = new ArrayList<>();
            ((Solid)thing3DToVisit).getGeometryComponent().ifPresent((component) -> surfaces.addAll(component.getSurfaces()));
            IgesRepresentationEntity igesRep = new IgesRepresentationEntity("Solid: " + thing3DToVisit.getDisplayName());
            surfaces.forEach((surf) -> {
                igesRep.addEntities(runTranslator(surf));
            });
            // Captures the chain as it stands now, before any child adds its own transforms.
            igesRep.setTransform(new IgesTransform(Transform3DHelpers.getMatrixTransform(transforms)));
            // The color comes from the first surface only. A solid with no surfaces gets no color
            // but is still added, with no entities.
            if (!surfaces.isEmpty()) {
                igesRep.setColor(new IgesColor(surfaces.get(0).getColor()));
            }
            igesReps.add(igesRep);
        }
    }

    /**
     * Returns an empty list for a surface that is not exportable or that no translator accepts;
     * only the second case is logged.
     */
    private List<IgesEntity> runTranslator(GLSurface surf) {
        if (surf.isExportableToIges()) {
            Optional<IgesGLSurfaceTranslator> translator = SURFACE_TRANSLATORS.stream().
                    filter((surfTranslator) -> surfTranslator.canTranslate(surf)).
                    findFirst();
            if (translator.isPresent()) {
                return translator.get().translate(surf);
            }
            Logger.getInstance().addEntry("silly", "No surface translator found for this surface " + surf.getType());
        }
        return new ArrayList<>();
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        // Null-safe: a missing connection is simply not followed.
        return null != connection && connection.isExist();
    }

    /**
     * Returns the same list passed to the constructor, so the caller's own list is filled in
     * place.
     */
    List<IgesRepresentationEntity> getIgesReps() {
        return igesReps;
    }

}
