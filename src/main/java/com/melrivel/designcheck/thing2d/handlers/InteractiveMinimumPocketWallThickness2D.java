/*
 * Handles both kinds of pocket wall thickness result, the face boundary variant and the
 * surrounding cutouts variant, with a single dialog. The dialog uses the generic result title and
 * the shared accept-reject option set. Apart from these, the behaviour is inherited.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.MinimumPocketWallThicknessFaceBoundaryResult;
import com.melrivel.designcheck.thing2d.results.MinimumPocketWallThicknessSurroundingCutoutsResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveMinimumPocketWallThickness2D extends AbstractInteractiveResultHandler {

    public InteractiveMinimumPocketWallThickness2D(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof MinimumPocketWallThicknessFaceBoundaryResult
                || result instanceof MinimumPocketWallThicknessSurroundingCutoutsResult;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.AcceptRejectPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.GenericResultTitle.toString();
    }

    @Override
    public DesignCheckResult getDesignCheckResult() {
        // Returned without a cast, because the stored result may be either of the two accepted
        // types and they share no narrower type here.
        return designCheckResult;
    }
}
