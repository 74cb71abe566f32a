package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.TappedHolesOnAluminum2DResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;

/**
 * Flags tapped holes on parts whose metal is Aluminum, except screw holes for handles.
 */
public class TappedHolesOnAluminum2DChecker extends Thing2DChecker {
    
    /**
     * Relies on rootThing2D being set later; with none, the metal lookup below would fail.
     */
    public TappedHolesOnAluminum2DChecker() {
        super();
    }
    
    public TappedHolesOnAluminum2DChecker(Thing2D rootThing2D) {
        super(rootThing2D);
    }
    
    public TappedHolesOnAluminum2DChecker(Thing2D rootThing2D, boolean checkTemplateObjects) {
        super(rootThing2D, checkTemplateObjects);
    }
    
    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
        
        // do we even need to consider this object
        if(!checkTemplateObjects && thing2DToCheck.getDesignTraits().isTemplate())
            return;
        
        // it has to be a circle
        if(!(thing2DToCheck instanceof Circle))
            return;
        Circle circ = (Circle)thing2DToCheck;
        
        // the hole must be tapped
        if(!circ.hasTappedHole())
            return;
        
        // if the hole belongs to a handle then we don't need to consider it
        if(ThingInterrogator.isScrewHoleForAHandle(circ)) return;
        
        // Metal is taken from the root, not from the circle, so every hole under one root shares
        // one verdict.
        MetalInfo metal = rootThing2D.getMetal();
        String metalType;
        if(metal != null) {
            metalType = rootThing2D.getMetal().getMaterialName();
        }
        else {
            return;
        }
       
        // Exact, case-sensitive match; other aluminium names, such as alloy strings, are not
        // flagged here.
        if("Aluminum".equals(metalType)){
            TappedHolesOnAluminum2DResult tappedHolesOnAluminumResult = new TappedHolesOnAluminum2DResult();
            tappedHolesOnAluminumResult.addErrorSubject(circ);
            designCheckInfo.addResult(tappedHolesOnAluminumResult);
        }
    }      
}
