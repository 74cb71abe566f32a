/*
 * Handles results from the outside-boundary check. The handler accepts only
 * OutsideBoundaryCheckerResult and takes its title and option labels from IDCHandlerOptions. The
 * rest of the behaviour comes from the base handler.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.OutsideBoundaryCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveOutsideBoundaryHandler extends AbstractInteractiveResultHandler {

    public InteractiveOutsideBoundaryHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public OutsideBoundaryCheckerResult getDesignCheckResult() {
        // The cast requires designCheckResult to be an OutsideBoundaryCheckerResult, the only type
        // canHandleResult accepts.
        return (OutsideBoundaryCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof OutsideBoundaryCheckerResult;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.OutsideBoundaryPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.OutsideBoundaryTitle.toString();
    }


}
