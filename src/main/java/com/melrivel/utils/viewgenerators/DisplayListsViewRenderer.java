package com.melrivel.utils.viewgenerators;

import com.jogamp.opengl.GL2;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.util.List;

/**
 * Follows recursively the Things in the subtree starting with the given
 * root Thing3D, calling the display lists of its Solids and Connections,
 * and compiles that into a display list for the root Thing3D.
 */
public class DisplayListsViewRenderer extends AbstractTopDownThing3DVisitor {
    private final GL2 gl;
    private final GLDrawOptions.GL_DRAW_STATE gLDrawState;
    private SolidsToNotDraw solidsToNotDraw;

    /**
     * Private constructor, hide creation, use static methods.
     */
    private DisplayListsViewRenderer(
            final GL2 gl,
            final GLDrawOptions.GL_DRAW_STATE gLDrawState) {
        super(true);
        this.gl = gl;
        this.gLDrawState = gLDrawState;
        this.solidsToNotDraw = new SolidsToNotDraw();
    }

    @Override
    public void visitThing3Ds(final Thing3D topLevelThing3D ) {
        // No null check here: callers have to pass a non-null root.
        if (!topLevelThing3D.isExist()) {
            return;
        }

        // The solid's own list is called before its children, so child lists are drawn in the
        // parent's frame.
        this.visitOneThing3D(topLevelThing3D);

        final List<Connectable> childConnections = this.existsOnly
                ? topLevelThing3D.getChildConnections()
                : topLevelThing3D.getAllChildConnections();

        for (final Connectable childConnectable : childConnections) {
            if (this.followThisConnection(childConnectable)) {
                this.visitChildConnectable(childConnectable);
            }
        }
    }

    @Override
    protected boolean followThisConnection(final Connectable connectable) {
        boolean followThisConnection = true;

        if (connectable == null || !connectable.isExist()) {
            followThisConnection = false;
        }
        else {
            final Thing3D child = connectable.getChild();

            // A connection is followed only if it and its child exist and the child is not in
            // solidsToNotDraw; that set starts empty for every renderer.
            followThisConnection = child != null && child.isExist()
                    ? !this.solidsToNotDraw.containsID(child)
                    : false;
        }

        return followThisConnection;
    }

    private void visitChildConnectable(final Connectable c) {
        if (c.getChild() != null) {
            // Push and pop keep the connection transform from leaking into sibling subtrees.
            gl.glPushMatrix();
            // Calls the list DisplayListsViewGenerator compiled for this connection, so that list
            // has to exist for this draw state.
            gl.glCallList(c.getListNum(gLDrawState));
            this.visitThing3Ds(c.getChild());
            gl.glPopMatrix();
        }
    }

    @Override
    protected void visitOneThing3D(final Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof Solid) {
            gl.glCallList(thing3DToVisit.getDispListNum(gLDrawState));
        }
    }

    private static void renderChildrenOf(
            final Thing3D topLevelThing3D,
            final GL2 gl,
            final GLDrawOptions.GL_DRAW_STATE gLDrawState) {
        Connectable c = topLevelThing3D.getParentConnection();
        boolean pushedMatrix = false;

        // Apply the parent Connection's AS IS transforms before rendering.
        if (c != null) {
            // The flag makes sure the pop matches the push exactly, leaving the matrix stack
            // balanced.
            pushedMatrix = true;
            gl.glPushMatrix();

            List<Transform3D> transform3Ds = c.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);

            for (Transform3D transform3D : transform3Ds) {
                transform3D.applyToGL(gl);
            }
        }

        DisplayListsViewRenderer renderer = new DisplayListsViewRenderer(gl,
                gLDrawState);

        renderer.visitThing3Ds(topLevelThing3D);

        if (pushedMatrix) {
            gl.glPopMatrix();
        }
    }

    private static void renderChildrenForDimensionedViewOfPart(
            final Part part,
            final GL2 gl,
            final GLDrawOptions.GL_DRAW_STATE gLDrawState) {
        Connectable c = part.getParentConnection();
        boolean pushedMatrix = false;

        // A matrix is pushed but no transform applied, so the Part is drawn in its own coordinates
        // and not placed by its parent connection.
        if (c != null) {
            pushedMatrix = true;
            gl.glPushMatrix();
        }

        DisplayListsViewRenderer renderer = new DisplayListsViewRenderer(gl,
                gLDrawState);

        renderer.visitThing3Ds(part);

        if (pushedMatrix) {
            gl.glPopMatrix();
        }
    }

    /**
     * Builds the Display List for the root Thing3D, rendering its
     * children's Display Lists into it after its parent Connection's
     * transforms, then calls it.
     *
     * @param topLevelThing3D root Thing3D.
     * @param gl OpenGl instance.
     * @param gLDrawState Draw state for rendering.
     */
    public static void render(final Thing3D topLevelThing3D,
                              final GL2 gl,
                              final GLDrawOptions.GL_DRAW_STATE gLDrawState) {
        // A null gl skips building and calling, yet doneDraw still runs and the redraw flag is
        // cleared.
        if (gl != null) {
            int dispList = topLevelThing3D.getDispListNum(gLDrawState);

            if (dispList != 0) {
                // Discard the old list.
                topLevelThing3D.getDispList(gLDrawState).deleteQuietly();
            }

            // Now, assign a new list number to gLDrawState.
            topLevelThing3D.initDispList(gl, gLDrawState);

            dispList = topLevelThing3D.getDispListNum(gLDrawState);

            // The root's list is compiled with GL_COMPILE, so the child list calls are recorded
            // into it rather than run; the glCallList afterwards is what draws.
            if (dispList != 0 && gl.glIsList(dispList)) {
                gl.glNewList(dispList, GL2.GL_COMPILE);

                renderChildrenOf(topLevelThing3D, gl, gLDrawState);

                gl.glEndList();
            }
        }

        topLevelThing3D.doneDraw(gLDrawState);

        // Render the Display List with its child for the root Thing3D.
        if (gl != null) {
            // If compiling was skipped, this calls whatever number the root holds, which may be 0
            // or a list that was never filled.
            gl.glCallList(topLevelThing3D.getDispListNum(gLDrawState));
        }
    }

    /**
     * Builds the Display List for a Part, rendering its children's Display
     * Lists into it without its parent Connection's transforms, then calls
     * it.
     *
     * @param part root Part.
     * @param gl OpenGl instance.
     * @param gLDrawState Draw state for rendering.
     */
    public static void renderForDimensionedViewOfPart(
           final Part part,
           final GL2 gl,
           final GLDrawOptions.GL_DRAW_STATE gLDrawState) {
        if (gl != null) {
            int dispList = part.getDispListNum(gLDrawState);

            if (dispList != 0) {
                // Discard the old list.
                part.getDispList(gLDrawState).deleteQuietly();
            }

            // Now, assign a new list number to gLDrawState.
            part.initDispList(gl, gLDrawState);

            dispList = part.getDispListNum(gLDrawState);

            if (dispList != 0 && gl.glIsList(dispList)) {
                gl.glNewList(dispList, GL2.GL_COMPILE);

                renderChildrenForDimensionedViewOfPart(part, gl, gLDrawState);

                gl.glEndList();
            }
        }

        part.doneDraw(gLDrawState);

        // Render the Display List with its child for the root Thing3D.
        if (gl != null) {
            gl.glCallList(part.getDispListNum(gLDrawState));
        }
    }
}
