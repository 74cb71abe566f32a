/*
 * Flags a thick face when a graphic on its flats has other faces lying above it. checkThisFace
 * starts from the face's flats, and getPrinterPlanarConstraintError simply delegates to
 * getPlanarConstraintError. That method tests a single 2D item directly or, for an assembly, each
 * existing child in turn. checkOneThing2DForFacesLyingAbove performs the actual test.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.GraphicPlanarResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

import java.util.Objects;

public class GraphicPlanarChecker extends AbstractThing3DChecker {
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace)thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(face));
        }
    }

    private GraphicPlanarResult checkThisFace(ThickFace f) {        
        return getPrinterPlanarConstraintError(f,f.getFlats());
    }
   
    public static GraphicPlanarResult getPrinterPlanarConstraintError(ThickFace f, Thing2D t) {
        return getPlanarConstraintError(f, t);
    }
       
    public static GraphicPlanarResult getPlanarConstraintError(ThickFace f, Thing2D thing2D) {
        // A non-assembly item is tested on its own, without streaming any children.
        if (!Thing2DInterrogator.isAssembly(thing2D)) {
            return checkOneThing2DForFacesLyingAbove(thing2D, f);
        } 
       
        // The first child that yields a result ends the stream, so a face gets at most one result
        // however many graphics are covered.
        return thing2D.streamExistingIn2D().
                map(t -> checkOneThing2DForFacesLyingAbove(t, f)).
                filter(Objects::nonNull).
                findFirst().
                orElse(null);
    }
    
    public static GraphicPlanarResult checkOneThing2DForFacesLyingAbove(Thing2D thing2D, ThickFace f) {        
        // Non-graphic path types are rejected before hasFacesLyingAboveThis runs. The result names
        // only the face, not the graphic.
        if (PathType.isGraphicType(thing2D.getType()) && ThingInterrogator.hasFacesLyingAboveThis(f, thing2D)){
            GraphicPlanarResult graphicPlanarConstraintsResult = new GraphicPlanarResult();
            graphicPlanarConstraintsResult.addErrorSubject(f);
            return graphicPlanarConstraintsResult;
        }
        return null;
    }        
}
