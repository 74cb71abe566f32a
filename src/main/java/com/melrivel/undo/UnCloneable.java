package com.melrivel.undo;

/**
 *
 * An item that can be backed up
 * 
 */
public interface UnCloneable extends Cloneable {
	/**
	 * resets data to what it was with the specified clone
	 *
	 * @param o - the clone
	 */
	public void unClone(Object o);

	/**
	 * clones self
	 *
	 * @return the clone
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException;
}
