/*
 * Handles the design-check result for a digital print with masking on a face. It offers the
 * digital-print-with-masking placement options under that check's title. Showing the dialog and
 * applying the choice are left to the base handler.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.DigitalPrintOnFaceWithMaskResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveDigitalPrintWithMaskingHandler extends AbstractInteractiveResultHandler {

    public InteractiveDigitalPrintWithMaskingHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public DigitalPrintOnFaceWithMaskResult getDesignCheckResult() {
        // The cast assumes the stored result is a DigitalPrintOnFaceWithMaskResult. A result of
        // any other type makes it throw ClassCastException.
        return (DigitalPrintOnFaceWithMaskResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof DigitalPrintOnFaceWithMaskResult;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.DigitalPrintWithMaskingPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.DigitalPrintWithMaskingTitle.toString();
    }
}
