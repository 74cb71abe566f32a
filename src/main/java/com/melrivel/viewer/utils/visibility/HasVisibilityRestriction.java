/*
 * Marks an object carrying one visibility restriction that can be read and replaced.
 */
package com.melrivel.viewer.utils.visibility;

public interface HasVisibilityRestriction
{
	Visibility getVisibilityRestriction();
	void setVisibilityRestriction(Visibility visibility);
}
