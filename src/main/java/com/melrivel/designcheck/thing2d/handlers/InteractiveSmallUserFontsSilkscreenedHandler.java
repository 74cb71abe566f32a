/*
 * Interactive handler for a SmallUserFontsSilkscreenedCheckerResult. Apart from the constructor,
 * it only overrides the result lookup, the type test and the IDCHandlerOptions-backed title and
 * placement options, so accept, reject and handleResult keep their inherited behaviour.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.SmallUserFontsSilkscreenedCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveSmallUserFontsSilkscreenedHandler extends AbstractInteractiveResultHandler {

    public InteractiveSmallUserFontsSilkscreenedHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public SmallUserFontsSilkscreenedCheckerResult getDesignCheckResult() {
        // Casts the inherited designCheckResult field to the type that canHandleResult admits.
        return (SmallUserFontsSilkscreenedCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof SmallUserFontsSilkscreenedCheckerResult;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.SmallUserFontsSilkscreenedPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.SmallUserFontsSilkscreenedTitle.toString();
    }
}
