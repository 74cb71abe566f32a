package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.CNCMillableMessageGatherer;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.MachinableResult;
import com.melrivel.designcheck.RouterableMessageGatherer;
import com.melrivel.things.thing2d.Thing2D;

/**
 * Function: if a Thing is not routable, make sure that it is machinable
 * by some other mechanism (like CNC mill).  For example, if it is not cuttable as currently
 * drawn by laser, waterjet, plasma, or router, make sure that it can be 
 * cut by a CNCMill.
 */
public class Machinable2DChecker extends Thing2DChecker
{

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo)
    {
        String routerMessage = RouterableMessageGatherer.getThing2DRouterablityMessage(thing2DToCheck);
        String cncMessage = CNCMillableMessageGatherer.checkThing2D(thing2DToCheck);
        // An empty message means that process can cut the thing, so a result is added only when
        // both router and CNC report a problem.
        if (routerMessage.isEmpty() || cncMessage.isEmpty())
            return;
        // The result carries both messages so the user sees why each process rejects the thing.
        DesignCheckResult result = new MachinableResult(routerMessage, cncMessage);
        result.addErrorSubject(thing2DToCheck);
        designCheckInfo.addResult(result);
    }

}
