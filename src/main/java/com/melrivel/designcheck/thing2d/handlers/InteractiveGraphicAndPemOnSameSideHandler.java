/*
 * Handles results where a graphic and a PEM sit on the same side. On the first pass it shows a
 * placement dialog illustrated with two bundled images, records the picked index on the result and
 * turns that index into an option string. Later passes reuse the recorded choice, so the user is
 * asked only once. The choice is then applied through the base handler, and the chain continues.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.GraphicAndPemSameSide2DResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.net.URL;

public class InteractiveGraphicAndPemOnSameSideHandler extends AbstractInteractiveResultHandler {
    
    public InteractiveGraphicAndPemOnSameSideHandler(IsEditor isEditable) {
        super(isEditable);
    }
    
    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        designCheckResult = result;

        String choice;
        // A handled type already on the result means the user has answered before, so the dialog
        // is skipped.
        if (!result.hasHandledTypeSet()) {
            ClassLoader cldr = this.getClass().getClassLoader();

            // Both images are looked up on the class path; getResource yields null for any image
            // it cannot find.
            URL[] imageURLs = new URL[]{cldr.getResource("com/melrivel/icons/designchecks/Protruding PEM.jpg"), cldr.getResource("com/melrivel/icons/designchecks/Protruding PEM from other side.jpg")};
            
            int userResult = getPlacementWarningDialog(result, imageURLs);
            result.setHandledType(userResult);
            // The dialog's answer indexes the accept/reject option array, so it must be a valid
            // index into that array.
            choice = getPlacementOptions()[userResult];
        } else {
            choice = result.getHandledType().getString();
        }

        handleUserChoice(choice, isEditable);

        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }
    
    @Override
    public GraphicAndPemSameSide2DResult getDesignCheckResult() {
        return (GraphicAndPemSameSide2DResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof GraphicAndPemSameSide2DResult;
    }

    @Override
    public String[] getPlacementOptions() {
        return IDCHandlerOptions.AcceptRejectPlacement.getPlacementOptions();
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.GraphicPlanarConstraintsTitle.toString();
    }
}
