/*
 * Handles results of the masking check, offering the masking placement options under the masking
 * title. Showing the dialog and applying the choice come from the base handler.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.HasMaskingCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveMaskingHandler extends AbstractInteractiveResultHandler {

    public InteractiveMaskingHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public HasMaskingCheckerResult getDesignCheckResult() {
        // The cast assumes the stored result is a HasMaskingCheckerResult; any other type makes it
        // throw ClassCastException.
        return (HasMaskingCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof HasMaskingCheckerResult;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.MaskingPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.MaskingTitle.toString();
    }

}
