/*
 * Handles silkscreen colour opacity results with an accept-only dialog. Only
 * SilkscreenColorOpacityResult is admitted.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.SilkscreenColorOpacityResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveSilkscreenColorOpacityHandler extends AbstractInteractiveResultHandler {

    public InteractiveSilkscreenColorOpacityHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public SilkscreenColorOpacityResult getDesignCheckResult() {
        return (SilkscreenColorOpacityResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof SilkscreenColorOpacityResult;
    }

    @Override
    public String[] getPlacementOptions() {
        // Only the accept option set is offered.
        return IDCHandlerOptions.AcceptPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        // Unlike the other handlers here, the title is a fixed literal rather than an
        // IDCHandlerOptions entry.
        return  "Silkscreen Opacity";
    }

}
