/*
 * Describes a merged shape whose children did not merge cleanly, filling in a fallback message and
 * severity when none was set. It also carries a MergedThing2D, set separately from the error
 * subjects.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;

import java.util.Set;

public class BadMergedThing2DResult extends Thing2DDesignCheckResult {

    private MergedThing2D badMergeThing2D;

    public BadMergedThing2DResult() {
    }

    public BadMergedThing2DResult(BadMergedThing2DResult other) {
        super(other);
    }

    @Override
    public BadMergedThing2DResult copy() {
        return new BadMergedThing2DResult(this);
    }

    public MergedThing2D getBadMergeThing2D() {
        return badMergeThing2D;
    }

    public void setBadMergeThing2D(MergedThing2D badMergeThing2D) {
        this.badMergeThing2D = badMergeThing2D;
    }

    @Override
    public String getErrorMessage() {
        // A message already set is kept. Otherwise the text is chosen by subject count and cached,
        // so it does not change if subjects are added later.
        if (errorMessage == null || errorMessage.isEmpty()) {
            Set<? extends Thing2D> errorSubjects = getErrorSubjects();
            if (!errorSubjects.isEmpty()) {
                // One subject gets advice about the single group, and two or more get the text
                // about the listed objects. With no subjects the field stays as it was, so null or
                // empty is returned.
                if (errorSubjects.size() == 1) {
                    errorMessage = "This group did not merge properly.\n We recommend you display this group in the Face Editor and use the Trim Tool to properly merge its children and recreate the group. Be sure to zoom in and inspect intersection areas before saving your group.\n\n Note: If this is a library item, we recommend going to the Cutout Library and edit the library item in a similar fashion using the Trim Tool.\n\n Learn more about using the Trim and Merge tools: https://wiki.example/index.php?title=Face_Editor#Path_editing:_Using_the_Trim_and_Merge_tools_to_create_cutouts";
                } else {
                    errorMessage = "The objects listed below did not merge properly. We recommend you display this problem in an editor and use the Trim Tool to properly merge these objects." +
                            "Be sure to zoom in on intersection areas as these types of merge failures are often the result of numerical instabilities.";
                }
            }
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // A missing or NONE severity becomes ERROR and is stored.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Bad Merged Thing";
    }
}
