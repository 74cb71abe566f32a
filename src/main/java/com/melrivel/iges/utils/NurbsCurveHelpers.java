package com.melrivel.iges.utils;

import com.melrivel.iges.internal.PaddedVariable;

import java.util.ArrayList;
import java.util.List;

import net.jgeom.nurbs.ControlPoint4f;
import net.jgeom.nurbs.NurbsCurve;

public class NurbsCurveHelpers {

    /**
     * Extract the rational weights from a nurbs curve when one is provided for
     * iges output
     *
     * @param curve The nurbs curve to process into iges output
     * @return The array of weights extracted from the nurbs curve
     */
    public static float[] extractWeights(NurbsCurve curve) {
        // Weights keep the control point order, one per point, so index i matches the i-th control
        // point from extractIgesControlPts.
        ControlPoint4f[] controlPts = curve.getControlPoints();
        float[] weights = new float[controlPts.length];
        for (int i = 0; i < controlPts.length; i++) {
            weights[i] = controlPts[i].w;
        }
        return weights;
    }

    /**
     * Extract the control points of a nurbs curve as an iges style list of
     * control points
     *
     * @param curve the nurbs curve to extract points from
     * @return the control points of the curve in iges format (x, y, z)
     */
    public static List<List<PaddedVariable>> extractIgesControlPts(NurbsCurve curve) {
        List<List<PaddedVariable>> igesControlPts = new ArrayList<>();
        ControlPoint4f[] controlPts = curve.getControlPoints();
        for (ControlPoint4f controlPt : controlPts) {
            List<PaddedVariable> controlPtCoords = new ArrayList<>();
            // Only x, y and z are written; w is left out here and read separately by
            // extractWeights.
            controlPtCoords.add(new PaddedVariable(Float.toString(controlPt.x)));
            controlPtCoords.add(new PaddedVariable(Float.toString(controlPt.y)));
            controlPtCoords.add(new PaddedVariable(Float.toString(controlPt.z)));
            igesControlPts.add(controlPtCoords);
        }
        return igesControlPts;
    }

}
