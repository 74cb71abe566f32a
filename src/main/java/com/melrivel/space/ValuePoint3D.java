/*
 * A 3D point whose coordinates are Value objects, so each one can be a number or a formula
 * evaluated through a Parser, plus an optional exist Value that decides whether the point counts
 * as present. When coordinates are set through the constructors or setters, the point registers
 * itself as a listener on each one and re-fires its own listeners from valueChanged, so observers
 * of the point hear about coordinate edits. Points are built from numbers, arrays, formulas, other
 * points, XML attributes or YAML maps, and exportPD writes them back out as an ordered map.
 * Arithmetic comes in three styles: some methods append to each coordinate's formula text, some
 * swap in new Values built by Value arithmetic and fire listeners once, and the numeric ones
 * evaluate with getVal and write plain numbers back.
 */
package com.melrivel.space;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.coordinatesystem.CoordinateChanger;
import com.melrivel.utils.Constants;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

import toxi.geom.Vec3D;

//TODO test methods add(ValuePoint3D),subtract(ValuePoint3D)
/**
* ValuePoint3D is a modified vec3D using Values as the containers for the point coordinates - allowing for variable and formula
* access.
* Use the toxi library if a high performance calculation is needed.
*
*/
@Persist
public class ValuePoint3D extends ObservableValue implements ValueChangedListener {

	/**
	 * Coordinate Values; initX, initY and initZ attach this point as a listener to each non-null
	 * one.
	 */
	@Persist
    protected Value x, y, z;
	/**
	 * Optional condition read by isExist; null means the point exists.
	 */
	@Persist
    protected Value exist;

	/**
	 * True only for a non-null point whose three coordinates each pass Value.validate; exist is
	 * not checked.
	 */
	public static boolean validate(ValuePoint3D p)
	{
		return (p != null && Value.validate(p.x) && Value.validate(p.y) && Value.validate(p.z));
	}

    public Value getX() {
        return x;
    }

    /**
     * The old coordinate is detached first so this point stops reacting to a Value it no longer
     * holds; setY and setZ follow the same order.
     */
    public void setX(Value x) {
        if (null != this.x) {
            this.x.removeValueChangedListener(this);
        }
        initX(x);
    }

    /**
     * Attaches without detaching, so it is only called from constructors, where there is no
     * previous coordinate, or from setX after the old one was released.
     */
    private void initX(Value x) {
        this.x = x;
        if (null != this.x) {
            this.x.addValueChangedListener(this);
        }
    }

    public Value getY() {
        return y;
    }

    public void setY(Value y) {
        if (null != this.y) {
            this.y.removeValueChangedListener(this);
        }
        initY(y);
    }

    private void initY(Value y) {
        this.y = y;
        if (null != this.y) {
            this.y.addValueChangedListener(this);
        }
    }

    public Value getZ() {
        return z;
    }

    public void setZ(Value z) {
        if (null != this.z) {
            this.z.removeValueChangedListener(this);
        }
        initZ(z);
    }

    private void initZ(Value z) {
        this.z = z;
        if (null != this.z) {
            this.z.addValueChangedListener(this);
        }
    }

	public Value getExist() {
		return this.exist;
	}
	public void setExist(Value val) {
		this.exist = val;
	}
    /**
     * A null exist means the point always exists; otherwise the result is exist's truth value.
     */
    public boolean isExist() {
        if (exist == null) {
            return true;
        }
        return exist.getTruth();
    }

	/**
	 * The point's parser is taken to be x's; an invalid point gets a fresh Parser that no
	 * coordinate uses.
	 */
	public Parser getParser()
	{
		if( validate(this))
		{
			return this.x.getParser();
		}
		return new Parser();
	}

	/**
	 * Pushes the same parser into every non-null coordinate and into exist, so all four formulas
	 * resolve names against one parser.
	 */
	public void setParser(Parser parser)
	{
		if( null != this.x )
		{
			this.x.setParser(parser);
		}
		if( null != this.y )
		{
			this.y.setParser(parser);
		}
		if( null != this.z )
		{
			this.z.setParser(parser);
		}
		if (null != this.exist) {
			this.exist.setParser(parser);
		}
	}

	/**
	 * Creates a ValuePoint3D with empty coordinates.
	 */
	public ValuePoint3D()
	{
        // Starts with three empty Values, each already wired to this point; exist stays null, so
        // isExist reports true.
        initX(new Value());
        initY(new Value());
        initZ(new Value());
        exist = null;
	}

	/**
	 * Creates a ValuePoint3D from another.
	 */
	public ValuePoint3D(ValuePoint3D p)
	{
        // New coordinate Values are built from p's, but exist is the same object as p's exist.
        initX(new Value(p.x));
        initY(new Value(p.y));
        initZ(new Value(p.z));
        this.exist = p.exist;
	}

	/**
	 * Creates a ValuePoint3D from numeric coordinates.
	 * @param x number
	 * @param y number
	 * @param z number
	 */
	public ValuePoint3D(Double x, Double y, Double z, Parser p)
	{
        initX(new Value(x, p));
        initY(new Value(y, p));
        initZ(new Value(z, p));
		this.exist = null;
	}

	/**
	 * Only the first three entries of point are read; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ValuePoint3D(double[] point, Parser p)
	{
		this.initX(new Value((Double) point[0],p));
		this.initY(new Value((Double) point[1],p));
		this.initZ(new Value((Double) point[2],p));
		this.exist = null;
	}

	/**
	 * Creates a ValuePoint3D from existing Values.
	 * @param x reference equation
	 * @param y reference equation
	 * @param z reference equation
	 */
	public ValuePoint3D( Value x, Value y, Value z)
	{
		// The given Values are kept as they are, not copied, so the caller and this point share
		// them.
		this.initX(x);
		this.initY(y);
		this.initZ(z);
		this.exist = null;
	}

	/**
	 * Creates a ValuePoint3D from formula strings.
	 * @param x formula
	 * @param y formula
	 * @param z formula
	 */
	public ValuePoint3D( String x, String y, String z, Parser p)
	throws com.melrivel.exceptions.BadFormulaException
	{
		this.initX( new Value( x, p ) );
		this.initY( new Value( y, p ) );
		this.initZ( new Value( z, p ) );
		this.exist = null;
	}

	public ValuePoint3D(ValuePoint2D p)
	{
        // x and y come from the 2D point, and z is fixed at 0 using the 2D point's parser.
        initX(new Value(p.getX()));
        initY(new Value(p.getY()));
        initZ(new Value(0., p.getParser()));
        this.exist = null;
	}

	/**
	 * Reads x, y and z attributes as formula text; the exist attribute is parsed only when
	 * non-empty, since DOM getAttribute returns an empty string for a missing attribute. A formula
	 * that fails to parse throws BadFormulaException.
	 */
	public static ValuePoint3D importV1(Element doc, Parser parser)
	throws com.melrivel.exceptions.BadFormulaException
	{
		ValuePoint3D v=null;
		Value x = new Value( doc.getAttribute("x"), parser );
		Value y = new Value( doc.getAttribute("y"), parser );
		Value z = new Value( doc.getAttribute("z"), parser );
		if( x != null && y != null && z != null)
		{
			v=new ValuePoint3D(x,y,z);
			if( ! doc.getAttribute("exist").isEmpty() )
			{
				Value exist = new Value(doc.getAttribute("exist"), parser );
				v.setExist( exist );
			}
		}
		return v;
	}

	/**
	 * Reads the same attributes in the same way as importV1.
	 */
	public static ValuePoint3D importV2(Element doc, Parser parser)
	throws com.melrivel.exceptions.BadFormulaException
	{
		ValuePoint3D v=null;
		Value x = new Value( doc.getAttribute("x"), parser );
		Value y = new Value( doc.getAttribute("y"), parser );
		Value z = new Value( doc.getAttribute("z"), parser );
		if( x != null && y != null && z != null)
		{
			v=new ValuePoint3D(x,y,z);
			if( ! doc.getAttribute("exist").isEmpty() )
			{
				Value exist = new Value(doc.getAttribute("exist"), parser );
				v.setExist( exist );
			}
		}
		return v;
	}

	/**
	 * Reads the same attributes in the same way as importV1.
	 */
	public static ValuePoint3D importV3(Element doc, Parser parser)
	throws com.melrivel.exceptions.BadFormulaException
	{
		ValuePoint3D v=null;
		Value x = new Value( doc.getAttribute("x"), parser );
		Value y = new Value( doc.getAttribute("y"), parser );
		Value z = new Value( doc.getAttribute("z"), parser );
		if( x != null && y != null && z != null)
		{
			v=new ValuePoint3D(x,y,z);
			if( ! doc.getAttribute("exist").isEmpty() )
			{
				Value exist = new Value(doc.getAttribute("exist"), parser );
				v.setExist( exist );
			}
		}
		return v;
	}

	/**
	 * Reads the same attributes in the same way as importV1.
	 */
	public static ValuePoint3D importV4(Element doc, Parser parser)
	throws com.melrivel.exceptions.BadFormulaException
	{
		ValuePoint3D v=null;
		Value x = new Value( doc.getAttribute("x"), parser );
		Value y = new Value( doc.getAttribute("y"), parser );
		Value z = new Value( doc.getAttribute("z"), parser );
		if( x != null && y != null && z != null)
		{
			v=new ValuePoint3D(x,y,z);
			if( ! doc.getAttribute("exist").isEmpty() )
			{
				Value exist = new Value(doc.getAttribute("exist"), parser );
				v.setExist( exist );
			}
		}
		return v;
	}

	/**
	 * Reads the same attributes in the same way as importV1.
	 */
	public static ValuePoint3D importV5(Element doc, Parser parser)
    throws com.melrivel.exceptions.BadFormulaException
    {
        ValuePoint3D v=null;
        Value x = new Value( doc.getAttribute("x"), parser );
        Value y = new Value( doc.getAttribute("y"), parser );
        Value z = new Value( doc.getAttribute("z"), parser );
        if( x != null && y != null && z != null)
        {
            v=new ValuePoint3D(x,y,z);
            if( ! doc.getAttribute("exist").isEmpty() )
            {
                Value exist = new Value(doc.getAttribute("exist"), parser );
                v.setExist( exist );
            }
        }
        return v;
    }

	/**
	 * All three keys x, y and z are required. Each value is turned into formula text with
	 * toString, so a YAML number 2 and a string "a+1" are both accepted. exist is optional and is
	 * skipped when absent or null.
	 */
	public static ValuePoint3D importYAML(Map<String, Object> map, Parser parser)
	throws BadFormulaException
	{
		ValuePoint3D v = null;
		Value x, y, z;

		if (map.containsKey("x") && map.containsKey("y") && map.containsKey("z"))
		{
			x = new Value(map.get("x").toString(), parser);
			y = new Value(map.get("y").toString(), parser);
			z = new Value(map.get("z").toString(), parser);

			if( x != null && y != null && z != null)
			{
				v = new ValuePoint3D(x,y,z);
				if (map.containsKey("exist") && map.get("exist") != null)
				{
					Value exist = new Value(map.get("exist").toString(), parser );
					v.setExist(exist);
				}
			}
		}

		// A missing coordinate key leaves v null, and both the failure and the whole map are
		// logged before null is returned.
		if (v == null)
		{
			Logger.getInstance().addEntry("minor", "Bad ValuePoint3D import");
			Logger.getInstance().addEntry("minor", map.toString());
		}

		return v;
	}

	/**
	 * LinkedHashMap keeps the key order x, y, z, exist. exist is written only when present,
	 * matching importYAML, which treats it as optional.
	 */
	public Map<String, Object> exportPD()
	{
		Map<String, Object> valuePointMap = new LinkedHashMap<String, Object>();
		valuePointMap.put("x", this.getX().exportPD());
		valuePointMap.put("y", this.getY().exportPD());
		valuePointMap.put("z", this.getZ().exportPD());
		if(  this.getExist() != null )
		{
			valuePointMap.put("exist", this.getExist().exportPD());
		}
		return valuePointMap;
	}

    /**
     * False for an invalid point, so a null coordinate never reaches isNumeric.
     */
    public boolean isNumeric() {
        return( validate( this )
                && this.x.isNumeric()
                && this.y.isNumeric()
                && this.z.isNumeric()
                );
    }

    /**
     * Evaluates each coordinate now; the array is a snapshot and does not follow later formula
     * changes.
     */
    public double[] getDPoint() {
        double[] vec = {this.x.getVal(), this.y.getVal(), this.z.getVal()};
        return vec;
    }

    public float[] getFPoint() {
        float[] vec = {this.x.getVal().floatValue(), this.y.getVal().floatValue(), this.z.getVal().floatValue()};
        return vec;
    }

    /**
     * The same numbers as a 3x1 column matrix.
     */
    public double[][] getTDPoint() {
        double[][] vec = {{this.x.getVal()}, {this.y.getVal()}, {this.z.getVal()}};
        return vec;
    }

    /**
     * The coordinates are evaluated, transformed as numbers and written back as numbers, so any
     * formula in them is replaced by its current result.
     */
    public void applyTransform(Transform3D transform) {
        double[] v = getDPoint();
        v = transform.applyToVector(v);
        this.x.setValStr(v[0]);
        this.y.setValStr(v[1]);
        this.z.setValStr(v[2]);
    }

    /**
     * Same evaluate, apply and write-back sequence as applyTransform, using a coordinate-system
     * change.
     */
    public void applyTransform(CoordinateChanger changer) {
        double[] v = getDPoint();
        v = changer.applyTo(v);
        this.x.setValStr(v[0]);
        this.y.setValStr(v[1]);
        this.z.setValStr(v[2]);
    }

    /**
     * Same sequence, using the transform's inverse.
     */
    public void applyInverseTransform(Transform3D transform) {
        double[] v = getDPoint();
        v = transform.applyInverseToVector(v);
        this.x.setValStr(v[0]);
        this.y.setValStr(v[1]);
        this.z.setValStr(v[2]);
    }

	/**
	 * Scales this uniformly
	 * @param fac scale factor
	 */
	public void scale( Double fac )
	{
		// Wraps each formula rather than evaluating it, so the point stays symbolic. For example,
		// x = "a+b" with fac 2.0 becomes "(a+b)*(2.0)"; the parentheses stop it being read as
		// a+b*2.
		try {
			x.setValStr("(".concat(x.getValStr()).concat(")*(").concat(fac.toString()).concat(")"));
			y.setValStr("(".concat(y.getValStr()).concat(")*(").concat(fac.toString()).concat(")"));
			z.setValStr("(".concat(z.getValStr()).concat(")*(").concat(fac.toString()).concat(")"));
		} catch (BadFormulaException ex) {
			Logger.getInstance().addEntry( "debug", "should never get this exception here." );
		}
	}

	/**
	 * Scales this uniformly
	 * @param fac scale factor
	 */
	public void scale( Value fac )
	{
		// Each coordinate is replaced by a new Value from multiply and wired in through setX.
		// Listeners are fired once, after all three axes are scaled.
		this.x.removeValueChangedListener(this);
		this.setX( this.x.multiply(fac));
		this.y.removeValueChangedListener(this);
		this.setY( this.y.multiply(fac));
		this.z.removeValueChangedListener(this);
		this.setZ(this.z.multiply(fac));
		this.fireValueChangedListeners();
	}

	/**
	 * Scales this uniformly
	 * @param ValStr scale factor formula
	 */
	public void scale( String ValStr )
	throws BadFormulaException
	{
		// The factor formula is parsed with x's parser, so it shares the point's variables.
		scale( new Value( ValStr, this.x.getParser() ) );
	}

	/**
	 * Adds a uniform value to each of the channels of this point.
	 * @param val value to add
	 */
        public void add( Double val )
	{
		// A null or zero offset leaves the formulas untouched instead of appending "+0.0". For
		// example, "a" with 1.5 becomes "a+1.5".
		if( val != null && val.doubleValue() != 0.0 )
		{
		    try {
			this.x.setValStr(this.x.getValStr().concat("+").concat(val.toString()));
			this.y.setValStr(this.y.getValStr().concat("+").concat(val.toString()));
			this.z.setValStr(this.z.getValStr().concat("+").concat(val.toString()));
		    } catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("debug", "should never get this exception here");
		    }
		}
	}

    /**
     * Numeric: each coordinate is evaluated, offset and stored as a plain number. For example, x
     * evaluating to 2 with val[0] = 0.5 becomes 2.5. val needs at least three entries.
     */
    public void addInPlace(double[] val) {
        if (val != null) {
            this.x.setValStr(this.x.getVal().doubleValue() + val[0]);
            this.y.setValStr(this.y.getVal().doubleValue() + val[1]);
            this.z.setValStr(this.z.getVal().doubleValue() + val[2]);
        }
    }

    /**
     * Sets the three coordinates to these numbers, replacing any formulas.
     */
    public void setValStr(double[] v) {
        // v needs at least three entries; any later ones are ignored.
        this.x.setValStr(v[0]);
        this.y.setValStr(v[1]);
        this.z.setValStr(v[2]);
    }

    /**
     * Mirror of addInPlace that subtracts each entry of val.
     */
    public void substractInPlace(double[] val) {
        if (val != null) {
            this.x.setValStr(this.x.getVal().doubleValue() - val[0]);
            this.y.setValStr(this.y.getVal().doubleValue() - val[1]);
            this.z.setValStr(this.z.getVal().doubleValue() - val[2]);
        }
    }

	/**
	 * Adds a uniform value to each of the channels of this point.
	 * @param val value to add
	 */
	public void add( Value val )
	{
		// val's formula text is appended without parentheses, so "a" plus "b-c" gives "a+b-c", and
		// later edits to val do not reach this point.
		if( val != null)
		{
		    try {
			this.x.setValStr(this.x.getValStr().concat("+").concat(val.getValStr()));
			this.y.setValStr(this.y.getValStr().concat("+").concat(val.getValStr()));
			this.z.setValStr(this.z.getValStr().concat("+").concat(val.getValStr()));
		    } catch (BadFormulaException ex) {
			Logger.getInstance().addEntry("debug", "Should never get this exception here");
		    }
		}
	}

	/**
	 * Adds a ValuePoint3D to this.
	 * @param p argument point
	 */
	public void add( ValuePoint3D p )
	{
		// Each coordinate is replaced by the Value sum built by Value.add, and listeners are fired
		// once after all three axes change.
		if( p != null )
		{
			this.x.removeValueChangedListener(this);
			this.setX( this.x.add(p.x));
			this.y.removeValueChangedListener(this);
			this.setY(this.y.add(p.y));
			this.z.removeValueChangedListener(this);
			this.setZ(this.z.add(p.z));
			this.fireValueChangedListeners();
		}
	}

	/**
	 * Mirror of add(ValuePoint3D), built with Value.subtract.
	 */
	public void subtract( ValuePoint3D p )
	{
		if( p != null)
		{
			this.x.removeValueChangedListener(this);
			this.setX( this.x.subtract(p.x));
			this.y.removeValueChangedListener(this);
			this.setY(this.y.subtract(p.y));
			this.z.removeValueChangedListener(this);
			this.setZ(this.z.subtract(p.z));
			this.fireValueChangedListeners();
		}
	}


	/**
	 * @param p input point
	 * @return the dot product of this and p
	 */
	public Value dot( ValuePoint3D p )
	{
		// Builds the Value x*p.x + y*p.y + z*p.z; nothing is evaluated until getVal is called.
		return( this.x.multiply(p.x).add(this.y.multiply(p.y)).add(this.z.multiply(p.z)) );
	}

	/**
	 * @param p input point
	 * @return a new point holding the cross product of this and p
	 */
	public ValuePoint3D cross( ValuePoint3D p )
	{
		// The result starts as a copy of this point, and its coordinates are then overwritten with
		// the cross-product Values. For example, (1,0,0) x (0,1,0) gives x = 0*0-0*1 = 0, y =
		// 0*0-1*0 = 0 and z = 1*1-0*0 = 1.
		ValuePoint3D newP = new ValuePoint3D(this);
		newP.x = ((this.y.multiply(p.z)).subtract(this.z.multiply(p.y)));
		newP.y = ((this.z.multiply(p.x)).subtract(this.x.multiply(p.z)));
		newP.z = ((this.x.multiply(p.y)).subtract(this.y.multiply(p.x)));

		return newP;
	}

	/**
	 * @return returns the distance of the point from the origin
	 */
	public Value magnitude()
	{
		// Builds sqrt(x^2 + y^2 + z^2) as a Value, so (3,4,0) yields 5. Null is returned only when
		// power throws BadFormulaException.
		try
		{
			return( (this.getX().power("2").add(this.getY().power("2")).add(this.getZ().power("2"))).sqrt() );
		} catch(BadFormulaException ex)
		{
			Logger.getInstance().addEntry("debug", "Should never get this exception");
		}
		return null;
	}

	/**
	 * @return returns true if the point has unit length
	 */
	public Boolean isUnit()
	{
		// True when the evaluated magnitude lies within Constants.eps of 1.
		Value mag = this.magnitude();

		if( Math.abs( mag.subtract(1.0).getVal() ) < Constants.eps )
		{
			return true;
		}
		return false;
	}

	/**
	 * @param tolerance How close to 1 must the magnitude be to return true?
	 * @return returns true if the point has unit length
	 */
	public Boolean isUnit(double tolerance)
	{
		// For example, a magnitude of 1.05 with tolerance 0.1 gives |0.05| < 0.1, so the result is
		// true.
		Value mag = this.magnitude();

		if( Math.abs( mag.subtract(1.0).getVal() ) < tolerance )
		{
			return true;
		}
		return false;
	}

	/**
	 * A single empty coordinate is enough to make the point count as empty.
	 */
	public boolean isEmpty()
	{
		return( this.x.isEmpty() || this.y.isEmpty() || this.z.isEmpty() );
	}

	/**
	 * Normalize this vector.
	 * @return true if the point could be normalized.  false otherwise.
	 */
	public Boolean normalize()
	{
		// A zero magnitude leaves the point unchanged and returns false. A magnitude of exactly 1
		// returns true without rewriting anything. Otherwise each axis is divided by the magnitude
		// Value, so (3,4,0) becomes (0.6,0.8,0).
		Value mag = this.magnitude();

		if( mag.getVal() != 0.0 )
		{
			if( mag.getVal() != 1.0 )
			{
				this.x.removeValueChangedListener(this);
				this.setX(this.x.divide(mag));
				this.y.removeValueChangedListener(this);
				this.setY(this.y.divide(mag));
				this.z.removeValueChangedListener(this);
				this.setZ(this.z.divide(mag));
				this.fireValueChangedListeners();
			}
			return true;
		}
		return false;
	}

	/**
	 * @param p comparison point
	 * @return the angle between two points in radians
	 */
	public Value angle( ValuePoint3D p )
	{
		// acos of dot over the product of the magnitudes; (1,0,0) and (0,1,0) give acos(0) = pi/2.
		return( this.dot(p).divide( (this.magnitude().multiply(p.magnitude()))).acos() );
	}

	/**
	 * @param v0 vector being projected
	 * @param v1 vector being projected on
	 * @return the projection of v0 onto the direction of v1
	 */
	public static ValuePoint3D project(ValuePoint3D v0, ValuePoint3D v1)
	{
		// The result is v1's unit direction scaled by (v0 . v1)/|v1|. For example, v0 = (2,3,0)
		// and v1 = (0,5,0) give 15/5 = 3 along (0,1,0), which is (0,3,0).
		ValuePoint3D proj = new ValuePoint3D(v1);

		proj.normalize();
		proj.scale(v0.dot(v1).divide(v1.magnitude()));

		return proj;
	}

	/**
	 * @param p Second point
	 * @return The distance between this and p
	 */
	public Value dist(ValuePoint3D p)
	{
		// tmp is a separate point, so subtract swaps tmp's coordinate fields and leaves p's own
		// fields alone.
		ValuePoint3D tmp = new ValuePoint3D(p);
		tmp.subtract(this);
		return tmp.magnitude();
	}

    @Override
	public String toString()
	{
		// Shows the evaluated numbers, not the formulas, after a leading ": ".
		return ( ": (" + this.getX().getVal() + ", " + this.getY().getVal() + ", " + this.getZ().getVal() + ")" );
	}

    /**
     * Goes through float precision because Vec3D stores floats.
     */
    public Vec3D getVec3D() {
        float[] v = this.getFPoint();
        v = Arrays.copyOf(v, 3);
        return new Vec3D(v[0], v[1], v[2]);
    }

    public ValuePoint3D copy() {
        return new ValuePoint3D(this);
    }

    /**
     * Receives changes from the coordinates wired up in initX, initY and initZ and passes them on
     * to this point's own listeners.
     */
    @Override
    public final void valueChanged(ObservableValue value) {
        this.fireValueChangedListeners();
    }

    /**
     * Origin with numeric coordinates bound to the given parser.
     */
    public static ValuePoint3D zero(Parser parser) {
        return new ValuePoint3D(0., 0., 0., parser);
    }
}
