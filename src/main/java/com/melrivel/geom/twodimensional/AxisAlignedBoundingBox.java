package com.melrivel.geom.twodimensional;

import com.melrivel.formula.Parser;
import com.melrivel.space.Polygon;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema3D;
import com.melrivel.space.coordinatesystem.AscendCoordinateChanger;

import java.util.Collection;
import java.util.List;

/**
 * Box stored as min and max corners holding Value points, each with a parser.
 */
public class AxisAlignedBoundingBox {

    private ValuePoint3D min;
    private ValuePoint3D max;

    /**
     * creates and initializes the min and max data members to null.
     */
    public AxisAlignedBoundingBox() {
        this.min = null;
        this.max = null;
    }

    /**
     *
     * constructor.
     *
     * Builds an AABB around the outline vertices of a polygon.
     *
     * @param poly
     */
    public AxisAlignedBoundingBox(Polygon poly) {
        this(poly.getOutlineVertices());
    }

    /**
     * constructor.
     *
     * Incrementally checks a set of points to build an AABB around a set of
     * points in 3D. The min and max are also Points in 3D Space, each with a
     * new parser.
     *
     * @param corners
     */
    public AxisAlignedBoundingBox(Collection<double[]> corners) {
        Extrema3D.Double extrema = new Extrema3D.Double();
        extrema.calcExtremaFor(corners);

        this.max = new ValuePoint3D(extrema.getMax(), new Parser());
        this.min = new ValuePoint3D(extrema.getMin(), new Parser());
    }

    /**
     * constructor.
     *
     * @param min
     * @param max
     */
    public AxisAlignedBoundingBox(ValuePoint3D min, ValuePoint3D max) {
        this.min = min;
        this.max = max;
    }

    /**
     *
     * @param min
     * @param max
     * @param p
     */
    public AxisAlignedBoundingBox(double[] min, double[] max, Parser p) {
        this.min = new ValuePoint3D(min[0], min[1], min[2], p);
        this.max = new ValuePoint3D(max[0], max[1], max[2], p);
    }

    /**
     *
     * @param width
     * @param depth
     * @param height
     * @param p
     */
    public AxisAlignedBoundingBox(double width, double depth, double height, Parser p) {
        // Negative sizes put the box on the negative side of the origin; width -2 gives x from -2
        // to 0.
        this.min = new ValuePoint3D((width > 0) ? 0.0 : width, (depth > 0) ? 0.0 : depth, (height > 0) ? 0.0 : height, p);
        this.max = new ValuePoint3D((width < 0) ? 0.0 : width, (depth < 0) ? 0.0 : depth, (height < 0) ? 0.0 : height, p);
    }

    /**
     * @param d
     */
    public void growBy(double d) {
        // Pushes both corners outward by d on each axis.
        double[] push = {d, d, d};

        min.substractInPlace(push);

        max.addInPlace(push);

    }

    /**
     * Moves the bounding extrema using a list of transforms. It does this by
     * creating a coordinate changer from the list of transforms for each of
     * the two extrema.
     * 
     * @param transforms 
     */
    public void transform(List<Transform3D> transforms) {
        // Each corner is moved on its own, then the results are reordered so min stays below max
        // on each axis.
        double[] newMin = (new AscendCoordinateChanger(transforms)).applyTo(min.getDPoint());
        double[] newMax = (new AscendCoordinateChanger(transforms)).applyTo(max.getDPoint());

        min.setX(new Value(Math.min(newMin[0], newMax[0]), min.getParser()));
        min.setY(new Value(Math.min(newMin[1], newMax[1]), min.getParser()));
        min.setZ(new Value(Math.min(newMin[2], newMax[2]), min.getParser()));

        max.setX(new Value(Math.max(newMin[0], newMax[0]), max.getParser()));
        max.setY(new Value(Math.max(newMin[1], newMax[1]), max.getParser()));
        max.setZ(new Value(Math.max(newMin[2], newMax[2]), max.getParser()));
    }

    /**
     * checks to see if a bounding box is equal within a given tolerance.
     *
     * @param other
     * @param tolerance
     * @return
     */
    public boolean equals(AxisAlignedBoundingBox other, double tolerance) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }

        // we check the Poitns themselves for equality.
        if (!VecMath.eq(min, other.min, tolerance)) {
            return false;
        }
        if (!VecMath.eq(max, other.max, tolerance)) {
            return false;
        }

        // passed the whole trial, so true.
        return true;
    }

    /**
     *
     * @return
     */
    public ValuePoint3D getMax() {
        return max;
    }

    /**
     *
     * @param max
     */
    public void setMax(ValuePoint3D max) {
        this.max = max;
    }

    /**
     *
     * @return
     */
    public ValuePoint3D getMin() {
        return min;
    }

    /**
     *
     * @param min
     */
    public void setMin(ValuePoint3D min) {
        this.min = min;
    }

    /**
     *
     * @return
     */
    public double getWidth() {
        return Math.abs(VecMath.subtract(max.getDPoint(), min.getDPoint())[0]);
    }

    /**
     *
     * @return
     */
    public double getHeight() {
        return Math.abs(VecMath.subtract(max.getDPoint(), min.getDPoint())[1]);
    }

    /**
     *
     * @return
     */
    public double getDepth() {
        return Math.abs(VecMath.subtract(max.getDPoint(), min.getDPoint())[2]);
    }

    /** The middle of the box. */
    public double[] getCenter() {
        return VecMath.scale(VecMath.add(min.getDPoint(), max.getDPoint()), 0.5);
    }

    /**
     *
     * @param aabb
     * @return
     */
    public boolean containsAABB(AxisAlignedBoundingBox aabb) {
        // Tests aabb's size (max minus min) as a point, so this asks whether aabb would fit in
        // this box; the printer-size check passes boxes that start at the origin.
        double[] v = VecMath.subtract(aabb.getMax().getDPoint(), aabb.getMin().getDPoint());
        return this.containsPt(v);
    }

    /**
     *
     * @param other
     * @return
     */
    public boolean intersectsButNotContainedIn(AxisAlignedBoundingBox other) {
        return other.intersects(this) && !other.containsAABB(this);
    }

    /**
     *
     * @param other
     * @param tolerance
     * @return
     */
    public boolean intersectsButNotContainedIn(AxisAlignedBoundingBox other, double tolerance) {

        // The tolerance argument is not used.
        return other.intersects(this) && !other.containsAABB(this);
    }

    /**
     * tests to see if the AABB intersects.
     *
     * @param other
     * @return
     */
    public boolean intersects(AxisAlignedBoundingBox other) {
        return this.intersects(other, 0.0);
    }

    /**
     *
     * @param other
     * @param tolerance
     * @return
     */
    public boolean intersects(AxisAlignedBoundingBox other, double tolerance) {
        if (null == other) {
            return false;
        }

        double xMin = min.getX().getVal();
        double xMax = max.getX().getVal();
        double yMin = min.getY().getVal();
        double yMax = max.getY().getVal();
        double zMin = min.getZ().getVal();
        double zMax = max.getZ().getVal();

        double xMinOther = other.min.getX().getVal();
        double xMaxOther = other.max.getX().getVal();
        double yMinOther = other.min.getY().getVal();
        double yMaxOther = other.max.getY().getVal();
        double zMinOther = other.min.getZ().getVal();
        double zMaxOther = other.max.getZ().getVal();

        // A positive tolerance requires the boxes to overlap by more than it before they count as
        // intersecting; boxes that only touch count at zero tolerance.
        if (xMax < (xMinOther + tolerance) || xMin > (xMaxOther - tolerance)) {
            return false;
        }
        if (yMax < (yMinOther + tolerance) || yMin > (yMaxOther - tolerance)) {
            return false;
        }
        if (zMax < (zMinOther + tolerance) || zMin > (zMaxOther - tolerance)) {
            return false;
        }

        return true;
    }

    /**
     * tests to see if the AAB contains the other.
     *
     * @param other
     * @return
     */
    public boolean contians(AxisAlignedBoundingBox other) {
        return this.contians(other, 1.e-8);
    }

    /**
     * AAB contains other
     *
     * @param other
     * @param tolerance
     * @return
     */
    public boolean contians(AxisAlignedBoundingBox other, double tolerance) {
        // Checking both corners is enough for an axis-aligned box whose min is below max on each
        // axis.
        if (!this.containsPt(other.min.getDPoint(), tolerance)) {
            return false;
        }
        if (!this.containsPt(other.max.getDPoint(), tolerance)) {
            return false;
        }
        return true;
    }

    private boolean containsPt(double[] v, double tolerance) {
        double xMin = this.min.getX().getVal();
        double xMax = this.max.getX().getVal();
        double yMin = this.min.getY().getVal();
        double yMax = this.max.getY().getVal();
        double zMin = this.min.getZ().getVal();
        double zMax = this.max.getZ().getVal();

        if (!ScalarMath.isNonNegative(v[0] - xMin, tolerance)
                || !ScalarMath.isNonPositive(v[0] - xMax, tolerance)) {
            return false;
        }
        if (!ScalarMath.isNonNegative(v[1] - yMin, tolerance)
                || !ScalarMath.isNonPositive(v[1] - yMax, tolerance)) {
            return false;
        }
        if (!ScalarMath.isNonNegative(v[2] - zMin, tolerance)
                || !ScalarMath.isNonPositive(v[2] - zMax, tolerance)) {
            return false;
        }
        return true;
    }

    private boolean containsPt(double[] v) {
        return this.containsPt(v, 1.e-8);
    }

    /**
     *
     * @param p
     * @return
     */
    public static AxisAlignedBoundingBox getDirectPrintingAABB(Parser p) {
        // The size-based constructor already puts the box at the origin for positive sizes; the
        // reset keeps min at zero and max at the size.
        AxisAlignedBoundingBox directPrintingAABB = new AxisAlignedBoundingBox(46, 46, 24, p);

        double[] printerMin = directPrintingAABB.getMin().getDPoint();
        double[] printerMax = directPrintingAABB.getMax().getDPoint();
        double[] v = VecMath.subtract(printerMax, printerMin);
        directPrintingAABB.setMin(new ValuePoint3D(0.0, 0.0, 0.0, p));
        directPrintingAABB.setMax(new ValuePoint3D(v[0], v[1], v[2], p));
        return directPrintingAABB;
    }

    /**
     *
     * @param p
     * @return
     */
    public static AxisAlignedBoundingBox getSilkscreenAABB(Parser p) {
        AxisAlignedBoundingBox silkscreenAABB = new AxisAlignedBoundingBox(48, 96, 48, p);

        double[] printerMin = silkscreenAABB.getMin().getDPoint();
        double[] printerMax = silkscreenAABB.getMax().getDPoint();

        double[] v = VecMath.subtract(printerMax, printerMin);

        silkscreenAABB.setMin(new ValuePoint3D(0.0, 0.0, 0.0, p));
        silkscreenAABB.setMax(new ValuePoint3D(v[0], v[1], v[2], p));
        return silkscreenAABB;
    }

}
