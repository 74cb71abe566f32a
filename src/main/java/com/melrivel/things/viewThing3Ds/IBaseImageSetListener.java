package com.melrivel.things.viewThing3Ds;

/**
 * It is useful for objects that are highly related to a BaseImageSet to be notified when that object 
 * is finished loading.
 *
 */
public interface IBaseImageSetListener {
	
	/**
	 * Called with the container's width and height after they are set, whether the size came from
	 * an image or from setBounds.
	 */
	public void onBaseImageSet(double linkedWidth, double linkedHeight);
	
}
