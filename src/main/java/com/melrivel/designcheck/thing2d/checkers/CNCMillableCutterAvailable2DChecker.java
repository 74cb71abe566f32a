/*
 * Checks pockets against the available mill cutters. It finds the pocket's depth and minimum
 * corner radius. When CNCMillCutters has no cutter for that pair, it adds a result with an HTML
 * message that lists every cutter's radius and depth range.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.models.CNCMillCutters;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectInterrogator;

import java.text.DecimalFormat;

public class CNCMillableCutterAvailable2DChecker extends CNCMillable2DChecker {

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
        if (!ThingInterrogator.isPocket(thing2DToCheck)) {
            return;
        }
        PathObject pocket = (PathObject) thing2DToCheck;
        // With no metal the fallback thickness is 0.0.
        double metalThickness = (pocket != null) && (pocket.getMetal() != null) ? pocket.getMetal().getThickness() : 0.0;
        // A Depth property takes precedence. For example, with no Depth and metal 0.125 thick,
        // depth becomes 0.125.
        double depth = pocket.getProperties().getValueFor("Depth", Double.class).orElse(metalThickness);
        double radius = PathObjectInterrogator.calculateMinCornerRadiusOf(pocket);

        if (!CNCMillCutters.hasCutterFor(depth, radius)) {
            addResult(designCheckInfo, depth, radius);
        }
    }

    private void addResult(DesignCheckResults designCheckInfo, double depth, double minCornerRadius) {
        DesignCheckResult result = new DesignCheckResult();
        StringBuilder strbuilder = new StringBuilder();
        // Formats with at most three decimals, so 0.12345 prints as 0.123 and 0.5 prints as 0.5.
        DecimalFormat df = new DecimalFormat("#.###");
        strbuilder.append("<div>").append("<p>").append("The pocket you have created, ").append("with depth: ").append(df.format(depth)).append("\"")
                  .append(" and minimum corner radius ").append(df.format(minCornerRadius)).append("\"")
                  .append(", cannot be made on our mill.").append("</p>")
                  .append("<p>").append("In order to proceed, you must adjust your pocket's depth and corner radius to fall within the ranges of our standard CNC mill cutters:").append("</p>");

        // Cutter values are appended without the DecimalFormat, so they print in Java's default
        // double form.
        CNCMillCutters.getCutters().stream().forEach(cutter -> strbuilder.append("<p>").append("Minimum corner radius of ").append(cutter.getMinCuttingRadius()).append("\"").append(" up to depth ").append(cutter.getMaxCuttingDepth()).append("\"").append("</p>"));
        // No error subject or error type is set on this result, only the message.
        result.setErrorMessage(strbuilder.toString());
        designCheckInfo.addResult(result);
    }
}
