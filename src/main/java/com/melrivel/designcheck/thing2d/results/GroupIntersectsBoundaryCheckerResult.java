/*
 * Narrows the boundary-intersection result to groups, replacing the inherited message with one
 * about a component of the group.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.things.thing2d.Thing2D;

public class GroupIntersectsBoundaryCheckerResult extends IntersectsBoundaryCheckerResult
{

	public GroupIntersectsBoundaryCheckerResult(Thing2D rootThing2D)
	{
		super(rootThing2D);
	}

	public GroupIntersectsBoundaryCheckerResult(GroupIntersectsBoundaryCheckerResult other)
	{
		super(other);
	}

	@Override
	public GroupIntersectsBoundaryCheckerResult copy()
	{
		return new GroupIntersectsBoundaryCheckerResult(this);
	}

	@Override
	public String getErrorMessage()
	{
		if(this.errorMessage == null || this.errorMessage.isEmpty())
		{
			// Unlike the parent, this text does not read the subject's type, so it needs no error
			// subject; getRootStr fills in the root's name.
			this.errorMessage = "A component of this group intersects or is outside the " + this.getRootStr() + "'s boundary.";
		}
		return errorMessage;
	}
	

	@Override
	public String getDisplayName()
	{
		return "Group Intersects Boundary";
	}
	
}
