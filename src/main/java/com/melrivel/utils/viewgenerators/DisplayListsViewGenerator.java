/*
 * Walks a Thing3D tree and recompiles OpenGL display lists for the Solids and Connections flagged
 * for redraw in the current GL draw state. For a Part, generateFor first climbs the chain of
 * existing, non-virtual parent Connections and rebuilds their lists root-first, then runs the
 * visitor on the Part itself. Within the visitor, visitThing3Ds handles each child Connection,
 * which recurses into its child, before the Thing3D's own Solid list. The GLInstance supplies the
 * GL context and the draw options shared by every step, and each rebuilt object is marked done for
 * that draw state.
 */
package com.melrivel.utils.viewgenerators;

import com.jogamp.opengl.GL2;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the display lists of Thing3Ds and their Connections that need a
 * redraw, so they can later be called by DisplayListsViewRenderer.
 */
public class DisplayListsViewGenerator extends AbstractTopDownThing3DVisitor {
    /**
     * Source of the GL context and of the draw options whose draw state selects which list slot is
     * rebuilt.
     */
    private final GLInstance gLInstance;

    /**
     * Private constructor, hide creation, use static methods.
     */
    private DisplayListsViewGenerator(final GLInstance gLInstance) {
        super(true);
        this.gLInstance = gLInstance;
    }

    @Override
    public void visitThing3Ds(final Thing3D topLevelThing3D ) {
        // Stops the walk at a null or non-existing Thing3D, so nothing below it is rebuilt.
        if (topLevelThing3D == null || !topLevelThing3D.isExist()) {
            return;
        }

        // existsOnly chooses between only the existing child Connections and all of them.
        final List<Connectable> childConnections = this.existsOnly
                ? topLevelThing3D.getChildConnections()
                : topLevelThing3D.getAllChildConnections();

        // Children are rebuilt before this Thing3D's own Solid list, so the walk is depth-first
        // and each parent is compiled last.
        for (final Connectable childConnectable : childConnections) {
            this.visitChildConnectable(childConnectable);
        }

        this.visitOneThing3D(topLevelThing3D);
    }

    private void visitChildConnectable(final Connectable c) {
        // A followed Connection whose child is null is detached from its parent instead of being
        // compiled.
        if (this.followThisConnection(c)) {
            if (c.getChild() == null) {
                c.getParent().removeConnection(c);
            }
            else {
                this.makeConnectableDispList(c);
            }
        }
    }

    private void makeConnectableDispList(final Connectable c) {
        // Virtual Connections get no list, and their children are not visited at all.
        if (!c.isVirtual()) {
            final GL2 gl = gLInstance.getGL();
            final GLDrawOptions drawOptions = gLInstance.getGlDrawOptions();
            final GLDrawOptions.GL_DRAW_STATE gLDrawState = drawOptions.getGLDrawState();
            final List<Transform3D> transform3Ds = c.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);

            // With no AS_IS transforms or no redraw flag nothing is compiled, but the Connection
            // is still marked done and its child is still visited.
            if (!transform3Ds.isEmpty() && c.isRedraw(gLDrawState)) {
                // A list number of 0 means none is allocated; an existing list is deleted before
                // initDispList allocates a new one.
                if (c.getListNum(gLDrawState) != 0) {
                    c.deleteDispList(gLDrawState);
                }

                c.initDispList(gl, gLDrawState);

                // The list holds only the Connection's transforms, applied in list order; it is
                // compiled only when the parent is also flagged for redraw, otherwise the newly
                // allocated number is left uncompiled.
                if (c.getParent() != null && c.getParent().isRedraw(gLDrawState)) {
                    gl.glNewList(c.getListNum(gLDrawState), GL2.GL_COMPILE);
                    for (Transform3D transform3D : transform3Ds) {
                        transform3D.applyToGL(gl);
                    }

                    gl.glEndList();
                }
            }

            c.doneMakeDisplayList(gLDrawState);

            // Recursion.
            this.visitThing3Ds(c.getChild());
        }
    }

    @Override
    protected void visitOneThing3D(final Thing3D thing3DToVisit) {
        // Only Solids get a geometry list here; other Thing3Ds are passed over.
        if (thing3DToVisit instanceof Solid) {
            final GL2 gl = gLInstance.getGL();
            final GLDrawOptions drawOptions = gLInstance.getGlDrawOptions();
            final Solid solid = (Solid)thing3DToVisit;
            final GLDrawOptions.GL_DRAW_STATE gLDrawState = drawOptions.getGLDrawState();

            if (solid.isRedraw(gLDrawState)) {
                // The geometry component, when present, is updated before compiling so the list
                // reflects its current state.
                solid.getGeometryComponent().ifPresent(component -> component.update());

                int dispList = solid.getDispListNum(gLDrawState);

                if (dispList != 0) {
                    solid.deleteDispList(gLDrawState);
                }

                // The number is read again after initDispList because the old one was deleted;
                // compiling goes ahead only if a non-zero number names an actual GL list.
                solid.initDispList(gl, gLDrawState);
                dispList = solid.getDispListNum(gLDrawState);

                if (dispList != 0 && gl.glIsList(dispList)) {
                    // ThickFace textures are cleared on every rebuild and regenerated only when a
                    // texturer exists, texture drawing is on and the top or bottom side has drawn
                    // textures.
                    if (solid instanceof ThickFace) {
                        ( (ThickFace)solid).clearTextures();

                        if (solid.hasTexturer()
                                && drawOptions.isDrawTextures()
                                && (solid.hasDrawnTextures(ThickFace.SIDE_SEARCH_FLAG.TOP)
                                        || solid.hasDrawnTextures(ThickFace.SIDE_SEARCH_FLAG.BOTTOM))) {
                            // The texturer's options are synced first so the generated images
                            // follow the current draw options.
                            solid.getTexturer().syncDrawOptionsWith(drawOptions.getDrawOptions());
                            ( (ThickFace)solid).generateTextureImages();
                        }
                    }

                    this.makeNewDispList(solid);
                }
                // Reached for every flagged Solid, including when the new number was not a valid
                // GL list.
                solid.doneDraw(gLDrawState);
            }
        }
    }

    /**
     * Compiles the Solid's SIDE edges into its list; initDispList must already have run for the
     * current draw state.
     */
    private void makeNewDispList(final Solid solid) {
        final GL2 gl = gLInstance.getGL();
        final GLDrawOptions drawOptions = gLInstance.getGlDrawOptions();
        final GLDrawOptions.GL_DRAW_STATE gLDrawState = drawOptions.getGLDrawState();
        gl.glNewList(solid.getDispListNum(gLDrawState), GL2.GL_COMPILE);
        solid.getDispList(gLDrawState).drawSolidEdge(Solid.EDGE_TYPE.SIDE, gl, solid,
                                                     drawOptions);
        gl.glEndList();
    }

    public static void generateFor(final Thing3D topLevelThing3D, final GLInstance gLInstance) {
        final GL2 gl = gLInstance.getGL();
        final GLDrawOptions drawOptions = gLInstance.getGlDrawOptions();

            DisplayListsViewGenerator generator = null;

            generator = new DisplayListsViewGenerator(gLInstance);

            // Here, if it is a Part, crawl up the Connections to the root
            // and make display lists for each Connection.
            if (topLevelThing3D instanceof Part) {
                List<Connectable> connections = new ArrayList<>();

                Connectable c = topLevelThing3D.getParentConnection();

                // Climbing stops at the first null, non-existing or virtual Connection, or at one
                // with no parent Thing3D.
                while (c != null
                        && c.isExist()
                        && !c.isVirtual()) {
                    // Inserting at index 0 orders the list root-first: for root→A→Part the list
                    // becomes [root→A, A→Part].
                    connections.add(0, c);
                    if (c.getParent() == null) {
                        break;
                    }
                    c = c.getParent().getParentConnection();
                }


                GLDrawOptions.GL_DRAW_STATE gLDrawState = drawOptions.getGLDrawState();

                // Same rebuild rules as makeConnectableDispList, but no child is visited from
                // here.
                for (Connectable connection : connections) {
                    List<Transform3D> transform3Ds = connection.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
                    
                    if (!transform3Ds.isEmpty() && connection.isRedraw(gLDrawState)) {
                        if (connection.getListNum(gLDrawState) != 0) {
                            connection.deleteDispList(gLDrawState);
                        }

                        connection.initDispList(gl, gLDrawState);

                        if (connection.getParent() != null && connection.getParent().isRedraw(gLDrawState)) {
                            gl.glNewList(connection.getListNum(gLDrawState), GL2.GL_COMPILE);
                            for (Transform3D transform3D : transform3Ds) {
                                transform3D.applyToGL(gl);
                            }

                            gl.glEndList();
                        }
                    }

                    connection.doneMakeDisplayList(gLDrawState);
                }
            }

            // Then rebuilds the subtree below topLevelThing3D, for Parts and other Thing3Ds alike.
            generator.visitThing3Ds(topLevelThing3D);
    }

    /**
     * Simply a request for generateFor(part, gLInstance).
     *
     * @param part topLevelThing3D.
     * @param gLInstance OpenGl instance.
     */
    public static void generateForPartInViewCoords(
            final Part part,
            final GLInstance gLInstance) {
        // Identical to generateFor, including the parent Connection chain rebuild.
        generateFor(part, gLInstance);
    }

    /**
     * Request for all display lists for a Part with no base Parent
     * Connection processing / orientation. Also processing only
     * available Thing3Ds.
     *
     * @param part topLevelThing3D.
     * @param gLInstance OpenGl instance.
     */
    public static void generateForPart(
            final Part part,
            final GLInstance gLInstance) {
        DisplayListsViewGenerator generator = null;

        generator = new DisplayListsViewGenerator(gLInstance);

        // Skips the parent Connection chain that generateFor rebuilds, so only the Part's own
        // subtree gets new lists.
        generator.visitThing3Ds(part);
    }
}
