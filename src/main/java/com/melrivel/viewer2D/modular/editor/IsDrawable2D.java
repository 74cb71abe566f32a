/*
 * Lists what drawing needs from an editor: the pixel size, draw options and display strategy,
 * whether the bottom is shown, the 3D face, the selection, the 2D thing and the transforms for SVG
 * export orientation.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.svg.SVGAttachmentTransforms;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

public interface IsDrawable2D {
    int getWidth();
    int getHeight();
    LayerDrawOptions getDrawOptions();
    DisplayStrategy getDisplayStrategy();
    boolean showingBottom();
    ThickFace getFace();
    SelectionManager getSelectionManager();
    Thing2D getThing2DToDraw();
    SVGAttachmentTransforms calculateSVGExportOrientationTransforms();
}
