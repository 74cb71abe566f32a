/*
 * Draws an axis triad made of a sphere at the origin and three shafts, each capped with an arrow
 * solid and a text label. The solids are built once in the constructor. Each render draws them
 * near the viewport's lower-left corner, and first also at the model origin when the draw options
 * ask for it. Every solid's OpenGLGraphicsComponent is created lazily on first render and released
 * by dispose, which makeDecorationVBOs calls so the next render rebuilds them. Each render*Axis
 * method pushes and pops its own matrix, so the three axes do not disturb one another.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.jogamp.opengl.GL2;
import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.space.GLMath;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.components.OpenGLGraphicsComponent;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Sphere;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPort;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import java.awt.Color;
import java.awt.Font;

public class GLOriginAxisDecoration extends GLDecoration {

    /**
     * The solids take these sizes when createOriginAxisSolids runs, so a setter changes their
     * geometry only if it runs again. length and arrowSize are also read on each render for the
     * tip translation and the label offsets.
     */
    private double arrowSize;
    private double length;
    private double pointDiam;
    private double axisDiam;

    private Sphere originSphere;
    private Cylinder xAxisCylinder;
    private Cylinder yAxisCylinder;
    private Cylinder zAxisCylinder;
    private Cylinder xAxisArrow;
    private Cylinder yAxisArrow;
    private Cylinder zAxisArrow;

    /**
     * Null until the first render and again after dispose; the render helpers create them on
     * demand.
     */
    protected OpenGLGraphicsComponent originGraphics;
    protected OpenGLGraphicsComponent xAxisCylinderGraphics;
    protected OpenGLGraphicsComponent yAxisCylinderGraphics;
    protected OpenGLGraphicsComponent zAxisCylinderGraphics;
    protected OpenGLGraphicsComponent xAxisArrowGraphics;
    protected OpenGLGraphicsComponent yAxisArrowGraphics;
    protected OpenGLGraphicsComponent zAxisArrowGraphics;

    /**
     * X and the origin are plain red, Y is red darkened twice and Z red darkened four times, so
     * the axes differ by shade.
     */
    private Color xAxisColor;
    private Color yAxisColor;
    private Color zAxisColor;
    private Color originColor;

    private final Font font;

    /**
     * Sizes and colours must be set before createOriginAxisSolids, because it reads both.
     */
    public GLOriginAxisDecoration() {

        String defaultFontFamily = Config.Instance().getDefaultFontFamily();
        int fontStyle = FontStyleMap.getStyle("Bold");
        int fontSize = 18;
        font = FontFamilies.getFont(defaultFontFamily, fontStyle, fontSize);
        initGeometryParams();
        initColors();
        createOriginAxisSolids();
    }

    private void initGeometryParams() {
        arrowSize = 0.005;
        length = 0.0075;
        pointDiam = 0.005;
        axisDiam = 0.002;
    }

    private void initColors() {
        zAxisColor = Color.RED.darker().darker().darker().darker();
        yAxisColor = Color.RED.darker().darker();
        xAxisColor = Color.RED;
        originColor = Color.RED;
    }

    void createOriginAxisSolids() {

        originSphere = new Sphere(new Value(pointDiam, new Parser()));
        xAxisCylinder = new Cylinder("X-AXIS-ORIGIN", length, axisDiam, axisDiam, 0, false, new Parser());
        yAxisCylinder = new Cylinder("Y-AXIS-ORIGIN", length, axisDiam, axisDiam, 0, false, new Parser());
        zAxisCylinder = new Cylinder("Z-AXIS-ORIGIN", length, axisDiam, axisDiam, 0, false, new Parser());
        // An arrow differs from a shaft by using arrowSize as its length, pointDiam as the first
        // size argument and 0 as the second, where a shaft repeats axisDiam.
        xAxisArrow = new Cylinder("X-AXIS-ARROW-ORIGIN", arrowSize, pointDiam, 0, 0, false, new Parser());
        yAxisArrow = new Cylinder("Y-AXIS-ARROW-ORIGIN", arrowSize, pointDiam, 0, 0, false, new Parser());
        zAxisArrow = new Cylinder("Z-AXIS-ARROW-ORIGIN", arrowSize, pointDiam, 0, 0, false, new Parser());

        xAxisCylinder.getColorComponent().setColorOverride(xAxisColor);
        xAxisArrow.getColorComponent().setColorOverride(xAxisColor);
        yAxisCylinder.getColorComponent().setColorOverride(yAxisColor);
        yAxisArrow.getColorComponent().setColorOverride(yAxisColor);
        zAxisCylinder.getColorComponent().setColorOverride(zAxisColor);
        zAxisArrow.getColorComponent().setColorOverride(zAxisColor);
        originSphere.getColorComponent().setColorOverride(originColor);

        // Fill also uses the override colour, so each solid is drawn entirely in its axis shade.
        originSphere.getColorComponent().setUseOverrideColorForFill(true);
        xAxisCylinder.getColorComponent().setUseOverrideColorForFill(true);
        yAxisCylinder.getColorComponent().setUseOverrideColorForFill(true);
        zAxisCylinder.getColorComponent().setUseOverrideColorForFill(true);
        xAxisArrow.getColorComponent().setUseOverrideColorForFill(true);
        yAxisArrow.getColorComponent().setUseOverrideColorForFill(true);
        zAxisArrow.getColorComponent().setUseOverrideColorForFill(true);

        xAxisCylinder.setSolidsVBOID("xAxisCylinderOrigin");
        xAxisArrow.setSolidsVBOID("xAxisArrowOrigin");
        yAxisCylinder.setSolidsVBOID("yAxisCylinderOrigin");
        yAxisArrow.setSolidsVBOID("yAxisArrowOrigin");
        zAxisCylinder.setSolidsVBOID("zAxisCylinderOrigin");
        zAxisArrow.setSolidsVBOID("zAxisArrowOrigin");
        originSphere.setSolidsVBOID("originSphereOrigin");

        xAxisCylinder.setDisplayName("xAxisCylinderOrigin");
        xAxisArrow.setDisplayName("xAxisArrowOrigin");
        yAxisCylinder.setDisplayName("yAxisCylinderOrigin");
        yAxisArrow.setDisplayName("yAxisArrowOrigin");
        zAxisCylinder.setDisplayName("zAxisCylinderOrigin");
        zAxisArrow.setDisplayName("zAxisArrowOrigin");
        originSphere.setDisplayName("originSphere");

        xAxisCylinder.setPickable(false);
        xAxisArrow.setPickable(false);
        yAxisCylinder.setPickable(false);
        yAxisArrow.setPickable(false);
        zAxisCylinder.setPickable(false);
        zAxisArrow.setPickable(false);
        originSphere.setPickable(false);

        xAxisCylinder.setOffsetDistance(new Value(0.0, new Parser()));
        xAxisArrow.setOffsetDistance(new Value(0.0, new Parser()));
        yAxisCylinder.setOffsetDistance(new Value(0.0, new Parser()));
        yAxisArrow.setOffsetDistance(new Value(0.0, new Parser()));
        zAxisCylinder.setOffsetDistance(new Value(0.0, new Parser()));
        zAxisArrow.setOffsetDistance(new Value(0.0, new Parser()));
    }

    @Override
    void renderDecoration(GLInstance glInstance, boolean selectionRender) {
        GL2 gl = glInstance.getGL();
        Camera camera = glInstance.getCamera();

        // Scaling by twice the look distance ties the model-space triad to the zoom. For example,
        // a look distance of 10 gives a scale of 20, so a shaft of length 0.0075 spans 0.15 units.
        if (glInstance.getGlDrawOptions().isShowThingToRenderAxis()) {
            gl.glPushMatrix();

            ViewPoint vp = camera.getProperties().getCurrentViewPoint();
            double scale = 2 * vp.getLookDis();

            gl.glScaled(scale, scale, scale);

            renderOrigin(glInstance);
            // Each render*Axis call pushes and pops its own matrix. The single pop below undoes
            // the push above.
            renderZAxis(glInstance, new double[]{0, 0, 0}, scale);
            renderYAxis(glInstance, new double[]{0, 0, 0}, scale);
            renderXAxis(glInstance, new double[]{0, 0, 0}, scale);
            gl.glPopMatrix();

        }
        ViewPort viewPort = camera.getProperties().getViewPort();

        // screen position of the axis indicator, offset from the viewport's lower-left corner
        int[] lowLeft = {60 + viewPort.getViewPortXOffset(), 60 + viewPort.getViewPortYOffset()};
        // pushGlToScreen returns the base point for the corner labels. With scale 1.0 the label
        // offsets are the raw sizes; for example, the X label sits at 0.0075 + 0.005 = 0.0125
        // along x from that point.
        double[] lowLeftPush = GLMath.pushGlToScreen(glInstance, lowLeft);
        double scale = 1.0;

        renderOrigin(glInstance);
        renderZAxis(glInstance, lowLeftPush, scale);
        renderYAxis(glInstance, lowLeftPush, scale);
        renderXAxis(glInstance, lowLeftPush, scale);
        // This pop is paired with the push in pushGlToScreen.
        gl.glPopMatrix();
    }

    private void renderOrigin(GLInstance glInstance) {

        if (null == originGraphics) {
            originGraphics = new OpenGLGraphicsComponent(originSphere, false);
        }
        originGraphics.render(glInstance);

    }

    private void renderZAxis(GLInstance glInstance, double[] lowLeftPush, double scale) {
        GL2 gl = glInstance.getGL();
        gl.glPushMatrix();
        // Each axis method rotates so that local +z lies along its axis, draws the shaft, moves by
        // length along local z to the shaft's end, and draws the arrow there. For Z the rotation
        // is about z itself.
        gl.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);

        if (null == zAxisCylinderGraphics) {
            zAxisCylinderGraphics = new OpenGLGraphicsComponent(zAxisCylinder, false);
        }
        zAxisCylinderGraphics.render(glInstance);

        gl.glTranslated(0.0f, 0.0f, length);

        if (null == zAxisArrowGraphics) {
            zAxisArrowGraphics = new OpenGLGraphicsComponent(zAxisArrow, false);
        }
        zAxisArrowGraphics.render(glInstance);

        // The Z label is offset by length * scale twice, which gives 0.015 along z at scale 1.
        double[] zTextPos = VecMath.add(lowLeftPush, new double[]{0, 0, length * scale});
        zTextPos = VecMath.add(zTextPos, new double[]{0, 0, length * scale});
        GLRenderFactory.renderText("Z", font, zAxisColor, zTextPos, glInstance);
        gl.glPopMatrix();
    }

    private void renderYAxis(GLInstance glInstance, double[] lowLeftPush, double scale) {
        GL2 gl = glInstance.getGL();
        gl.glPushMatrix();

        // A 90-degree rotation about -x maps local +z onto +y.
        gl.glRotatef(90.0f, -1.0f, 0.0f, 0.0f);

        if (null == yAxisCylinderGraphics) {
            yAxisCylinderGraphics = new OpenGLGraphicsComponent(yAxisCylinder, false);
        }
        yAxisCylinderGraphics.render(glInstance);

        gl.glTranslated(0.0f, 0.0f, length);

        if (null == yAxisArrowGraphics) {
            yAxisArrowGraphics = new OpenGLGraphicsComponent(yAxisArrow, false);
        }
        yAxisArrowGraphics.render(glInstance);

        double[] yTextPos = VecMath.add(lowLeftPush, new double[]{0, length * scale, 0});
        yTextPos = VecMath.add(yTextPos, new double[]{0, arrowSize * scale, 0});
        GLRenderFactory.renderText("Y", font, yAxisColor, yTextPos, glInstance);
        gl.glPopMatrix();
    }

    private void renderXAxis(GLInstance glInstance, double[] lowLeftPush, double scale) {
        GL2 gl = glInstance.getGL();
        gl.glPushMatrix();

        // A 90-degree rotation about +y maps local +z onto +x.
        gl.glRotatef(90.0f, 0.0f, 1.0f, 0.0f);

        if (null == xAxisCylinderGraphics) {
            xAxisCylinderGraphics = new OpenGLGraphicsComponent(xAxisCylinder, false);
        }
        xAxisCylinderGraphics.render(glInstance);

        gl.glTranslated(0.0f, 0.0f, length);

        if (null == xAxisArrowGraphics) {
            xAxisArrowGraphics = new OpenGLGraphicsComponent(xAxisArrow, false);
        }
        xAxisArrowGraphics.render(glInstance);

        double[] xTextPos = VecMath.add(lowLeftPush, new double[]{length * scale, 0, 0});
        xTextPos = VecMath.add(xTextPos, new double[]{arrowSize * scale, 0, 0});
        GLRenderFactory.renderText("X", font, xAxisColor, xTextPos, glInstance);
        gl.glPopMatrix();
    }

    @Override
    void makeDecorationVBOs(GLInstance glInstance) {
        // Freeing the components is the whole rebuild; the next render recreates each one from its
        // solid.
        dispose(glInstance);

    }

    @Override
    public void dispose(GLInstance glInstance) {
        // Each component is disposed and then nulled, so a second call does nothing and the next
        // render recreates it.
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

    public double getArrowSize() {
        return arrowSize;
    }

    public void setArrowSize(double arrowSize) {
        this.arrowSize = arrowSize;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public double getPointDiam() {
        return pointDiam;
    }

    public void setPointDiam(double pointDiam) {
        this.pointDiam = pointDiam;
    }

    /**
     * These getters return the very solids rendered here, not copies.
     */
    public Sphere getOriginSphere() {
        return originSphere;
    }

    public Cylinder getxAxisCylinder() {
        return xAxisCylinder;
    }

    public Cylinder getyAxisCylinder() {
        return yAxisCylinder;
    }

    public Cylinder getzAxisCylinder() {
        return zAxisCylinder;
    }

    public Cylinder getxAxisArrow() {
        return xAxisArrow;
    }

    public Cylinder getyAxisArrow() {
        return yAxisArrow;
    }

    public Cylinder getzAxisArrow() {
        return zAxisArrow;
    }

    public Color getxAxisColor() {
        return xAxisColor;
    }

    public Color getyAxisColor() {
        return yAxisColor;
    }

    public Color getzAxisColor() {
        return zAxisColor;
    }

}
