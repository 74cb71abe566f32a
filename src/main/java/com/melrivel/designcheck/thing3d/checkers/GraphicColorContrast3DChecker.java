/*
 * Applies the 2D graphic color-contrast check to thick faces. Each face's flats are streamed, and
 * every existing non-transient 2D item that GraphicColorContrastChecker.check accepts is
 * collected. When any are found, one result names those items together with the face itself.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.GraphicColorContrastChecker;
import com.melrivel.designcheck.thing3d.results.GraphicColorContrast3DResult;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;
import java.util.stream.Collectors;

public class GraphicColorContrast3DChecker extends AbstractThing3DChecker {
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace)thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private DesignCheckResult checkThisFace(ThickFace face) {
        List<Thing2D> graphics = graphicsWithIssue(face);
        if (!graphics.isEmpty()) {
            GraphicColorContrast3DResult result = new GraphicColorContrast3DResult();
            result.addAllErrorSubjects(graphics);
            // The face is added after the graphics, so the result also points at the face that
            // holds them.
            result.addErrorSubject(face);
            return result;
        } 
        
        return null;
    }

    private List<Thing2D> graphicsWithIssue(ThickFace face) {
        // Items for which check returns true are kept as having an issue. An empty list makes
        // checkThisFace return null.
        return face.getFlats().streamExistingNonTransientIn2D().
                filter(t -> GraphicColorContrastChecker.check(t)).
                collect(Collectors.toList());                
    }
}
