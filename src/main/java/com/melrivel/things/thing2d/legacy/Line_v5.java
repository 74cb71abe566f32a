/*
 * Models a straight line from the origin to an editable end point, drawn as a filled rectangle
 * whose width comes from the line thickness. getCorners builds the four rectangle vertices, and
 * getPolygons, getBounds and getGeneralPath are all derived from it. Reflections flip the sign of
 * the end point's coordinates, either as plain numbers or by scaling the coordinate value. The
 * static import methods read the dx and dy attributes of an XML element and hand thickness reading
 * to the inherited routine for each format, while upgradeV5 wraps the line in a Line_v6.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class Line_v5 extends PathObject_v5 implements HasLength {

	private ValuePoint2D end;

	
	@Override
	public boolean isFilled() {
		return true;
	}

	public static boolean validate(Object o) {
		// The instanceof test already rejects null; the real check is that the end point itself
		// validates.
		return o != null && o instanceof Line_v5 &&	ValuePoint2D.validate(((Line_v5)o).end);
	}

	@Override
	public void setParser(Parser p) {
		// The end point gets the same parser so its coordinates are evaluated consistently; it can
		// be null after the no-argument constructor.
		super.setParser(p);
		if (end != null)
			end.setParser(p);
	}

	//getter/setter
	@Override
	public List<double[]> getBounds() {
		return getCorners();
	}

	public ValuePoint2D getEnd() {
		return end;
	}

	public void setEnd(ValuePoint2D end) {
		this.end = end;
	}

	//Thing2D		
	@Override
	public List<Polygon> getPolygons() {
		List<Polygon> polys = new ArrayList<Polygon>();
		polys.add( new Polygon(getCorners()) );
		return polys;
	}

	@Override
	public List<double[]> getCorners() {
		List<double[]> verts = new ArrayList<double[]>();
		double tp[];
		double[] perpPt;
		// A null end point throws NullPointerException here, so end must be set before corners are
		// requested.
		double endPt[] = end.getPt();
		// Copies x and y into a three-component vector with z 0, matching the perpendicular vector
		// built below.
		endPt = new double[] { endPt[0], endPt[1], 0.0 };
		//get the perpendicular vector
		perpPt = VecMath.normalize(new double[] { endPt[1], -endPt[0], 0.0 });
		//make sure the line end point wasn't at 0.0
		if (null != perpPt && VecMath.magnitude(perpPt) > Constants.eps) {
			// Thickness/144 is half of thickness/72, so the rectangle straddles the line. With end
			// (3,4) and thickness 72, perp is (0.8,-0.6), giving corners (-0.4,0.3), (2.6,4.3),
			// (3.4,3.7), (0.4,-0.3).
			tp = VecMath.scale(perpPt, -getLineThicknessDouble() / 144.0);
			verts.add(tp);
			tp = VecMath.add(tp, endPt);
			verts.add(tp);
			tp = VecMath.add(tp, VecMath.scale(perpPt, getLineThicknessDouble() / 72.0));
			verts.add(tp);
			tp = VecMath.subtract(tp, endPt);
			verts.add(tp);
		} else {//line end point is at 0.0, so just turn into a square
			// A square of side thickness/72, centred on the origin.
			double d = getLineThicknessDouble()/144.0;
			tp = new double[] {-d, -d, 0.0};
			verts.add(tp);
			tp = new double[] {d, -d, 0.0};
			verts.add(tp);
			tp = new double[] {d, d, 0.0};
			verts.add(tp);
			tp = new double[] {-d, d, 0.0};
			verts.add(tp);			
		}
		return verts;
	}
	
	@Override
	public boolean isClosed() {
		return true;
	}

	
	@Override
	public boolean isEmpty() {
		// A line counts as empty when its end is within eps of the origin or its thickness is at
		// most eps.
		return  VecMath.magnitude(end.getPt())<Constants.eps || getLineThicknessDouble() <= Constants.eps;
	}
	
	@Override
	public GeneralPath getGeneralPath() {
		List<double[]> corners = getCorners();
		double[] c = corners.get(0);
		// The path returns to the first corner with lineTo instead of closePath; it needs at least
		// four corners, which getCorners always returns.
		GeneralPath gp = new GeneralPath();
		gp.moveTo(c[0], c[1]);
		c = corners.get(1);
		gp.lineTo(c[0], c[1]);
		c = corners.get(2);
		gp.lineTo(c[0], c[1]);
		c = corners.get(3);
		gp.lineTo(c[0], c[1]);
		c = corners.get(0);
		gp.lineTo(c[0], c[1]);
		return gp;
	}
	
	@Override
	public boolean duplicates(PathObject_v5 po) {
		// The base class comparison must pass before the line-specific fields are compared.
		if (!super.duplicates(po))
			return false;
		if (po instanceof Line_v5) {
			Line_v5 l = (Line_v5) po;
			// A missing end or thickness on either side means no match, even when both are
			// missing.
			if (end == null || l.end == null || lineThickness == null || l.lineThickness==null)
				return false;
			return end.duplicates( l.end ) && lineThickness.duplicates(l.lineThickness); 
		} else {
			return false;
		}
	}
	
	
	public Line_v5() {}
	
	public Line_v5( ValuePoint2D p ) {
		this.end = p;
		setParser(p.getParser());
		setLineThickness(1.0);
	}
	
	public Line_v5( String xStr, String yStr, Parser p ) throws BadFormulaException {
		this.end = new ValuePoint2D( xStr, yStr, p );
		setParser(p);
		setLineThickness(1.0);
	}
	
	public Line_v5( double x, double y, Parser p ) {
		// Unlike the other value constructors, this one does not call setLineThickness.
		this.end = new ValuePoint2D(x,  y, p);
		setParser(p);
	}
	
	public Line_v5( Line_v5 r ) {
		setParser(r.getParser());
		// The copy gets its own ValuePoint2D, and thickness is copied as its numeric value.
		end = new ValuePoint2D( r.end );
		setLineThickness(r.getLineThicknessDouble());
	}
	
	@Override
	public PathObject_v6 upgradeV5() {
		return new Line_v6(this);
	}

	
	/**
	 * The three import methods differ only in which thickness routine they call.
	 */
	public static Line_v5 importV3(Element doc, Parser parser) throws BadFormulaException {
		
		String xStr, yStr;
		xStr = doc.getAttribute("dx");
		yStr = doc.getAttribute("dy");
		Line_v5 l = new Line_v5(xStr, yStr, parser);
		l.importThicknessV3(doc, parser);
		return l;
	}
	
    public static Line_v5 importV4( Element doc, Parser parser ) throws BadFormulaException {
		
		String xStr, yStr;
		xStr = doc.getAttribute("dx");
		yStr = doc.getAttribute("dy");

		Line_v5 l = new Line_v5( xStr, yStr, parser);
		l.importThicknessV4(doc, parser);
		return l;
		
	}
	
    public static Line_v5 importV5( Element doc, Parser parser ) throws BadFormulaException {
		
		String xStr, yStr;
		xStr = doc.getAttribute("dx");
		yStr = doc.getAttribute("dy");

		Line_v5 l = new Line_v5( xStr, yStr, parser);
		l.importThicknessV5(doc, parser);
		return l;
		
	}
	
	//instance methods
	
	@Override
	public void fromFace(boolean invertX, boolean invertY) {
		// Negating a coordinate twice restores it, so fromFace and toFace do the same work.
		if (invertX) 
			reflectX();
		if (invertY)
			reflectY();
	}

	@Override
	public void toFace(boolean invertX, boolean invertY) {
		if (invertX)
			reflectX();
		if (invertY)
			reflectY();
	}


	
	//mirror the path about it's x center
	@Override
	public void reflectX() {
		// Writes back the negated evaluated value, whereas reflectFormulaX applies a -1 scale to
		// the coordinate instead.
		end.getX().setValStr( -1.0*end.getX().getVal() );
	}
	
	//mirror the path about it's y center
	@Override
	public void reflectY() {
		end.getY().setValStr( -1.0*end.getY().getVal() );
	}

	@Override
	public void reflectFormulaX() {
		end.getX().scale( -1.0 );		
	}
	
	@Override
	public void reflectFormulaY() {
		end.getY().scale( -1.0 );		
	}
	
	@Override
	public PathObject_v5 copy() {
		return new Line_v5(this);
	}

	@Override
	public Double getLength() {
		// The length is the end point's distance from the origin, e.g. end (3,4) gives 5.
		if (end != null)
			return VecMath.magnitude( end.getPt() );
            // With no end point the call is logged and 0.0 is returned.
            Logger.getInstance().addEntry("minor", getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "tried to get length of null line end point");
		return 0.0;
	}
	
	@Override
	public void setLength(double length) {
		if (end != null) {
			// Keeps the direction and rescales it: end (3,4) with length 10 becomes (6,8).
			double[] v =VecMath.scale( VecMath.normalize( end.getPt() ), length ); 
			end.getX().setValStr( v[0] );
			end.getY().setValStr( v[1] );
		} else {
            Logger.getInstance().addEntry("minor", getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "tried to set length of line with no end point");
		}
	}

	@Override
	public void setLength(String val) throws BadFormulaException {
		try{
			//try setting the value of the formula as a double
			double v = Double.parseDouble(val);
			setLength(v);
		}catch( NumberFormatException nfe){
            throw new BadFormulaException("String does not parse as double: " + val);
		}
	}

	
	
}
