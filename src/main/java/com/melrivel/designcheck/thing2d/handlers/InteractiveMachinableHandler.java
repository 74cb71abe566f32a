/*
 * Specializes the shared interactive result handler for machinable results by supplying the
 * machinable placement options and title, accepting only MachinableResult instances, and returning
 * the stored result as that type.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.MachinableResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

/**
 * Interactive handler for machinable results, with the machinable placement options and title.
 */
public class InteractiveMachinableHandler extends AbstractInteractiveResultHandler {

    public InteractiveMachinableHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.MachinablePlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.MachinableTitle.toString();
    }

    @Override
    public MachinableResult getDesignCheckResult() {
        // The cast throws ClassCastException if the stored result is not a MachinableResult;
        // canHandleResult accepts only that type.
        return (MachinableResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        // instanceof is false for null, so a null result is rejected.
        return result instanceof MachinableResult;
    }
}
