/*
 * Holds a DXF ELLIPSE entity: its center, major-axis vector, axis ratio and start and end
 * parametric angles, set by the constructor or read from group codes through consume. Once the
 * values are in, computeEndPoints turns the parametric angles into start and end points and a
 * bounding box, and calcAngularExtent derives the polar sweep theta. A sweep of a whole turn, or
 * coinciding endpoints, marks a full ellipse. That test decides isLoopable and whether
 * convertToThing2D returns a closed Ellipse or null, while the sweep's sign becomes the direction
 * flag of convertToPathSegment. translate and convertToInches change the center or axis and then
 * rebuild the endpoints.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;
import com.melrivel.io.dxf.objects.interfaces.IsConvertableToPathSegment;
import com.melrivel.io.dxf.objects.interfaces.IsConvertableToThing2D;
import com.melrivel.io.dxf.objects.interfaces.UsesDXFUnits;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.things.thing2d.paths.compositePaths.EllipticArcSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.utils.colors.SilkColor;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Stack;

public class DXFEllipse extends DXFEntity implements DXFConsumer, IsConvertableToThing2D, IsConvertableToPathSegment, UsesDXFUnits {
    /**
     * Center in drawing coordinates, read from group codes 10, 20 and 30.
     */
    private double xcenter, ycenter, zcenter;
    /**
     * Major-axis endpoint as an offset from the center (codes 11, 21, 31); its length is the major
     * radius and its 2D direction is the rotation phi used below.
     */
    private double majorX, majorY, majorZ;
    private double axisRatio;
    /**
     * t0 and t1 are the start and end parametric angles (codes 41, 42); theta is the polar sweep
     * between them in radians, made negative only by reverse.
     */
    private double theta, t0, t1;

    public double[] getCenter2D() {
        return new double[] { xcenter, ycenter };
    }

    public double[] getCenter3D() {
        return new double[] { xcenter, ycenter, zcenter };
    }

    public double[] getMajorEndPt2D() {
        return new double[] { majorX, majorY };
    }

    public double[] getMajorEndPt3D() {
        return new double[] { majorX, majorY, majorZ };
    }

    public double getMajorRad() {
        // Uses the full 3D vector, so a major vector of (3, 4, 0) gives a radius of 5.
        return VecMath.magnitude(getMajorEndPt3D());
    }

    public double getMinorRad() {
        // With an axis ratio of 0.5 and a major radius of 5 the minor radius is 2.5.
        return axisRatio * getMajorRad();
    }

    public DXFEllipse() {
        super("0", "ELLIPSE");
    }

    public DXFEllipse(double xcenter, double ycenter, double zcenter, double majorX, double majorY, double majorZ,
            double axisRatio, double t0, double t1,
            double extrusionX, double extrusionY, double extrusionZ, String lineType) {
        super("0", "ELLIPSE", lineType, extrusionX, extrusionY, extrusionZ);
        this.xcenter = xcenter;
        this.ycenter = ycenter;
        this.zcenter = zcenter;
        this.majorX = majorX;
        this.majorY = majorY;
        this.majorZ = majorZ;
        this.axisRatio = axisRatio;
        this.t0 = t0;
        this.t1 = t1;
        computeEndPoints();
        calcAngularExtent();
    }

    /**
     * Proper ellipse angular extent calculation must take into account the axial dimensions.
     * For elliptical arcs, the difference (t1-t0) is usually the wrong angular extent.
     */
    private void calcAngularExtent() {
        // Polar angles are subtracted, not parametric ones: with radii 2 and 1, t = π/4 maps to
        // atan2(0.707, 1.414) ≈ 0.464 rad rather than 0.785. Both angles are measured from the
        // major axis, so phi cancels out of the difference.
        double theta0 = calcPolarAngleAt(t0);
        double theta1 = calcPolarAngleAt(t1);
        theta = VecMath.subtractRadianThetasCCW(theta1, theta0);
        correctPolarAngles();
    }

    private boolean isFullArc() {
        // Closed when the sweep is a whole turn within 1e-8, or when the computed start and end
        // points coincide within 1e-8.
        return ScalarMath.equalMod2Pi(theta, Math.PI*2, 1e-08) ||
               VecMath.equal2D(getStart2D(), getEnd2D(), 1e-08);
    }

    private void correctPolarAngles() {
        // Adds whole turns until a negative sweep is non-negative, then turns a zero sweep into
        // 2π, so equal start and end angles mean a full ellipse rather than an empty arc.
        while (theta < 0)
            theta += (Math.PI * 2);
        if (ScalarMath.equalAsPrimitives(theta, 0.0, 1e-08))
            theta = Math.PI*2;
    }

    /**
     * The endpoints coincide with the parametric angles t0 and t1.
     */
    @Override
    protected void computeEndPoints() {
        // Only x and y of the endpoints are set; z1 and z2 keep their values.
        double[] s = calcPointAtParametricAngle(t0);
        double[] e = calcPointAtParametricAngle(t1);
        x1 = s[0];
        y1 = s[1];
        x2 = e[0];
        y2 = e[1];
        computeExtrema();
    }

    /**
     * Starting with a bounding box of the base ellipse, rotate that by the major axis and then
     * recalculate the bounding shape.
     */
    @Override
    protected void computeExtrema() {
        // Axis-aligned 2a by 2b rectangle around the origin, the box of the unrotated ellipse; it
        // covers the whole ellipse whatever t0 and t1 are.
        double x = -1 * getMajorRad();
        double y = -1 * getMinorRad();
        double w = 2 * getMajorRad();
        double h = 2 * getMinorRad();
        Rectangle2D r = new Rectangle2D.Double(x,y,w,h);

        double[] c = getCenter2D();
        double phi = VecMath.angle2DRadians(getMajorEndPt2D());
        // The transform rotates first and translates second, so the rectangle turns about its own
        // center before moving. Example: radii 2 and 1, phi = π/2, center (5, 5) gives x 4..6 and
        // y 3..7.
        AffineTransform at = AffineTransform.getTranslateInstance(c[0], c[1]);
        at.rotate(phi);
        Shape s = at.createTransformedShape(r);
        r = s.getBounds2D();

        /* Make sure it isn't a flat bounding box.  Add a little to height and width */
        double border = 0.05;
        // With the 0.05 margin the example ends at x 3.95..6.05 and y 2.95..7.05.
        minX = r.getX() - (border);
        minY = r.getY() - (border);
        maxX = r.getX() + r.getWidth() + border;
        maxY = r.getY() + r.getHeight()+ border;
    }

    /**
     * Given a polar angle at a point on an ellipse, calculate the parametric angle at the same point.
     *
     * @param polarAngle - The polar angle at a point on the ellipse.
     * @return - The parametric equivalent angle.
     */
    private double calcParametricAngleAt(double polarAngle) {
        // Scaling sin by the major radius and cos by the minor one undoes calcPolarAngleAt; both
        // angles are relative to the major axis.
        return Math.atan2(getMajorRad() * Math.sin(polarAngle), getMinorRad() * Math.cos(polarAngle));
    }

    /**
     * Given a parametric angle at a point on an ellipse, calculate the polar angle at the same point.
     *
     * @param parametricAngle - The parametric angle at a point on the ellipse.
     * @return - The polar equivalent angle.
     */
    private double calcPolarAngleAt(double parametricAngle) {
        return Math.atan2(getMinorRad() * Math.sin(parametricAngle), getMajorRad() * Math.cos(parametricAngle));
    }

    private double[] calcPointAtParametricAngle(double angle) {
        double a = getMajorRad();
        double b = getMinorRad();
        double cos_t = Math.cos(angle);
        double sin_t = Math.sin(angle);
        double phi = VecMath.angle2DRadians(getMajorEndPt2D());
        double x, y;
        // With no rotation the terms in phi are skipped; otherwise (a cos t, b sin t) is rotated
        // by phi. Example: radii 2 and 1, phi = 0, center (1, 1), t = π/2 gives (1, 2).
        if (ScalarMath.equalAsPrimitives(phi, 0.0)) {
            x = a * cos_t;
            y = b * sin_t;
        } else {
            double cos_phi = Math.cos(phi);
            double sin_phi = Math.sin(phi);
            x = (a * cos_phi * cos_t - b * sin_phi * sin_t);
            y = (a * sin_phi * cos_t + b * cos_phi * sin_t);
        }
        return VecMath.add(new double[] { x, y }, getCenter2D());
    }

    @Override
    public boolean isLoopable() {
        // Open arcs are loopable; an ellipse that isFullArc judges full is not.
        return !isFullArc();
    }

    @Override
    public void translate(double[] t) {
        // Copying to length 3 pads a 2D vector with a zero z shift. A shift leaves the angles and
        // sweep unchanged, so only the endpoints and box are rebuilt.
        t = Arrays.copyOf(t, 3);
        xcenter += t[0];
        ycenter += t[1];
        zcenter += t[2];
        computeEndPoints();
    }

    @Override
    public DXFEllipse reverse() {
        DXFEllipse reversedEllipse = new DXFEllipse(xcenter, ycenter, zcenter,
                majorX, majorY, majorZ,
                axisRatio,
                t1, t0,
                extrusionX, extrusionY, extrusionZ, lineType);
        // The constructor has just computed a non-negative sweep from t1 to t0; replacing it with
        // the negated original gives the copy the opposite sign, which convertToPathSegment passes
        // on as its direction flag.
        reversedEllipse.theta = -this.theta;
        return reversedEllipse;
    }

    @Override
    public void consume(Stack<DXFObject> objectQueue) {
        // The base has applied every group code and rebuilt the endpoints; the sweep needs t0, t1,
        // the axis ratio and the major vector all read first.
        super.consume(objectQueue);
        calcAngularExtent();
    }


    @Override
    public void consume(DXFObject dxfObject) {
        // Shared codes (layer, line type, color, extrusion) go to the base first; unknown codes
        // are ignored, and non-numeric text throws NumberFormatException.
        super.consume(dxfObject);
        String groupCode = dxfObject.getGroupCode();
        String val = dxfObject.getGroupVal();
        if (groupCode.equals("10"))
            this.xcenter = Double.parseDouble(val);
        else if (groupCode.equals("20"))
            this.ycenter = Double.parseDouble(val);
        else if (groupCode.equals("30"))
            this.zcenter = Double.parseDouble(val);
        else if (groupCode.equals("11"))
            this.majorX = Double.parseDouble(val);
        else if (groupCode.equals("21"))
            this.majorY = Double.parseDouble(val);
        else if (groupCode.equals("31"))
            this.majorZ = Double.parseDouble(val);
        else if (groupCode.equals("40"))
            this.axisRatio = Double.parseDouble(val);
        else if (groupCode.equals("41"))
            this.t0 = Double.parseDouble(val);
        else if (groupCode.equals("42"))
            this.t1 = Double.parseDouble(val);
    }

    @Override
    public boolean equals(Object other) {
        // The DXFEntity comparison of endpoints, extrusion and line type must pass as well as the
        // ellipse geometry.
        return super.equals(other) && (other instanceof DXFEllipse) && equalEllipses((DXFEllipse)other);
    }

    private boolean equalEllipses(DXFEllipse other) {
        // Each value is compared within Constants.eps, so values that differ only by rounding
        // still match.
        double tolerance = Constants.eps;
        if (this.getCenter3D() == null? other.getCenter3D() != null: !VecMath.eq(this.getCenter3D(), other.getCenter3D(), tolerance))
            return false;
        if (this.getMajorEndPt3D() == null? other.getMajorEndPt3D() != null: !VecMath.eq(this.getMajorEndPt3D(), other.getMajorEndPt3D(), tolerance))
            return false;
        return ScalarMath.equalAsPrimitives(axisRatio, other.axisRatio, tolerance) &&
                ScalarMath.equalAsPrimitives(t0, other.t0, tolerance) &&
                ScalarMath.equalAsPrimitives(t1, other.t1, tolerance);
    }

    @Override
    public Ellipse convertToThing2D() {
        /* Only write out full ellipses */
        if (isFullArc()) {
            // One Parser instance is shared by the ellipse, its color and its attachment.
            Parser p = new Parser();
            Ellipse ellipse = new Ellipse(getMajorRad(), getMinorRad(), p);
            ellipse.setType(convertToPathType(lineType));
            ellipse.getBrush().setFilled(true);
            // Only GRAPHIC paths, which convertToPathType yields for the PHANTOM line type, get a
            // silk color.
            if (ellipse.getType() == PathType.GRAPHIC)
                ellipse.getColorComponent().setSilkColor(new SilkColor(convertToThing2DColorString(), p));
            // The major-axis direction in degrees becomes the rotation, and the attachment places
            // the ellipse at its center.
            double rot = VecMath.angle2DDegrees(getMajorEndPt2D());
            ellipse.setAttach2D(new Attachment2D(xcenter, ycenter, rot, p));
            return ellipse;
        } else
            return null;
    }

    @Override
    public EllipticArcSegment convertToPathSegment() {
        /*
         * Center is computed from the center and the starting point.
         */
        double[] c = VecMath.subtract(getCenter2D(), new double[] { x1, y1 });

        // c is the offset from the start point to the center: center (5, 5) and start (7, 5) give
        // (-2, 0).
        double R = getMajorRad();
        double r = getMinorRad();
        double phi = VecMath.angle2DRadians(getMajorEndPt2D());
        return new EllipticArcSegment(c, R, r, t0, t1, phi, ScalarMath.isNonNegative(theta));
    }

    @Override
    public void convertToInches(DXFUnit.DXF_UNITS fromUnits) {
        // Only lengths are converted, since the axis ratio and angles have no unit; endpoints are
        // rebuilt from the converted center and axis.
        xcenter = fromUnits.convertToInches(xcenter);
        ycenter = fromUnits.convertToInches(ycenter);
        zcenter = fromUnits.convertToInches(zcenter);
        majorX = fromUnits.convertToInches(majorX);
        majorY = fromUnits.convertToInches(majorY);
        majorZ = fromUnits.convertToInches(majorZ);
        computeEndPoints();
        extrusionX = fromUnits.convertToInches(extrusionX);
        extrusionY = fromUnits.convertToInches(extrusionY);
        extrusionZ = fromUnits.convertToInches(extrusionZ);
    }
}
