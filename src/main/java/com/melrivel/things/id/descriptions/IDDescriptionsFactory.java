/*
 * Builds the descriptions for a weld snap point, holding one WeldSnapPtIDDescription, or none when
 * pointName is null.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.things.welds.Weld;

public class IDDescriptionsFactory {
    public static IDDescriptions createSnapPtWeldDesicriptionID(Weld weld, String pointName) {
        IDDescriptions descriptions = new IDDescriptions();
        if (null != pointName) {
            descriptions.addDescription(new WeldSnapPtIDDescription(weld, pointName));
        }
        return descriptions;
    }
}
