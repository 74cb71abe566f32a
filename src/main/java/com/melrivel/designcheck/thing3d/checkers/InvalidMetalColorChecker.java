/*
 * Gathers every sheet part of an assembly that has no metal, or whose color is "Error" or "Use
 * Default", into one result. checkAssembly always returns a result, possibly with no subjects, so
 * checkThing3D adds it only when hasErrorSubjects is true.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.InvalidMetalColorResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

public class InvalidMetalColorChecker extends AbstractThing3DChecker {
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Assembly) {
            Assembly assembly = (Assembly)thing3DToCheck;
            InvalidMetalColorResult result = checkAssembly(assembly);
            // An assembly with no offending parts adds nothing, rather than adding an empty
            // result.
            if (result.hasErrorSubjects()) {
                designCheckInfo.addResult(result);
            }
        }
    }

    private InvalidMetalColorResult checkAssembly(Assembly a) {
        InvalidMetalColorResult topLevelDefaultColorResult = new InvalidMetalColorResult();

        StringBuilder sb = new StringBuilder();
        sb.append("<ul>");
        // Every Assembly passed in is scanned, since no top-level test is made here; getSheetParts
        // decides which parts count.
        for (Part part : ThingInterrogator.getSheetParts(a)) {
            MetalInfo metal = part.getMetal();
            // A part with no metal is reported and the color test is skipped, so getColorName is
            // never called on a null metal.
            if (metal == null) {
                topLevelDefaultColorResult.addErrorSubject(part);
                sb.append("<li>");
                sb.append("Part ");
                sb.append(part.getDisplayName());
                sb.append(" has NO metal set!");
                sb.append("</li>");
            } else {
                String colorName = metal.getColorName();
                // Color names are compared exactly and case-sensitively. Parts missing metal and
                // parts with either of these colors all go into the same result.
                if (colorName.equals("Error") || colorName.equals("Use Default")) {
                    topLevelDefaultColorResult.addErrorSubject(part);
                    sb.append("<li>");
                    sb.append("Part ");
                    sb.append(part.getDisplayName());
                    sb.append(" has invalid metal color set!");
                    sb.append("</li>");
                }
            }
        }
        sb.append("</ul>");
        return topLevelDefaultColorResult;
    }
}
