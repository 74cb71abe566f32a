/*
 * Compares two PEMs by the value of their length, shortest first, and logs an error when a
 * comparison can't be made.
 */
package com.melrivel.utils.sort;

import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.fasteners.PEM;

import java.util.Comparator;

/** Orders PEMs by their length, shortest first. */
public class SortByPEMLength implements Comparator<PEM> {

    @Override
    public int compare(PEM pem1, PEM pem2) {
        // A null PEM is reported to the Logger and treated as equal to the other, so sorting goes
        // on rather than throwing.
        if (pem1 == null || pem2 == null) {
            Logger.getInstance().addEntry("error", "Null PEM here, so can't compare length.");
            return 0;
        }

        else {
	    // A length that fails Value.validate also returns 0. The error is logged on every such
	    // comparison, so one bad PEM can log many times during a sort.
	    if (!Value.validate(pem1.getLength())) {
                Logger.getInstance().addEntry("error", "PEM " + pem1.getPartnumber() + " has invalid length set, so can't compare length.");
	        return 0;
	    }
		
	    if (!Value.validate(pem2.getLength())) {
                Logger.getInstance().addEntry("error", "PEM " + pem2.getPartnumber() + " has invalid length set, so can't compare length.");
                return 0;
	    }

            // The values are boxed Doubles, but < and > unbox them, so this compares numbers and
            // not references.
            Double lengthPEM1 = pem1.getLength().getVal();
            Double lengthPEM2 = pem2.getLength().getVal();

            if (lengthPEM1 < lengthPEM2) {
                return -1;
            }

            else if (lengthPEM1 > lengthPEM2) {
                return 1;
            }

            else {
                return 0;
            }
        }
    }
}
