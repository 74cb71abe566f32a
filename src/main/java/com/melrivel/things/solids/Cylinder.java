/*
 * Holds the dimensions of a cylinder as plain doubles: height, diameter, top diameter and hole
 * diameter, plus a blind-hole flag. Surface building is handed to a GeometryComponent3D with a
 * CylinderSurfaceFactory, which each constructor sets up. canCreateSurfaceVBOs checks the
 * dimensions against Constants.eps before surfaces are built. importYAML rebuilds a cylinder from
 * a YAML attribute map in one of three ways: by library ID, by part number, or from inline
 * dimensions. It falls back to a generic all-zero cylinder when a library lookup finds nothing
 * usable.
 */
package com.melrivel.things.solids;

import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Point3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.CylinderSurfaceFactory;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.legacy.Cylinder_v6;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.utils.Constants;

import java.awt.Color;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

public class Cylinder extends Solid
{
	/**
	 * These fields are public and also reachable through getters and setters. The copy constructor
	 * and copyNonThingAttributes both copy all five of them.
	 */
	public double height,diam,topDiam,holeDiam;
	public boolean blindHole;


	@Override
	public String getDescriptiveLabel()
	{
		return "Cylinder";
	}

	/**
	 * The radius is the larger of diam/2 and topDiam/2. For example, diam 10 and topDiam 14 give r
	 * = 7 and minima {-7, -7}. The array has only two components.
	 */
	@Override
	public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType)
	{
		double r = diam/2.0;

		if (topDiam > diam) {
			r = topDiam / 2.0;
		}

		return new double[]{-r, -r};
	}

	@Override
	public Point3D getViewMinima()
	{
		// Adds z = 0 to the two AS_IS minima. For example, diam 10 and topDiam 4 give (-5, -5, 0).
		double[] minima = getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
		Point3D point3D = new Point3D(minima[0], minima[1], 0);
		return point3D;
	}

	/**
	 * The parser must be set before the exist Value is created, because that Value is built with
	 * getParser(). The copy is forced to exist with 1.0 and gets a gray color override.
	 */
	public Cylinder(Cylinder c)
	{
		super(c);
		
		// TODO: change this hack
		getColorComponent().setColorOverride(Color.GRAY);
		
		setParser(c.getParser(), true);
		
		setExist(new Value(1.0, getParser()));
		this.height = c.height;	
		this.diam = c.diam;
		this.blindHole = c.blindHole;
		this.holeDiam = c.holeDiam;
		this.topDiam = c.topDiam;
		
		// The copy gets a fresh random ID instead of the source's ID, so the two can be told
		// apart.
		setID(UUID.randomUUID().toString());

		geometryComponent = Optional.of(new GeometryComponent3D(this, new CylinderSurfaceFactory()));
	}

	//TODO: remove this
	@SuppressWarnings("deprecation")
	public Cylinder(Cylinder_v6 c)
	{
		// TODO: change this hack
		getColorComponent().setColorOverride(Color.GRAY);

		// The parser comes from the legacy Height value and is reused for the exist Value.
		Parser p = c.Height.getParser();
		setParser(p, true);
		setExist(new Value(1.0, p));
		this.height = c.Height.getVal();	
		this.diam = c.Diam.getVal();
		// Legacy data has no top diameter, so the converted cylinder is straight, with topDiam
		// equal to diam.
		this.topDiam = this.diam;
		this.holeDiam = c.HoleDiam.getVal();
		this.blindHole = c.blindHole;
		
		this.setName(c.getName());
		this.setDisplayName(c.getName());
		setID(UUID.randomUUID().toString());

		geometryComponent = Optional.of(new GeometryComponent3D(this, new CylinderSurfaceFactory()));
	}
	
	/**
	 * Stores the dimensions exactly as given, without checks; canCreateSurfaceVBOs tests them
	 * later. A null parser is accepted, and createGenericCylinder passes one.
	 */
	public Cylinder(String sName,double Height,double Diam,double topDiam, double HoleDiam,boolean blindHole,Parser p)
	{
		this.setName(sName);
		setParser(p, true);
		this.height = Height;	
		this.diam = Diam;
		this.topDiam = topDiam;
		this.holeDiam = HoleDiam;
		this.blindHole = blindHole;
		setID(UUID.randomUUID().toString());

		geometryComponent = Optional.of(new GeometryComponent3D(this, new CylinderSurfaceFactory()));
	}

	@Override
	public boolean canCreateSurfaceVBOs()
	{
		// Each test uses Constants.eps: diam is tested as positive, height only as nonzero, and
		// topDiam and holeDiam as nonnegative. A negative height is therefore not rejected here.
		// On failure the ID is logged and false is returned.
		boolean valid = ScalarMath.isPositive(diam, Constants.eps)
			&& ScalarMath.isNonZero(height, Constants.eps)
			&& ScalarMath.isNonNegative(topDiam, Constants.eps)
			&& ScalarMath.isNonNegative(holeDiam, Constants.eps);

		if (!valid) {
			Logger.getInstance().addEntry("silly", "invalid cylinder: " + getID());
		}

		return valid;
	}

	@Override
	public Cylinder copy()
	{
		return new Cylinder(this);
	}

	/**
	 * The five dimension fields are copied only when t is a Cylinder, which includes a Cone. For
	 * any other thing, only the superclass attributes are applied.
	 */
	@Override
	public void copyNonThingAttributes(Thing t)
	{
		super.copyNonThingAttributes(t);
		if (t instanceof Cylinder)
		{
			Cylinder c = (Cylinder) t;
			height = c.height;
			diam = c.diam;
			topDiam = c.topDiam;
			holeDiam = c.holeDiam;
			blindHole = c.blindHole;
		}
	}
	
	public double getHeight()
	{
		return height;
	}

	public void setHeight( double d )
	{
		height = d;
	}
	
	public double getDiam()
	{
		return diam;
	}

	public void setDiam( double diam )
	{
		this.diam = diam;
	}

	public double getTopDiam()
	{
		return topDiam;
	}

	public void setTopDiam( double topDiam )
	{
		this.topDiam = topDiam;
	}
	
	public double getHoleDiam()
	{
		return holeDiam;
	}

	public void setHoleDiam( double holeDiam )
	{
		this.holeDiam = holeDiam;
	}

	public boolean isBlindHole()
	{
		return blindHole;
	}

	public void setBlindHole(boolean blindHole)
	{
		this.blindHole = blindHole;
	}

	/**
	 * The value of "inLibrary" chooses the branch: "byID" or "byPartNum", compared ignoring case.
	 * A missing key or any other value falls through to the inline branch.
	 */
	public static Cylinder importYAML (Thing3D parent, Map<String,Object> attributeMap, Parser parser, boolean summary)
	{
		Cylinder cylinder = null;
		PartsManager pm = PartsManager.Instance();

		// The library item is copied with getItemCopy(null) and used only if that copy is a
		// Cylinder.
		if (attributeMap.containsKey("inLibrary") && attributeMap.get("inLibrary").toString().equalsIgnoreCase("byID")) {
			FileTreeNode node = pm.getItemByID(attributeMap.get("ID").toString());
			if ( node != null && node instanceof FileTreeItem ) {
				IsExportable exportable = ((FileTreeItem) node).getItemCopy(null);
				if (exportable instanceof Cylinder) {
					cylinder = (Cylinder) exportable;
				}
			}

			//uh oh, part not found
			if (cylinder == null) {
				// Nothing usable was found, so a generic all-zero cylinder is made. It carries the
				// requested ID so it stays tied to that library entry.
				cylinder = createGenericCylinder();

				//TODO: log error
				cylinder.setID(attributeMap.get("ID").toString());
			}

			// If the library cylinder's parser has a non-empty parameter set, it is kept and
			// linked under the caller's parser through setParent. Otherwise the caller's parser
			// replaces it.
			try {
				// we have our own parser, so we'll swap out what's in the library
				// TODO: weird corner cases -- what if the part has a one off dimension that has no formula
				if (hasGoodParser(cylinder)) {
					cylinder.getParser().setParent(parser);
				} else {
					cylinder.setParser(parser, true);
				}
				
			} catch (NullPointerException ex) {
				Logger.getInstance().addEntry("debug", new Object() {}.getClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "Should not get this ever");
			}
		} else if (attributeMap.containsKey("inLibrary") && attributeMap.get("inLibrary").toString().equalsIgnoreCase("byPartNum")) {

			// Unlike the byID branch, a miss or a non-Cylinder item gives a generic cylinder
			// tagged with a FixedPartnumber holding the requested part number.
			FileTreeNode node = pm.getItemByPartNum(attributeMap.get("partNum").toString());
			if ( node != null && node instanceof FileTreeItem ) {
				IsExportable item = ((FileTreeItem) node).getItemCopy(null);
				//check here for class
				if ( item instanceof Cylinder ) {
					cylinder = (Cylinder) item;
				} else {
					//not a cylinder in the library
					cylinder = createGenericCylinder();
					cylinder.setPartnumber(new FixedPartnumber(attributeMap.get("partNum").toString()));
				}
			} else {
				//not found in library
				cylinder = createGenericCylinder();
				cylinder.setPartnumber(new FixedPartnumber(attributeMap.get("partNum").toString()));
			}

			// we have our own parser, so we'll swap out what's in the library
			// TODO: weird corner cases -- what if the part has a one off dimension that has no formula
			if (hasGoodParser(cylinder)) {
				cylinder.getParser().setParent(parser);
			} else {
				cylinder.setParser(parser, true);
			}
		} else {
			if ( attributeMap.containsKey( "Parser" ) && (attributeMap.get( "Parser" )!= null ) )
			{
				// A nested "Parser" map becomes the parser, imported with the caller's parser
				// passed in.
				parser = Parser.importYAML((Map<String,Object>)attributeMap.get("Parser"), parser);
			}

			cylinder = createGenericCylinder();

			cylinder.setParser(parser, true);

			// All four parses share one try, so the first bad value stops the rest. For example,
			// diam "10" and topDiam "x" set diam to 10, but holeDiam and height stay 0 even if
			// given. The whole map is then logged as {key=value, ...}.
			try {
				if (attributeMap.containsKey("diam")) {
					cylinder.setDiam(Double.parseDouble(attributeMap.get("diam").toString()));
				}

				if (attributeMap.containsKey("topDiam")) {
					cylinder.setTopDiam(Double.parseDouble(attributeMap.get("topDiam").toString()));
				}

				if (attributeMap.containsKey("holeDiam")) {
					cylinder.setHoleDiam(Double.parseDouble(attributeMap.get("holeDiam").toString()));
				}

				if (attributeMap.containsKey("height")) {
					cylinder.setHeight(Double.parseDouble(attributeMap.get("height").toString()));
				}
			} catch (NumberFormatException ex) {
				Logger.getInstance().addEntry("minor", "could not read cylinder: " + attributeMap.keySet().stream().map(key -> key + "=" + attributeMap.get(key)).collect(Collectors.joining(", ", "{", "}")));
				Logger.getInstance().addEntry("minor", ex.getMessage());
			}
			

			// parseBoolean yields false for anything except "true" in any case. The generic
			// default of true is kept only when the key is absent.
			if (attributeMap.containsKey("blindHole")) {
				cylinder.setBlindHole(Boolean.parseBoolean(attributeMap.get("blindHole").toString()));
			}

			// The substitute parser is passed only to importHelperYAML. The cylinder keeps the
			// parser set on it before this check.
			if ( null == parser ) {
				parser = new Parser();
			}
			// Only the inline branch applies Solid.importHelperYAML. Library cylinders are
			// returned without it.
			Solid.importHelperYAML(parent, cylinder, attributeMap, parser);

		}
		
		return cylinder;
	}

	/**
	 * True only when the parser exists and its parameter set is non-null and non-empty.
	 */
	private static boolean hasGoodParser(Cylinder cylinder) {
		return cylinder.getParser() != null && cylinder.getParser().getParameterSet() != null && !cylinder.getParser().getParameterSet().isEmpty();
	}

	/**
	 * All dimensions are zero, blindHole is true and the parser is null. Each importYAML branch
	 * sets a parser on it afterwards.
	 */
	private static Cylinder createGenericCylinder() {
		Cylinder cylinder = new Cylinder("import cylinder",0.0,0.0,0.0,0.0,true,null);
		return cylinder;
	}
}
