/*
 * Handles graphic planar-constraint results. The options it offers depend on how the edited face
 * is printed on the side currently shown.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.GraphicPlanarConstraints2DResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveGraphicPlanarContraintsHandler extends AbstractInteractiveResultHandler {

    public InteractiveGraphicPlanarContraintsHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public GraphicPlanarConstraints2DResult getDesignCheckResult() {
        return (GraphicPlanarConstraints2DResult) this.designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof GraphicPlanarConstraints2DResult;
    }

    @Override
    public String[] getPlacementOptions() {
        // If the face uses direct color printing on the shown side (the bottom when showingBottom
        // is true), the full planar-constraint options are offered. Any other face gets only the
        // reject options.
        if(isEditable.getFace().isDirectColorPrinting(isEditable.showingBottom())) {
            return IDCHandlerOptions.GraphicPlanarConstraintsPlacement.getPlacementOptions();
        }
        else {
            return IDCHandlerOptions.RejectPlacement.getPlacementOptions();
        }
        
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.GraphicPlanarConstraintsTitle.toString();
    }
}
