/*
 * A Swing panel that wraps a Renderer3D and forwards view changes to it. The resetView overloads
 * set a camera view point, or reset the renderer when given null, and then request a repaint. The
 * NoRepaint variants do the same but leave redrawing to the caller. Subclasses supply the GL
 * surface through initCanvas, getGLDrawable and display. Draw options and the thing to render are
 * read back from the renderer.
 */
package com.melrivel.viewer3D.modular;

import com.jogamp.opengl.GLAutoDrawable;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.viewer.ICanvas;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.Optional;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class Editor3DCanvas extends JPanel implements ICanvas {

	protected Renderer3D renderer3D;

	public Editor3DCanvas(Renderer3D renderer) {

		super();
		renderer3D = renderer;
		setFocusable(true);
		// initCanvas runs after renderer3D is stored, so the subclass can use it, but it runs
		// before the subclass's own field initializers, which Java executes only after this super
		// constructor returns.
		initCanvas();

	}

	protected abstract void initCanvas();

	public void setGLInstane(GLInstance gLInstance) {

		renderer3D.setGLInstance(gLInstance);

	}


	public void resetView(Camera.VIEW_POINT viewPoint) {
		if(null == viewPoint) {
			renderer3D.reset();
		} else {
			renderer3D.setViewPoint(viewPoint);
		}
		repaint();

	}
	
	public void resetView(IsProjectedView projectedView) {
		if(null == projectedView) {
			renderer3D.reset();
		} else {
			renderer3D.setViewPoint(projectedView);
		}
		repaint();

	}
	/**
	 * Same null-or-set logic as resetView but without repaint, so several view changes can be
	 * applied before the caller redraws once.
	 */
	public void resetViewNoRepaint(Camera.VIEW_POINT viewPoint) {
		if(null == viewPoint) {
			renderer3D.reset();
		} else {
			renderer3D.setViewPoint(viewPoint);
		}

	}

	public void resetView(ViewPoint viewPoint) {
		if(null == viewPoint) {
			renderer3D.reset();
		} else {
			renderer3D.setViewPoint(viewPoint);
		}
		repaint();
	}

	public void resetViewNoRepaint(ViewPoint viewPoint) {
		if(null == viewPoint) {
			renderer3D.reset();
		} else {
			renderer3D.setViewPoint(viewPoint);
		}
	}

	@Override
	public Renderer3D getRenderer() {

		return renderer3D;

	}


	@Override
	public void repaint() {
		// The Swing repaint is queued on the event dispatch thread and happens only when
		// renderer3D is null; with a renderer set, this override schedules nothing.
		SwingUtilities.invokeLater(() -> {
			if (null == renderer3D ) {

				super.repaint();

			}

		});

	}

	@Override
	public abstract boolean requestFocusInWindow();

	public abstract GLAutoDrawable getGLDrawable();

	public abstract void display();

	/**
	 * Half the width and height, truncated by the int cast: an 801 by 600 panel gives {400, 300}.
	 */
	public int[] getCenter() { return new int[] {
			((int) (this.getSize().getWidth() / 2.0)),
			((int) (this.getSize().getHeight() / 2.0)) };
	}

	@Override
	public void repaintCanvas() {

		repaint();

	}

	@Override
	public LayerDrawOptions getDrawOptions() {

		return this.getRenderer().getGLDrawOptions().getDrawOptions();

	}

	public Optional<Thing3D> getThingToRender() {
		return getRenderer().getThingToRender();
	}
}
