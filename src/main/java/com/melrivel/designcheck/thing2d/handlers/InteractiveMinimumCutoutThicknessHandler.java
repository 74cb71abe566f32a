/*
 * Marks minimum cutout thickness results for interactive handling. The handler accepts only
 * MinimumCutoutThicknessResult and takes its dialog title and option labels from IDCHandlerOptions
 * entries. Everything else comes from AbstractInteractiveResultHandler.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.MinimumCutoutThicknessResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveMinimumCutoutThicknessHandler extends AbstractInteractiveResultHandler {

    public InteractiveMinimumCutoutThicknessHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.MinimumCutoutThicknessPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.MinimumCutoutThicknessTitle.toString();
    }

    @Override
    public MinimumCutoutThicknessResult getDesignCheckResult() {
        // The cast relies on designCheckResult holding a MinimumCutoutThicknessResult, which is
        // the only type canHandleResult admits. Any other type would throw ClassCastException
        // here.
        return (MinimumCutoutThicknessResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof MinimumCutoutThicknessResult;
    }

}
