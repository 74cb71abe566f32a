package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.awt.GLCanvas;
import com.melrivel.logger.Logger;

import java.awt.Graphics;
import java.awt.Point;

public class GLCanvasInstance extends GLInstance {

	/**
	 * Installs an AWT GLCanvas built with the inherited capabilities. Its update override calls
	 * paint right after the normal update, so every update also draws.
	 */
	@Override
	public void initDefaultDrawable() {


		// Create the canvas to draw
                setGLDrawable(new GLCanvas(capabilities) {
			// Override the update function to repaint right after updating
			@Override
			public void update(Graphics g) 
			{
				super.update(g);
				this.paint(g);
			}
		});
	}
	
	
	@Override
	protected void destroyGLDrawable() {
                // The canvas is destroyed first and its queued GL runnables are flushed
                // afterwards. Any exception is logged as minor and not thrown on.
                try {
                    GLCanvas canvas=getGLDrawable();
                    if(null!=canvas) {
                        canvas.destroy();
                        canvas.flushGLRunnables();
                    }
                } catch (Exception e) {
                    Logger.getInstance().addEntry("minor", "Failed to destroy GLDrawable");
                }
	}
	
	
	@Override
	public GLCanvas getGLDrawable() {
		return(GLCanvas)this.drawable;
	}
	
	
	@Override
	public void recalcMousePosition() {
        // AWT gives null when the pointer is not over the canvas, and then the position becomes
        // (0,0).
        Point mousePoint = this.getGLDrawable().getMousePosition();
        if(null == mousePoint)
            this.mousePosition = new int[2];
        else
            this.mousePosition = new int[]{mousePoint.x , this.getGLDrawable().getHeight() - mousePoint.y};
	}
}
