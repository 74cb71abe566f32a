package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.MachinableResult;
import com.melrivel.designcheck.thing2d.results.MinimumCutoutThicknessResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

/**
 * Accepts any MachinableResult but the getter casts to MinimumCutoutThicknessResult, so other
 * machinable results only work while the getter is not used.
 */
public class InteractiveMachinableHandler extends AbstractInteractiveResultHandler {

    public InteractiveMachinableHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.MachinablePlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.MachinableTitle.toString();
    }

    @Override
    public MinimumCutoutThicknessResult getDesignCheckResult() {
        return (MinimumCutoutThicknessResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof MachinableResult;
    }
}
