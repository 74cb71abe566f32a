package com.melrivel.designcheck;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;

public interface ThingDesignChecker {

	/**
	 * Check for thing, add results to the results object
	 * @param thing notice that it is ambiguously typed thing
	 * @param results Adds a results to the results
	 */
	public void checkThing(Thing thing, DesignCheckResults results);

    /**
     * Any thing that is neither 2D nor 3D gets an empty result set.
     */
    public static DesignCheckResults doFullDesignCheckOnOneThing(Thing thing){
      DesignCheckResults results = new DesignCheckResults();
      if(thing instanceof Thing2D) {
        Thing2D t = (Thing2D) thing;
        // Checks the given thing together with its root 2D thing.
        results = Thing2DDesignChecker.doFullCheckOnOneThing2D(t.getRootThing2D(), t, false);
      }else if(thing instanceof Thing3D) {
        Thing3D t = (Thing3D) thing;
        results = Thing3DDesignChecker.doFullDesignCheck(t);
      }
      return results;
    }
}
