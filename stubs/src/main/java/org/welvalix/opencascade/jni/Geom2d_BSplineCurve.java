/*
 * Evaluates a 2D rational B-spline in plain Java: flatKnots expands each distinct knot by its
 * multiplicity, and the bounds and the de Boor evaluation in value rebuild that flat vector on
 * every call; start point, end point, closure and derivatives all go through value.
 */
package org.welvalix.opencascade.jni;

/** Stand-in for the OpenCASCADE kernel's 2D rational B-spline curve, evaluated with de Boor's algorithm (the CAD kernel is not rebuilt here). */
public class Geom2d_BSplineCurve extends Geom2d_Curve {
  /** x, y of each pole one after another. */
  private double[] poles;
  private double[] weights;
  private double[] knots;
  private int[] multiplicities;
  private final int degree;

  /**
   * Poles are x, y pairs; weights may be null (all 1); knots are the distinct knots with their
   * multiplicities.
   */
  public Geom2d_BSplineCurve(double[] poles, double[] weights, double[] knots, int[] multiplicities, int degree) {
    this.poles = poles.clone();
    int n = poles.length / 2;
    this.weights = new double[n];
    for (int i = 0; i < n; i++) {
      this.weights[i] = weights == null || weights.length <= i ? 1 : weights[i];
    }
    this.knots = knots.clone();
    this.multiplicities = multiplicities.clone();
    this.degree = degree;
  }

  private double[] flatKnots() {
    int count = 0;
    for (int i = 0; i < knots.length; i++) {
      count += multiplicities[i];
    }
    double[] flat = new double[count];
    int k = 0;
    for (int i = 0; i < knots.length; i++) {
      for (int j = 0; j < multiplicities[i]; j++) {
        flat[k++] = knots[i];
      }
    }
    return flat;
  }

  @Override
  public double firstParameter() {
    return flatKnots()[degree];
  }

  @Override
  public double lastParameter() {
    double[] flat = flatKnots();
    return flat[flat.length - degree - 1];
  }

  @Override
  public double[] value(double u) {
    double[] flat = flatKnots();
    int n = NbPoles();
    double first = firstParameter(), last = lastParameter();
    u = Math.max(first, Math.min(last, u));
    int span = degree;
    while (span < n - 1 && u >= flat[span + 1]) {
      span++;
    }
    double[][] d = new double[degree + 1][3];
    for (int j = 0; j <= degree; j++) {
      int i = Math.max(0, Math.min(n - 1, span - degree + j));
      double w = weights[i];
      d[j] = new double[]{poles[2 * i] * w, poles[2 * i + 1] * w, w};
    }
    for (int r = 1; r <= degree; r++) {
      for (int j = degree; j >= r; j--) {
        int i = span - degree + j;
        double denominator = flat[i + degree - r + 1] - flat[i];
        double alpha = denominator == 0 ? 0 : (u - flat[i]) / denominator;
        for (int c = 0; c < 3; c++) {
          d[j][c] = (1 - alpha) * d[j - 1][c] + alpha * d[j][c];
        }
      }
    }
    return new double[]{d[degree][0] / d[degree][2], d[degree][1] / d[degree][2]};
  }

  /** Derivatives by central differences of the evaluated curve. */
  @Override
  public double[] DN(double u, int n) {
    // Unlike the kernel's exact derivatives, these come from numeric differences of value, with a
    // step of a hundred-thousandth of the parameter range that is cut short at the ends; an n of
    // zero or less gives the point itself.
    if (n <= 0) {
      return value(u);
    }
    double h = (lastParameter() - firstParameter()) * 1e-5;
    double[] a = DN(Math.min(u + h, lastParameter()), n - 1);
    double[] b = DN(Math.max(u - h, firstParameter()), n - 1);
    double span = Math.min(u + h, lastParameter()) - Math.max(u - h, firstParameter());
    return new double[]{(a[0] - b[0]) / span, (a[1] - b[1]) / span};
  }

  @Override
  public boolean isClosed() {
    double[] s = StartPoint(), e = EndPoint();
    return Math.hypot(s[0] - e[0], s[1] - e[1]) < 1e-7;
  }

  @Override
  public void reverse() {
    int n = NbPoles();
    double[] p = new double[poles.length];
    double[] w = new double[n];
    for (int i = 0; i < n; i++) {
      p[2 * i] = poles[2 * (n - 1 - i)];
      p[2 * i + 1] = poles[2 * (n - 1 - i) + 1];
      w[i] = weights[n - 1 - i];
    }
    double[] k = new double[knots.length];
    int[] m = new int[knots.length];
    double sum = knots[0] + knots[knots.length - 1];
    for (int i = 0; i < knots.length; i++) {
      k[i] = sum - knots[knots.length - 1 - i];
      m[i] = multiplicities[knots.length - 1 - i];
    }
    poles = p;
    weights = w;
    knots = k;
    multiplicities = m;
  }

  public void Transform(GP_Trsf2d transform) {
    for (int i = 0; i < NbPoles(); i++) {
      double[] q = transform.apply(new double[]{poles[2 * i], poles[2 * i + 1]});
      poles[2 * i] = q[0];
      poles[2 * i + 1] = q[1];
    }
  }

  public double[] StartPoint() {
    return value(firstParameter());
  }

  public double[] EndPoint() {
    return value(lastParameter());
  }

  public int Degree() {
    return degree;
  }

  public int NbPoles() {
    return poles.length / 2;
  }

  public int NbKnots() {
    return knots.length;
  }

  /** Indices start at 1, as in the kernel. */
  public double[] Pole(int index) {
    return new double[]{poles[2 * (index - 1)], poles[2 * (index - 1) + 1]};
  }

  public double Weight(int index) {
    return weights[index - 1];
  }

  public double Knot(int index) {
    return knots[index - 1];
  }

  public int Multiplicity(int index) {
    return multiplicities[index - 1];
  }
}
