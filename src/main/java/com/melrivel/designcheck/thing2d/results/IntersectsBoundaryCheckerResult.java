/*
 * Describes an element crossing a root Thing2D's boundary. The root is passed to
 * BoundaryCheckerResult, and the message combines the subject's type with getRootStr.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.things.thing2d.Thing2D;

public class IntersectsBoundaryCheckerResult extends BoundaryCheckerResult
{

	

	public IntersectsBoundaryCheckerResult(Thing2D rootThing2D)
	{
		super(rootThing2D);
	}

	public IntersectsBoundaryCheckerResult(BoundaryCheckerResult other)
	{
		super(other);
	}

	@Override
	public IntersectsBoundaryCheckerResult copy()
	{
		return new IntersectsBoundaryCheckerResult(this);
	}

	@Override
	public String getErrorMessage()
	{
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{
			// Reads the first error subject, so the set must not be empty: next() on an empty
			// iterator throws NoSuchElementException. The subject must also be a Thing2D, or the
			// cast fails.
			Thing2D errorSubject = (Thing2D) this.getErrorSubjects().iterator().next();
			String subjectType = "Group";
			// A subject with no type is called "Group"; otherwise its type's toString is used,
			// giving "<type> intersects the <root>'s boundary."
			if (errorSubject.getType() != null){
				subjectType = errorSubject.getType().toString();
			}
			this.errorMessage = subjectType + " intersects the " + this.getRootStr() + "'s boundary.";
		}
		return errorMessage;
	}
	

	@Override
	public String getDisplayName()
	{
		return "Intersects Boundary";
	}

}
