/*
 * Draws an axis marker at a referenced Thing3D: an origin sphere and three shaft cylinders, each
 * followed by an arrow cylinder, placed using that thing's transforms relative to the top rendered
 * thing. Subclasses fill the size, color and solid fields in initAxisDecoration. The graphics
 * components that wrap those solids are created on first render and freed by dispose, and
 * makeDecorationVBOs also calls dispose, so the next render builds them again. Nothing is drawn
 * when the reference no longer resolves or when the viewer's do-not-draw set hides the thing.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.jogamp.opengl.GL2;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.OpenGLGraphicsComponent;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Sphere;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.awt.Color;

public abstract class AbstractGLAxisDecoration extends GLDecoration {

    protected double scale;

    protected final ThingIDReference<Thing3D> thing3D;

    protected double arrowSize;
    protected double length;

    protected double pointDiam;
    protected double arrowDiam;
    protected double axisDiam;
    protected Color xAxisColor;
    protected Color yAxisColor;
    protected Color zAxisColor;
    protected Color originColor;

    protected Sphere axisOriginSphere;

    protected Cylinder xAxisCylinder;
    protected Cylinder yAxisCylinder;
    protected Cylinder zAxisCylinder;

    protected Cylinder xAxisArrow;
    protected Cylinder yAxisArrow;
    protected Cylinder zAxisArrow;

    protected OpenGLGraphicsComponent originGraphics;

    protected OpenGLGraphicsComponent xAxisCylinderGraphics;
    protected OpenGLGraphicsComponent yAxisCylinderGraphics;
    protected OpenGLGraphicsComponent zAxisCylinderGraphics;

    protected OpenGLGraphicsComponent xAxisArrowGraphics;
    protected OpenGLGraphicsComponent yAxisArrowGraphics;
    protected OpenGLGraphicsComponent zAxisArrowGraphics;

    public AbstractGLAxisDecoration(Thing3D thing3D) {
        // Stores the thing by in-parent ID and parent assembly, and renderDecoration resolves it
        // again on each pass through getRef.
        this.thing3D = new ThingIDReference<>(new InParentID(thing3D.getInParentID()), thing3D.getParentAssembly());
        scale = 1;
    }

    /**
     * Subclasses must call this before the first render, because the render methods wrap whatever
     * solids these fields hold at that time.
     */
    protected abstract void initAxisDecoration();

    @Override
    void renderDecoration(GLInstance gLInstance, boolean selectionRender) {
        thing3D.getRef().ifPresent(thing -> {
            if (gLInstance.getGlDrawOptions().getSolidsToNotDraw().isVisibleBasedOnDnd(thing)) {
                GL2 gl = gLInstance.getGL();
                // The push here and the pop at the end keep the placement and scaling from leaking
                // into later drawing.
                gl.glPushMatrix();
                // Applies each transform between the top rendered thing and this one, so the
                // marker sits in the thing's own frame; with no top thing, it is drawn in the
                // current frame.
                gLInstance.getTopThingToRender().ifPresent(root -> thing.getTransformationComponent()
                        .getTransformsBetween(root, Connectable.CONNECTION_TYPE.AS_IS, true)
                        .forEach(transform -> transform.applyToGL(gl)));
                // Scaling comes after placement, so it changes the marker's size but not its
                // position.
                gl.glScaled(scale, scale, scale);
                renderOrigin(gLInstance);
                renderZAxis(gLInstance);
                renderYAxis(gLInstance);
                renderXAxis(gLInstance);
                gl.glPopMatrix();
            }
        });
    }

    private void renderOrigin(GLInstance gLInstance) {
        if (null == originGraphics) {
            originGraphics = new OpenGLGraphicsComponent(axisOriginSphere, false);
        }
        originGraphics.render(gLInstance);
    }

    private void renderZAxis(GLInstance gLInstance) {
        GL2 gl = gLInstance.getGL();

        gl.glPushMatrix();
        // Each axis method rotates, draws the shaft, and then moves by length along the rotated z
        // before drawing the arrow; a 90 degree turn about z leaves z pointing along +Z.
        gl.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);

        if (null == zAxisCylinderGraphics) {
            zAxisCylinderGraphics = new OpenGLGraphicsComponent(zAxisCylinder, false);
        }
        zAxisCylinderGraphics.render(gLInstance);

        gl.glTranslatef(0.0f, 0.0f, (float) length);

        if (null == zAxisArrowGraphics) {
            zAxisArrowGraphics = new OpenGLGraphicsComponent(zAxisArrow, false);
        }
        zAxisArrowGraphics.render(gLInstance);

        gl.glPopMatrix();
    }

    private void renderYAxis(GLInstance gLInstance) {
        GL2 gl = gLInstance.getGL();

        gl.glPushMatrix();
        // A 90 degree turn about -X maps local +z onto +Y.
        gl.glRotatef(90.0f, -1.0f, 0.0f, 0.0f);

        if (null == yAxisCylinderGraphics) {
            yAxisCylinderGraphics = new OpenGLGraphicsComponent(yAxisCylinder, false);
        }
        yAxisCylinderGraphics.render(gLInstance);

        gl.glTranslatef(0.0f, 0.0f, (float) length);

        if (null == yAxisArrowGraphics) {
            yAxisArrowGraphics = new OpenGLGraphicsComponent(yAxisArrow, false);
        }
        yAxisArrowGraphics.render(gLInstance);

        gl.glPopMatrix();
    }

    private void renderXAxis(GLInstance gLInstance) {
        GL2 gl = gLInstance.getGL();

        gl.glPushMatrix();
        // A 90 degree turn about +Y maps local +z onto +X.
        gl.glRotatef(90.0f, 0.0f, 1.0f, 0.0f);

        if (null == xAxisCylinderGraphics) {
            xAxisCylinderGraphics = new OpenGLGraphicsComponent(xAxisCylinder, false);
        }
        xAxisCylinderGraphics.render(gLInstance);

        gl.glTranslatef(0.0f, 0.0f, (float) length);

        if (null == xAxisArrowGraphics) {
            xAxisArrowGraphics = new OpenGLGraphicsComponent(xAxisArrow, false);
        }
        xAxisArrowGraphics.render(gLInstance);

        gl.glPopMatrix();
    }

    @Override
    void makeDecorationVBOs(GLInstance glInstance) {
        // Drops any existing components, and the next render recreates them from the current
        // solids.
        dispose(glInstance);
    }

    @Override
    public void dispose(GLInstance glInstance) {

        // Each component is disposed and set to null, so the render null checks rebuild it and a
        // second dispose does nothing.
        if (null != xAxisArrowGraphics) {
            xAxisArrowGraphics.dispose(glInstance);
            xAxisArrowGraphics = null;
        }
        if (null != yAxisArrowGraphics) {
            yAxisArrowGraphics.dispose(glInstance);
            yAxisArrowGraphics = null;
        }
        if (null != zAxisArrowGraphics) {
            zAxisArrowGraphics.dispose(glInstance);
            zAxisArrowGraphics = null;
        }

        if (null != xAxisCylinderGraphics) {
            xAxisCylinderGraphics.dispose(glInstance);
            xAxisCylinderGraphics = null;
        }
        if (null != yAxisCylinderGraphics) {
            yAxisCylinderGraphics.dispose(glInstance);
            yAxisCylinderGraphics = null;
        }
        if (null != zAxisCylinderGraphics) {
            zAxisCylinderGraphics.dispose(glInstance);
            zAxisCylinderGraphics = null;
        }
        if (null != originGraphics) {
            originGraphics.dispose(glInstance);
            originGraphics = null;
        }
    }

}
