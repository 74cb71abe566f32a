/*
 * Checks that each pocket of a 3D thing can be cut with one of the standard mill cutters. All
 * pockets of the thing are gathered, and each is tested against CNCMillCutters by its depth and
 * smallest corner radius. The pockets with no fitting cutter go into one result together with the
 * thing. That result carries an HTML message listing every cutter's range.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.models.CNCMillCutters;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectInterrogator;

import java.util.List;
import java.util.stream.Collectors;

public class CNCMillableCutterAvailable3DChecker extends CNCMillable3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {

        // There is no type filter here: any Thing3D is asked for pockets, and one with none gives
        // no result.
        List<PathObject> pockets = ThingExplorer.getPockets(thing3DToCheck);
        if (pockets.isEmpty()) { return; }

        List<PathObject> pocketsWhichDoNotHaveACutter = pockets.stream()
                .filter(this::haveNoCutterFor)
                .collect(Collectors.toList());

        // Only one result is added per thing, however many pockets fail.
        if (!pocketsWhichDoNotHaveACutter.isEmpty()) {
            addResult(thing3DToCheck, pocketsWhichDoNotHaveACutter, designCheckInfo);
        }

    }

    private boolean haveNoCutterFor(PathObject pocket) {
        double depth = ThingInterrogator.getDepth(pocket);
        double cornerRad = PathObjectInterrogator.calculateMinCornerRadiusOf(pocket);
        // True when CNCMillCutters reports no cutter for this pair of depth and corner radius.
        return !CNCMillCutters.hasCutterFor(depth, cornerRad);
    }

    private void addResult(Thing3D thing3d, List<PathObject> pockets, DesignCheckResults designCheckInfo) {
        DesignCheckResult result = new DesignCheckResult();
        // The thing is added before its failing pockets, so it comes first among the subjects.
        result.addErrorSubject(thing3d);
        result.addAllErrorSubjects(pockets);
        StringBuilder strbuilder = new StringBuilder();
        strbuilder
                .append("<div>")
                .append("<p>")
                .append("Your part ").append(thing3d.getDisplayName()).append(" contains pockets that cannot be created on our mill as is.")
                .append("</p>")
                .append("<p>")
                .append("In order to proceed, you must adjust your pocket's depth and corner radius to fall within the ranges of our standard CNC mill cutters:")
                .append("</p>");
        // One paragraph per cutter gives its minimum corner radius and maximum depth, each
        // followed by an inch mark, so the message grows with the cutter list.
        CNCMillCutters.getCutters().stream()
                .forEach(c -> strbuilder
                        .append("<p>")
                        .append("Minimum corner radius of ").append(c.getMinCuttingRadius()).append("\"")
                        .append(" up to depth ").append(c.getMaxCuttingDepth()).append("\"")
                        .append("</p>"));
        result.setErrorMessage(strbuilder.toString());
        designCheckInfo.addResult(result);
    }
}
