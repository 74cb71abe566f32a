/*
 * Swing panel base for 3D editor canvases that hands view handling to a Renderer3D supplied at
 * construction. The view-reset methods share one pattern: a null argument resets the renderer,
 * otherwise the renderer takes the given view point, and most of them then ask for a repaint.
 * Repaint requests are posted to the Swing event thread. Subclasses supply their own setup in
 * initCanvas, plus the GL drawable, display and focus handling.
 */
package com.melrivel.viewer3D.modular;

import com.jogamp.opengl.GLAutoDrawable;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.viewer.ICanvas;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;

import java.awt.Point;
import java.util.Optional;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class AbstractEditor3DGLCanvas extends JPanel implements ICanvas {
    protected Renderer3D renderer3D;

    /**
     * initCanvas runs inside this constructor after renderer3D is set, so it can use the renderer,
     * but subclass fields are not yet initialized when it runs.
     */
    public AbstractEditor3DGLCanvas(Renderer3D renderer){
        renderer3D = renderer;
        this.setFocusable(true);
        initCanvas();
    }

    protected abstract void initCanvas();

    public void setGLInstane(GLInstance gLInstance) {
        renderer3D.setGLInstance(gLInstance);
    }

    @Override
    public void resetView(Camera.VIEW_POINT viewPoint) {
        if(null == viewPoint){
            renderer3D.reset();
        }
        else{
            renderer3D.setViewPoint(viewPoint);
        }
        repaint();
    }

    @Override
    public void resetView(IsProjectedView projectedView) {
        if(null == projectedView){
            renderer3D.reset();
        }
        else{
            renderer3D.setViewPoint(projectedView);
        }
        repaint();
    }

    @Override
    public void resetViewNoRepaint(Camera.VIEW_POINT viewPoint) {
        if(null == viewPoint){
            renderer3D.reset();
        }
        else{
            renderer3D.setViewPoint(viewPoint);
        }
    }

    @Override
    public void resetView(ViewPoint viewPoint) {
        if(null == viewPoint){
            renderer3D.reset();
        }
        else{
            renderer3D.setViewPoint(viewPoint);
        }
        repaint();
    }

    @Override
    public void resetViewNoRepaint(ViewPoint viewPoint) {
        if(null == viewPoint){
            renderer3D.reset();
        }
        else{
            renderer3D.setViewPoint(viewPoint);
        }
        repaint();
    }

    @Override
    public Renderer3D getRenderer() {
        return renderer3D;
    }

    /**
     * The null check runs later on the event thread, so it sees renderer3D as it is at that
     * moment. The panel's own Swing repaint is requested only while no renderer is set.
     */
    @Override
    public void repaint() {
        SwingUtilities.invokeLater(() -> {
            if (null == renderer3D) {
                super.repaint();
            }
        });
    }

    @Override
    public abstract boolean requestFocusInWindow();

    public abstract GLAutoDrawable getGLDrawable();

    public abstract void display();

    /**
     * Integer halves of the current size; an odd width such as 801 gives 400.
     */
    public int[] getCenter() {
        return new int[]{(int) (this.getSize().getWidth()/2), (int) (this.getSize().getHeight()/2)};
    }

    @Override
    public void repaintCanvas() {
        repaint();
    }

    @Override
    public LayerDrawOptions getDrawOptions() {
        return getRenderer().getDraw3DOptions().getDrawOptions();
    }

    /**
     * Casts each rendered object to Thing; the result is empty when the renderer has nothing to
     * render.
     */
    @Override
    public Optional<Thing> getThingToRender() {
        return getRenderer().getThingToRender().map((t) -> (Thing)t);
    }

    /**
     * getLocationOnScreen throws IllegalComponentStateException when the panel is not showing.
     */
    @Override
    public int[] getLocationInScreen() {
        Point locationOnScreen = this.getLocationOnScreen();
        return new int[]{locationOnScreen.x, locationOnScreen.y};
    }

    /**
     * Callers must cope with null, since no grid manager is provided here.
     */
    @Override
    public GridManager getGridManager() {
        return null;
    }

    /**
     * The 3D canvas reports no canvas rotation, so this is always 0.
     */
    @Override
    public double getCanvasRotation() {
        return 0;
    }

    @Override
    public int getHeightInt() {
        return getHeight();
    }

    @Override
    public int getWidthInt() {
        return getWidth();
    }
}
