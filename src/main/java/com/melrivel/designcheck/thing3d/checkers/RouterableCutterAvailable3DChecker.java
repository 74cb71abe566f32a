/*
 * Reports a Thing3D containing pockets that no standard router cutter can make. Each pocket's
 * depth and smallest corner radius are passed to RouterCutters.hasCutterFor, and the pockets that
 * fail are collected. If any fail, one result is added naming the thing and those pockets. Its
 * HTML message lists each cutter's minimum corner radius and maximum depth.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.models.RouterCutters;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectInterrogator;

import java.util.List;
import java.util.stream.Collectors;

public class RouterableCutterAvailable3DChecker extends Routerable3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        List<PathObject> pockets = ThingExplorer.getPockets(thing3DToCheck);
        if (pockets.isEmpty()) {
            return;
        }
        // Every pocket is tested and all failing ones are kept, so the result names each of them
        // rather than just the first.
        List<PathObject> pocketsWhichDoNotHaveACutter = pockets.stream().filter(this::doesNotHaveCutterFor).collect(Collectors.toList());
        if (!pocketsWhichDoNotHaveACutter.isEmpty()) {
            addResult(thing3DToCheck, pocketsWhichDoNotHaveACutter, designCheckInfo);
        }
    }

    private boolean doesNotHaveCutterFor(PathObject pocket) {
        double depth = ThingInterrogator.getDepth(pocket);
        double cornerRad = PathObjectInterrogator.calculateMinCornerRadiusOf(pocket);
        return !RouterCutters.hasCutterFor(depth, cornerRad);
    }

    private void addResult(Thing3D thing3d, List<PathObject> pockets, DesignCheckResults designCheckInfo) {
        DesignCheckResult result = new DesignCheckResult();
        result.addErrorSubject(thing3d);
        // The thing is the first subject, followed by every failing pocket.
        result.addAllErrorSubjects(pockets);
        StringBuilder strbuilder = new StringBuilder();
        strbuilder.append("<div>")
                .append("<p>")
                .append("Your part ").append(thing3d.getDisplayName()).append(" contains pockets that cannot be created on our router as is.")
                .append("</p>")
                .append("<p>")
                .append("In order to proceed, you must adjust your pocket's depth and corner radius to fall within the ranges of our standard router cutters:")
                .append("</p>");
        // One paragraph is written per cutter, in the order getCutters returns them. For example,
        // a cutter with radius 0.125 and depth 0.5 gives "Minimum corner radius of 0.125" up to
        // depth 0.5"".
        RouterCutters.getCutters().stream().forEach(cutter
                -> strbuilder.append("<p>")
                        .append("Minimum corner radius of ").append(cutter.getMinCuttingRadius()).append("\"")
                        .append(" up to depth ").append(cutter.getMaxCuttingDepth()).append("\"")
                        .append("</p>")
        );
        // The closing div has to be appended before the string is taken, to match the div opened
        // at the start.
        strbuilder.append("</div>");
        result.setErrorMessage(strbuilder.toString());
        designCheckInfo.addResult(result);
    }
}
