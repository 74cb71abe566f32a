/*
 * Gives BoundaryChecker a placement area equal to the root 2D thing's axis-aligned bounding
 * rectangle.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class Thing2DBoundaryChecker extends BoundaryChecker {
    
    public Thing2DBoundaryChecker() {
    }
    
    public Thing2DBoundaryChecker(Thing2D rootThing2D, boolean checkTemplateObjects) {
        super(rootThing2D, checkTemplateObjects);
    }

    /**
     * This dereferences getRootThing2D, so a root must be available by the time it runs.
     */
    @Override
    protected Area makeRootAreaForPlacement() {
        // Example: bounds spanning x 0 to 10 and y 0 to 5 trace (0,0), (10,0), (10,5) and (0,5)
        // and close back to (0,0), giving a 10 by 5 area. Any part of the root's shape that
        // differs from its bounds is ignored.
        Rectangle2D r = getRootThing2D().getRectBounds();
        GeneralPath gp = new GeneralPath();
        gp.moveTo(r.getMinX(), r.getMinY());
        gp.lineTo(r.getMaxX(), r.getMinY());
        gp.lineTo(r.getMaxX(), r.getMaxY());
        gp.lineTo(r.getMinX(), r.getMaxY());
        gp.lineTo(r.getMinX(), r.getMinY());
        return new Area(gp);
    }
}
