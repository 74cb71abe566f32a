package com.melrivel.things.thing2d;

import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.movers.AttachDrawMoveListener;
import com.melrivel.things.thing2d.paths.movers.AttachPtMoveDeltaListener;
import com.melrivel.things.thing2d.paths.movers.PointMoveListener;
import com.melrivel.things.thing2d.pathtype.PathType;

/**
 * A point whose thing of interest is the child of an attachment held by one of its movers.
 */
public class ThingPt extends Pt
{
	public ThingPt( PathType type)
	{
		super( type);
	}

	/**
	 * Returns the child of the first attachment found among the movers, or this point
	 * if no mover has one
	 */
	@Override
	public Thing2D getThing2DOfInterest() {
		// The first mover with a non-null attachment wins, so mover order decides the result.
		for( PointMoveListener mover: this.getMovers())
		{
			if( mover instanceof AttachDrawMoveListener)
			{
				Attachment2D attach2d =( (AttachDrawMoveListener)mover).getAttachment2D();
				if( null != attach2d)
				{
					return attach2d.getChild();
				}
			}
			else if( mover instanceof AttachPtMoveDeltaListener)
			{
				Attachment2D attach2d = ((AttachPtMoveDeltaListener)mover).getAttachment2D();
				if( null != attach2d)
				{
					return attach2d.getChild();
				}
			}
		}
		return this;
	}
}
