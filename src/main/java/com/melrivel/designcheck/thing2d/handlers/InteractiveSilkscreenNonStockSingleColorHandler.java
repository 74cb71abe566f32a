/*
 * Handles a SilkscreenNonStockSingleColorResult in the design-check handler chain. When a result
 * has no handled type, it displays a placement dialog with a silkscreen option panel. It records
 * the chosen index on the result, applies the panel's options and calls handleUserChoice with the
 * option string. The builder behind that panel is created in createHandlerContentPane and read
 * back in handleResult, so the pane must be built first. Results handled before skip the dialog
 * and use their stored choice, and the handler always lets the chain continue.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.SilkscreenNonStockSingleColorResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.awt.BorderLayout;
import javax.swing.JPanel;

public class InteractiveSilkscreenNonStockSingleColorHandler extends AbstractInteractiveResultHandler {

    /**
     * Null before the first createHandlerContentPane call and swapped for a new builder on each
     * later one.
     */
    private SilkscreenHandlerPanel panelBuilder;

    public InteractiveSilkscreenNonStockSingleColorHandler(IsEditor isEditable) {
        super(isEditable);
        // Overrides the inherited flag once the base constructor has finished.
        useDoNotShowChk = false;
    }

    public SilkscreenNonStockSingleColorResult getDesignCheckResult() {
        return (SilkscreenNonStockSingleColorResult) designCheckResult;
    }


    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        if (result instanceof SilkscreenNonStockSingleColorResult) {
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
            // The int returned by the dialog indexes the placement options below; for example, 2
            // would select the third string.
            int userResult = this.getPlacementWarningDialog(result);
            // Recording it here keeps the same result from prompting the user twice.
            result.setHandledType(userResult);
            choice = getPlacementOptions()[userResult];
            // Depends on createHandlerContentPane having set panelBuilder for this dialog; nothing
            // else assigns it.
            panelBuilder.applyUserOptions();

        } else {
            choice = result.getHandledType().getString();
        }

        // Reached from both branches, so fresh and stored choices are handled the same way.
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
        // Enables digital print and stock conversion; the grained powdercoat option is left at the
        // builder's default.
        JPanel silkscreenOptionPanel = panelBuilder
                .withSwitchToDigitalPrint(true)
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
     * Config handling is empty: the option is always 0, never set, and writes are discarded.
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
