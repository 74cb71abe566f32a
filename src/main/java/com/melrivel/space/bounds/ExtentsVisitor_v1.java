/*
 * Computes axis-aligned extents of a Thing3D tree by visiting each node top-down and stretching
 * one Bounds3D_v1 with the corners of every ThickFace and the outer surface vertices of every
 * Sweep. Before it is added, each point is mapped into a common frame: the parent part's frame
 * when partOnly is set, otherwise the root frame, with view transforms applied only if requested.
 * The static helpers each build a fresh visitor with a chosen connection type and frame rule, run
 * visitThing3Ds, then return the bounds or its corner list. Bounds only ever grow, so a visitor
 * serves a single traversal.
 */
package com.melrivel.space.bounds;

import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

@Deprecated
class ExtentsVisitor_v1 extends AbstractTopDownThing3DVisitor {

    /**
     * Passed both to the face corner queries and to every coordinate transform, so FLAT, AS_IS or
     * BENT selects which shape of each face is measured.
     */
    private final Connectable.CONNECTION_TYPE connectionType;
    /**
     * Accumulates every transformed corner across the whole traversal and is never reset.
     */
    private final Bounds3D_v1 bounds;

    /**
     * Read only in the root-frame branch of processOneCornerForStretchingExtents, so it has no
     * effect when partOnly is true.
     */
    private final boolean applyViewTransforms;

    public Bounds3D_v1 getBounds() {
        return bounds;
    }

    public List<double[]> getCorners() {
        return this.bounds.getCorners();
    }

    /**
     * Same as the four-argument constructor with view transforms off; partOnly goes to the
     * superclass and is read back as this.partOnly when choosing the target frame.
     */
    public ExtentsVisitor_v1(boolean partOnly, Connectable.CONNECTION_TYPE connectionType) {
        super(true, partOnly);
        this.applyViewTransforms = false;
        this.bounds = new Bounds3D_v1();
        this.connectionType = connectionType;
    }

    public ExtentsVisitor_v1(boolean partOnly, Connectable.CONNECTION_TYPE connectionType, boolean applyViewTransforms) {
        super(true, partOnly);
        this.applyViewTransforms = applyViewTransforms;
        this.bounds = new Bounds3D_v1();
        this.connectionType = connectionType;
    }

    /**
     * Called once per visited node; ThickFace is tested before Sweep, and nodes of any other type
     * add nothing to the bounds.
     */
    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        Long startTime = new Date().getTime();
        if (thing3DToVisit instanceof ThickFace) {
            getFaceBounds(thing3DToVisit);
        } else if (thing3DToVisit instanceof Sweep) {
            Sweep sweep = (Sweep) thing3DToVisit;
            List<GLSurface> surfs = new ArrayList<>();
            // A sweep with no geometry component leaves the list empty, so it adds no corners.
            sweep.getGeometryComponent().ifPresent(component -> component.getSurfaces().forEach(surf1 -> surfs.add(surf1)));
            for (GLSurface surf : surfs) {
                for (double[] vert : surf.getOuterVerts()) {
                    processOneCornerForStretchingExtents(vert, sweep);
                }
            }
        }
        // Elapsed wall-clock milliseconds; a node taking more than one second is only logged, and
        // its corners are still kept.
        Long delta = new Date().getTime() - startTime;
        if (delta > 1000) {
            Logger.getInstance().addEntry("debug", "probably a problem with the border for " + thing3DToVisit.getName());
            Logger.getInstance().addEntry("debug", "It took " + delta + " ms to find bounds");
        }
    }

    /**
     * Adds both getCorners and getTopCorners for the current connection type, so both corner sets
     * of the face stretch the bounds.
     */
    private void getFaceBounds(Thing3D thing3DToVisit) {
        ThickFace face = (ThickFace) thing3DToVisit;
        for (double[] corn : face.getCorners(connectionType)) {
            processOneCornerForStretchingExtents(corn, face);
        }
        for (double[] corn : face.getTopCorners(connectionType)) {
            processOneCornerForStretchingExtents(corn, face);
        }
    }

    /**
     * Every point must be moved into one shared frame before processACorner, otherwise corners
     * from different solids would be compared in different coordinates.
     */
    private void processOneCornerForStretchingExtents(double[] corn, Solid solid) {
        if (this.partOnly) {
            corn = solid.getCoordinateTransformerD().getParentPartLocation(corn, connectionType);
        } else {
            corn = solid.getCoordinateTransformerD().getRootLocation(corn, connectionType, this.applyViewTransforms);
        }
        bounds.processACorner(corn);
    }

    /**
     * Uses FLAT corners; a non-assembly is measured in its part frame and an assembly in the root
     * frame, with no view transforms.
     */
    public static Bounds3D_v1 getFlatBounds(Thing3D topLevelThing3D) {
        boolean isNonAssembly = !(topLevelThing3D instanceof Assembly);
        ExtentsVisitor_v1 visitor = new ExtentsVisitor_v1(isNonAssembly, Connectable.CONNECTION_TYPE.FLAT);
        visitor.visitThing3Ds(topLevelThing3D);
        return visitor.getBounds();
    }

    public static Bounds3D_v1 get3DBounds(Thing3D thing3D) {
        return get3DBounds(thing3D, false);
    }

    public static Bounds3D_v1 get3DBounds(Thing3D thing3D, boolean applyViewTransforms) {

        // Parts are measured in their own frame, while assemblies go to the root frame, where
        // applyViewTransforms takes effect.
        boolean partOnly = !(thing3D instanceof Assembly);

        ExtentsVisitor_v1 visitor = new ExtentsVisitor_v1(partOnly, Connectable.CONNECTION_TYPE.AS_IS, applyViewTransforms);
        visitor.visitThing3Ds(thing3D);
        return visitor.getBounds();
    }

    /**
     * Always measures in the root frame with view transforms on, whatever the type of thing3D.
     */
    public static Bounds3D_v1 get3DBoundsInAssemblyViewCoords(Thing3D thing3D) {
        ExtentsVisitor_v1 visitor = new ExtentsVisitor_v1(false, Connectable.CONNECTION_TYPE.AS_IS, true);
        visitor.visitThing3Ds(thing3D);
        return visitor.getBounds();
    }

    /**
     * Only subject is visited, with the same root-frame, view-transformed setup as
     * get3DBoundsInAssemblyViewCoords.
     */
    public static Bounds3D_v1 get3DBoundsRelativeTo(Thing3D reference, Thing3D subject) {
        ExtentsVisitor_v1 visitor = new ExtentsVisitor_v1(false, Connectable.CONNECTION_TYPE.AS_IS, true);
        visitor.visitThing3Ds(subject);
        return visitor.getBounds();
    }

    public static Bounds3D_v1 get3DBounds(Thing3D thing3D, boolean applyViewTransforms, double rotAroundX, double rotAroundY, double rotAroundZ) {
        boolean partOnly = !(thing3D instanceof Assembly);
        ExtentsVisitor_v1 visitor = new ExtentsVisitor_v1(partOnly, Connectable.CONNECTION_TYPE.AS_IS, applyViewTransforms);
        // The rotations are stored on the bounds before the visit, ahead of any processACorner
        // call.
        visitor.getBounds().setRotAroundX(rotAroundX);
        visitor.getBounds().setRotAroundY(rotAroundY);
        visitor.getBounds().setRotAroundZ(rotAroundZ);
        visitor.visitThing3Ds(thing3D);
        return visitor.getBounds();
    }

    /**
     * Measures the part in its own frame, then maps the corners of those bounds into the parent
     * assembly frame; applyViewTransforms only reaches the constructor, which ignores it because
     * partOnly is true.
     */
    public static Bounds3D_v1 getPartBoundsInAssemblyCoords(Part part, boolean applyViewTransforms) {
        ExtentsVisitor_v1 visitor = new ExtentsVisitor_v1(true, Connectable.CONNECTION_TYPE.AS_IS, applyViewTransforms);
        visitor.visitThing3Ds(part);

        // now the above bounds are for the part, but we need the bounds for the part's location with respect to the assembly
        Optional<Assembly> parentAssembly = part.getParentAssembly();
        if (parentAssembly.isPresent()) {
            // transform all the 3D corners of the part into the assembly frame
            Bounds3D_v1 bounds = new Bounds3D_v1();
            for (double[] corner : visitor.getCorners()) {
                corner = part.getCoordinateTransformerD().getLocationRelativeTo(corner, parentAssembly.get(), Connectable.CONNECTION_TYPE.AS_IS, true);
                bounds.processACorner(corner);
            }
            return bounds;
        } else {
            // With no parent assembly, the part-frame bounds are returned unchanged.
            return visitor.getBounds();
        }
    }

    /**
     * Same steps as getPartBoundsInAssemblyCoords, but it returns the transformed corner points
     * themselves instead of new bounds built from them.
     */
    public static List<double[]> getPartCornersInAssemblyCoords(Part part, boolean applyViewTransforms) {
        ExtentsVisitor_v1 visitor = new ExtentsVisitor_v1(true, Connectable.CONNECTION_TYPE.AS_IS, applyViewTransforms);
        visitor.visitThing3Ds(part);

        // now the above bounds are for the part, but we need the bounds for the part's location with respect to the assembly
        Optional<Assembly> parentAssembly = part.getParentAssembly();
        if (parentAssembly.isPresent()) {
            // transform all the 3D corners of the part into the assembly frame
            List<double[]> corners = new ArrayList<>();
            for (double[] corner : visitor.getCorners()) {
                corner = part.getCoordinateTransformerD().getLocationRelativeTo(corner, parentAssembly.get(), Connectable.CONNECTION_TYPE.AS_IS, true);
                corners.add(corner);
            }
            return corners;
        } else {
            return visitor.getCorners();
        }
    }

    /**
     * Uses AS_IS corners with no view transforms; the result matches get3DCornersAsIs.
     */
    public static List<double[]> get3DCorners(Thing3D thing3D) {
        boolean partOnly = !(thing3D instanceof Assembly);
        ExtentsVisitor_v1 visitor = new ExtentsVisitor_v1(partOnly, Connectable.CONNECTION_TYPE.AS_IS);
        visitor.visitThing3Ds(thing3D);
        return visitor.getCorners();
    }

    public static List<double[]> get3DCorners(Thing3D thing3D, boolean applyViewTransforms) {
        boolean partOnly = !(thing3D instanceof Assembly);
        // Unlike the other corner helpers, this one uses BENT corners.
        ExtentsVisitor_v1 visitor = new ExtentsVisitor_v1(partOnly, Connectable.CONNECTION_TYPE.BENT, applyViewTransforms);
        visitor.visitThing3Ds(thing3D);
        return visitor.getCorners();
    }

    public static List<double[]> get3DCornersAsIs(Thing3D thing3D) {
        boolean partOnly = !(thing3D instanceof Assembly);
        ExtentsVisitor_v1 visitor = new ExtentsVisitor_v1(partOnly, Connectable.CONNECTION_TYPE.AS_IS);
        visitor.visitThing3Ds(thing3D);
        return visitor.getCorners();
    }
}
