package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.ConsoletPanHeadsOnBottomResult;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;

import java.util.Iterator;

public class ConsoletPanHeadOnBottomChecker extends AbstractThing3DChecker {

    /**
     * Checks Consolet and Sloped Top for having panheads (pem) on bottom
     */
    @Override
    public void checkThing3D(Thing3D a, DesignCheckResults results) {
        String designID = a.getDesignID();

        // Matches any design ID containing "Consolet", but only an exact "Sloped Top".
        if (designID.contains("Consolet") || designID.equals("Sloped Top")) {
            
            Iterator<? extends Thing> cIter = a.getAllChildren().iterator(); //Get each child, make as iterator
            
            while (cIter.hasNext()) { //While the iterator has nextElement
                Thing child = cIter.next(); //Make 'child' the next element

                // The match is on the child's string form containing "panhead", which is case
                // sensitive.
                if (child.toString().contains("panhead")) { //If 'child' is like "panhead"
                    ConsoletPanHeadsOnBottomResult result = new ConsoletPanHeadsOnBottomResult(); //make result error
                    
                    // The assembly, not the matching child, is recorded as the error subject.
                    result.addErrorSubject(a); //The level at which the error occurs
                    results.addResult(result); //Add the result to the results
                    return; //One result per assembly is enough
                }
            }
        }
    }
}
