/*
 * Reports a Part that passes neither machining route. Each gatherer returns a message for its
 * route, and a MachinableResult is added only when both messages are non-empty. That result
 * carries both messages, and the part is its error subject.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.CNCMillableMessageGatherer;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.MachinableResult;
import com.melrivel.designcheck.RouterableMessageGatherer;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

public class Machinable3DChecker extends AbstractThing3DChecker {
    
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        // Any Thing3D that is not a Part adds nothing.
        if (!(thing3DToCheck instanceof Part)) {
            return;
        }
        String routerMessage = RouterableMessageGatherer.getThing3DRouterablityMessage(thing3DToCheck);
        String cncMessage = CNCMillableMessageGatherer.checkThing3D(thing3DToCheck);
        if (routerMessage.isEmpty() || cncMessage.isEmpty()) {
            //bail because the part is at least one or the other
            return;
        }
        DesignCheckResult result = new MachinableResult(routerMessage, cncMessage);
        result.addErrorSubject(thing3DToCheck);
        designCheckInfo.addResult(result);
    }
}
