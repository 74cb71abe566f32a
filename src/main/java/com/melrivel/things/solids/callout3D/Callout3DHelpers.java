/*
 * Helpers for callouts: one finds a PEM's body cylinder by searching its assembly, the other
 * removes every SimpleCallout3D found in an assembly.
 */
package com.melrivel.things.solids.callout3D;

import com.melrivel.things.Assembly;
import com.melrivel.things.backup.Thing3DCollectorStrategy;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.List;

public class Callout3DHelpers {

    /**
     * Collects every Cylinder in the PEM's assembly and keeps the last one whose name contains
     * "body"; null when none match.
     */
    public static Cylinder getPemBody(final PEM pem) {
        Thing3DCollectorStrategy<Cylinder> strat3D = new Thing3DCollectorStrategy<>(Cylinder.class, true);
        Thing3DVisitor.visit(strat3D, pem.getAssembly());
        List<Cylinder> cylinders = strat3D.getThing3DsFound();
        Cylinder body = null;
        for (Cylinder cylinder : cylinders) {
            if (cylinder.getName().contains("body")) {
                body = cylinder;
            }
        }
        return body;
    }

    public static void removeAllCallout3Ds(Assembly assembly) {
        List<SimpleCallout3D> callout3Ds = ClassCollector.getThingsByClassIn(assembly, SimpleCallout3D.class, false);
        int idx = callout3Ds.size();
        // Walks the list from its last index down to 0, calling removeFromParent on each; an empty
        // list skips the loop.
        while (--idx >= 0) {
            callout3Ds.get(idx).removeFromParent();
        }
    }
}
