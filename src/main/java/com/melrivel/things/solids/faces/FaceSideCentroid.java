/*
 * A face centroid for one numbered side of a face, whose centroid is computed on first request
 * from a side profile.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.CentroidCalculator;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.segments.legacy.SolidViewProfile_v1;

public class FaceSideCentroid extends FaceCentroid {

	private int sideNumber = 0;
	private SolidViewProfile_v1 sideProfile;
	
	public FaceSideCentroid() {
		super();
	}
	public FaceSideCentroid(ThickFace f, Solid.EDGE_TYPE edgeType) {
		super(f, edgeType);
	}

	/**
	 * The side-number term is added to the inherited hash, so centroids that differ only by side
	 * usually hash apart.
	 */
	@Override
	public int hashCode() {
            int hash = 7;
            hash = 47 * hash + this.sideNumber;
            return super.hashCode() + hash;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality needs the inherited fields to match, the exact same class and the same side
		// number.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final FaceSideCentroid other = (FaceSideCentroid) obj;
		return this.sideNumber == other.sideNumber;
	}

	@Override
	public double[] getCentroid() {
            // The result is cached in the inherited field, and setSideProfile does not reset it.
            // The side profile must therefore be set before the first call.
            if (centroid == null) {
                centroid = CentroidCalculator.calculateFor(sideProfile);
            }
		
            return centroid;
	}
	public int getSideNumber() {
            return sideNumber;
	}
	public void setSideNumber(int sideNumber) {
            this.sideNumber = sideNumber;
	}
	public SolidViewProfile_v1 getSideProfile() {
            return sideProfile;
	}
	public void setSideProfile(SolidViewProfile_v1 sideProfile) {
            this.sideProfile = sideProfile;
	}
	@Override
	public String toString() {
		return "FaceSideCentroid{" + "f=" + f + ", centroid=" + VecMath.displayVector(centroid) + ", edgeType=" + edgeType + "sideNumber=" + sideNumber + '}';
	}
	
}
