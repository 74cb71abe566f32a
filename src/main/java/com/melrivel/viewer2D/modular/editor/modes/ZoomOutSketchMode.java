/*
 * Runs a zoom-out tool that acts only on mouse release, zooming the canvas out around the pointer
 * and then repainting the editor.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.mouse.managers.MouseWheelManager;

public class ZoomOutSketchMode extends EditorSketchMode {

    public ZoomOutSketchMode(Editor editor) {
        super(editor);
    }

    public ZoomOutSketchMode(Editor editor, Thing2D drawObj) {
        super(editor, drawObj);
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }
    
    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        Canvas canvas=editor.getCanvas();
    	// i takes the values 0 and 2, so the wheel zoom is called with amounts 0.0 and 0.2, the
    	// opposite sign to the zoom-in mode.
    	for(int i=0; i<4; i+=2) {
    		MouseWheelManager.zoomOnMouseWheel(canvas, i*0.1, mousePosInches);
    	}
        drawObj = null;
        editor.repaint();
    }

	@Override
	public String getModeName() {
		return "Zoom Out";
	}
}
