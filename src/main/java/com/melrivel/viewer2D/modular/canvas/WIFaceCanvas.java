package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.WIFaceEditorRootThing;

public class WIFaceCanvas extends FaceCanvas {
    
    /**
     * Unchecked cast; the root thing must be a WIFaceEditorRootThing.
     */
    public WIFaceEditorRootThing getEditorRootThing() {
        return (WIFaceEditorRootThing) rootThing;
    }

    // bottom faces are shown rotated by 180 degrees
    public void setEditorRootThing(EditorRootThing rootThing) {
        // Throws ClassCastException if the thing to draw is not a ThickFace.
        ThickFace f = (ThickFace) rootThing.getThingToDraw();
        Camera.VIEW_POINT viewPoint = Camera.VIEW_POINT.getViewPoint(f);

        if (viewPoint == Camera.VIEW_POINT.BOTTOM) {
            // Non-bottom faces are shown without rotation.
            this.setCanvasRotation(180.0); // invert axis
        } else {
            this.setCanvasRotation(0.0);
        }

        super.setEditorRootThing(rootThing);
    }

    /**
     * Same as setEditorRootThing but calls the parent path that skips background recalculation.
     */
    public void setEditorRootThingNoBackgroudRecalc(EditorRootThing rootThing) {
        ThickFace f = (ThickFace) rootThing.getThingToDraw();

        // same rotation as in setEditorRootThing, applied before the root thing is set
        Camera.VIEW_POINT viewPoint = Camera.VIEW_POINT.getViewPoint(f);
        if (viewPoint == Camera.VIEW_POINT.BOTTOM) {
            this.setCanvasRotation(180.0); // invert axis
        } else {
            this.setCanvasRotation(0.0);
        }
        
        super.setEditorRootThingNoBackgroudRecalc(rootThing);
    }
}
