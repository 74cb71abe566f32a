/*
 * Handles grained-finish multi-colour silkscreen results whose colours are non-stock, with an
 * OK-only dialog. The dialog's options panel offers a switch to digital print and powder coat, and
 * a choice between converting to stock or leaving the colours non-stock. createHandlerContentPane
 * builds that panel and keeps it in panelBuilder. handleResult shows the dialog only when the
 * result has no stored choice, then applies the panel's options. In every case it hands the choice
 * to handleUserChoice and continues the chain.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.SilkscreenGrainedFinishNonStockMultiColorResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class InteractiveSilkscreenGrainedFinishNonStockMultiColorHandler extends AbstractInteractiveResultHandler {
    
    /**
     * Holds the panel built for the current result; it is null until createHandlerContentPane
     * runs. handleResult calls applyUserOptions on it after a fresh dialog, so the pane must be
     * built first.
     */
    private SilkscreenHandlerPanel panelBuilder;

    public InteractiveSilkscreenGrainedFinishNonStockMultiColorHandler(IsEditor isEditable) {
        super(isEditable);
        // Assigned after super() so the inherited flag keeps this value for the handler's
        // lifetime.
        useDoNotShowChk = false;
    }

    @Override
    public SilkscreenGrainedFinishNonStockMultiColorResult getDesignCheckResult() {
        return (SilkscreenGrainedFinishNonStockMultiColorResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof SilkscreenGrainedFinishNonStockMultiColorResult;
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        // Set before the dialog so getDesignCheckResult and the inherited methods see this result
        // while it is shown.
        designCheckResult = result;
        String choice;
        if ((result.hasHandledTypeSet() == false)) {
            // ask the user only when no choice is stored yet
            int userResult = getPlacementWarningDialog(result);
            // Recording the answer on the result means a second pass reads it back through
            // getHandledType instead of prompting again.
            result.setHandledType(userResult);
            // The returned index selects a label from the same array, for example 0 gives the
            // first OK option.
            choice = getPlacementOptions()[userResult];
            // User choices in the panel take effect only on this fresh-answer path. A replayed
            // stored choice leaves them untouched.
            panelBuilder.applyUserOptions();
        } else {
            choice = result.getHandledType().getString();
        }
        handleUserChoice(choice, isEditable);
        // The chain always continues after this handler.
        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }

    @Override
    public JPanel createHandlerContentPane(DesignCheckResult designCheckResult) {
        JPanel content = super.createHandlerContentPane(designCheckResult); 
        panelBuilder = new SilkscreenHandlerPanel();
        // Unlike the grained multi-colour handler, this panel also shows the convert to stock
        // option.
        JPanel silkscreenOptionPanel = panelBuilder
                .withSwitchToDigitaPrintAndPowderCoat(true)
                .withConvertToStockOrLeaveNonStock(true)
                .withSilkscreen((Thing2D) designCheckResult.getFirstErrorSubject())
                .build();
        content.add(silkscreenOptionPanel, BorderLayout.CENTER);
        return content;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.OkPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.GenericResultTitle.toString();
    }

    @Override
    public int getConfigOption() {
        // Fixed config behaviour: this returns 0, isConfigOptionSet is always false, and
        // setConfigOption stores nothing.
        return 0;
    }

    @Override
    public boolean isConfigOptionSet(DesignCheckResult designCheckResult) {
        return false;
    }

    @Override
    public void setConfigOption(int optionValue) {
    }
}
