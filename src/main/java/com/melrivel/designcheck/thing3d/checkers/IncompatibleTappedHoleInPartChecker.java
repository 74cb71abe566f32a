/*
 * Reports tapped holes in a part that have no tapped-hole model for their screw size or are marked
 * custom. Existing circles carrying tapped holes are filtered, then grouped by screw size through
 * addBadTappedHole. Each group becomes one result naming its first circle and the part, and
 * checkThisPart wraps the results in a LinkedHashSet-backed result set.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.IncompatibleTappedHoleResult;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.space.TappedHole;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.paths.Circle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class IncompatibleTappedHoleInPartChecker extends AbstractThing3DChecker {
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Part) {
            Part part = (Part)thing3DToCheck;
            designCheckInfo.addResults(checkThisPart(part));
        }
    }
    
    private DesignCheckResults checkThisPart(Part part) {
        List<DesignCheckResult> errors = getIncompatibleTappedHoleByTappedHoleType(part);                     
        return new DesignCheckResults(new LinkedHashSet<DesignCheckResult>(errors));
    }
    
    
    private List<DesignCheckResult> getIncompatibleTappedHoleByTappedHoleType(Part part) {
        Map<String, List<Circle>> badTappedHoleByScrewMap = new HashMap<>();
        List<DesignCheckResult> results = new ArrayList<>();
        
        // Circles that no longer exist are dropped before the tapped hole is inspected.
        ThingExplorer.getCirclesWithTappedholes(part).stream().               
                filter(tappedHoleCircle -> tappedHoleCircle.isExist()).               
                filter(tappedHoleCircle -> {
                    TappedHole tappedHole = tappedHoleCircle.getTappedHole();
                    // A hole is bad when getTappedHoleModelFor returns null for its own screw size
                    // or when isCustom is true; either condition alone is enough.
                    return null == tappedHole.getTappedHoleModelFor(tappedHole.getScrewSize()) || tappedHole.isCustom();
                }).
                forEach(tappedHoleCircle -> addBadTappedHole(tappedHoleCircle.getTappedHole(), tappedHoleCircle, badTappedHoleByScrewMap));
                
                
        // One result is made per screw size, however many holes share it. For example, four bad
        // holes of one size and one of another give two results. Result order follows HashMap
        // iteration, and no hole count is recorded.
        badTappedHoleByScrewMap.entrySet().stream().
               filter(entry -> !entry.getValue().isEmpty()).
               map(entry -> { IncompatibleTappedHoleResult tappedHoleResult = new IncompatibleTappedHoleResult();
                              tappedHoleResult.addErrorSubject(entry.getValue().get(0));
                              return tappedHoleResult;
               }).
               map(tappedHoleResult -> {tappedHoleResult.addErrorSubject(part);
                                        return tappedHoleResult;
               }). 
               forEach(counterSinkResult -> results.add(counterSinkResult));
                                               
        return results;
    }
    
    private void addBadTappedHole(TappedHole tappedHole, Circle tappedHoleCircle, Map<String, List<Circle>> badTappedHoleByScrewMap){
        // Holes are grouped by the screw size string; the list for a size is created and stored
        // the first time that size appears.
        List<Circle> badTappedHolesForScrew = badTappedHoleByScrewMap.get(tappedHole.getScrewSize());
                    
        if (null == badTappedHolesForScrew) {
            badTappedHolesForScrew = new ArrayList<>();
            badTappedHoleByScrewMap.put(tappedHole.getScrewSize(), badTappedHolesForScrew);
       }
        badTappedHolesForScrew.add(tappedHoleCircle);
    }

}
