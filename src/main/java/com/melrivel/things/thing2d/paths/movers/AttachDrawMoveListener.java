/*
 * Places an attachment's location at the absolute point reported by a drag and exposes the
 * attachment it drives. The deltas are ignored.
 */
package com.melrivel.things.thing2d.paths.movers;

import com.melrivel.things.thing2d.attachments.Attachment2D;

//---------------------------------------------------------------------
public class AttachDrawMoveListener implements PointMoveListener {

    private Attachment2D attachment;
    
//---------------------------------------------------------------------
    public AttachDrawMoveListener(Attachment2D att) {
        this.attachment = att;

    }
    
//---------------------------------------------------------------------
    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        // The absolute coordinates overwrite X and Y, so repeated moves do not add up. A null
        // attachment throws NullPointerException here.
        attachment.getLocation().getX().setValStr(x);
        attachment.getLocation().getY().setValStr(y);
    }

    //---------------------------------------------------------------------
    public Attachment2D getAttachment2D() {
        return attachment;
        
    }
    
}
