package com.melrivel.things.thing2d.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class PathObject_v5 {

	/**
	 * This is a reference to the Thing2D that this object is a part of. If
	 * set to null, it just exists as lonely private shape in the universe.
	 */
	public Thing2D_v5 parentThing2D;

	// THICKNESS ATTRIBUTES ::::::::::
	/**
	 * Specifies the width (thickness) of the lines that make up the edges of
	 * the shape.
	 */
	protected Value lineThickness;

	protected boolean filled = true;

	private Parser parser = null;


	// these parts are only relavant for things at the top level, ie the base specified on the 2D view since we now use the parents
	// the get and set of these methods will be adjusted during load
	protected Integer numPieces = null;
	protected Integer nextPiece = null;

	protected double[] location;
	protected double[] direction;
		
	public boolean isFilled() {return filled;}
	public void setFilled(boolean filled) {this.filled = filled;}

	public Double getLineThicknessDouble() {
		// A shape with no thickness attribute is drawn 1.0 wide rather than failing.
		if(lineThickness == null) return 1.0;
		else return lineThickness.getVal();
	}

	public void setLineThickness(Double lineThickness) {
		this.lineThickness = new Value(lineThickness,getParser());
	}
	
	protected boolean highlight = false;

	/**
	 * Compares only filled and thickness; subclasses supply the geometry check. Two null
	 * thicknesses count as equal, but null against a set value does not, even when that value is
	 * 1.0.
	 */
	public boolean duplicates(PathObject_v5 po) {
		// we are showing that the geometry of the 2 items is the same, not more than that
		if(filled != po.filled) return false;
		if(lineThickness == null && po.lineThickness == null) return true;
		if(lineThickness == null || po.lineThickness == null) return false;
		return lineThickness.duplicates(po.lineThickness);
	}
	
	public abstract PathObject_v6 upgradeV5();
	
	/**
	 * Picks the shape class from the element name, case-insensitively. Unknown names and formula
	 * failures leave the parent untouched, with the failure only logged at minor level.
	 */
	public static void importV2(Thing2D_v5 parent, Element doc, BitmapMap bitmapMap, Parser parser) {
		PathObject_v5 p = null;
		try {
			if(doc.getNodeName().equalsIgnoreCase("Rectangle")) {
				p = Rectangle_v5.importV2(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("Circle")) {
				p = Circle_v5.importV2(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("CompositePath")) {
				p = CompositePath_v5.importV2(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("Ellipse")) {
				p = Ellipse_v5.importV2(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("Text")) {
				p = TextPath_V3.importV2(doc, parser); // note: the text import is the same as v3, the stuff is moved to Thing2D level instead of the path level
			} else if(doc.getNodeName().equalsIgnoreCase("Bitmap") && bitmapMap!= null && !bitmapMap.map.isEmpty()) {
				p = Bitmap_V3.importV2(doc, bitmapMap, parser);
			}
		} catch(BadFormulaException ex) {Logger.getInstance().addEntry("minor","PathObject","importV2","Failed to import a path object: " + doc.getNodeName());}
		
		if(p!=null) {
			// Under v2 the colour and type sit on the path element and are copied to the parent;
			// v2 has no filled or thickness step, so those keep their field defaults.
			parent.importColorV2(doc);
			parent.importTypeV2(doc);
			parent.setPath(p);
		}
	}

	public static void importV3(Thing2D_v5 parent, Element doc, BitmapMap bitmapMap, Parser parser) {
		PathObject_v5 p = null;
		try {
			if(doc.getNodeName().equalsIgnoreCase("Rectangle")) {
				p = Rectangle_v5.importV3(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("Circle")) {
				p = Circle_v5.importV3(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("CompositePath")) {
				p = CompositePath_v5.importV3(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("Ellipse")) {
				p = Ellipse_v5.importV3(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("Text")) {
				p = TextPath_V3.importV3(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("Line")) {
				p = Line_v5.importV3(doc, parser); 
			} else if(doc.getNodeName().equalsIgnoreCase("DPort")) {
				p = DPort_v5.importV3(doc, parser); 
			} else if(doc.getNodeName().equalsIgnoreCase("Bitmap") && bitmapMap!= null && !bitmapMap.map.isEmpty()) {
				p = Bitmap_V3.importV3(doc, bitmapMap, parser); 
			}
		} catch(BadFormulaException ex) {Logger.getInstance().addEntry("minor","PathObject","importV3","Failed to import a path object: " + doc.toString());}
		
		if(p!=null) {
			// Filled and thickness are read before setPath, so the parent gets a fully built path.
			p.importFilledV3(doc, parser);
			p.importThicknessV3(doc, parser);
			parent.importColorV3(doc);
			parent.importTypeV3(doc);
			parent.setPath(p);
		}
	}

	/**
	 * From v4 on, colour and type are no longer read from the path element, and Text and Bitmap
	 * are not handled here.
	 */
	public static void importV4(Thing2D_v5 parent, Element doc, Parser parser) {
		PathObject_v5 p = null;
		try {
			if(doc.getNodeName().equalsIgnoreCase("Rectangle")) {
				p = Rectangle_v5.importV4(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("Circle")) {
				p = Circle_v5.importV4(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("CompositePath")) {
				p = CompositePath_v5.importV4(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("Ellipse")) {
				p = Ellipse_v5.importV4(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("Line")) {
				p = Line_v5.importV4(doc, parser); 
			} else if(doc.getNodeName().equalsIgnoreCase("DPort")) {
				p = DPort_v5.importV4(doc, parser); 
			}
		} catch(BadFormulaException ex) {
			Logger.getInstance().addEntry("minor","PathObject",(new Object(){}.getClass().getEnclosingMethod().getName()),
					"Failed to import a path object: " + doc.toString());
		}

		if (p != null) {
			p.importFilledV4(doc, parser);
			p.importThicknessV4(doc, parser);
			parent.setPath(p);
		}
	}

	public static void importV5(Thing2D_v5 parent, Element doc, Parser parser) {
		PathObject_v5 p = null;
		try {
			if(doc.getNodeName().equalsIgnoreCase("Rectangle")) {
				p = Rectangle_v5.importV5(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("Circle")) {
				p = Circle_v5.importV5(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("CompositePath")) {
				p = CompositePath_v5.importV5(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("Ellipse")) {
				p = Ellipse_v5.importV5(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("Line")) {
				p = Line_v5.importV5(doc, parser); 
			} else if(doc.getNodeName().equalsIgnoreCase("CircleArc3")) {
				p = Arc_v5.importV5(doc, parser);
			} else if(doc.getNodeName().equalsIgnoreCase("DPort")) {
				p = DPort_v5.importV5(doc, parser); 
			}
		} catch(BadFormulaException ex) {
			Logger.getInstance().addEntry("minor","Failed to import a path object: " + doc.toString());
		}

		if (p != null) {
			p.importFilledV5(doc, parser);
			p.importThicknessV5(doc, parser);
			parent.setPath(p);
		}
	}

	// special version for upgrades, we ned to update v2 listed paths when converting up from pre v5
	// removed bitmaps, but can add that back if needed, the import v3 methods are the same for v2
	public static PathObject_v6 importSubV2(Element doc, Parser parser) {
		NodeList nodes = doc.getChildNodes();
		Node n = null;
		try {
			for(int i = 0; i < nodes.getLength(); i++) {
				n = nodes.item(i);
				if(n.getNodeName().equalsIgnoreCase("Rectangle")) {
					// A child of a matching name must be an Element or the cast throws; text nodes
					// fail every name test and are passed over.
					return Rectangle_v5.importV2((Element)n, parser).upgradeV5();
				} else if(n.getNodeName().equalsIgnoreCase("Circle")) {
					return Circle_v5.importV2((Element)n, parser).upgradeV5();
				} else if(n.getNodeName().equalsIgnoreCase("CompositePath")) {
					return CompositePath_v5.importV2((Element)n, parser).upgradeV5();
				} else if(n.getNodeName().equalsIgnoreCase("Ellipse")) {
					return Ellipse_v5.importV2((Element)n, parser).upgradeV5();
				}
			}
		} catch(BadFormulaException ex) {
			Logger.getInstance().addEntry("minor","PathObject","importV2",
					"Failed to import a path object: " + doc.toString());
			return null;
		}

		return null;
	}

	// special version for upgrades, we ned to update v3 listed paths when converting up from v5
	// removed bitmaps, but can add that back if needed
	public static PathObject_v6 importSubV3(Element doc, Parser parser) {
		NodeList nodes = doc.getChildNodes();
		Node n = null;
		PathObject_v5 p = null;
		try {
			for(int i = 0; i < nodes.getLength(); i++) {
				n = nodes.item(i);
				if(n.getNodeName().equalsIgnoreCase("Rectangle")) {
					p = Rectangle_v5.importV3((Element)n, parser);
					break;
				} else if(n.getNodeName().equalsIgnoreCase("Circle")) {
					p = Circle_v5.importV3((Element)n, parser);
					break;
				} else if(n.getNodeName().equalsIgnoreCase("CompositePath")) {
					p = CompositePath_v5.importV3((Element)n, parser);
					break;
				} else if(n.getNodeName().equalsIgnoreCase("Ellipse")) {
					p = Ellipse_v5.importV3((Element)n, parser);
					break;
				} else if(n.getNodeName().equalsIgnoreCase("DPort")) {
					p = DPort_v5.importV3((Element)n, parser);
					break;
				}
			}
		} catch(BadFormulaException ex) {Logger.getInstance().addEntry("minor","PathObject",
				"importSubV3","Failed to import a path object");}
		
		// Only the first recognised child is used; break stops the search at it.
		if(p==null) return null;
		else return p.upgradeV5();
	}
	
	// special version for upgrades, we ned to update v4 listed paths when converting up from v5
	// removed bitmaps, but can add that back if needed
	public static PathObject_v6 importSubV4(Element doc, Parser parser) {
		NodeList nodes = doc.getChildNodes();
		Node n = null;
		PathObject_v5 p = null;
		try {
			for(int i = 0; i < nodes.getLength(); i++) {
				n = nodes.item(i);
				if(n.getNodeName().equalsIgnoreCase("Rectangle")) {
					p = Rectangle_v5.importV4((Element)n, parser);
					break;
				} else if(n.getNodeName().equalsIgnoreCase("Circle")) {
					p = Circle_v5.importV4((Element)n, parser);
					break;
				} else if(n.getNodeName().equalsIgnoreCase("CompositePath")) {
					p = CompositePath_v5.importV4((Element)n, parser);
					break;
				} else if(n.getNodeName().equalsIgnoreCase("Ellipse")) {
					p = Ellipse_v5.importV4((Element)n, parser);
					break;
				} else if(n.getNodeName().equalsIgnoreCase("DPort")) {
					p = DPort_v5.importV4((Element)n, parser);
					break;
				}
			}
		} catch(BadFormulaException ex) {Logger.getInstance().addEntry("minor","PathObject",
				"importSubV3","Failed to import a path object");}
		
		if(p==null) return null;
		else return p.upgradeV5();
	}	
	
	public void importFilledV3(Element e, Parser parser) {
		// Attribute missing means filled. Any value other than a case-insensitive "true" means not
		// filled.
		filled = true; // all old ones are filled
		if (e.hasAttribute("filled")) {
			filled = e.getAttribute("filled").equalsIgnoreCase("true");
		}
	}

	public void importThicknessV3(Element e, Parser parser) {
		// Cleared first so a missing or bad thickness ends as null, which reads as 1.0, and never
		// keeps an earlier value.
		lineThickness= null;
		try {
			if(e.hasAttribute("thickness")) {
				lineThickness = new Value(e.getAttribute("thickness"),parser);
			}
		} catch(BadFormulaException ex) {Logger.getInstance().addEntry("minor","PathObject",(new Object(){}.getClass().getEnclosingMethod().getName()),
				"bad thickness listed: " + e.getAttribute("thickness"));}
	}

	public void importFilledV4(Element e, Parser parser) {
		filled = true; // all old ones are filled
		if (e.hasAttribute("filled")) {
			filled = e.getAttribute("filled").equalsIgnoreCase("true");
		}
	}

	public void importThicknessV4(Element e, Parser parser) {
		lineThickness= null;
		try {
			if(e.hasAttribute("thickness")) {
				lineThickness = new Value(e.getAttribute("thickness"),parser);
			}
		} catch(BadFormulaException ex) {Logger.getInstance().addEntry("minor","PathObject",(new Object(){}.getClass().getEnclosingMethod().getName()),
				"bad thickness listed: " + e.getAttribute("thickness"));}
	}

	public void importFilledV5(Element e, Parser parser) {
		filled = true; // all old ones are filled
		if (e.hasAttribute("filled")) {
			filled = e.getAttribute("filled").equalsIgnoreCase("true");
		}
	}

	public void importThicknessV5(Element e, Parser parser) {
		lineThickness= null;
		try {
			if(e.hasAttribute("thickness")) {
				lineThickness = new Value(e.getAttribute("thickness"),parser);
			}
		} catch(BadFormulaException ex) {Logger.getInstance().addEntry("minor","PathObject",(new Object(){}.getClass().getEnclosingMethod().getName()),
				"bad thickness listed: " + e.getAttribute("thickness"));}
	}

	/**
	 * The shape operations below are left to each subclass.
	 */
	public abstract boolean isClosed();

	public abstract boolean isEmpty();

	public void setParser(Parser parser) {this.parser = parser;}
	public Parser getParser() {return parser;}

	// these methods are the end-results of this class, our job is to get paths and polygons to the system ASAP
	public abstract List<double[]> getCorners();

	public abstract List<double[]> getBounds();

	public abstract GeneralPath getGeneralPath();

	public abstract List<Polygon> getPolygons();

	// these methods are for adjust the path coords depending on the local coord system of the parent and location and direction
	public abstract void fromFace(boolean mirror,boolean flip);
	public abstract void toFace(boolean mirror,boolean flip);
	public abstract void reflectX();
	public abstract void reflectY();
	/**
	 * These rewrite the coordinate formulas, not just the numbers, so a formula that cannot be
	 * rewritten throws.
	 */
	public abstract void reflectFormulaX() throws BadFormulaException;
	public abstract void reflectFormulaY() throws BadFormulaException;

	public Area getAbsoluteArea() {
		// The transform is applied to the path returned by getGeneralPath; a subclass that hands
		// back a stored path instead of a fresh one would have it moved for good.
		GeneralPath gp = getGeneralPath();

		// With no parent the path stays in its own local coordinates, so the area is only
		// comparable with other parentless shapes.
		if (parentThing2D != null) {
			AffineTransform at = parentThing2D.getTransform();
			gp.transform(at);
		}

		Area a = new Area(gp);
		return a;
	}

	// an intersect is a throw faulty due to internal edges that touch
	public boolean intersects(PathObject_v5 p) {

		// Identity check only (default equals unless a subclass overrides it), so a shape never
		// counts as intersecting itself; a separate but identical copy still does.
		if(equals(p)) return false;

		Area a = getAbsoluteArea();
		a.intersect(p.getAbsoluteArea());
		return !a.isEmpty();
	}


	// this one gets the parent that contains the entire shape of this child, and returns null if the child touches the outside
	public PathObject_v5 getOuterIntersect(PathObject_v5 p) {
		return null;
	}



	// conversions between local to global coords, delegated to the parent
	public double[] toLocalCoords(double[] pt) {
		// Needs parentThing2D set; a lonely shape with a null parent cannot convert coordinates
		// here.
		return parentThing2D.toLocalCoords(pt);
	}
	public double[] fromLocalCoords(double[] pt) {
		return parentThing2D.fromLocalCoords(pt);
	}

	// generic methods for dealing with PathObjects
	public abstract PathObject_v5 copy();


	protected void copyGenericParts(PathObject_v5 p) {
		filled = p.filled;
		// The parser is set before the thickness is rebuilt, because the new Value is built with
		// getParser().
		setParser(p.getParser());
		// Only the evaluated number is carried over, not the formula text, so the copy no longer
		// follows parser variables. A null thickness stays null on the copy, which then reads as
		// 1.0.
		if(p.lineThickness != null) this.lineThickness = new Value(p.lineThickness.getVal(),getParser());
	}
}
