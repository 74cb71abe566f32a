/*
 * Flags chem-filmed parts whose metal is not aluminum. Jig parts are skipped. For the rest, a
 * ChemFilmOnWrongMetalResult is built when the material name is anything other than exactly
 * "Aluminum".
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.ChemFilmOnWrongMetalResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

public class ChemFilmOnWrongMetalChecker extends AbstractThing3DChecker {
    
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if(thing3DToCheck instanceof Part){
            Part part = (Part)thing3DToCheck;
            designCheckInfo.addResult(checkThisPart(part));
        }
    }

    private DesignCheckResult checkThisPart(Part part) {
        if (ThingInterrogator.isJigPart(part)) { return null; }
        
        // This is an exact, case-sensitive match, unlike the substring test used for aluminum
        // enclosures, so a longer name that merely contains "Aluminum" is flagged here.
        if (ThingInterrogator.isChemFilm(part) && !part.getMetal().getMaterialName().equals("Aluminum")) {
            ChemFilmOnWrongMetalResult chemFilmOnWrongMetalResult = new ChemFilmOnWrongMetalResult();
            chemFilmOnWrongMetalResult.addErrorSubject(part);
            return chemFilmOnWrongMetalResult;
        }
        return null;
    }
}
