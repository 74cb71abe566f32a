/*
 * Interactive handler for a SmallFontsCheckerResult, with its title and placement options taken
 * from the IDCHandlerOptions small-fonts entries. The constructor also switches off the inherited
 * do-not-show checkbox flag. A rejection goes straight to the editor's graphics converter action.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.SmallFontsCheckerResult;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveSmallFontsHandler extends AbstractInteractiveResultHandler {

    public InteractiveSmallFontsHandler(IsEditor isEditable) {
        super(isEditable);
        // Set after super(...) so that it overrides whatever value the base constructor leaves in
        // useDoNotShowChk.
        useDoNotShowChk = false;
    }

    @Override
    public SmallFontsCheckerResult getDesignCheckResult() {
        return (SmallFontsCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof SmallFontsCheckerResult;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.SmallFontsPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.SmallFontsPlacementTitle.toString();
    }

    @Override
    public void dealWithReject(IsEditor isEditor) {
        // The cast requires the passed IsEditor to be a concrete Editor, because the action
        // manager is reached only through Editor. The method then calls
        // switchGraphicFaceType(false) and does nothing else here.
        Editor editor = (Editor) isEditor;
        com.melrivel.viewer2D.modular.editor.actions.EditorGraphicsConverterAction action = editor.getActionManager().getGraphicsConverterAction();
        action.switchGraphicFaceType(false);
    }
}
