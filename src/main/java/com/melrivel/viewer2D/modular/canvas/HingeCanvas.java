/*
 * Renders a hinge's 2D thing by drawing it several times under different layer settings, and
 * supplies its bounds and SVG export transform. Everything drawn or measured comes from the editor
 * root thing, cast to its hinge type; with no root the lookups return null.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.logger.Logger;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.svg.SVGAttachmentTransforms;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.rootthing2d.HingeEditorRootThing;

import java.awt.geom.Rectangle2D;

public class HingeCanvas extends Canvas {

	// ---------------------------------------------------
	// draw the faces
	// ---------------------------------------------------
    @Override
	protected void drawThing2DToDraw() {
        // Saved so the caller's layer choice is put back at the end, since each pass below
        // overwrites the layer on the shared draw options.
        LayerDrawOptions.LAYER_OR_SPECIAL currentLayer = drawOptions.getLayerOrSpecial();
        Thing2D hinge = getThing2DToDraw();

		// Passes run in a fixed order, so masking and projected bodies are painted first and
		// cutouts, exclusions and snap points last, on top of the regular layer.
		if (drawOptions.showMasking) {
            drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.MASKING);
            draw(hinge);
		}
		if (drawOptions.showProjectedBodyHole) {
            drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.UNKNOWN_PROJECTED_BODY_HOLE);
            draw(hinge);
		}
		if (drawOptions.showProjectedBody) {
            drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.UNKNOWN_PROJECTED_BODY);
            draw(hinge);
		}
        drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.LAYER);
        // The regular layer pass calls the hinge directly, so the hinge must be non-null here even
        // though the getter can return null.
        hinge.draw(getDrawAction());
		if (drawOptions.showCutouts) {
            drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.CUTOUT);
            draw(hinge);
		}
		if (drawOptions.showExclusions) {
            drawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.EXCLUSION);
            draw(hinge);
		}
		if( drawOptions.drawSnapPts ) {
			drawAFaceLayer(LayerDrawOptions.LAYER_OR_SPECIAL.SNAP_PT);
		}
        drawOptions.setLayerOrSpecial(currentLayer);
	}

    @Override
	public Thing2D getThing2DToDraw() {
        // Null when no root thing has been set, which getFace and getCanvasThing2DToDrawRect check
        // for.
        if( getEditorRootThing() != null ) {
            return getEditorRootThing().getThing2DToDraw();
        }
        else {
            return null;
        }
	}

    @Override
	public Thing2D getThingToDraw() {
        if( getEditorRootThing() != null ) {
            return getEditorRootThing().getThingToDraw();
        }
        else {
            return null;
        }
	}

    @Override
	public HingeEditorRootThing getEditorRootThing() {
		// Any root thing assigned to this canvas must be a HingeEditorRootThing for this cast to
		// succeed; null passes through.
		return (HingeEditorRootThing) rootThing;
	}

    @Override
    public ThickFace getFace() {
        if( getThing2DToDraw() != null ) {
            return getThing2DToDraw().getContainingFace();
        }
        else {
            return null;
        }
    }

    @Override
    public ToViewCoordinateTransform getFaceTrans() {
        return null;
    }

    @Override
    // get the bounding/clipping rectangle of the current thing2D.
    public Rectangle2D getCanvasThing2DToDrawRect() {
        Thing2D thing2D = getThing2DToDraw();
        if( null != thing2D ) {
            return thing2D.getLocalBoundaryComponent().getBorder();
        }
        else {
            // Without a thing the fallback is a unit rectangle at the origin, so callers always
            // get a non-null, non-empty rectangle.
            Logger.getInstance().addEntry("error", "No Thing2DToDraw yet!");
            return new Rectangle2D.Double(0, 0, 1, 1);
        }
    }

    @Override
    public SVGAttachmentTransforms calculateSVGExportOrientationTransforms() {
        Rectangle2D r = getCanvasThing2DToDrawRect();
        // The first two arguments are the negated minimum corner of the drawing rectangle: a
        // border starting at (2, 3) gives -2 and -3, followed by the fixed values 1, -1 and 0.
        return new SVGAttachmentTransforms(-r.getX(), -r.getY(), 1, -1, 0);
    }
}
