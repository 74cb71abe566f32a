/*
 * Handles pocket planar constraint results. The option set offered depends on whether the visible
 * face side uses direct colour printing. The title and both option sets come from
 * IDCHandlerOptions.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.PocketPlanarConstraint2DResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractivePocketPlanarContraintsHandler extends AbstractInteractiveResultHandler {

    public InteractivePocketPlanarContraintsHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public PocketPlanarConstraint2DResult getDesignCheckResult() {
        return (PocketPlanarConstraint2DResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof PocketPlanarConstraint2DResult;
    }

    @Override
    public String[] getPlacementOptions() {
        // The side tested follows showingBottom, so the answer can change when the editor flips
        // sides. With direct colour printing on that side the full constraint option set is
        // offered; otherwise only the reject set is offered.
        if (isEditable.getFace().isDirectColorPrinting(isEditable.showingBottom())) {
            return IDCHandlerOptions.PocketPlanarConstraintsPlacement.getPlacementOptions();
        } else {
            return IDCHandlerOptions.RejectPlacement.getPlacementOptions();
        }
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.PocketPlanarConstraintsTitle.toString();
    }

}
