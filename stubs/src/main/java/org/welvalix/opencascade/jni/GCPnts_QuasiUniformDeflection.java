package org.welvalix.opencascade.jni;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OpenCASCADE kernel's curve sampler: points whose chords stay within a deflection of the curve (the CAD kernel is not rebuilt here). */

public class GCPnts_QuasiUniformDeflection {
  private final List<double[]> points = new ArrayList<>();

  public GCPnts_QuasiUniformDeflection() {
  }

  /**
   * The continuity is ignored here; OpenCASCADE uses it to choose the sampling.
   */
  public void Initialize(Geom2dAdaptor_Curve curve, double deflection, double u, double v, GeomAbs_Shape continuity) {
    points.clear();
    points.add(curve.value(u));
    split(curve, deflection, u, curve.value(u), v, curve.value(v), 0);
  }

  private void split(Geom2dAdaptor_Curve curve, double deflection, double u, double[] pu, double v, double[] pv, int depth) {
    double m = (u + v) / 2;
    double[] pm = curve.value(m);
    double mx = (pu[0] + pv[0]) / 2 - pm[0], my = (pu[1] + pv[1]) / 2 - pm[1];
    // At least two levels, so a curve that comes back to its start is not taken for a point.
    if (depth < 16 && (depth < 2 || Math.hypot(mx, my) > deflection)) {
      split(curve, deflection, u, pu, m, pm, depth + 1);
      split(curve, deflection, m, pm, v, pv, depth + 1);
    } else {
      points.add(pv);
    }
  }

  public int NbPoints() {
    return points.size();
  }

  /** Indices start at 1, as in the kernel. */
  public gp_Pnt2d Value(int index) {
    double[] p = points.get(index - 1);
    return new gp_Pnt2d(p[0], p[1]);
  }

  public void delete() {
  }
}
