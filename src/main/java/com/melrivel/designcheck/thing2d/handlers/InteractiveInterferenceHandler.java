/*
 * Handles interference results, with a special path when a bend exclusion zone is involved.
 * handleResult sorts the error subjects, then on first handling picks a matching option set and
 * dialog. A bend exclusion together with a cutout or a PEM gets a notch prompt with an example
 * image; anything else gets the plain interference prompt. The chosen option string is applied
 * through the base handler, and a notch choice also tags the affected cutouts or PEMs as notched.
 * The placementOptions field keeps the set picked for the latest dialog, and getPlacementOptions
 * returns it.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.InterferenceCheckerResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.property.Properties;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.net.URL;

public class InteractiveInterferenceHandler extends AbstractInteractiveResultHandler {

    /**
     * Starts as the plain interference options and is replaced in handleResult before each dialog.
     */
    private String[] placementOptions;

    public InteractiveInterferenceHandler(IsEditor isEditable) {
        super(isEditable);
        placementOptions = IDCHandlerOptions.InterferencePlacement.getPlacementOptions();
    }

    @Override
    public InterferenceCheckerResult getDesignCheckResult() {
        return (InterferenceCheckerResult) designCheckResult;
    }

    @Override
    public boolean canHandleResult(DesignCheckResult result) {
        return result instanceof InterferenceCheckerResult;
    }

    @Override
    public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result) {
        designCheckResult = result;

        String choice;
        // Each flag scans every error subject, and one result can set several flags. A bend
        // exclusion with both a cutout and a PEM takes the cutout branch below.
        boolean hasCutout = result.getErrorSubjects().stream().anyMatch(t -> t instanceof Thing2D && Thing2DInterrogator.isSameType((Thing2D) t, PathType.CUTOUT));
        boolean hasPEM = result.getErrorSubjects().stream().anyMatch(t -> t instanceof Thing2D && Thing2DInterrogator.isSameType((Thing2D) t, PathType.PEM));
        boolean hasBendExclusion = result.getErrorSubjects().stream().anyMatch(t -> ThingInterrogator.isAutoBendExclusion(t));

        // A handled type already on the result means the user answered before. Its stored string
        // is reused, and neither the dialog nor the message change runs.
        if (!result.hasHandledTypeSet()) {
            if (hasBendExclusion && hasCutout) {
                // The options are set before the dialog's answer is used to index them, so the
                // index and the array come from the same set.
                setPlacementOptions(IDCHandlerOptions.InterferenceNotchPlacement.getPlacementOptions());
                int userResult = handleBendCutoutExclusionUserResult(result);

                result.setHandledType(userResult);
                choice = getPlacementOptions()[userResult];
            } else if (hasBendExclusion && hasPEM) {
                setPlacementOptions(IDCHandlerOptions.InterferenceNotchPlacement.getPlacementOptions());
                int userResult = handleBendPEMExclusionUserResult(result);

                result.setHandledType(userResult);
                choice = getPlacementOptions()[userResult];
            } else {
                setPlacementOptions(IDCHandlerOptions.InterferencePlacement.getPlacementOptions());
                int userResult = getPlacementWarningDialog(result);

                result.setHandledType(userResult);
                choice = getPlacementOptions()[userResult];
            }
        } else {
            choice = result.getHandledType().getString();
        }

        handleUserChoice(choice, isEditable);

        // The notch step repeats the same subject tests, so it also runs for a recorded choice,
        // not only for a fresh answer.
        if (hasBendExclusion && hasCutout) {
            handleNotchedBendChoice(choice);
        } else if (hasBendExclusion && hasPEM) {
            handleNotchedBendPEMChoice(choice);
        }

        return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
    }

    /**
     * Prepends the cutout-stretching warning to the result's existing error message, then shows
     * the dialog with the notched-bend example image and returns the chosen index.
     */
    private int handleBendCutoutExclusionUserResult(DesignCheckResult result) {
        ClassLoader cldr = this.getClass().getClassLoader();
        URL imageURL = cldr.getResource("com/melrivel/designcheck/thing2d/handlers/notched_bend_example.PNG");
        String exclusionMessage = "<br>"
                + "By placing a cutout this close to an exclusion zone, it could stretch. "
                + "Click Accept if you are okay with placing your cutout this close to an exclusion zone. "
                + "Click Reject if you'd like to change the position of your cutout. "
                + "Click Notch if you'd like a member of our Engineering team to prevent the cutout "
                + " from stretching by creating a notch.<br><br>";
        // The longer message stays on the result, so the warning remains part of its error text
        // after the dialog closes.
        result.setErrorMessage(exclusionMessage + result.getErrorMessage());
        int userResult = getPlacementWarningDialog(result, imageURL);
        return userResult;
    }

    /**
     * Works like the cutout variant, but warns that a PEM's hole may stretch and the PEM may fall
     * out, and shows the PEM example image.
     */
    private int handleBendPEMExclusionUserResult(DesignCheckResult result) {

        ClassLoader cldr = this.getClass().getClassLoader();
        URL imageURL = cldr.getResource("com/melrivel/designcheck/thing2d/handlers/notched_bend_pem_example.PNG");
        String exclusionMessage = "<br>"
                + "By placing a PEM this close to an exclusion zone, the PEM's cutout may stretch, and the PEM may fall out. Acme Fabrication cannot be held responsible for PEMs that may fall out.<br>"
                + "Click Accept if you are okay with placing your PEM this close to an exclusion zone. "
                + "Click Reject if you'd like to change the position of your PEM. "
                + "Click Notch if you'd like a member of our Engineering team to prevent the cutout "
                + "hole from stretching by creating a notch.<br><br>";
        result.setErrorMessage(exclusionMessage + result.getErrorMessage());
        int userResult = getPlacementWarningDialog(result, imageURL);
        return userResult;
    }

    private void handleNotchedBendChoice(String choice) {
        // findChoose maps the choice string back to its option; only the notch option changes
        // anything here.
        if (IDCHandlerOptions.findChoose(choice) == IDCHandlerOptions.NotchChoice) {

            // Only Thing2D subjects of type CUTOUT are tagged; the PEM variant below does the same
            // for subjects of type PEM.
            designCheckResult.getErrorSubjects().stream().filter(Thing2D.class::isInstance)
                    .map(t -> (Thing2D) t)
                    .filter(t -> t.getType() == PathType.CUTOUT)
                    .map(t -> t.getProperties())
                    .forEach(p -> p.add(Properties.NOTCHED_PROPERTY));
        }
    }

    private void handleNotchedBendPEMChoice(String choice) {
        if (IDCHandlerOptions.findChoose(choice) == IDCHandlerOptions.NotchChoice) {

            designCheckResult.getErrorSubjects().stream().filter(Thing2D.class::isInstance)
                    .map(t -> (Thing2D) t)
                    .filter(t -> t.getType() == PathType.PEM)
                    .map(t -> t.getProperties())
                    .forEach(p -> p.add(Properties.NOTCHED_PROPERTY));
        }
    }

    private void setPlacementOptions(String[] placementOptions) {
        this.placementOptions = placementOptions;
    }

    @Override
    public String[] getPlacementOptions() {
        // Returns the set handleResult stored last rather than a fixed list, so the answer depends
        // on the most recent result handled.
        return placementOptions;
    }

    @Override
    public String getTitle() {
        return IDCHandlerOptions.InterferanceTitle.toString();
    }
}
