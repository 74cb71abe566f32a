/*
 * Face canvas for WIs that turns bottom faces by 180 degrees and colors the view by the metal of
 * the face. The rotation is chosen from the face's view point before the root thing reaches the
 * superclass. The chosen color, either the metal color or white, goes to three places: the display
 * color manager, the feature color manager's background, and the FaceBackgroundDecorator fill when
 * one is present.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.WIFaceEditorRootThing;

import java.awt.Color;

/**
 *
 * Face canvas for WIs, colored by the metal of the face being drawn
 */
public class WIExportFaceCanvas extends FaceCanvas {

    public WIFaceEditorRootThing getEditorRootThing() {
        return (WIFaceEditorRootThing) rootThing;
    }

    // bottom faces are shown rotated by 180 degrees
    public void setEditorRootThing(EditorRootThing rootThing) {
        // Precondition: the root thing must be non-null and its thing to draw must be a ThickFace,
        // or this cast fails.
        ThickFace f = (ThickFace) rootThing.getThingToDraw();
        Camera.VIEW_POINT viewPoint = Camera.VIEW_POINT.getViewPoint(f);

        if (viewPoint == Camera.VIEW_POINT.BOTTOM) {
            // Rotation is 180 for bottom faces and reset to 0 for all other faces.
            this.setCanvasRotation(180.0); // invert axis
        } else {
            this.setCanvasRotation(0.0);
        }

        super.setEditorRootThing(rootThing);
    }

    protected void setBackgroundColor() {
        if (rootThing != null) {
            Color metalColor;
            if (displayStrategy.isUseMetalColor()) {
                // When metal color is in use, the thing to draw must have a non-null metal.
                metalColor = rootThing.getThingToDraw().getMetal().getColor();
            } else {
                metalColor = Color.white;
            }
            getDisplayManager().getDisplayColorManager().setMetalColor(metalColor);
            getDisplayManager().getFeatureColorManager().setBackgroundColor(metalColor);

            // The decorator is optional, so without a FaceBackgroundDecorator only the two color
            // managers are updated.
            CanvasDecorator faceBackgroundDecorator = getPreDecoratorByClass(FaceBackgroundDecorator.class);
            if (faceBackgroundDecorator != null) {
                ((FaceBackgroundDecorator) faceBackgroundDecorator).setFillColor(metalColor);
            }
        }
    }
}
