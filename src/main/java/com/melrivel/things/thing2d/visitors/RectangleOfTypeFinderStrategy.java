/*
 * Visitor strategy that adds existing things whose class is exactly Rectangle and whose type
 * equals the search type given at construction to a public list that keeps growing across visits.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.util.ArrayList;
import java.util.List;

public class RectangleOfTypeFinderStrategy implements Thing2DVisitorStrategy
{

	public List<Rectangle> rectangles = new ArrayList<Rectangle>();
	private final PathType pathType;
	
	
	public RectangleOfTypeFinderStrategy(PathType searchType)
	{
		this.pathType = searchType;
	}

	public void actOn(Thing2D thing2DToVisit)
	{
		// Uses getClass equality rather than instanceof, so subclasses of Rectangle are left out
		// even when their type matches.
		if (thing2DToVisit.isExist()
				&& (thing2DToVisit.getClass() == Rectangle.class)
				&& (thing2DToVisit.getType() == pathType))
		{
			Rectangle rect = (Rectangle)thing2DToVisit;
			rectangles.add(rect);
		}
	}

	public boolean followThisAttachment(Attachment2D attachment2D)
	{
		return ((attachment2D.getChild() != null) && attachment2D.getChild().isExist());
	}

}
