/*
 * Contract for objects exposing a settable ID plus root and in-parent IDs.
 */
package com.melrivel.things;

public interface HasID {
	String getID();
	String getRootID();
	void setID(String newID);
	String getInParentID();
}
