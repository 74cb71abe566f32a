package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;

/**Resets the IDs of the existing, non-transient Things nested in a Thing2D, and clears the assembly of any PEM among them.
 */
public class ResetIDsVisitor
{
    public static void performOn(Thing2D topLevelThing)
    {
        if (topLevelThing == null) return;
    	// This covers only existing, non-transient things, so transient children keep their IDs.
    	topLevelThing.streamExistingNonTransient()
    		.forEach(child -> 
    		{
    			child.resetID();
    			if (child instanceof PEM)
    			{
    				((PEM) child).clearAssembly();
    			}
    		});
    }
}
