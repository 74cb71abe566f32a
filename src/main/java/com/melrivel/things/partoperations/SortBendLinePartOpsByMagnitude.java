/*
 * Orders bend-line part operations by the distance of their bend line's 2D attachment location
 * from the origin, smallest first. Pairs it cannot measure compare as equal.
 */
package com.melrivel.things.partoperations;

import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.paths.BendLine;

import java.util.Comparator;

public class SortBendLinePartOpsByMagnitude implements Comparator<PartOperation> {
    private Part part;

    public Part getPart() {
        return part;
    }

    public void setPart(Part part) {
        this.part = part;
    }

    public SortBendLinePartOpsByMagnitude(Part part) {
        this.part = part;
    }

    @Override
    public int compare(PartOperation p1, PartOperation p2) {
        // If either operation is not a BendLinePartOp, or either bend line has no attachment, the
        // result is 0. Such items can be tied with everything, so their final position depends on
        // the sorting algorithm.
        if (!(p1 instanceof BendLinePartOp) || !(p2 instanceof BendLinePartOp))
            return 0;
                
        BendLine bendLine1 = ((BendLinePartOp)p1).getSubject();
        BendLine bendLine2 = ((BendLinePartOp)p2).getSubject();
        
        if (bendLine1.getAttach2D() == null || bendLine2.getAttach2D() == null) {
            return 0;
        }
        
        // Example: location magnitudes 3 and 5 give -1, so p1 sorts before p2.
        double v1 = VecMath.magnitude(bendLine1.getAttach2D().getDLocation());
        double v2 = VecMath.magnitude(bendLine2.getAttach2D().getDLocation());
        
        if (v1 < v2) {
            return -1;
        } else if (v1 > v2) {
            return 1;
        }
        
        return 0;
    }
}
