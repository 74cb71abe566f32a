/*
 * Measures the extent of a thing as a visitor strategy: each visited face or solid has its
 * corners, or its outer surface vertices, mapped into the frame of a destination thing and added
 * to a Bounds3D. The destination is the source passed to runExtentsVisitor, so every point lands
 * in the source's own frame. A Part is visited on its own, while anything else goes through full
 * traversal, and followThisConnection prunes attachments along the way. Some public helpers then
 * re-express the finished corners in assembly view, or relative to another thing.
 */
package com.melrivel.space.bounds;

import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Face;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingPlanarFace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ExtentsVisitor_v2 implements Thing3DVisitorStrategy {

    /**
     * Target frame for every corner; set to the traversal's source by runExtentsVisitor.
     */
    private final Thing3D destination;
    private final Connectable.CONNECTION_TYPE connectionType;
    private final Bounds3D bounds;
    /**
     * Children whose ID it contains are not followed, so hidden solids and everything reached
     * through them add nothing.
     */
    private final SolidsToNotDraw solidsToNotDraw;

    public Bounds3D getBounds() {
        return bounds;
    }

    public List<double[]> getCorners() {
        return this.bounds.getCorners();
    }

    private ExtentsVisitor_v2(Thing3D destination, Connectable.CONNECTION_TYPE connectionType, SolidsToNotDraw solidsToNotDraw) {
        this.destination = destination;
        this.bounds = new Bounds3D();
        this.connectionType = connectionType;
        this.solidsToNotDraw = solidsToNotDraw;
    }

    /**
     * The first matching type wins, in the order ThickFace, ThingPlanarFace, Solid, Face, so a
     * thing matching several types is measured only by the earliest branch; other types add
     * nothing.
     */
    @Override
    public void actOn(Thing3D thingToVisit) throws BadBendException {
        Long startTime = new Date().getTime();
        if (thingToVisit instanceof ThickFace) {
            appendThickFaceBounds((ThickFace) thingToVisit);
        } else if (thingToVisit instanceof ThingPlanarFace) {
            appendThingPlanarFaceBounds((ThingPlanarFace) thingToVisit);

        } else if (thingToVisit instanceof Solid) {
            Solid solid = (Solid) thingToVisit;
            // A solid with no geometry component yields an empty set and contributes no vertices.
            Set<GLSurface> surfaces = solid.getGeometryComponent().map(component -> component.getSurfaces()).orElse(new HashSet<>());
            surfaces.stream()
                    .flatMap(surf -> surf.getOuterVerts().stream())
                    .forEach(vert -> processOneCornerForStretchingExtents(vert, solid));
        } else if (thingToVisit instanceof Face) {
            Face face = (Face) thingToVisit;
            face.getBoundary();
            face.getCorners().stream().forEach(corner -> processOneCornerForStretchingExtents(corner, thingToVisit));
        }
        
        // Elapsed wall-clock milliseconds; a visit over one second is only logged.
        Long delta = new Date().getTime() - startTime;
        if (delta > 1000) {
            Logger.getInstance().addEntry("debug", "probably a problem with the border for " + thingToVisit.getName());
            Logger.getInstance().addEntry("debug", "It took " + delta + " ms to find bounds");
        }
    }

    /**
     * Returns false for a null, non-existent or transient attachment, and for a missing or
     * non-existent child; otherwise it follows unless the child is listed in solidsToNotDraw.
     */
    @Override
    public boolean followThisConnection(IsAttachment attachment) {
        if (attachment == null || !attachment.isExist() || attachment.isTransientAttachment()) {
            return false;
        } else {
            Thing child = attachment.getChild();
            if (child != null && child.isExist()) {
                return !solidsToNotDraw.containsID(child);
            }
            return false;
        }
    }

    /**
     * Both getCorners and getTopCorners are taken under the visitor's connection type.
     */
    private void appendThickFaceBounds(ThickFace face) {
        face.getCorners(this.connectionType)
                .forEach(corn -> processOneCornerForStretchingExtents(corn, face));
        face.getTopCorners(this.connectionType)
                .forEach(corn -> processOneCornerForStretchingExtents(corn, face));
    }

    private void appendThingPlanarFaceBounds(ThingPlanarFace face) {
        face.getCorners().forEach(corn -> processOneCornerForStretchingExtents(corn, face));
    }

    /**
     * A NullPointerException from the transform is logged and that corner is skipped, so the
     * traversal goes on and the bounds just omit that point.
     */
    private void processOneCornerForStretchingExtents(double[] corner, Thing parentOfCorner) {
        try {
            double[] newCorner = parentOfCorner.getCoordinateTransformerD().getLocationRelativeTo(corner, this.destination, this.connectionType);
            bounds.processACorner(newCorner);
        } catch (NullPointerException ex) {
            Logger.getInstance().addEntry("debug", "Unable to process corner, possibly metal thickness issue");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
    }

    /**
     * Assembly results are converted to the assembly view; any other source keeps corners in its
     * own frame.
     */
    public static Bounds3D get3DBounds(Thing3D source, SolidsToNotDraw solidsToNotDraw) {
        ExtentsVisitor_v2 visitor = runExtentsVisitor(source, solidsToNotDraw);
        Bounds3D bounds = visitor.getBounds();

        if (source instanceof Assembly) {
            bounds.setCornersToAssemblyView(source, Connectable.CONNECTION_TYPE.AS_IS);
        }
        return bounds;
    }

    private static ExtentsVisitor_v2 runExtentsVisitor(Thing3D source, SolidsToNotDraw solidsToNotDraw) {
        // AS_IS is fixed here, so every public entry point measures the geometry as it currently
        // stands.
        ExtentsVisitor_v2 visitor = new ExtentsVisitor_v2(source, Connectable.CONNECTION_TYPE.AS_IS, solidsToNotDraw);
        doVisit(visitor, source);
        return visitor;
    }

    // the 3D bounds with respect to the assembly view
    public static Bounds3D get3DBoundsInAssemblyView(Thing3D source, SolidsToNotDraw solidsToNotDraw) {
        ExtentsVisitor_v2 visitor = runExtentsVisitor(source, solidsToNotDraw);
        Bounds3D bounds = visitor.getBounds();
        bounds.setCornersToAssemblyView(source, Connectable.CONNECTION_TYPE.AS_IS);
        return bounds;
    }

    /**
     * The bounds are first computed in the source's frame, then their corners are re-expressed
     * relative to destination.
     */
    public static Bounds3D get3DBounds(Thing3D source, Thing3D destination, SolidsToNotDraw solidsToNotDraw) {
        Bounds3D bounds = runExtentsVisitor(source, solidsToNotDraw).getBounds();
        bounds.setCornersRelativeTo(source, destination, Connectable.CONNECTION_TYPE.AS_IS);
        return bounds;
    }
    
    /**
     * A Part is visited with visitPartOnly; every other source type gets a full
     * Thing3DVisitor.visit.
     */
    private static void doVisit(ExtentsVisitor_v2 visitor, Thing3D source) {
        if (source instanceof Part) {
            Thing3DVisitor.visitPartOnly(visitor, (Part) source);
        } else {
            Thing3DVisitor.visit(visitor, source);
        }
    }
}
