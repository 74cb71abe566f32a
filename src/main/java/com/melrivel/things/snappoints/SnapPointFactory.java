/*
 * Filters 2D snap points down to those flagged as editor-root-thing points, optionally also
 * requiring a visibility match. Visibility is compared as text: the part between the first braces
 * of Visibility.toString() is matched against the same part of each point's selectable ID.
 */
package com.melrivel.things.snappoints;

import com.melrivel.viewer.utils.visibility.Visibility;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SnapPointFactory {

    public static List<SnapPoint2D> getEditorRootThing2DSnapPts2D(List<SnapPoint2D> snapPts) {
        List<SnapPoint2D> editorRootThing2DSnapPts = new ArrayList<>();

        // Keeps input order and returns a new list; the input list is not changed.
        for (SnapPoint2D snapPt : snapPts) {
            if (snapPt.isEditorRootThing2DSnapPt()) {
                editorRootThing2DSnapPts.add(snapPt);
            }
        }
        return editorRootThing2DSnapPts;
    }

    public static List<SnapPoint2D> getEditorRootThing2DSnapPts2D(List<SnapPoint2D> snapPts, Visibility visibilty) {
        // The visibility text is worked out once, before filtering.
        String visibility = getVisibilityStr(visibilty);
        return snapPts.stream()
                .filter((SnapPoint2D snapPt)
                        -> snapPt.isEditorRootThing2DSnapPt()
                        && hasVisibility(snapPt, visibility))
                .collect(Collectors.toList());
    }

    private static String getVisibilityStr(Visibility visibility) {
        String visibilityStr = visibility.toString();
        // For "X{abc}Y", splitting on "{" and taking index 1 gives "abc}Y", then splitting on "}"
        // and taking index 0 gives "abc"; without a brace the whole string is used.
        if (visibilityStr.contains("{")) {
            visibilityStr = visibilityStr.split("\\{")[1];
            visibilityStr = visibilityStr.split("\\}")[0];

            return visibilityStr;
        }

        return visibilityStr;
    }

    private static boolean hasVisibility(SnapPoint2D snapPt, String visibility) {
        String snapPtVisibility;
        String snapPtID = snapPt.getSelectableID();
        // IDs without "Visibility" are rejected. Braced IDs must match the filter's text exactly.
        // Unbraced IDs pass only when they contain "UnrestrictedVisibility", whatever the filter
        // is; the brace check runs first, so a braced ID is never passed on the unrestricted rule.
        if (snapPtID.contains("Visibility")) {
            if (snapPtID.contains("{")) {
                snapPtVisibility = snapPtID.split("\\{")[1];
                snapPtVisibility = snapPtVisibility.split("\\}")[0];
                return visibility.equals(snapPtVisibility);
            } else if (snapPtID.contains("UnrestrictedVisibility")) {
                return true;
            }
        }

        return false;
    }
}
