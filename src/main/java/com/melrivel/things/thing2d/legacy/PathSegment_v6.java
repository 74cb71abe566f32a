package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.awt.geom.GeneralPath;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * These are pieces of a composite path. All these are partial described pieces of the path where the starting
 * pt is not part of the segment and, if the whole path is closed, the end pt is the same as the first start pt
 * Each type of segment does have its own begin point besides the overall pathObject 0,0 point.
 *  
 * All paths start at 0,0 in the pathObject coordinate sys.
 * All paths end at an x,y point in local coords. defined as end.
 * If the pathObject is closed, there is an end segment from the last end point back to 0,0
 * which requires no data as END point in the face coord sys.
 */
public abstract class PathSegment_v6
{
	private PathSegment_v6 next, prev;
	private transient PathSegmentAbsolute.SEG_TYPE segType;
	protected PathObject_v6 parent;
	protected ValuePoint2D end;
	
	public static boolean validate(Object o)
	{
		// A subclass adds its own checks through extraValidation, which runs only after end has
		// validated.
		return      o != null
				&& o instanceof PathSegment_v6
				&& ValuePoint2D.validate(((PathSegment_v6)o).end)
				&& ((PathSegment_v6)o).extraValidation();
	}
	
	protected abstract boolean extraValidation();
	
	public PathSegmentAbsolute.SEG_TYPE getSegType()
	{
		return segType;
	}
	public void setSegType(PathSegmentAbsolute.SEG_TYPE segType)
	{
		this.segType = segType;
	}
	public PathObject_v6 getParent() {
		return parent;
	}
	public void setParent(PathObject_v6 parent) {
		this.parent = parent;
	}
	public ValuePoint2D getEnd() {
		return end;
	}
	public void setEnd(ValuePoint2D end) {
		this.end = end;
	}
	public void setEnd(double x, double y)
	{
		// These change end in place, so end must already be set; setParser also needs end.
		end.getX().setValStr(x);
		end.getY().setValStr(y);
	}
	public void setEnd(String x, String y) throws BadFormulaException
	{
		end.getX().setValStr(x);
		end.getY().setValStr(y);
	}
	
	
	public void setParser(Parser p)
	{
		end.setParser(p);
	}
	public PathSegment_v6 getNext() {
		return next;
	}
	public void setNext(PathSegment_v6 next) {
		this.next = next;
	}
	public PathSegment_v6 getPrev() {
		return prev;
	}
	public void setPrev(PathSegment_v6 prev) {
		this.prev = prev;
	}
	
	//////////////////////////////////////////////////////////////////////
	// abstract methods the classes must implement
	//////////////////////////////////////////////////////////////////////
	
	public abstract List<double[]> getImportantPoints();
	
	public static Element importVer3PDFirstPoint(Element e)
	{
		NodeList nodes = e.getChildNodes(); Element pt1El = null, pt2El = null;
		for(int i = 0; i < nodes.getLength(); i++)
		{
			Node n = nodes.item(i);
			// This returns the first pt1 child, or null if there is none.
			if (n.getNodeName().equals("pt1")) { return (Element) n; }
		}
		return null;
	}
	
	
	public abstract List<double[]> getVertices(double[] pt);
	public abstract List<double[]> getCorners(double[] pt);
	
	/**
	 * @param gp the general path. should not be null
	 * @param pt where the path is place in current coord sys. should not be null
	 * @return pt,, the location at the end of the segment
	 */
	public abstract double[] addToGP(GeneralPath gp, double[] pt);
	public abstract void addToSVG(StringBuilder sb);
	public abstract void scale(double xScale, double yScale);
	public abstract void reflectX();
	public abstract void reflectY();
	public abstract void reflectFormulaX();
	public abstract void reflectFormulaY();
	public abstract PathSegment_v6 copy();
	public abstract PathSegment upgradeFromV6();
  public abstract int getPreferredPieces(int pieces);
	public abstract boolean duplicates(PathSegment_v6 other);
	
	
	
	//////////////////////////////////////////////////////////////////////
	// thing v6 specifics goes here
	//////////////////////////////////////////////////////////////////////
		
  public void negate(){}
	
	///////////////////////////////////////////////////////////////////
	//	coordinate system helpers
	///////////////////////////////////////////////////////////////////

	/**
	 * this finds the location of the point in *segment local* coordinates
	 * @param pt
	 * @return pt shifted to local coords for this segment
	 */
	public double[] toSegmentLocalCoords(double[] pt) {
		// This converts to parent local coordinates first, then subtracts each earlier segment's
		// end. Segment ends are relative steps, so their sum is where this segment starts.
		pt = parent.toLocalCoords(pt);
			
		// now go back to start and shift down
		PathSegment_v6 ps = this;
		for (ps = ps.getPrev(); ps != null; ps = ps.getPrev())
		{
			pt = VecMath.subtract(pt, ps.getEnd().getPt());
		}
		return pt;
	}
	
	/**
	 * This finds the location in parent local coords of a located in *this segment local* coords
	 * @param pt located in the the local coordinates of this segment
	 * @return pt supplied in parent local coords
	 */
	public double[] fromSegmentLocalCoords(double[] pt) {
		// Find the actual point
		PathSegment_v6 ps = this;
		// This is the inverse of toSegmentLocalCoords: it adds the earlier ends before mapping out
		// of parent local space. A segment with no prev is unshifted.
		for (ps = ps.getPrev(); ps != null; ps = ps.getPrev())
		{
			pt = VecMath.add(pt, ps.getEnd().getPt());
		}
		pt = parent.fromLocalCoords(pt);
		return pt;
	}
	
	/**
	 * This finds the location of a point in the path object's local coordinates by adding up
	 * the end points of the previous segments.
	 * @param pt
	 * @return pt relative to the path object's origin
	 */
	public double[] getLocalAbsolute(double[] pt)
	{
		// Like fromSegmentLocalCoords but stops at the path object's own local coordinates. For
		// example, earlier ends (1,0) and (0,2) move (0,0) to (1,2).
		PathSegment_v6 ps = this;
		// Find the actual point
		for (ps = ps.getPrev(); ps != null; ps = ps.getPrev())
		{
			pt = VecMath.add(pt, ps.getEnd().getPt());
		}
		return pt;
	}


	public abstract void rotate(double angle);

}
