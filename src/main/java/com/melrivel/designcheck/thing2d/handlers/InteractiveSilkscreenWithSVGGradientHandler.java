/*
 * Interactive handler for a SilkscreenWithSVGGradientResult, built on
 * AbstractInteractiveResultHandler. canHandleResult matches only that result type, and the title
 * and placement options come from the IDCHandlerOptions gradient entries. Its one change to the
 * inherited flow is on accept.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.SilkscreenWithSVGGradientResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveSilkscreenWithSVGGradientHandler extends AbstractInteractiveResultHandler {

    public InteractiveSilkscreenWithSVGGradientHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public SilkscreenWithSVGGradientResult getDesignCheckResult() {
        return (SilkscreenWithSVGGradientResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof SilkscreenWithSVGGradientResult;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.SilkScreenWithSVGGradient.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.SilkScreenWithSVGGradientTitle.toString();
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        return super.handleResult(result);
    }

    @Override
    public void dealWithAccept(IsEditor isEditor) {
        // Turns direct printing on for the side the editor is showing, with showingBottom choosing
        // the side. This runs before the inherited accept step, so that step finds the face
        // already changed.
        isEditor.getFace().setDirectPrinting(isEditor.showingBottom(), true);
        super.dealWithAccept(isEditor);
    }

    @Override
    public void dealWithReject(IsEditor isEditor) {
        super.dealWithAccept(isEditor);
    }
}
