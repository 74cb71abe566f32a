/*
 * Holds a snapshot of an attachment's location, counter-clockwise rotation and scale factors, and
 * compares two snapshots within a tolerance.
 */
package com.melrivel.things.thing2d.attachments;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;

public class AttachmentInfo {

	private double[] location;
	private double rotCCW;
	private double[] scaleFactors;

	//Constructors
	public AttachmentInfo(double[] location, double rotCCW, double[] scaleFactors) {
		// The arrays are kept by reference, not copied, so later changes to them by the caller
		// show up here.
		this.location = location;
		this.rotCCW = rotCCW;
		this.scaleFactors = scaleFactors;
	}

	public AttachmentInfo(Attachment2D a) {
		this.location = a.getDLocation();
		this.rotCCW = a.getDRotCCW();
		this.scaleFactors = a.getDScaleFactor();
	}	

	//methods
	public boolean equals(Object obj, double tolerance) {
		// Only an object of exactly the same class can match, so a subclass instance is never
		// equal.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		} else {
			AttachmentInfo other = (AttachmentInfo)obj;
			return VecMath.eq(this.location, other.location, tolerance) && ScalarMath.equalAsPrimitives(this.rotCCW, other.rotCCW, tolerance) && VecMath.eq(this.scaleFactors, other.scaleFactors, tolerance);
		}		
	}

	@Override
	public String toString() {
		// Only the first two components of the location and the scale factors are printed.
		return String.format("attachment at (%f,%f) scaled (%f,%f) rot: %f", location[0], location[1], scaleFactors[0], scaleFactors[1], rotCCW);
	}

}
