/*
 * Holds a DXF circle, given by a center and a radius, which is built directly or filled from
 * parsed group code/value pairs. It converts to a filled 2D Circle attached at its center.
 * computeEndPoints puts both the start and the end at the circle's rightmost point, center x plus
 * radius. The direct constructor, translate and convertToInches call it, and it refreshes the box
 * as well.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;
import com.melrivel.io.dxf.objects.interfaces.IsConvertableToThing2D;
import com.melrivel.io.dxf.objects.interfaces.UsesDXFUnits;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.utils.colors.SilkColor;

import java.util.Arrays;

public class DXFCircle extends DXFEntity implements
		DXFConsumer,
        IsConvertableToThing2D,
        UsesDXFUnits {

	// fields
	private double xcenter, ycenter, zcenter;
	private double radius;
	
	// getters
	public double[] getCenter2D() {
		return new double[] {xcenter, ycenter};
	}
	
	// internal abstract methods (provided by subclasses)
	@Override
	protected void computeEndPoints() {
		// Center (2,3) with radius 1 gives start = end = (3,3).
		x1 = xcenter + radius;
		x2 = xcenter + radius;
		y1 = ycenter;
		y2 = ycenter;
		recalcExtrema();
	}
	@Override
	protected void computeExtrema() {
		// The box is the circle's bounds plus a 0.05 margin: center (2,3) with radius 1 gives
		// (0.95,1.95) to (3.05,4.05).
		double border = 0.05;
		minX = xcenter - radius - border;
		minY = ycenter - radius - border;
		maxX = xcenter + radius + border;
		maxY = ycenter + radius + border;
	}
	
	// constructors
	public DXFCircle() {
		// Center and radius stay 0 until consume fills them; consume does not call
		// computeEndPoints.
		super("0", "CIRCLE");
	}
	public DXFCircle(double xcenter, double ycenter, double radius, String lineType) {
		super("0", "CIRCLE", lineType);
		this.xcenter = xcenter;
		this.ycenter = ycenter;
		this.radius = radius;
		computeEndPoints();
	}
	public DXFCircle(DXFCircle circle) {
		super(circle);
		xcenter = circle.xcenter;
		ycenter = circle.ycenter;
		zcenter = circle.zcenter;
		radius = circle.radius;
		extrusionX = circle.extrusionX;
		extrusionY = circle.extrusionY;
		extrusionZ = circle.extrusionZ;
	}

	
	// interface DXFConsumer
	@Override
	public void consume(DXFObject dxfObject) {
		super.consume(dxfObject);
		String groupCode = dxfObject.getGroupCode();
		String val = dxfObject.getGroupVal();
		// Codes 10, 20 and 30 set the center and 40 sets the radius; other codes are handled only
		// by the base class. A value that is not numeric throws NumberFormatException.
		if (groupCode.equals("10")) {
			xcenter = Double.parseDouble(val);
		} else if (groupCode.equals("20")) {
			ycenter = Double.parseDouble(val);
		} else if (groupCode.equals("30")) {
			zcenter = Double.parseDouble(val);
		} else if (groupCode.equals("40")) {
			radius = Double.parseDouble(val);
		}
	}
	
	// interface Equals
	@Override
	public boolean equals(Object that) {
		return super.equals(that)
		    && that instanceof DXFCircle
		    && equalCircles((DXFCircle)that);
	}
	private boolean equalCircles(DXFCircle that) {
		double tolerance = Constants.eps;
		// Only the 2D center and the radius are compared, within Constants.eps; zcenter is
		// ignored.
		if (this.getCenter2D() == null ? that.getCenter2D() != null : !VecMath.equal2D(this.getCenter2D(), that.getCenter2D(), tolerance)) return false;
		return ScalarMath.equalAsPrimitives(this.radius, that.radius, tolerance);
	}

	// reversal
	@Override
	public DXFCircle reverse() {
		// Reversal returns a copy with the same center and radius.
		return new DXFCircle(this);
	}

	
	// translation
	@Override
	public void translate(double[] t) {
		// A 2D offset is padded with z = 0, and the caller's array is not changed.
		t = Arrays.copyOf(t, 3);
		xcenter += t[0];
		ycenter += t[1];
		zcenter += t[2];
		computeEndPoints();
	}
	
	// interface IsConvertableToThing2D
	@Override
	public Circle convertToThing2D() {
		Parser p = new Parser();
		Circle circle = new Circle(radius, p);
		// The path type is set before the check below, which depends on it.
		circle.setType(convertToPathType(lineType));
		circle.getBrush().setFilled(true);
		// Only a GRAPHIC circle gets a silk color, taken from convertToThing2DColorString.
		if (circle.getType() == PathType.GRAPHIC)
			circle.getColorComponent().setSilkColor(new SilkColor(convertToThing2DColorString(), p));
		// The attachment is the center with z set to 0, so zcenter does not reach the 2D circle.
		circle.setAttach2D(new Attachment2D(xcenter,ycenter,0.0,p));
		return circle;
	}
	
	// interface UsesDXFUnits
	@Override
	public void convertToInches(DXFUnit.DXF_UNITS fromUnits) {
		// Center and radius are converted before computeEndPoints, so the end points and the box
		// come out in inches.
		xcenter = fromUnits.convertToInches(xcenter);
		ycenter = fromUnits.convertToInches(ycenter);
		zcenter = fromUnits.convertToInches(zcenter);
		radius = fromUnits.convertToInches(radius);
		computeEndPoints();
		extrusionX = fromUnits.convertToInches(extrusionX);
		extrusionY = fromUnits.convertToInches(extrusionY);
		extrusionZ = fromUnits.convertToInches(extrusionZ);
	}
}
