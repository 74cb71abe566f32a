package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.DirectOnBareMetalResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;

public class DirectPrintOnBareMetalChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace f = (ThickFace) thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(f));
        }
    }

    private DesignCheckResult checkThisFace(ThickFace face) {
        
        // Bare metal is taken to mean a color name of "No Finish" or "Grained Finish", ignoring
        // case. A face with no metal is not flagged.
        if ((ThingInterrogator.hasGrainedFinishPowderCoat(face) //this is only an error when the metal finish is bare metal
                || ThingInterrogator.isNoFinish(face))             //which is defined by a color name of either "No Finish" or "Grained Finish"
                && faceHasDigitalPrint(face)) {

            DirectOnBareMetalResult directOnBarMetalResult = new DirectOnBareMetalResult();
            directOnBarMetalResult.addErrorSubject(face);
            return directOnBarMetalResult;
        }
        
        return null;
    }

    private boolean faceHasDigitalPrint(ThickFace face) {

      return ThingInterrogator.hasDirectPrinting(face);
    }

}
