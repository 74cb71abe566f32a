/*
 * Handles results where a group crosses the boundary, and ties its answers to the global Config.
 * getConfigOption reads the stored error-validation mode as an option index, and setConfigOption
 * writes an index back as a mode. In both directions, index 0 means accept and 1 means reject.
 * isConfigOptionSet checks whether the first error subject is a cutout to decide which prompt flag
 * governs asking the user.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.config.Config;
import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.GroupIntersectsBoundaryCheckerResult;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveGroupIntersectBoundaryHandler extends AbstractInteractiveResultHandler {

    public InteractiveGroupIntersectBoundaryHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public GroupIntersectsBoundaryCheckerResult getDesignCheckResult() {
        return (GroupIntersectsBoundaryCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof GroupIntersectsBoundaryCheckerResult;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.GroupIntersectBoundaryPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.GroupIntersectBoundaryPlacement.toString();
    }

    @Override
    public int getConfigOption() {
        // Any validation mode other than REJECT maps to 0, so a stored REJECT reads back as 1 and
        // everything else, ACCEPT included, reads back as 0.
        int configPlacementOption = -1;

        //get option from config
        if (Config.Instance().getDoERROR_VALIDATION().equals(Config.ERROR_VALIDATION.REJECT)) {
            configPlacementOption = 1;
        } else if (!Config.Instance().getDoERROR_VALIDATION().equals(Config.ERROR_VALIDATION.REJECT)) {
            configPlacementOption = 0;
        }

        return configPlacementOption;
    }

    @Override
    public boolean isConfigOptionSet(DesignCheckResult designCheckResult) {
        // Assumes the first error subject is a Thing2D; the cast throws otherwise. Cutouts follow
        // the cut-face prompt flag and other paths the bad-placement flag. A cleared flag means
        // the stored option stands without asking.
        if (((Thing2D) designCheckResult.getFirstErrorSubject()).getType() == PathType.CUTOUT) {
            return !Config.Instance().isAskWhetherToCutFace();
        } else {
            return !Config.Instance().isAskWhetherToRejectBadPlacement();
        }
    }

    @Override
    public void setConfigOption(int optionValue) {
        if (optionValue == 0) {
            Config.Instance().setErrorValidation(Config.ERROR_VALIDATION.ACCEPT);
        } else if (optionValue == 1) {
            Config.Instance().setErrorValidation(Config.ERROR_VALIDATION.REJECT);
        } else {
            // Any index other than 0 or 1 leaves the Config unchanged and only adds a debug log
            // entry.
            Logger.getInstance().addEntry("debug", "There is a new option for boundary checks in the Config.");
        }
    }

}
