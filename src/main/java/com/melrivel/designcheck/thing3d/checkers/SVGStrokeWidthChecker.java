/*
 * Applies only to company users. It reports a ThickFace whose flats contain SVGs whose document
 * text mentions stroke-width. Each matching SVG, and then the face, become error subjects of one
 * result. When no SVG matches, null is passed to addResult.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.SVGStrokeWidthResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.svg.SVGThing2D;

import java.util.List;
import java.util.stream.Collectors;

public class SVGStrokeWidthChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        // For other users the check returns at once, before the type test.
        if (!Config.Instance().isCompanyUser()) {
            return;
        }
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace) thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private DesignCheckResult checkThisFace(ThickFace face) {
        List<SVGThing2D> svgs = getSVGsWithStrokeWidth(ThingInterrogator.getSVGsIn(face.getFlats()));
        if (svgs.isEmpty()) {
            return null;
        }
        SVGStrokeWidthResult result = new SVGStrokeWidthResult();
        result.addAllErrorSubjects(svgs);
        result.addErrorSubject(face);
        return result;
    }

    private static List<SVGThing2D> getSVGsWithStrokeWidth(List<SVGThing2D> svgs) {
        // The match is a case-insensitive substring test on the raw SVG text. So "Stroke-Width"
        // counts wherever it appears, whether in an attribute, a style or a comment.
        return svgs.stream().filter(svg -> svg.getSvgDocumentString().toLowerCase().contains("stroke-width")).collect(Collectors.toList());
    }
}
