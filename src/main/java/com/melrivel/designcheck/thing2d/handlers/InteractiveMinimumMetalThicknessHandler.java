/*
 * Marks minimum metal thickness results for interactive handling. The handler accepts only
 * MinimumMetalThicknessResult and takes its title and option labels from the matching
 * IDCHandlerOptions entries. All other behaviour is inherited from
 * AbstractInteractiveResultHandler.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.MinimumMetalThicknessResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveMinimumMetalThicknessHandler extends AbstractInteractiveResultHandler {

    public InteractiveMinimumMetalThicknessHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.MinimumMetalThicknessPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.MinimumMetalThicknessTitle.toString();
    }

    @Override
    public MinimumMetalThicknessResult getDesignCheckResult() {
        // The narrowed return type holds only while designCheckResult is a
        // MinimumMetalThicknessResult, as canHandleResult requires. Otherwise the cast throws.
        return (MinimumMetalThicknessResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof MinimumMetalThicknessResult;
    }

}
