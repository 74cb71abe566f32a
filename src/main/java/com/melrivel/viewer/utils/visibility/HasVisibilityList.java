/*
 * Marks an object that exposes its VisibilityList.
 */
package com.melrivel.viewer.utils.visibility;

public interface HasVisibilityList
{
	VisibilityList getVisibilityList();
}
