package com.melrivel.formula.revisions;

import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.utils.TransferID;

import java.util.List;
import java.util.UUID;

/**
 * Calculates and stores the distance and location in relation to the 
 * closest 2D corner surrounding a thing 2D.
 * 
 * While transferring 3D objects to new root faces, the old and new bounds
 * of the surrounding 2D thing to a root face may vary. To maintain the location
 * we store the new closest corner, and then layer on the offset to the 
 * original closest corner.
 */
public class Thing2DClosestCorner {
    /**
     * Set only by storeClosestCornerFor; stays null until that runs.
     */
    private TransferID transferID;
    private double[] closestCorner;
    private final boolean useSurroundingBounds;
    
    public Thing2DClosestCorner() {
        this.useSurroundingBounds = true;
    }

    /**
     * Tags the thing with a fresh random TransferID so it can be found again after a transfer,
     * then records its offset from the closest corner.
     */
    public void storeClosestCornerFor(Thing2D thing2D) {
        this.transferID = new TransferID(UUID.randomUUID().toString());
        thing2D.addTransientProperty(transferID);
        this.closestCorner = calcClosestCornerFor(thing2D, this.useSurroundingBounds);
    }
    
    /**
     * Locate the closest corner to the surrounding bounds from the (0, 0) coordinate
     * of the system and return the (0, 0) change between the bounds nearest point.  
     * @param thing2D
     * @param useSurroundingBounds
     * @return 
     */
    public static double[] calcClosestCornerFor(Thing2D thing2D, boolean useSurroundingBounds) {
        double[] closestCorner = null;
        if (null != thing2D) {
            ThickFace f = thing2D.getContainingFace();
            if (null != f) {
                List<double[]> bounds = useSurroundingBounds ? Bounds2D.getSurroundingBounds(f) : Bounds2D.getRelativeBounds(f);
                double[] loc = thing2D.getCoordinate2DTransformer().toRoot2DCoords(new double[]{0, 0});
                double closest = Double.MAX_VALUE;
                for (double[] bound : bounds) {
                    double dist = VecMath.distance(loc, bound);
                    if (dist < closest) {
                        closest = dist;
                        closestCorner = VecMath.subtract(loc, bound);
                    }
                }
            }
        }
        return closestCorner;
    }
    
    public TransferID getTransferID() {
        return this.transferID;
    }
    
    public double[] getClosestCorner() {
        return this.closestCorner;
    }
}
