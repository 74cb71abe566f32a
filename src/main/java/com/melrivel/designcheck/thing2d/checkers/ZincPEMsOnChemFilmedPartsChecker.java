package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.ZincPEMsOnChemFilmedPartsResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEMInterrogator;

public class ZincPEMsOnChemFilmedPartsChecker extends Thing2DChecker {
    
    @Override
    public void checkThing2D( Thing2D thing2DToCheck, DesignCheckResults designCheckInfo ) {

        // Created up front and only added to the results if an error subject was put on it.
        ZincPEMsOnChemFilmedPartsResult zincPEMsOnChemFilmedPartsResult = new ZincPEMsOnChemFilmedPartsResult();
        
        // get the check face
        ThickFace face = thing2DToCheck.getContainingFace();
        
        if(face == null)
            return;
        
        // Assumes every face has metal with a non-null material name.
        String metalType = face.getMetal().getMaterialName();

        // returns true when this face doesn't need to be checked
        if(checkThisFace( thing2DToCheck, zincPEMsOnChemFilmedPartsResult, face, metalType ))
            return;
        
        if( zincPEMsOnChemFilmedPartsResult.hasErrorSubjects() )
            designCheckInfo.addResult(zincPEMsOnChemFilmedPartsResult);
    }
    
    /**
     * Returns true to mean the face is skipped; the result is only filled in when it returns
     * false.
     */
    private boolean checkThisFace( Thing2D thing2DToCheck, ZincPEMsOnChemFilmedPartsResult zincPEMsOnChemFilmedPartsResult, ThickFace face, String metalType ) {
        
        boolean isChemFilmed = ThingInterrogator.isChemFilm(face);

        // if we're not aluminum then it doesn't matter what we do.
        // if we're not chemfilmed, then we can do whatever we want.
        if( !metalType.toLowerCase().contains("aluminum") || !isChemFilmed)
            return true;
  
        // this is the error condition where chem filmed aluminum parts have zinc pems
        if( thing2DToCheck instanceof PEM && PEMInterrogator.isZinc((PEM)thing2DToCheck) )
            zincPEMsOnChemFilmedPartsResult.addErrorSubject(thing2DToCheck);
        
        return false;
    }
}
