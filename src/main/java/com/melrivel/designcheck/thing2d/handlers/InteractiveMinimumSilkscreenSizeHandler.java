/*
 * Handles minimum silkscreen size results, using IDCHandlerOptions for the title and option
 * labels. When the user rejects the result, every failing 2D item is unselected, detached from its
 * attachment and recorded as a deleted undo step. After that, the inherited accept handling runs
 * too.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.MinimumSilkscreenSizeResult;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.util.Set;

public class InteractiveMinimumSilkscreenSizeHandler extends AbstractInteractiveResultHandler {

    public InteractiveMinimumSilkscreenSizeHandler(IsEditor isEditable) {
        super(isEditable);
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.MinimumSilkscreenSizePlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.MinimumSilkscreenSizeTitle.toString();
    }

    @Override
    public MinimumSilkscreenSizeResult getDesignCheckResult() {
        return (MinimumSilkscreenSizeResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof MinimumSilkscreenSizeResult;
    }

    @Override
    public void dealWithReject(IsEditor isEditor) {
        // The stored result must be a Thing2DDesignCheckResult for this cast, which is how the
        // Thing2D error subjects are reached.
        Thing2DDesignCheckResult checkResult2D = (Thing2DDesignCheckResult) designCheckResult;
        Set<? extends Thing2D> subjects = checkResult2D.getErrorSubjects();
        subjects.stream()
                .forEach(t -> {
                    // Each item is unselected before it is detached. The undo entry is added last,
                    // for the same item, with the DELETED action.
                    isEditor.getSelectionManager().unselectObjectQuietly(t);
                    t.getAttach2D().removeThis();
                    isEditor.addUndo(t, UndoItem.UNDO_ACTION_TYPE.DELETED);
                });
        // Accept handling still runs after the deletions, including when the subject set was
        // empty.
        dealWithAccept(isEditor);
    }

}
