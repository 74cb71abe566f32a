/*
 * Shifts an attachment's location by each move's delta rather than placing it at the absolute
 * point, so successive moves add up. The absolute x and y are unused.
 */
package com.melrivel.things.thing2d.paths.movers;

import com.melrivel.things.thing2d.attachments.Attachment2D;

//---------------------------------------------------------------------
public class AttachPtMoveDeltaListener implements PointMoveListener {

    private Attachment2D attachment;
    
//---------------------------------------------------------------------
    public Attachment2D getAttachment2D() { 
        return attachment;
    }

//---------------------------------------------------------------------
    public AttachPtMoveDeltaListener(Attachment2D att) {
        this.attachment = att;

    }
    
//---------------------------------------------------------------------
    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        // The delta is packed into an array and read straight back. For example, dx=2 and dy=-1
        // add 2 to X and -1 to Y.
        double[] v = new double[]{dx, dy};
        attachment.getLocation().getX().addInPlace(v[0]);
        attachment.getLocation().getY().addInPlace(v[1]);
 
    }

}
