/*
 * Visitor strategy that records each visited 2D thing whose type is MASKING, and follows only
 * non-null attachments to existing children.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.util.ArrayList;
import java.util.List;

class MaskingCollectorStrategy implements Thing2DVisitorStrategy
{
    private final List<Thing2D> maskings = new ArrayList<>();

    public MaskingCollectorStrategy()
    {
    }

    @Override
    public void actOn(Thing2D thing2DToVisit)
    {
        // The contains check keeps each masking once, in first-visit order, even if the walk
        // reaches it again.
        if (thing2DToVisit.getType() == PathType.MASKING && !maskings.contains(thing2DToVisit)) maskings.add(thing2DToVisit);
    }


    @Override
    public boolean followThisAttachment(Attachment2D attachment2D)
    {
        return ((attachment2D != null)
        		&& (attachment2D.getChild() != null) 
        		&& (attachment2D.getChild().isExist()));
    }


    public List<Thing2D> getMasking()
    {
        return maskings;
    }

}
