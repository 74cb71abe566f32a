/*
 * Handles a SilkscreenGrainedFinishNonStockSingleColorResult in the design-check handler chain.
 * The first time a result is seen, it shows a placement dialog with a silkscreen option panel,
 * stores the user's pick on the result and passes that pick to handleUserChoice.
 * createHandlerContentPane builds the panel and keeps its builder in panelBuilder, and
 * handleResult later uses that builder to apply the options the user set. Because of this, the
 * pane must be built before a new result is handled. A result that already has a handled type
 * skips the dialog and replays its stored choice.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.SilkscreenGrainedFinishNonStockSingleColorResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.awt.BorderLayout;
import javax.swing.JPanel;

public class InteractiveSilkscreenGrainedFinishNonStockSingleColorHandler extends AbstractInteractiveResultHandler {

    /**
     * Holds the builder from the latest createHandlerContentPane call; it stays null until that
     * method runs.
     */
    private SilkscreenHandlerPanel panelBuilder;

    public InteractiveSilkscreenGrainedFinishNonStockSingleColorHandler(IsEditor isEditable) {
        super(isEditable);
        // Set after super(...) so it overrides whatever the base constructor left in the inherited
        // flag.
        useDoNotShowChk = false;
    }

    /**
     * The cast succeeds only when the stored result is of this type; any other result stored by
     * handleResult would throw ClassCastException.
     */
    public SilkscreenGrainedFinishNonStockSingleColorResult getDesignCheckResult() {
        return (SilkscreenGrainedFinishNonStockSingleColorResult) designCheckResult;
    }


    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        if (result instanceof SilkscreenGrainedFinishNonStockSingleColorResult) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        //store the result for later usage.
        designCheckResult = result;
        String choice;
        if (!result.hasHandledTypeSet()) {
            int userResult = this.getPlacementWarningDialog(result);
            // The pick is stored on the result first, so a later pass over the same result takes
            // the else branch and does not show the dialog again.
            result.setHandledType(userResult);
            choice = getPlacementOptions()[userResult];
            // panelBuilder is assigned only in createHandlerContentPane, so this line relies on
            // that method having built the pane for the current dialog.
            panelBuilder.applyUserOptions();

        } else {
            choice = result.getHandledType().getString();
        }

        handleUserChoice(choice, isEditable);
        //always continue to the next handler.
        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }

    @Override
    public JPanel createHandlerContentPane(DesignCheckResult designCheckResult) {
        //use the default message panel
        JPanel content = super.createHandlerContentPane(designCheckResult);
        //build a solutions panel based on what the user needs.
        //get the result subject (there could be more than one or none).
        panelBuilder = new SilkscreenHandlerPanel();
        // Enables the digital-print-and-powder-coat switch and the stock conversion option. A null
        // first error subject passes through the Thing2D cast without error.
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

    /**
     * The next three methods keep no state: the option reads as 0, is never set, and writes are
     * ignored.
     */
    @Override
    public int getConfigOption() {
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
