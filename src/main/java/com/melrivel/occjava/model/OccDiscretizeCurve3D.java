package com.melrivel.occjava.model;

import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.welvalix.opencascade.jni.GeomAdaptor_Curve;

/**
 * Samples a 3D curve between two parameters. The samples are kept as a sorted list of parameters,
 * starting with just the two ends, which the discretize methods refine.
 */
public class OccDiscretizeCurve3D {

    private final GeomAdaptor_Curve curve;
    /**
     * Holds at least the two ends after construction. setDiscretization must also keep two or more
     * entries, because discretizeNrPoints and the segment methods read the first and last.
     */
    private final List<Double> params = new ArrayList<>();

    public OccDiscretizeCurve3D(GeomAdaptor_Curve curve, double u, double v) {
        this.curve = curve;
        params.add(u);
        params.add(v);
    }

    public final int nbPoints() {
        return params.size();
    }

    public final double parameter(int index) {
        return params.get(index);
    }

    public final List<double[]> getPoint3ds() {
        return params.stream().map(curve::value).collect(Collectors.toList());
    }

    /**
     * Replaces the samples by the given parameters, in their order.
     */
    public final void setDiscretization(double[] parameters) {
        params.clear();
        for (double p : parameters) {
            params.add(p);
        }
    }

    /**
     * n evenly spaced parameters from the first to the last; n below 2 keeps the two ends.
     */
    public final void discretizeNrPoints(int n) {
        double u = params.get(0);
        double v = params.get(params.size() - 1);
        params.clear();
        int count = Math.max(2, n);
        for (int i = 0; i < count; i++) {
            // The last point is set to v directly, so rounding in the interpolation cannot move
            // the end. For example, u 0, v 1 and n 5 give 0, 0.25, 0.5, 0.75, 1.
            params.add(i == count - 1 ? v : u + (v - u) * i / (count - 1));
        }
    }

    /**
     * Splits segment numseg (between samples numseg and numseg + 1) into nrsub equal parameter
     * steps.
     */
    public final void splitSubsegment(int numseg, int nrsub) {
        double a = params.get(numseg);
        double b = params.get(numseg + 1);
        // Inserting from the highest step down at the same index leaves the values ascending. For
        // example, nrsub 3 between 0 and 3 inserts 2, then 1, giving 0, 1, 2, 3. An nrsub of 1 or
        // less adds nothing.
        for (int i = nrsub - 1; i >= 1; i--) {
            params.add(numseg + 1, a + (b - a) * i / nrsub);
        }
    }

    /**
     * Splits segment i so that no chord of it is longer than maxlen.
     */
    public final void discretizeSubsegmentMaxLength(int i, double maxlen) {
        double chord = VecMath.distance(curve.value(params.get(i)), curve.value(params.get(i + 1)));
        // Only the straight chord between the two ends is measured. For example, a chord of 2.5
        // with maxlen 1 gives 3 parts.
        int parts = (int) Math.ceil(chord / maxlen);
        if (parts > 1) {
            splitSubsegment(i, parts);
        }
    }

    public final void discretizeMaxLength(double maxlen) {
        // The size is read again on each pass, so segments added by a split are visited in turn.
        for (int i = 0; i < params.size() - 1; i++) {
            discretizeSubsegmentMaxLength(i, maxlen);
        }
    }

    /**
     * Halves each segment until the curve's midpoint lies within the deflection of the chord; a
     * relative deflection is a fraction of the chord's length.
     */
    public final void discretizeMaxDeflection(double deflection, boolean relative) {
        for (int i = 0; i < params.size() - 1; i++) {
            int depth = 0;
            // After a split, segment i is its own first half and is tested again. depth caps the
            // halvings at 16 per index, so a curve that never meets the bound still ends.
            while (depth++ < 16 && tooFar(params.get(i), params.get(i + 1), deflection, relative)) {
                splitSubsegment(i, 2);
            }
        }
    }

    private boolean tooFar(double a, double b, double deflection, boolean relative) {
        double[] pa = curve.value(a);
        double[] pb = curve.value(b);
        double[] pm = curve.value((a + b) / 2);
        double[] mid = {(pa[0] + pb[0]) / 2, (pa[1] + pb[1]) / 2, (pa[2] + pb[2]) / 2};
        double limit = relative ? deflection * VecMath.distance(pa, pb) : deflection;
        return VecMath.distance(mid, pm) > limit;
    }

    /**
     * Approximates the arc length from one parameter to another with nrsub chords.
     */
    final double length(double from, double to, int nrsub) {
        double l = 0;
        double[] previous = curve.value(from);
        for (int i = 1; i <= nrsub; i++) {
            // The last sample is taken exactly at to. An nrsub of 0 skips the loop and gives
            // length 0.
            double[] p = curve.value(i == nrsub ? to : from + (to - from) * i / nrsub);
            l += VecMath.distance(previous, p);
            previous = p;
        }
        return l;
    }
}
