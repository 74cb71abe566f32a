/*
 * Reports a ThickFace whose flats hold items that fail the 2D silkscreen colour and opacity check.
 * Every existing non-transient 2D item is tested with SilkscreenColorOpacityChecker.check. The
 * failing items and then the face go into a single result. With no failures, null is passed to
 * addResult.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.SilkscreenColorOpacityChecker;
import com.melrivel.designcheck.thing3d.results.SilkscreenColorOpacity3DResult;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;
import java.util.stream.Collectors;

public class SilkscreenColorOpacity3DChecker extends AbstractThing3DChecker {
    
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace) thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private DesignCheckResult checkThisFace(ThickFace face) {
        List<Thing2D> silkscreens = silkscreensWithIssue(face);
        if (silkscreens.isEmpty()) return null;
        SilkscreenColorOpacity3DResult result = new SilkscreenColorOpacity3DResult();
        result.addAllErrorSubjects(silkscreens);
        result.addErrorSubject(face);
        return result;
    }
    
    private List<Thing2D> silkscreensWithIssue(ThickFace face) {
        // Each item in the face's flats is tested once, and all failing items are kept, not just
        // the first.
        return face.getFlats().streamExistingNonTransientIn2D().filter(t -> SilkscreenColorOpacityChecker.check(t)).collect(Collectors.toList());
    }
    
}
