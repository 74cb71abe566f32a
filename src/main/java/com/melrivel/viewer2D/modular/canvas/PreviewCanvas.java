/*
 * Configures a canvas for preview mode, where every lookup goes through the root thing cast to
 * PreviewEditorRootThing. The thing to draw, its containing face and its bounding rectangle all
 * come from that root thing, and each is null, or a fallback rectangle, while no root thing is
 * set. SVG export gets an empty transform set, so preview orientation is not carried into exports.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.svg.SVGAttachmentTransforms;
import com.melrivel.viewer2D.modular.editor.rootthing2d.PreviewEditorRootThing;

import java.awt.geom.Rectangle2D;

/**
 *
 * A canvas that not do anything different, unless to render the thing in preview mode
 */
public class PreviewCanvas extends Canvas {

    /**
     * Precondition: a root thing with a non-null 2D thing must be set, since the result of
     * getThing2DToDraw is used without a check.
     */
    protected void drawThing2DToDraw(){
        getThing2DToDraw().draw(getDrawAction());
    }
    
    public Thing2D getThing2DToDraw() {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThing2DToDraw();
        } else {
            return null;
        }
    }
    
    public Thing2D getThingToDraw(){
        if(getEditorRootThing() != null){
            return getEditorRootThing().getThingToDraw();
        } else return null;
    }
    
    /**
     * The cast throws ClassCastException if rootThing holds any EditorRootThing other than a
     * PreviewEditorRootThing.
     */
    public PreviewEditorRootThing getEditorRootThing() {
        return (PreviewEditorRootThing) rootThing;
    }

    public ThickFace getFace() {
        if (getThing2DToDraw() != null) {
            return getThing2DToDraw().getContainingFace();
        } else {
            return null;
        }
    }
    
    @Override
    public Rectangle2D getCanvasThing2DToDrawRect(){
        Thing2D thing2DToDraw  = getThing2DToDraw();
        
        if(null != thing2DToDraw){
            double X = thing2DToDraw.getX().getVal();
            double Y = thing2DToDraw.getY().getVal();
            double width = thing2DToDraw.getWidth().getVal();
            double height = thing2DToDraw.getHeight().getVal();
            return new Rectangle2D.Double(X, Y, width, height);
        } else {
            // With nothing to draw, a 1-by-1 rectangle at the origin is returned, so callers still
            // get a rectangle with nonzero size.
            return new Rectangle2D.Double(0,0,1,1);
        }
    }

    public SVGAttachmentTransforms calculateSVGExportOrientationTransforms() {
        // rotations and shifts are not preserved when exporting a preview
        return new SVGAttachmentTransforms();
    }
}
