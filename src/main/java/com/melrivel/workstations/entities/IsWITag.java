/*
 * Declares how a tag attaches to a thick face on a chosen side, or to a flat pattern.
 */
package com.melrivel.workstations.entities;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

public interface IsWITag {
	public void attachTo(ThickFace face, boolean onBottom);
	
	public void attachTo(FlatpatternThing2D fp, boolean makeAA);
}
