/*
 * Flags a thick face when graphics and PEM fasteners sit on the same side of its flats.
 * checkThing3D runs checkFace twice, first with bottom true and then with bottom false, so each
 * side can add its own result.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.GraphicAndPemSameSideResult;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;

import java.util.List;

public class GraphicAndPemSameSideChecker extends AbstractThing3DChecker {
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace)thing3DToCheck;
            designCheckInfo.addResult(checkFace(face, true));
            designCheckInfo.addResult(checkFace(face, false));
        }
    }

    private static GraphicAndPemSameSideResult checkFace(ThickFace f, boolean bottom) {
        // Both lookups take the same bottom flag, so only items on one side are compared with each
        // other.
        List<Thing2D> graphics = ThingExplorer.getGraphics(f.getFlats(), bottom);
        List<PEM> pems = ThingExplorer.getPEMS(f.getFlats(), bottom);
        
        // A result needs at least one graphic and one PEM on that side. It then lists every
        // graphic and every PEM found there as error subjects.
        if (!graphics.isEmpty() && !pems.isEmpty()) {
            GraphicAndPemSameSideResult result = new GraphicAndPemSameSideResult();
            result.addAllErrorSubjects(graphics);
            result.addAllErrorSubjects(pems);
            return result;
        }
        
        return null;
    }        
    
}
