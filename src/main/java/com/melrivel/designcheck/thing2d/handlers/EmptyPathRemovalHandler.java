/*
 * Result handler for EmptyPathCheckerResult that removes the offending 2D thing from its parent
 * without asking the user, then lets the handler chain go on.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.EmptyPathCheckerResult;
import com.melrivel.things.thing2d.Thing2D;

public class EmptyPathRemovalHandler extends ResultHandler
{

	@Override
	public EmptyPathCheckerResult getDesignCheckResult() {
			
		return (EmptyPathCheckerResult) this.designCheckResult;
	}

	public boolean canHandleResult(DesignCheckResult result)
	{
		if( result instanceof EmptyPathCheckerResult )
		{
			return true;
		}
		
		return false;
	}
	
	public HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result)
	{
        this.designCheckResult = result;
        // Acts only when the result reports exactly one error subject and that subject is a
        // Thing2D; any other result is stored but changes nothing. The chain is told to CONTINUE
        // in every case.
        if(result.hasOneErrorSubject() && result.getFirstErrorSubject() instanceof Thing2D)
        {
            ((Thing2D) result.getFirstErrorSubject()).removeFromParent();
        }

        return HANDLER_CHAIN_COMMAND.CONTINUE;
	}
}
