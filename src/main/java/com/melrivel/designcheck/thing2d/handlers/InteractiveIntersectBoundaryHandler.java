/*
 * Handles results where a single part crosses the face boundary, tying its answers to the global
 * Config. The options offered depend on the first error subject: cutouts may cut the face, other
 * parts may not. getConfigOption turns the stored Config into an index into that reduced list.
 * setConfigOption writes an index back and, for cutouts, also clears the cut-face prompt.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.config.Config;
import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.IntersectsBoundaryCheckerResult;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveIntersectBoundaryHandler extends AbstractInteractiveResultHandler {

    public InteractiveIntersectBoundaryHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public IntersectsBoundaryCheckerResult getDesignCheckResult() {
        return (IntersectsBoundaryCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        // Matching uses the exact simple class name, so a subclass of
        // IntersectsBoundaryCheckerResult is not handled here, unlike the instanceof tests in the
        // sibling handlers.
        return result.getClass().getSimpleName().equals(IntersectsBoundaryCheckerResult.class.getSimpleName());
    }

    @Override
    public String[] getPlacementOptions() {

        // The full option array needs at least four entries, since index 3 is read below.
        String[] placementOptions = IDCHandlerOptions.IntersectBoundaryPlacement.getPlacementOptions();

        Thing firstError = getDesignCheckResult().getFirstErrorSubject();

        // A first error subject that is not a Thing2D gets an empty option list.
        if (!(firstError instanceof Thing2D)) {
            return new String[0];
        }

        Thing2D thing2D = (Thing2D) firstError;

        // For full options [o0, o1, o2, o3], a cutout is offered [o0, o1, o3] and any other path
        // [o2, o3]. The same index therefore means different options in the two cases.
        if (thing2D.getType() == PathType.CUTOUT) {
            return new String[]{
                placementOptions[0],
                placementOptions[1],
                placementOptions[3]
            };
        } else {
            return new String[]{
                placementOptions[2],
                placementOptions[3]
            };
        }

    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.IntersectBoundaryTitle.toString();
    }

    /*

     FUNCTIONS FOR CONFIG OPTIONS

     */
    @Override
    public int getConfigOption() {
        // The value stays -1 when the first error subject is not a Thing2D.
        int configPlacementOption = -1;

        //get option from config    
        Thing firstError = getDesignCheckResult().getFirstErrorSubject();

        if (!(firstError instanceof Thing2D)) {
            return configPlacementOption;
        }

        Thing2D subject = (Thing2D) firstError;
    
        // 0 = cut the face (cutouts) or accept, 1 = reject

        if (Config.Instance().isCutFace() && subject.getType() == PathType.CUTOUT) {
            configPlacementOption = 0;
        } else if (Config.Instance().getDoERROR_VALIDATION().equals(Config.ERROR_VALIDATION.REJECT)) {
            configPlacementOption = 1;
        } else if (!Config.Instance().getDoERROR_VALIDATION().equals(Config.ERROR_VALIDATION.REJECT)) {
            configPlacementOption = 0;
        }

        return configPlacementOption;
    }

    @Override
    public boolean isConfigOptionSet(DesignCheckResult designCheckResult) {
        if (subjectIsCutout()) {
            return !Config.Instance().isAskWhetherToCutFace();
        } else {
            return !Config.Instance().isAskWhetherToRejectBadPlacement();
        }
    }

    @Override
    public void setConfigOption(int optionValue) {
        if (optionValue == 0) {
            // Accepting a cutout also turns cut-face on, while the validation mode is set to
            // ACCEPT for every subject type.
            if (subjectIsCutout()) {
                Config.Instance().setCutFace(true);
            }
            Config.Instance().setErrorValidation(Config.ERROR_VALIDATION.ACCEPT);
        } else if (optionValue == 1) {
            Config.Instance().setErrorValidation(Config.ERROR_VALIDATION.REJECT);
        } else {
            Logger.getInstance().addEntry("debug", "There is a new option for boundary checks in the Config.");
        }

        // Clears the cut-face prompt flag for cutouts, even for an unknown index.
        if (subjectIsCutout()) {
            Config.Instance().setAskWhetherToCutFace(false);
        }
    }

    private boolean subjectIsCutout() {
        // Assumes the stored result's first error subject is a Thing2D; the cast throws otherwise.
        // The config methods that call this therefore depend on a result already being stored.
        return ((Thing2D) designCheckResult.getFirstErrorSubject()).getType() == PathType.CUTOUT;
    }

}
