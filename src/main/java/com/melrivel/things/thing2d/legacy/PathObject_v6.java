package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.things.legacy.Thing_v6;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class PathObject_v6 extends Thing2D_v6
{
	protected Value lineThickness;
	protected boolean filled = true;
	
	protected Integer numPieces = null;
	protected Integer nextPiece = null;
	protected double[] location;
	protected double[] direction;
	protected boolean highlight = false;
		
	public boolean isFilled()
	{
		return filled;
	}
	public void setFilled(boolean filled)
	{
		this.filled = filled;
	}
	public Double getLineThicknessDouble()
	{
		if (lineThickness == null)
		{
			return 1.;
		}
		else
		{
			return lineThickness.getVal();
		}
	}
	public void setLineThicknessDouble(Double lineThickness)
	{
		this.lineThickness = new Value(lineThickness,getParser());
	}
	public Value getLineThickness()
	{
		return lineThickness;
	}
	public void setLineThickness(Value lineThickness)
	{
		this.lineThickness = lineThickness;
	}
	
	
	@Override
	public Rectangle2D.Double getRectBounds()
	{
		return getRect();
	}
	
	@Override
	public List<PathObject_v6> getLineSizeablePaths() 
	{
		List<PathObject_v6> paths = new ArrayList<PathObject_v6>();
		if (!isFilled()) { paths.add(this); }
		return paths;
	}
	
	@Override
	public List<PathObject_v6> getNonLines()
	{
		List<PathObject_v6> nonLines = new ArrayList<PathObject_v6>();
		if (!(this instanceof Line_v6))
		{
			nonLines.add(this);
		}
		return nonLines;
	}
	
	@Override
	public String getDescriptiveLabel()
	{
		return getType().toString();
	}
	
	@Override
	public boolean duplicates(Thing2D_v6 t)
	{
		if (!super.duplicates(t)) { return false; }
		if (!(t instanceof PathObject_v6)) { return false; }
		PathObject_v6 po = (PathObject_v6)t;
		if (this.filled != po.filled) { return false; }
		// Two null thicknesses count as equal here, even though getLineThicknessDouble reports
		// null as 1.
		if ((this.lineThickness == null) && (po.lineThickness == null)) 
		{ 
			return true; 
		}
		else if ((this.lineThickness != null) && (po.lineThickness != null)) 
		{ 
			return this.lineThickness.duplicates(po.lineThickness); 
		}
		else
		{
			return false; // only 1 is null so *can't* be duplicates
		}
	}
	
	/**
	 * 
	 * @param type cannot be null
	 * @param OnBottom if null, true if needed regardless of which side it's on
	 */
	@Override
	public boolean hasCustomerPathType(PATH_TYPE type, Boolean OnBottom) 
	{
		// Template items only count when they sit directly on a face. A null OnBottom matches
		// either side.
		if (    (isExist()) && 
				(!isTemplate() || getDirectParentFace() != null) &&
				( (OnBottom == null) || isOnBottom() == OnBottom ) &&
				(getType().equals(type))  
		   )  
		{ return true; }
		else 
		{ return false; }
	}
	
	@Override
	public boolean hasType(PATH_TYPE type, Boolean OnBottom)
	{
		if ( (isExist()) && ((OnBottom == null) || isOnBottom() == OnBottom )   )
		{ 				
			// A null type is logged and treated as a non-match instead of throwing.
			if (getType() == null) 
			{
				Logger.getInstance().addEntry("debug", new Object(){}.getClass().getCanonicalName(), new Object(){}.getClass().getEnclosingMethod().getName(), "should not have a null path type");
				return false;
			}
			else if (getType().equals(type)) 
			{ 
				return true; 
			}
			else 
			{ 
				return false; 
			}
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public boolean hasRectangle(PATH_TYPE type)
	{
		return false;
	}
	
	@Override
	public boolean hasCompositePath(Boolean OnBottom)
	{
		return false;
	}
	
	@Override
	public CompositePath_v6 getFirstCompositePathChild(Boolean OnBottom)
	{
		return null;
	}

  public PathObject_v6(){}
	public PathObject_v6(String name, Parser parser, PATH_TYPE pathType) 
	{
		super(name,parser,pathType);
	}

	public PathObject_v6(PathObject_v6 po) 
	{
		super(po);
	}
	
	public PathObject_v6(PathObject_v5 po5) 
	{
		super(po5);
		this.filled = po5.filled;
		this.setParser(po5.getParser(), true);
		// Only the numeric value is carried over, so any formula in the old thickness is lost and
		// the new value is bound to this parser.
		if (po5.lineThickness != null) { this.lineThickness = new Value(po5.lineThickness.getVal(), this.getParser()); }
		// Old objects with no type default to CUTOUT, the same default importHelper uses.
		if (this.getType() == null) { this.setType(PATH_TYPE.CUTOUT); }
	}
	
	///////////////////////////////////////////////////////////
	// import and export of PD
	///////////////////////////////////////////////////////////
	
	public static PathObject_v6 importSubPD(Element element, Parser parser)
	{
		NodeList nodes = element.getChildNodes();
		Node n = null;
		PathObject_v6 p = null;
		// Only the first recognised child is imported; Line and CircleArc3 are not accepted here,
		// unlike importPD.
		for(int i = 0; i < nodes.getLength(); i++)
		{
			n = nodes.item(i);
			if (n.getNodeName().equalsIgnoreCase("Rectangle")) 	{ p = Rectangle_v6.importPD((Element)n, parser); break; }
			if (n.getNodeName().equalsIgnoreCase("Circle")) 		{ p = Circle_v6.importPD((Element)n, parser); break; }
			if (n.getNodeName().equalsIgnoreCase("CompositePath")){ p = CompositePath_v6.importPD((Element)n, parser); break; }
			if (n.getNodeName().equalsIgnoreCase("Ellipse")) 		{ p = Ellipse_v6.importPD((Element)n, parser); break; }
			if (n.getNodeName().equalsIgnoreCase("DPort")) 		{ p = DPort_v6.importPD((Element)n, parser); break; }
		}
		return p;
	}
	
	public static PathObject_v6 importPD(Thing2D_v6 parent, Element element, Parser parser)
	{
		PathObject_v6 pathObject = null;
		if (element.getNodeName().equalsIgnoreCase("Rectangle")) 
		{ 
			pathObject = Rectangle_v6.importPD(element, parser); 
		}
		else if (element.getNodeName().equalsIgnoreCase("Circle")) 
		{ 
			pathObject = Circle_v6.importPD(element, parser); 
		}
		else if (element.getNodeName().equalsIgnoreCase("CompositePath")) 
		{
			pathObject = CompositePath_v6.importPD(element, parser); 
		}
		else if (element.getNodeName().equalsIgnoreCase("Ellipse")) 
		{ 
			pathObject = Ellipse_v6.importPD(element, parser); 
		}
		else if (element.getNodeName().equalsIgnoreCase("Line")) 
		{ 
			pathObject = Line_v6.importPD(element, parser); 
		}
		else if (element.getNodeName().equalsIgnoreCase("CircleArc3")) 
		{ 
			pathObject = Arc_v6.importPD(element, parser); 
		}
		else if (element.getNodeName().equalsIgnoreCase("DPort")) 
		{ 
			pathObject = DPort_v6.importPD(element, parser); 
		}
		else
		{
			Logger.getInstance().addEntry("debug", "PathObject_v6", "importPD", "Non-existent PathObject type: " + element.getNodeName());
			return null;
		}
		
		// An attachment that fails to parse is only logged; the path is still returned without it.
		if (pathObject == null) { return null; }
		try 
		{
			Thing2D_v6.importAttachment(parent, pathObject, element);
		} 
		catch (BadFormulaException ex) { 
			Logger.getInstance().addEntry("silly", "PathObject_v6", "importPD", "unable to import attachment for " + element.toString());
			Logger.getInstance().addEntry("silly", "PathObject_v6", "importPD", ex.getMessage());
		}
		
		return pathObject;
	}
	
	
	public void importFilled(Element e)
	{
		filled = true;
		// Any value other than a case-insensitive "true" clears filled; a missing attribute leaves
		// it true.
		if (e.hasAttribute("filled")) { filled = e.getAttribute("filled").equalsIgnoreCase("true")? true: false;  }
	}
	
	public void importThickness(Element e, Parser parser)
	{
		// This is reset first so a missing or unparsable attribute leaves no thickness, which
		// reads as 1.
		lineThickness = null;
		try {
			if (e.hasAttribute("thickness")) { lineThickness = new Value(e.getAttribute("thickness"),parser); }
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("minor", "PathObject", new Object(){}.getClass().getEnclosingMethod().getName(), "bad thickness listed: " + e.getAttribute("thickness"));
		}
	}
	
	public static void importHelper(PathObject_v6 po, Element el, Parser parser)
	{
		// The parser has to be set before the thickness and other values are built against it.
		po.setParser(parser, true);
		po.importFilled(el);
		po.importThickness(el, parser);
		Thing2D_v6.importHelperPD(po, el);
		po.importColor(el);
		
		PATH_TYPE type;
		try
		{
			// An empty or unknown type attribute makes valueOf throw, which falls back to CUTOUT.
			type = PATH_TYPE.valueOf(el.getAttribute("type"));
		}
		catch (IllegalArgumentException iae) 
		{
			Logger.getInstance().addEntry("silly", 
										  new Object(){}.getClass().getCanonicalName(), 
										  new Object(){}.getClass().getEnclosingMethod().getName(),
										  "invalid or missing type in " + el.toString() + " using default CUTOUT");
			type = PATH_TYPE.CUTOUT;
		}
		po.setType(type);
	}
	
	/////////////////////////////////////////////////////////////
	// stuff that subclasses must implement
	////////////////////////////////////////////////////////////
	
	public abstract boolean isClosed();
	
	@Override
	public abstract boolean isEmpty();
	
	/**
	 * @return the corner points in face coordinate sans transform points from this
	 * object. usually either the rect corners or the bounding box
	 */
	public abstract List<double[]> getCorners();

	@Override
	public int getNumCutouts(boolean All)
	{
		int num = 0;
		// This counts at most one, and only for existing, non-empty cutouts; templates are
		// included only when All is true.
		if (	(isExist()) &&
				((All == true) || (!isTemplate())) &&
				(getType() != null) &&
				(getType().equals(PATH_TYPE.CUTOUT)) &&
				(!isEmpty() ) 	)
		{
			num++;
		}
		return num;
	}
	
	/**
	 * Note that some pathObjects must return
	 * somewhat fudged bounds so that getRect can return an expanded rect.
	 */
	@Override
	public abstract List<double[]> getBounds();
	
	@Override
	public abstract GeneralPath getGeneralPath();
	
	/**
	 * We use the same GeneralPath for dialogs and faces.
	 * BUT Dialogs are actually in millimeters and somewhat large.
	 * The orientation is also different (y is down)
	 * Faces are in inches and smaller and use the normal orientation (+y is up)
	 */
	public abstract GeneralPath getGeneralPathForDialog();
	
	
	/**
	 * gets absolute paths starting from this thing2D
	 * @param templateItemsAlso
	 * @return 
	 */
	@Override
	public Map<Thing2D_v6,GeneralPath> getAbsolutePaths(boolean templateItemsAlso) {
		Map<Thing2D_v6,GeneralPath> pos = new HashMap();
		if (!isExist()) { return pos; }
		// Ephemeral items are skipped together with templates unless templateItemsAlso is set.
		if ( (!templateItemsAlso) && (isTemplate() || isEphemeral())) { return pos; }
		pos.put(this, getGeneralPath());
		return pos;
	}
	
	
	@Override
	public abstract List<Polygon> getPolygons();
	
	/**
	 * Maps child face coords to model coords on a panel or a part
	 * @param invertX flip direction of the x-axis for a panel vs a part
	 * @param invertY flip direction of the y-axis for a panel vs a Part
	 */
	@Override
	public final void fromFace(boolean invertX, boolean invertY)
	{
		if (invertX == true)
		{
			// Moving the origin to the far edge before reflecting keeps the shape over the same
			// span. For example, x=2 and width=3 give x=-5, and after the reflection the shape
			// covers -5 to -2 instead of 2 to 5.
			double x = -getX().getVal() - getWidth().getVal();
			getX().setValStr(x);
		}
		if (invertY == true)
		{
			double y = -getY().getVal() - getHeight().getVal();
			getY().setValStr(y);
		}
		// The reflection runs after the origin shift, so it works on the already shifted position;
		// swapping the order would reflect around the old origin.
		if (invertX) { reflectX(); }
		if (invertY) { reflectY(); }
	}
		
	/**
	 * faces use inverted y-axis and shape locations relative to 0,0
	 */
	@Override
	public final void toFace(boolean invertX, boolean invertY)
	{
		// This runs the same steps as fromFace, because flipping an axis twice returns the
		// original position, so one routine serves both directions.
		if (invertX == true)
		{
			double x = -getX().getVal() - getWidth().getVal();
			getX().setValStr(x);
		}
		if (invertY == true)
		{
			double y = -getY().getVal() - getHeight().getVal();
			getY().setValStr(y);
		}
		if (invertX) { reflectX(); }
		if (invertY) { reflectY(); }
	}
	
	/**
	 * Reflects shape without a local transform.  this is done as a cleanup after
	 * moving the shape to face coordinates because faces require that the origin be
	 * 0, 0
	 */
	@Override
	public abstract void reflectX();

	@Override
	public abstract void reflectY() ;

	@Override
	public abstract void reflectFormulaX() throws BadFormulaException;
	
	@Override
	public abstract void reflectFormulaY() throws BadFormulaException;
	
	///////////////////////////////////////////////////////////////////
	// helpers
	///////////////////////////////////////////////////////////////////
	@Override
	public Area getAbsoluteArea()
	{
		GeneralPath gp = this.getGeneralPath();
		AffineTransform at = this.getTransform();
		// This transforms the path returned by getGeneralPath in place before it is wrapped in an
		// Area.
		gp.transform(at);
		Area a = new Area(gp);
		return a;
	}
	
	public Area getAbsoluteAreaForFace()
	{
		GeneralPath gp = this.getGeneralPath();
		AffineTransform at = this.getTransform();
		gp.transform(at);
		Area a = new Area(gp);
		return a;
	}
	
	public boolean intersects(PathObject_v6 p) 
	{
		// A path never intersects itself by equals, even if its area is non-empty.
		if ( this.equals(p) ) { return false; }
		Area a = getAbsoluteArea();
		a.intersect(p.getAbsoluteArea());
		return !a.isEmpty();
	}
	
	/**
	 * gets the outer PathObject that intersects p if any.
	 * @param p path to find intersecting paths in.
	 * @return the outer path object that intersects p or null if there is none.
	 * If two paths in p intersect the same path, which is returned is undefined.
	 */
	public PathObject_v6 getOuterIntersect(PathObject_v6 p) 
	{
		return null;
	}
	
	
	///////////////////////////////////////////////////////////////////
	// editing functions
	///////////////////////////////////////////////////////////////////
	
	@Override
	public void AddImportantPointsToList (List<double[]> pts) 
	{
		if (isExist())
			pts.add(fromLocalCoords(new double[] { 0.0, 0.0 }));
	}

	@Override
	public abstract PathObject_v6 copy();
	
	protected void copyGenericParts (PathObject_v6 p)
	{
		this.filled = p.filled;
		this.setParser(p.getParser(), true);
		// The thickness is rebuilt as a plain number on this parser; a null thickness is not
		// copied, so any existing value stays.
		if (p.lineThickness != null) { this.lineThickness = new Value (p.lineThickness.getVal(), this.getParser()); }
	}
	
	@Override
	public void copyNonThingAttributes (Thing_v6 t)
	{
		super.copyNonThingAttributes (t);
		if (t instanceof PathObject_v6) 
		{
			PathObject_v6 po = (PathObject_v6)t;
			this.filled = po.filled;
			// Unlike copyGenericParts, this shares the same Value object with t.
			this.lineThickness = po.lineThickness;
		}
	}

}
