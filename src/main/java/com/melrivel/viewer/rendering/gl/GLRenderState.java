/*
 * Runs one render pass for a renderer. When there is something to render, subclasses set up their
 * draw state and call renderGL2. renderGL2 renders every gathered graphics component and then, for
 * program admins with frustum display enabled, overlays the view and selection frustum markers and
 * each component's boundary. finishState swaps the drawable's buffers and sets the renderer's
 * state to SELECTION, so selection follows each finished render pass.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.config.Config;
import com.melrivel.viewer.rendering.AbstractRenderer3D;
import com.melrivel.viewer.rendering.camera.Frustum;

import java.awt.Color;

public abstract class GLRenderState extends GLState {

    public GLRenderState(AbstractRenderer3D myRenderer) {
        super(myRenderer);
    }

    @Override
    public AbstractRenderer3D.GL_STATE getStateName() {
        return AbstractRenderer3D.GL_STATE.RENDER;
    }

    /**
     * Does nothing when hasThingToRender is false, so renderGL only runs when there is something
     * to draw.
     */
    @Override
    public void run() {
        if (hasThingToRender()) {
            renderGL();
        }
    }

    /**
     * For admins with frustum display enabled, apply the camera and render the
     * frustum indicators and the boundaries of the graphics components.
     */
    protected void renderTests() {
        if (hasGLInstance()) {
            if (Config.Instance().isProgramAdmin()) {
                if (Config.Instance().isShowFrustums()) {
                    // Applies the camera before drawing the overlays, so the markers and
                    // boundaries are drawn with the camera set up.
                    gLInstance.getCamera().applyCamera(gLInstance);
                    renderFrustumIndicators();
                    renderSolidBoundaries();
                }
            }
        }
    }

    /**
     * Draws the root boundary of each component whose thing has a boundary component; things
     * without one are skipped by ifPresent.
     */
    protected void renderSolidBoundaries() {
        if (hasGLInstance()) {
            gLInstance
                    .gatherGraphicsComponent()
                    .forEach(
                            graphicComponent -> {

                                graphicComponent
                                        .getThing()
                                        .getBoundaryComponent()
                                        .ifPresent(
                                                (bc) -> {
                                                    bc.getRootBoundary().render(gLInstance);
                                                });
                            });
        }
    }

    /**
     * Draws each frustum side as a point at its plane's point plus a tube along its normal, using
     * the same colours per side for the view and selection sets; a set with no planes is skipped.
     */
    protected void renderFrustumIndicators() {

        Frustum frustum = gLInstance.getCamera().getProperties().getFrustum();
        if (!frustum.getViewFrustumPlanes().isEmpty()) {
            GLRenderFactory.renderPoint(gLInstance, Color.blue, frustum.getViewBottomP().getPtOnPlane(), .005f);
            GLRenderFactory.renderTubeLine(gLInstance, Color.yellow, frustum.getViewBottomP().getPtOnPlane(), frustum.getViewBottomP().getNormal(), .024, .0025);
            GLRenderFactory.renderPoint(gLInstance, Color.red, frustum.getViewTopP().getPtOnPlane(), .005);
            GLRenderFactory.renderTubeLine(gLInstance, Color.BLACK, frustum.getViewTopP().getPtOnPlane(), frustum.getViewTopP().getNormal(), .024, .0025);
            GLRenderFactory.renderPoint(gLInstance, Color.green, frustum.getViewRightP().getPtOnPlane(), .005);
            GLRenderFactory.renderTubeLine(gLInstance, Color.MAGENTA, frustum.getViewRightP().getPtOnPlane(), frustum.getViewRightP().getNormal(), .024, .0025);
            GLRenderFactory.renderPoint(gLInstance, Color.CYAN, frustum.getViewLeftP().getPtOnPlane(), .005);
            GLRenderFactory.renderTubeLine(gLInstance, Color.ORANGE, frustum.getViewLeftP().getPtOnPlane(), frustum.getViewLeftP().getNormal(), .024, .0025);
        }
        if (!frustum.getSelectionFrustumPlanes().isEmpty()) {
            GLRenderFactory.renderPoint(gLInstance, Color.blue, frustum.getSelectionBottomP().getPtOnPlane(), .005);
            GLRenderFactory.renderTubeLine(gLInstance, Color.yellow, frustum.getSelectionBottomP().getPtOnPlane(), frustum.getSelectionBottomP().getNormal(), .024, .0025);
            GLRenderFactory.renderPoint(gLInstance, Color.red, frustum.getSelectionTopP().getPtOnPlane(), .005);
            GLRenderFactory.renderTubeLine(gLInstance, Color.BLACK, frustum.getSelectionTopP().getPtOnPlane(), frustum.getSelectionTopP().getNormal(), .024, .0025);
            GLRenderFactory.renderPoint(gLInstance, Color.green, frustum.getSelectionRightP().getPtOnPlane(), .005);
            GLRenderFactory.renderTubeLine(gLInstance, Color.MAGENTA, frustum.getSelectionRightP().getPtOnPlane(), frustum.getSelectionRightP().getNormal(), .024, .0025);
            GLRenderFactory.renderPoint(gLInstance, Color.CYAN, frustum.getSelectionLeftP().getPtOnPlane(), .005);
            GLRenderFactory.renderTubeLine(gLInstance, Color.ORANGE, frustum.getSelectionLeftP().getPtOnPlane(), frustum.getSelectionLeftP().getNormal(), .024, .0025);
        }
    }

    abstract protected void renderGL();

    /**
     * Renders every gathered graphics component, then the debug overlays.
     */
    protected void renderGL2() {
        // Components are rendered first and renderTests runs afterwards, so the debug overlays are
        // drawn after the scene.
        gLInstance.gatherGraphicsComponent().forEach(
                graphicsComponent -> graphicsComponent.render(gLInstance));
        renderTests();
    }

    @Override
    public void finishState() {
        // Swaps buffers before changing state, so the rendered frame is presented before the
        // renderer moves on to SELECTION.
        gLInstance.getGLDrawable().swapBuffers();
        renderer.setCurrentGLState(AbstractRenderer3D.GL_STATE.SELECTION);
    }

}
