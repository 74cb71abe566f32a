/*
 * Handles minimum digital print size results, with a title and option labels taken from
 * IDCHandlerOptions. Rejecting the result does more than the base class. Each offending 2D item is
 * unselected, detached and logged as a deleted undo step, and then the accept path runs as well.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.MinimumDigitalPrintSizeResult;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.util.Set;

public class InteractiveMinimumDigitalPrintSizeHandler extends AbstractInteractiveResultHandler {

    public InteractiveMinimumDigitalPrintSizeHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.MinimumDigitalPrintSizePlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.MinimumDigitalPrintSizeTitle.toString();
    }

    @Override
    public MinimumDigitalPrintSizeResult getDesignCheckResult() {
        return (MinimumDigitalPrintSizeResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof MinimumDigitalPrintSizeResult;
    }

    @Override
    public void dealWithReject(IsEditor isEditor) {
        // Casts to the 2D result type to reach the Thing2D error subjects. The stored result must
        // be a Thing2DDesignCheckResult, or this throws ClassCastException.
        Thing2DDesignCheckResult checkResult2D = (Thing2DDesignCheckResult) designCheckResult;
        Set<? extends Thing2D> subjects = checkResult2D.getErrorSubjects();
        subjects.stream()
                .forEach(t -> {
                    // The order per item is unselect, then detach through its attachment, then
                    // record a DELETED undo step for that same item. An empty subject set skips
                    // straight to the accept handling.
                    isEditor.getSelectionManager().unselectObjectQuietly(t);
                    t.getAttach2D().removeThis();
                    isEditor.addUndo(t, UndoItem.UNDO_ACTION_TYPE.DELETED);
                });
        // Rejection ends with the accept handling, so whatever dealWithAccept does also runs after
        // the deletions.
        dealWithAccept(isEditor);
    }

}
