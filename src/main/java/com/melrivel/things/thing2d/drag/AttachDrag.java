/*
 * Holds an x and y offset and applies it to a thing's attachment location, passing the shifted
 * location to the thing and then notifying the attachment's change listeners.
 */
package com.melrivel.things.thing2d.drag;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

public class AttachDrag implements Drag {

	public void setDX(double dx) {
		this.dx = dx;
	}
	
	public void setDY(double dy) {
		this.dy = dy;
	}
	
	public double getDX() {
		return this.dx;
	}
	
	public double getDY() {
		return this.dy;
	}
	
	
	private double dx = 0;
	private double dy = 0;
	
	public void drag(Thing2D t) {
		Attachment2D a = t.getAttach2D();
		if(Attachment2D.validate(a)) {
			double loc[] = a.getDLocation();
			loc[0] += dx;
			loc[1] += dy;	
			t.updateLocation(loc[0], loc[1]);
			// Listeners are told only after the thing's location has been updated.
			a.notifyChangedListeners();
		}
	}
}
