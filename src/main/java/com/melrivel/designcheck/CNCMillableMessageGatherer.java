/*
 * Turns CNC milling design checks into HTML list items. For a 2D or 3D thing it gets checker
 * instances from ReflectionHelpers for a checker package and checker type. Every checker records
 * into one shared DesignCheckResults, and each result's error message is then concatenated inside
 * li tags. No enclosing list element is added, and an empty string comes back when no result was
 * recorded.
 */
package com.melrivel.designcheck;

import com.melrivel.ReflectionHelpers;
import com.melrivel.designcheck.thing2d.checkers.CNCMillable2DChecker;
import com.melrivel.designcheck.thing3d.checkers.CNCMillable3DChecker;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.List;

public class CNCMillableMessageGatherer {

    public static String checkThing2D(Thing2D thingToCheck)
    {
        List<CNCMillable2DChecker> checker2ds = ReflectionHelpers.gatherAllSubInstancesFor("com.melrivel.designcheck.thing2d.checkers", CNCMillable2DChecker.class);
        
        DesignCheckResults designCheckResults = new DesignCheckResults();
        checker2ds.stream()
                .forEach(checker -> checker.checkThing(thingToCheck, designCheckResults));
        
        StringBuilder strBuilder = new StringBuilder();
        // Messages appear in the order getResults yields them and are not escaped, so any markup
        // inside a message passes through unchanged.
        designCheckResults.getResults().forEach(result -> strBuilder.append("<li>").append(result.getErrorMessage()).append("</li>"));
        return strBuilder.toString();
    }

    public static String checkThing3D(Thing3D thingToCheck)
    {
            List<CNCMillable3DChecker> checker2ds = ReflectionHelpers.gatherAllSubInstancesFor("com.melrivel.designcheck.thing3d.checkers", CNCMillable3DChecker.class);
        
            DesignCheckResults designCheckResults = new DesignCheckResults();
            checker2ds.stream()
                    .forEach(checker -> checker.checkThing(thingToCheck, designCheckResults));
        
            StringBuilder strBuilder = new StringBuilder();
            designCheckResults.getResults().forEach(result -> strBuilder.append("<li>").append(result.getErrorMessage()).append("</li>"));
            return strBuilder.toString();
    }

}
