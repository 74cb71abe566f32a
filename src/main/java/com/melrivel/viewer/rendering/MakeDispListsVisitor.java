/*
 * Walks a Thing3D tree top-down and compiles OpenGL display lists for the GLInstance's current
 * draw state. Each child connection gets a list of its transforms, each Solid a list of its side
 * edges, and each Part an axis list. Descent goes through connections and through the footprint
 * assemblies on ThickFace flats. Per-object redraw flags decide what is rebuilt, and connections
 * and solids clear their flags once handled. performOn is the only entry, and it does nothing when
 * there is no GL.
 */
package com.melrivel.viewer.rendering;

import com.jogamp.opengl.GL2;
import com.melrivel.config.Config;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;

import java.awt.Color;
import java.util.List;

@SuppressWarnings("ucd")
public class MakeDispListsVisitor extends AbstractTopDownThing3DVisitor {

    private final GLInstance gLInstance;

    /**
     * This is written to support a few different types of things in the
     * directory, but this interface shouldn't be used for footprints as they
     * must pass some information in to make the Display list.
     *
     * @param gLInstance
     */
    private MakeDispListsVisitor(GLInstance gLInstance) {
        super(true, false, true);
        this.gLInstance = gLInstance;
    }

    /**
     * For each connection, the connection's own list is handled first, which also recurses into
     * the child's subtree; then the child itself is compiled by visitOneThing3D. A null child
     * falls through visitOneThing3D untouched, because instanceof is false for null.
     */
    @Override
    public void visitThing3Ds(Thing3D topLevelThing3D) {
        //@goal Each visit is a recursion back to top
        if (topLevelThing3D.isExist()) { // trivial if don't exist
            // existsOnly comes from the superclass setup and chooses between only existing
            // connections and all of them.
            List<Connectable> childConnections = existsOnly ? topLevelThing3D.getChildConnections() : topLevelThing3D.getAllChildConnections();
            for (Connectable childConnectable : childConnections) {
                visitChildConnectable(childConnectable);
                visitOneThing3D(childConnectable.getChild());
            }
            // Footprints are handled after all connections of this thing.
            visitFootprints(topLevelThing3D);
        }
    }

    private void visitFootprints(Thing3D topLevelThing3D) {
        //@goal descend into footprints and go to component level
        if (topLevelThing3D instanceof ThickFace) {
            ThickFace thickChild = (ThickFace) topLevelThing3D;
            FaceFlats flats = thickChild.getFlats();
            // Keeps only the Footprint items among everything on the face's flats in 2D.
            flats.streamAllIn2D()
                    .filter(Footprint.class::isInstance)
                    .map(footprint -> (Footprint) footprint)
                    .forEach(this::makeFootprintDispList);
        }
    }

    public void makeFootprintDispList(Footprint footprint) {
        // Footprints with no assembly and snap-point footprints are skipped; any other footprint's
        // assembly is walked as a new top-level thing.
        if (null != footprint.getAssembly() && !(footprint instanceof SnapPtFootprint)) { // only traverse existing footprints
            //TODO: rethink about drawing snapouts in 2D            
            visitThing3Ds(footprint.getAssembly());
        }
    }

    private void visitChildConnectable(Connectable c) {
        // @goal Traverse each connector, utilize the traversal proxy to signal back
        if (followThisConnection(c)) {
            // A connection that should be followed but has no child is removed from its parent
            // instead of getting a list.
            if (c.getChild() == null) {
                // kill the connection in the parent
                c.getParent().removeConnection(c);
            } else {
                makeConnectableDispList(c);
            }
        }
    }

    private void makeConnectableDispList(Connectable c) {
        GL2 gl = this.gLInstance.getGL();
        GLDrawOptions gLDrawOptions = this.gLInstance.getGlDrawOptions();

        // Virtual connections get no list, and their child subtree is not descended from here.
        if (!c.isVirtual()) {
            GLDrawOptions.GL_DRAW_STATE gLDrawState = gLDrawOptions.getGLDrawState();
            List<Transform3D> transform3Ds = c.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
            // The old list is deleted and a new number is initialised only when the connection is
            // flagged for redraw.
            if (c.isRedraw(gLDrawState)) {
                if (c.getListNum(gLDrawState) != 0) {
                    c.deleteDispList(gLDrawState);
                }

                c.initDispList(gl, gLDrawState);

                // only compile the transforms when the parent wants redrawing
                if (c.getParent() != null && c.getParent().isRedraw(gLDrawState)) {
                    gl.glNewList(c.getListNum(gLDrawState), GL2.GL_COMPILE);
                    for (Transform3D transform3D : transform3Ds) {
                        // Transforms are appended in list order, so calling the list applies them
                        // in that same sequence to the current matrix.
                        transform3D.applyToGL(gl);
                    }

                    gl.glEndList();
                }
            }

            // The connection's redraw flag is cleared whether or not a list was compiled, and then
            // the child's subtree is visited.
            c.doneMakeDisplayList(gLDrawState);
            visitThing3Ds(c.getChild());
        }
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        //@goal up to the tree visitor pattern, it could press on or stop here
        if (thing3DToVisit instanceof Part) {
            makePartDisplayList((Part) thing3DToVisit);
        } else if (thing3DToVisit instanceof Solid) {
            makeSolidDispList((Solid) thing3DToVisit);
        }
    }

    // do common stuff for a solid
    private void makeSolidDispList(Solid solid) {
        GL2 gl = this.gLInstance.getGL();
        GLDrawOptions gLDrawOptions = this.gLInstance.getGlDrawOptions();

        GLDrawOptions.GL_DRAW_STATE gLDrawState = gLDrawOptions.getGLDrawState();

        // Rebuilds only when flagged: it syncs the geometry, deletes any old list, initialises a
        // new number, compiles it, then clears the flag.
        if (solid.isRedraw(gLDrawState)) {
            //force the sync before access
            solid.getGeometryComponent()
                    .ifPresent((component) -> {
                        component.update();
                    });

            int dispList = solid.getDispListNum(gLDrawState);
            if (dispList != 0) {
                solid.deleteDispList(gLDrawState);
            }

            solid.initDispList(gl, gLDrawState);

            dispList = solid.getDispListNum(gLDrawState);
            // Compiling is skipped if initDispList left a zero or non-list number.
            if (dispList != 0 && gl.glIsList(dispList)) {
                // Texture images are regenerated before the list is compiled, and only when the
                // solid has a texturer and textures are being drawn.
                if (solid.hasTexturer() && gLDrawOptions.isDrawTextures()) {
                    solid.getTexturer().syncDrawOptionsWith(gLDrawOptions.getDrawOptions());
                    solid.generateTextureImages();
                }
                makeNewDispList(solid);
            }

            solid.doneDraw(gLDrawState);
        }

    }

    // create a display list from scratch for the solid
    private void makeNewDispList(Solid solid) {
        GL2 gl = this.gLInstance.getGL();
        GLDrawOptions gLDrawOptions = this.gLInstance.getGlDrawOptions();
        GLDrawOptions.GL_DRAW_STATE gLDrawState = gLDrawOptions.getGLDrawState();

        // Only SIDE edges go into the solid's list, unlike DisplayList.make, which also compiles
        // sub-bottom, sub-top, top and bottom edges.
        gl.glNewList(solid.getDispListNum(gLDrawState), GL2.GL_COMPILE);
        solid.getDispList(gLDrawState).drawSolidEdge(Solid.EDGE_TYPE.SIDE, gl, solid, gLDrawOptions);
        gl.glEndList();
    }

    private void makePartDisplayList(Part part) {
        GL2 gl = this.gLInstance.getGL();
        GLDrawOptions gLDrawOptions = this.gLInstance.getGlDrawOptions();
        GLDrawOptions.GL_DRAW_STATE gLDrawState = gLDrawOptions.getGLDrawState();

        // Axis lists are built only for program admins, with a pending redraw and showAxis on; the
        // part's redraw flag is not cleared here.
        if (Config.Instance().isProgramAdmin() && part.isRedraw(gLDrawState)) {
            if (gLDrawOptions.isShowAxis()) {
                int dispList = part.getAxisListNum(gLDrawState);
                if (dispList != 0) {
                    // deleteQuietly queues the old lists but keeps their numbers, so init
                    // generates new numbers only if the list number is zero or that DisplayList's
                    // own redraw flag is set.
                    part.getAxisDispList(gLDrawState).deleteQuietly();
                }
                part.getAxisDispList(gLDrawState).init(gl);

                dispList = part.getAxisListNum(gLDrawState);
                if (dispList != 0 && gl.glIsList(dispList)) {
                    gl.glNewList(dispList, GL2.GL_COMPILE);
                    GLRenderFactory.makeAxis(gl, new Color(0, 128, 128), 0.1f);
                    gl.glEndList();
                }
            }
        }
    }

    /**
     * A fresh visitor is built for each call, and the whole call is skipped when the instance has
     * no GL yet.
     */
    public static void performOn(Thing3D thing3D, GLInstance gLInstance) {
        GL2 gl = gLInstance.getGL();

        if (gl != null) {
            MakeDispListsVisitor visitor = new MakeDispListsVisitor(gLInstance);
            visitor.visitThing3Ds(thing3D);
        }
    }

}
