/*
 * Handles grained-finish multi-colour silkscreen results with an OK-only dialog. The dialog embeds
 * a silkscreen options panel that offers a switch to digital print and powder coat.
 * createHandlerContentPane builds that panel and keeps it in panelBuilder. handleResult shows the
 * dialog only when the result holds no stored choice, applies the panel's options after a fresh
 * answer, and in both cases passes the choice to handleUserChoice and continues the chain.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.SilkscreenGrainedFinishMultiColorResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class InteractiveSilkscreenGrainedFinishMultiColorResultHandler extends AbstractInteractiveResultHandler {

    /**
     * Assigned in createHandlerContentPane and read after the dialog in handleResult. handleResult
     * therefore requires that the pane was built first.
     */
    private SilkscreenHandlerPanel panelBuilder;

    public InteractiveSilkscreenGrainedFinishMultiColorResultHandler(IsEditor isEditable) {
        super(isEditable);
        // Set after super() so it overrides the value the base constructor leaves in the inherited
        // flag.
        useDoNotShowChk = false;
    }

    @Override
    public SilkscreenGrainedFinishMultiColorResult getDesignCheckResult() {
        return (SilkscreenGrainedFinishMultiColorResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof SilkscreenGrainedFinishMultiColorResult;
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
    public JPanel createHandlerContentPane(DesignCheckResult designCheckResult) {
        JPanel content = super.createHandlerContentPane(designCheckResult);
        panelBuilder = new SilkscreenHandlerPanel();
        JPanel silkscreenOptionPanel = panelBuilder
                .withSwitchToDigitaPrintAndPowderCoat(true)
                .withSilkscreen((Thing2D) designCheckResult.getFirstErrorSubject())
                .build();
        content.add(silkscreenOptionPanel, BorderLayout.CENTER);
        return content;
    }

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

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        // Stored first, so that getDesignCheckResult and the inherited dialog code work on this
        // result.
        designCheckResult = result;
        String choice;
        if ((result.hasHandledTypeSet() == false)) {
            // ask the user only when no choice is stored yet
            int userResult = getPlacementWarningDialog(result);
            // Saving the chosen index on the result makes a later pass take the else branch and
            // reuse the choice without asking again.
            result.setHandledType(userResult);
            // The dialog's return value indexes the same option array. For example, 0 picks the
            // first label from the OK option set.
            choice = getPlacementOptions()[userResult];
            // Panel options are applied only after a fresh dialog, not when a stored choice is
            // replayed.
            panelBuilder.applyUserOptions();
        } else {
            choice = result.getHandledType().getString();
        }
        handleUserChoice(choice, isEditable);
        // CONTINUE is returned whichever option was chosen.
        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }
}
