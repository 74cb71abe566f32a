/*
 * Handles graphic color contrast results, offering only the accept placement option under a fixed
 * title.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.GraphicColorContrastResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveGraphicColorContrastHandler extends AbstractInteractiveResultHandler {

    public InteractiveGraphicColorContrastHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public GraphicColorContrastResult getDesignCheckResult() {
        // The cast assumes the stored result is a GraphicColorContrastResult; any other type makes
        // it throw.
        return (GraphicColorContrastResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof GraphicColorContrastResult;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.AcceptPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        // Unlike the sibling handlers, this title is a literal string rather than an
        // IDCHandlerOptions entry.
        return "Graphic Contrast";
    }
}
