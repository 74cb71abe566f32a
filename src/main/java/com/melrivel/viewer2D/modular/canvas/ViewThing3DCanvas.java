/*
 * Draws a ViewThing3D taken from a ViewThing3DEditorRootThing and always renders it as seen from
 * the bottom. Assigning a root thing goes to the superclass first and then recomputes the metal
 * color. That color is the thing's metal color when the display strategy asks for it and a metal
 * exists, and the natural metal color otherwise. This canvas has no face, so getFace is always
 * null.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;

import java.awt.Color;

public class ViewThing3DCanvas extends Canvas {

    /**
     * Unlike the preview canvas, this draws nothing when no thing is available.
     */
    protected void drawThing2DToDraw() {
        ViewThing3D viewThing3D = getThing2DToDraw();

        if (viewThing3D != null) {
            viewThing3D.draw(getDrawAction());
        }
    }

    public ViewThing3D getThing2DToDraw() {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThing2DToDraw();
        } else {
            return null;
        }
    }

    public ViewThing3D getThingToDraw() {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThingToDraw();
        } else {
            return null;
        }
    }

    /**
     * The cast throws ClassCastException if rootThing holds another EditorRootThing type.
     */
    public ViewThing3DEditorRootThing getEditorRootThing() {
        return (ViewThing3DEditorRootThing) rootThing;
    }

    public ThickFace getFace() {
        return null;
    }

    protected void setBackgroundColor() {
        Color metalColor;
        if (rootThing != null) {
            ViewThing3DEditorRootThing viewRootThing = getEditorRootThing();
            
            // Without a thing to draw, the color manager keeps whatever metal color it already
            // had.
            if(null != viewRootThing.getThing2DToDraw()){
                if (displayStrategy.isUseMetalColor()) {
                    MetalInfo metal = viewRootThing.getThing2DToDraw().getMetal();
                    if (metal == null) {
                        metalColor = MelrivelPowderColor.naturalMetalColor;
                    } else {
                        metalColor = metal.getColor();
                    }
                } else {
                    metalColor = MelrivelPowderColor.naturalMetalColor;
                }
                getDisplayManager().getDisplayColorManager().setMetalColor(metalColor);
            }
        }
    }

    /**
     * The color is recomputed after super stores the new root thing, because setBackgroundColor
     * reads rootThing.
     */
    @Override
    public void setEditorRootThing(EditorRootThing rootThing){
        super.setEditorRootThing(rootThing);
        
        this.setBackgroundColor();
    }
    
    @Override
    public boolean isShowingBottom() {
        return true;
    }

    /**
     * The argument is ignored, so the bottom flag can never be switched off.
     */
    @Override
    public void setShowingBottom(boolean showingBottom) {
        super.setShowingBottom(true);
    }
    
    /**
     * The bottom flag is forced on at each call, which overrides any options installed elsewhere,
     * for example by CanvasDirector.
     */
    public LayerDrawOptions getDrawOptions() {
        drawOptions.setShowingBottom(true);
        return drawOptions;
    }
}
