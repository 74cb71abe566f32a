/*
 * Samples a 2D parametric curve, limited to a parameter interval, into a list of points, and
 * measures its length. The points come from Mesher.discretize the first time nbPoints or
 * getPoint2ds is called, and are cached in pts. length() sums the chords between those cached
 * points and caches the total. The package-private length(from, to, nrsub) instead evaluates nrsub
 * equal parameter steps directly on the adaptor.
 */
package com.melrivel.occjava.model;

import com.melrivel.occjava.Mesher;

import java.util.List;

import org.welvalix.opencascade.jni.Geom2dAdaptor_Curve;
import org.welvalix.opencascade.jni.Geom2d_Curve;

public class OccDiscretizeCurve2D {
    
        private final Geom2dAdaptor_Curve aCurve;
        /**
         * Negative until length() has computed it, so a total of zero still counts as computed.
         */
        private double length = -1;
        private List<double[]> pts;
        
        public OccDiscretizeCurve2D(Geom2d_Curve myCurve, double s, double e) {
		//Geom2dAdaptor_Curve, which is a factory for Adaptor2d_Curve2d, limited to the range from s to e
                aCurve = new Geom2dAdaptor_Curve(myCurve, s, e);
	}
	
	
        public final int nbPoints() {
            if(null == pts){
                pts = Mesher.discretize(aCurve, aCurve.firstParameter(), aCurve.lastParameter());
            }
            return pts.size();
	}
	
	public final List<double[]> getPoint2ds() {
            if(null == pts){
                pts = Mesher.discretize(aCurve, aCurve.firstParameter(), aCurve.lastParameter());
            }
            return pts;
	}
	
	
	/**
	 * Approximates arc length from parameter from to parameter to with nrsub straight chords; e.g.
	 * from 0, to 1, nrsub 4 samples u = 0, 0.25, 0.5, 0.75, 1.
	 */
	final double length(double from, double to, int nrsub) {
		double delta = (to - from) / nrsub;

		double l = 0;

		// Holds nrsub+1 interleaved pairs: the even slots take the parameters, and after
		// arrayValues each pair is read as an (x, y) point.
		double[] xy = new double[2 * (nrsub + 1)];

		for (int i = 0; i < nrsub; i++) {
			xy[2 * i] = from + i * delta; //u
		}

		// The last parameter is set to exactly to, rather than from + nrsub*delta, so rounding
		// cannot move the endpoint.
		xy[2 * nrsub] = to;
		
		aCurve.arrayValues(nrsub+1, xy);
		for (int i = 0; i < 2 * nrsub; i += 2) {
			l += Math.sqrt(((xy[i + 2] - xy[i]) * (xy[i + 2] - xy[i]))
					+ ((xy[i + 1] - xy[i + 3])
							* (xy[i + 1] - xy[i + 3])));
		}

		return l;
	}

        public double length() {
            if(length>=0) return length;
            length = 0;
            // nbPoints() fills pts on first use, so pts is non-null inside the loop; fewer than
            // two points leaves the length at 0.
            for(int i=1; i<nbPoints();i++){
                double[] pt1 = pts.get(i-1);
                double[] pt2 = pts.get(i);
                length = length + Math.sqrt(((pt1[0] - pt2[0]) * (pt1[0] - pt2[0]))
					+ ((pt1[1] - pt2[1]) * (pt1[1] - pt2[1])));
            }
            return length;
        }
    
}
