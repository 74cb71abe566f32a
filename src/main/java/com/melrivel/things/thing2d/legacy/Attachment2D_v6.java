/*
 * Places a child 2D thing inside a parent 2D thing at an offset and a counter-clockwise rotation
 * in degrees, and maps points, rotations and geometry between the child's frame and the parent's
 * frame. Location and rotation are parser-backed values, and setParser pushes one parser into both
 * so formulas evaluate together. Nested attachments chain up through parent.getAttach2D(), so
 * location and rotation add up toward the root. Child geometry (cutout polygons, corners, paths)
 * is rotated about the child's origin and then translated by this location, while the reflect and
 * face methods flip signs here and then recurse into the child.
 */
package com.melrivel.things.thing2d.legacy;

import Jama.Matrix;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.legacy.Thing3D_v6;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Attachment2D_v6 
{
	private ValuePoint2D location;
	private Value rotCCW;
	private Thing2D_v6 child;
	private Thing2D_v6 parent;
	private Thing3D_v6 parent3D;
	private Parser parser;
	
	/**
	 * The instanceof test already rejects null, so the result is true only for an attachment whose
	 * location and rotation both pass their own validation.
	 */
	public static boolean validate(Object o)
	{
        return ((o != null) && (o instanceof Attachment2D_v6) && 
                        (ValuePoint2D.validate(((Attachment2D_v6)o).location)) &&
                        (Value.validate(((Attachment2D_v6)o).rotCCW)));
        
	}
	
	public ValuePoint2D getLocation() {return this.location;}
	
	public double[] getDLocation() {return this.getLocation().getPt();}
	
	/// return location including parent's location if it exists
	/** If attachments are nested, then the root does not need to supply parent info. */
	public double[] getLocationInParent() 
	{
		// The root case starts from this location unrotated, and the overload below then applies
		// each ancestor's rotation and offset in turn.
		if ((this.parent != null) && (this.parent.getAttach2D() != null))
			return this.parent.getAttach2D().getLocationInParent(getDLocation());
		else return getDLocation();
	}

	/**
	 * Maps a point v from this attachment's child frame to the parent frame: rotate v by this
	 * rotation, add this location, then repeat up the chain. Example: location (2,0), rotation
	 * 180, v=(1,0) gives (-1,0)+(2,0) = (1,0).
	 */
	public double[] getLocationInParent(double[] v) 
	{
		if ((this.parent != null) && (this.parent.getAttach2D() != null))
			return this.parent.getAttach2D().getLocationInParent(VecMath.add(this.getDLocation(), VecMath.apply2DRotationDegrees(this.getDRotCCW(), v)));
		else return VecMath.add(this.getDLocation(), VecMath.apply2DRotationDegrees(this.getDRotCCW(), v));
	}
        
	public double[] getLocationFromParent(double[] absLoc)
	{
            // When nested, the conversion of an absolute point is handed to the parent thing's
            // toLocalCoords; at the root the point comes back unchanged.
            if ((this.parent != null) && (this.parent.getAttach2D() != null))
                return this.parent.toLocalCoords(absLoc);
            else
		return absLoc;
	}
        
        
	/// return rotation including parent's rotation if it exists
	/** If attachments are nested, then the root does not need to supply parent info. */
	public double getDRotCCWInParent() 
	{
		// When nested, the result is this rotation plus every ancestor's. Example: 30 under a
		// parent attached at 45 under a root gives 75.
		if ((parent != null) && (this.parent.getAttach2D() != null))
			return getDRotCCWInParent(getDRotCCW());
		else return getDRotCCW();
	}
	private double getDRotCCWInParent(double drot) 
	{
		if ((parent != null) && (this.parent.getAttach2D() != null))
			return drot + this.parent.getAttach2D().getDRotCCWInParent();
			else return drot + getDRotCCW();
	}

	public void setLocation(ValuePoint2D location) {this.location = location;}
	
	public Value getRotCCW() {return this.rotCCW;}
	
	public double getDRotCCW() {return this.getRotCCW().getVal().doubleValue();}
	
	public void setRotCCW(Value rotCCW) {this.rotCCW = rotCCW;}
	
	public Matrix getRotMat()
	{
            // Rotates about the z axis (0,0,1), so the 3x3 matrix is applied to 2D points padded
            // with z=0.
            return VecMath.rotationMatrixViaDegrees(new double[]{0.0,0.0,1.0},getDRotCCW());
	}
	
	public Thing2D_v6 getChild() {return this.child;}
	
	public void setChild(Thing2D_v6 newChild) 
	{
            this.child = newChild;
            // The identity check skips the call when the child already points at this attachment,
            // which keeps the two links in step without repeating the call.
            if ((this.child != null) && (this.child.getAttach2D() != this))
                    this.child.setAttach2D(this);
	}
	
	public Thing2D_v6 getParent() {return this.parent;}
	public void setParent(Thing2D_v6 parent) {this.parent = parent;}
	
	public Thing3D_v6 getParent3D() {return parent3D;}
	public void setParent3D(Thing3D_v6 parent) {this.parent3D = parent;}
	
	public Parser getParser() {return this.parser;}
	
	public void setParser(Parser newParser) 
	{
            // Null location or rotation is skipped, so this can run before either is set.
            this.parser = newParser;
            if (this.location != null)
                    this.location.setParser(this.parser);
            if (this.rotCCW != null)
                    this.rotCCW.setParser(this.parser);
	}

	public boolean duplicates(Attachment2D_v6 A) 
	{
		// All six fields must be non-null on both sides, so two bare attachments never count as
		// duplicates. The parent is not compared, and the child comparison recurses down its own
		// attachments.
		return (
				(A != null) &&
				(this.child != null) &&
				(A.child != null) &&
				(this.location != null) &&
				(A.location != null) &&
				(A.rotCCW != null) &&
				(this.rotCCW != null) &&
				(A.rotCCW.duplicates(this.rotCCW)) && // duplicates is not exactly "equals", which checks for same internals, instead it checks for similar valued outcomes (so 2 raw numbers and one formula of same number that doesn't use any parameters would return true for duplicates
				(A.location.duplicates(this.location)) &&
				(A.child.duplicates(this.child)) // chain reaction
				); 
	}
	
	public Attachment2D_v6()
	{
		// Every field starts null. Location and rotation must be set before any numeric getter,
		// because those getters dereference them without a check.
		this.location = null;
		this.rotCCW = null;
		this.child = null;
		this.parser = null;
		this.parent = null;
                this.parent3D = null;
	}
	
	public Attachment2D_v6(ValuePoint2D newLocation, Value newRotCCW)
	{
            // This check only runs when assertions are enabled. The given objects are stored as
            // they are, and the parser comes from the location.
            assert newLocation.getParser() == newRotCCW.getParser() : "location and rotation must have same parsers";
            this.setLocation(newLocation);
            this.setRotCCW(newRotCCW);
            this.child = null;
            this.parent = null;
            this.setParser(newLocation.getParser());
	}
	
	public Attachment2D_v6(String rawXStr, String rawYStr, String rawRotStr, Parser parser) throws BadFormulaException
	{
            this.setLocation(new ValuePoint2D(rawXStr,rawYStr,parser));
            this.setRotCCW(new Value(rawRotStr,parser));
            this.child = null;
            this.parent = null;
            this.setParser(parser);
	}

	public Attachment2D_v6(double newXVal, double newYVal, double newRotCCWVal, Parser parser)
	{
		this.setLocation(new ValuePoint2D(newXVal,newYVal,parser));
		this.setRotCCW(new Value(newRotCCWVal,parser));
		this.child = null;
		this.parent = null;
		this.setParser(parser);
	}
	
	public Attachment2D_v6(Attachment2D_v6 source)
	{
            // New location and rotation objects are built from the source's, while child and
            // parent references are shared with the source. The parser is only copied when it is
            // non-null.
            this.setLocation(new ValuePoint2D(source.getLocation()));
            this.setRotCCW(new Value(source.getRotCCW()));
            if (source.getParser() != null)
                this.setParser(source.getParser());
            this.child = source.child;
            this.parent = source.parent;
	}
        
        // upgrades an attachment from the v5 format
        public Attachment2D_v6(Attachment2D_v5 upgrade, Thing2D_v6 parent)
        {
            // The parser is set first. The upgraded child is then linked back here, and this
            // attachment is registered with the given parent before location and rotation are
            // copied from the old format. The parent field itself is not assigned here.
            this.setParser(upgrade.getParser());
            if (!upgrade.getChild().equals(this))
            {
                Thing2D_v6 t = Thing2D_v6.upgradeFromV5(upgrade.getChild());
                t.setAttach2D(this);
            }
            parent.addAttach2D(this);
            this.setLocation(new ValuePoint2D(upgrade.getLocation()));
            this.setRotCCW(new Value(upgrade.getRotCCW()));
        }
	
	public Attachment2D_v6(Thing2D_v6 parent, Thing2D_v6 child, String rawXStr, String rawYStr, String rawRotStr, Parser parser) throws BadFormulaException
	{
            this.setLocation(new ValuePoint2D(rawXStr,rawYStr,parser));
            this.setRotCCW(new Value(rawRotStr,parser));
            this.setChild(child);
            this.setParent(parent);
            this.setParser(parser);
            // The parent must be non-null here, unlike the numeric constructor below, which skips
            // registration when it is null.
            parent.addAttach2D(this);
	}
	
	public Attachment2D_v6(Thing2D_v6 parent, Thing2D_v6 child, ValuePoint2D newLocation, Value newRotCCW) 
	{
            this.setLocation(new ValuePoint2D(newLocation));
            this.setRotCCW(new Value(newRotCCW));
            this.setChild(child);
            this.setParent(parent);
            parent.addAttach2D(this);
	}
	
	public Attachment2D_v6(Thing2D_v6 parent, Thing2D_v6 child, double newXVal, double newYVal, double newRotCCWVal, Parser parser)
	{
            this.setLocation(new ValuePoint2D(newXVal,newYVal,parser));
            this.setRotCCW(new Value(newRotCCWVal,parser));
            this.setChild(child);
            this.setParent(parent);
            this.setParser(parser);
            if (parent != null) // parent may be null
                    parent.addAttach2D(this);
	}
	
	public void composeWithParentAttachment(Attachment2D_v6 parentA)
	{
		// Folds parentA into this attachment: the new location is parentA's location plus this
		// location rotated by parentA's rotation, and the two rotations add. Example: parentA at
		// (5,5) with rotation 180 and this at (1,0) with rotation 10 give (4,5) and 190.
		double[] v = parentA.getDLocation();
		v = VecMath.add(v, VecMath.apply2DRotationDegrees(parentA.getDRotCCW(),getDLocation()));
		// The location is rebuilt from plain numbers, so any formula it held is replaced, while
		// the rotation is adjusted in place.
		this.location = new ValuePoint2D(v[0],v[1],this.getParser());
		this.rotCCW.addInPlace(parentA.getDRotCCW());
	}
	
	public List<Polygon> getHandledCutoutPolygons()
	{
            List<Polygon> polys = new ArrayList<Polygon>();
            if (child != null) 
            {
                List<Polygon> childPolys = child.getAllCutoutPolygons();
                for (Polygon poly : childPolys)
                {
                    // Rotation comes before the move so each polygon turns about the child's
                    // origin and only then shifts to this location.
                    poly.rotate(rotCCW.getVal());
                    poly.move(this.getLocation().growDim().getDPoint());
                    polys.add(poly);
                }
            }
            return polys;            
	}        
        
	public List<double[]> getCutoutCorners()
	{
		List<double[]> corners = new ArrayList<double[]>();
		
		if (this.getChild() != null)
		{
			// Each corner is padded with z=0 so it can be multiplied by this 3x3 rotation about z,
			// then flattened back and offset by the location.
			Matrix R = VecMath.rotationMatrixViaDegrees(new double[] {0.0,0.0,1.0}, this.getDRotCCW());
						
			// rotate around center (0,0 coordinate of child) using R
			// move each corner by this.getLocation();
			// add this result to the list
			for(double[] p : this.getChild().getCutoutCorners())
			{
				double[][] x = {{p[0]},{p[1]},{0}};
				x = R.times(new Matrix(x)).getArray();
				double[] v = VecMath.getUnTranspose(x);
				v = VecMath.add(v, this.getLocation().growDim().getDPoint());
				corners.add(v);
			}
		}
		
		return corners;
	}
	
	public Map<Thing2D_v6,GeneralPath> getAbsolutePaths(boolean templateItemsAlso)
	{
		// call child's pathGatheringMethod
		Map<Thing2D_v6,GeneralPath> pos = this.getChild().getAbsolutePaths(templateItemsAlso);
		
		// transform each result by this attachment's getThisTransform()
		for(Thing2D_v6 p : pos.keySet())
		{
			GeneralPath gp = pos.get(p);
			gp.transform(this.getThisTransform());
			pos.put(p, gp);
		}
		
		return pos;
	}
	
	public AffineTransform getThisTransform()
	{
		AffineTransform newAt = new AffineTransform();
		
		// this is where we get the rotation matrix
		AffineTransform rot = new AffineTransform();
		
		// Concatenating the rotation after the translation means points are rotated first and then
		// translated. Example: location (3,4) with rotation 90 maps (1,0) to (0,1) and then to
		// (3,5).
		newAt.setToTranslation(this.getDLocation()[0],this.getDLocation()[1]);
		
		rot.setToRotation(Conversions.deg2rad(this.getDRotCCW()));
		newAt.concatenate(rot);
		
		return newAt;
	}
        
        public void fromFace(boolean invertX, boolean invertY)
	{
		// The rotation sign flips only when exactly one axis flips, because one mirror reverses
		// the turning direction while two amount to a half turn. The child must be non-null for
		// the recursion.
		if (invertX)
			location.getX().setValStr(-1.0 * location.getX().getVal().doubleValue());
		if (invertY)
			location.getY().setValStr(-1.0 * location.getY().getVal().doubleValue());
		if (invertX != invertY)
			rotCCW.setValStr(-1.0 * rotCCW.getVal().doubleValue());

		child.fromFace(invertX, invertY);
	}

	public void toFace(boolean invertX, boolean invertY)
	{
		// These are the same sign flips as fromFace, since each flip undoes itself.
		if (invertX)
			location.getX().setValStr(-1.0 * location.getX().getVal().doubleValue());
		if (invertY)
			location.getY().setValStr(-1.0 * location.getY().getVal().doubleValue());
		if (invertX != invertY)
			rotCCW.setValStr(-1.0 * rotCCW.getVal().doubleValue());

		child.toFace(invertX, invertY);		
	}
        
	public void reflectX()
	{
		if (location != null)
		{
                    if (location.getX() != null)
                    {
			// The rotation is only negated, and the child only reflected, when a child exists.
			// Without a child, only x changes sign.
			location.getX().scale(-1.0);
			
			if (child != null)
			{
				child.reflectX();
				rotCCW.scale(-1.0);
			}
                    }
		}
	}
	
	public void reflectY()
	{
		if (location != null)
		{
                    if (location.getY() != null)
                    {
			location.getY().scale(-1.0);
			
			if (child != null)
			{
				child.reflectY();
				rotCCW.scale(-1.0);
			}
                    }
		}
	}
	
	public void reflectFormulaX() throws BadFormulaException
	{
		if (location != null)
		{
                    if (location.getX() != null)
                    {
			// This does the same as reflectX, except that the child is reflected through its
			// formula-aware method.
			location.getX().scale(-1.0);
			
			if (child != null)
			{
				child.reflectFormulaX();
				rotCCW.scale(-1.0);
			}
                    }
		}
	}
	
	public void reflectFormulaY() throws BadFormulaException
	{
            if (location != null)
            {
                if (location.getY() != null)
                {
                    // This mirrors reflectFormulaX on the y axis.
                    location.getY().scale(-1.0);

                    if (child != null)
                    {
                            child.reflectFormulaY();
                            rotCCW.scale(-1.0);
                    }
                }
            }
	}	
	
	public void removeThis()
	{
            // Only the parent's list is updated; this attachment keeps its own parent and child
            // references.
            if (parent != null)
                parent.removeAttach2D(this);
	}
        
	public Attachment2D_v6 copyTo(Thing2D_v6 parent, Thing2D_v6 newChild)
	{
            // The copy shares this attachment's old parent until it is reassigned below. Both the
            // parent and newChild must be non-null.
            Attachment2D_v6 copy = new Attachment2D_v6(this);
            copy.setChild(newChild);
            newChild.setAttach2D(copy);
            copy.setParent(parent);
            parent.addAttach2D(copy);
            
            return copy;
	}
        
        public void fixForRectanglePlacement(Value height, Value width)
        {
            // First make height and width have positive values.
            // Next keep the same relative placement. 
            if (this.getChild() != null)
            {
                // A negative height is made positive, and y is lowered by the same amount so the
                // rectangle covers the same span. Example: y=10, height -4 becomes height 4, y=6,
                // which still spans 6 to 10. Width is handled the same way on x.
                double h = height.getVal().doubleValue();
                if (h < 0)
                {
                    h = -1 * h;
                    height.setValStr(h);
                    this.getLocation().getY().setValStr(this.getLocation().getY().getVal()-h);
                }
                double w = width.getVal().doubleValue();
                if (w < 0)
                {
                    w = -1 * w;
                    width.setValStr(w);
                    this.getLocation().getX().setValStr(this.getLocation().getX().getVal()-w);
                }
            }
        }
        
        public void fromFaceRectHelper(boolean xFaceInvertsSign, boolean yFaceInvertsSign)
	{
            if (this.getChild() != null)
            {
                Rectangle2D.Double r = this.getChild().getRect();
                // Each inverted axis shifts the location back by the child's rectangle size.
                // Example: x=10 with width 3 becomes 7.
                if (xFaceInvertsSign) {this.getLocation().getX().setValStr(this.getLocation().getX().getVal() - r.width);}
                if (yFaceInvertsSign) {this.getLocation().getY().setValStr(this.getLocation().getY().getVal() - r.height);}
            }
	}
        
        public void toFaceRectHelper(boolean xFaceInvertsSign, boolean yFaceInvertsSign)
	{
            if (this.getChild() != null)
            {
                Rectangle2D.Double r = this.getChild().getRect();
                // This applies the same shift as fromFaceRectHelper.
                if (xFaceInvertsSign) {this.getLocation().getX().setValStr(this.getLocation().getX().getVal() - r.width);}
                if (yFaceInvertsSign) {this.getLocation().getY().setValStr(this.getLocation().getY().getVal() - r.height);}
            }
	}
        

}
