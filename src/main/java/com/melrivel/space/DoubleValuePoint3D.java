/*
 * Holds a 3D point as three DoubleValue coordinates and listens to each one, so a change made
 * through a coordinate's setVal reaches the point's own listeners through valueChanged. Setters
 * taking a DoubleValue move that listener from the old coordinate to the new one, while the double
 * setters change coordinates in place. The point also exports to and imports from a map keyed x,
 * y, z.
 */
package com.melrivel.space;

import com.melrivel.logger.Logger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class DoubleValuePoint3D extends ObservableValue implements ValueChangedListener
{
	private DoubleValue x;
	private DoubleValue y;
	private DoubleValue z;

	public DoubleValuePoint3D()
	{
		// Starts at the origin.
		this(0, 0, 0);
	}

	public DoubleValuePoint3D(double[] pt)
	{
		// Needs at least three elements; any beyond the third are ignored.
		this(pt[0], pt[1], pt[2]);
	}

	public DoubleValuePoint3D(double x, double y, double z)
	{
		initX(x);
		initY(y);
		initZ(z);
	}

	/**
	 * Keeps the given objects rather than copies, so changes made to them elsewhere still notify
	 * this point's listeners.
	 */
	public DoubleValuePoint3D(DoubleValue x, DoubleValue y, DoubleValue z)
	{
		initX(x);
		initY(y);
		initZ(z);
	}

	/**
	 * Copies only the current values, so this point does not track later changes to other.
	 */
	public DoubleValuePoint3D(ValuePoint3D other)
	{
		initX(other.getX().getVal());
		initY(other.getY().getVal());
		initZ(other.getZ().getVal());
	}

	/**
	 * Gives the copy its own coordinate objects, so editing one point leaves the other unchanged.
	 */
	private DoubleValuePoint3D(DoubleValuePoint3D other)
	{
		initX(other.x.copy());
		initY(other.y.copy());
		initZ(other.z.copy());
	}

	public DoubleValuePoint3D copy()
	{
		return new DoubleValuePoint3D(this);
	}

	private void initX(DoubleValue x)
	{
		this.x = x;
		this.x.addValueChangedListener(this);
	}

	private void initX(double x)
	{
		this.x = new DoubleValue(x);
		this.x.addValueChangedListener(this);
	}

	private void initY(DoubleValue y)
	{
		this.y = y;
		this.y.addValueChangedListener(this);
	}

	private void initY(double y)
	{
		this.y = new DoubleValue(y);
		this.y.addValueChangedListener(this);
	}

	private void initZ(DoubleValue z)
	{
		this.z = z;
		this.z.addValueChangedListener(this);
	}

	private void initZ(double z)
	{
		this.z = new DoubleValue(z);
		this.z.addValueChangedListener(this);
	}

	/**
	 * Each coordinate is written as its string form in x, y, z order, which importYAML can read
	 * back.
	 */
	public Map<String, Object> exportPD()
	{
		Map<String, Object> valuePointMap = new LinkedHashMap<>();
		valuePointMap.put("x", x.exportPD());
		valuePointMap.put("y", y.exportPD());
		valuePointMap.put("z", z.exportPD());
		return valuePointMap;
	}

	/**
	 * All three keys must be present. Values are read through toString, so a non-numeric one
	 * throws NumberFormatException, and a missing key logs the message and the map and returns
	 * empty.
	 */
	public static Optional<DoubleValuePoint3D> importYAML(Map<String, Object> map) throws NumberFormatException
	{
		if (map.containsKey("x") && map.containsKey("y") && map.containsKey("z"))
		{
			DoubleValue x = new DoubleValue(map.get("x").toString());
			DoubleValue y = new DoubleValue(map.get("y").toString());
			DoubleValue z = new DoubleValue(map.get("z").toString());
			return Optional.of(new DoubleValuePoint3D(x, y, z));
		}
		else
		{
			Logger.getInstance().addEntry("minor", "Bad DoubleValuePoint3D import");
			Logger.getInstance().addEntry("minor", map.toString());
			return Optional.empty();
		}
	}

	@Override
	public void valueChanged(ObservableValue value)
	{
		fireValueChangedListeners();
	}

	public DoubleValue getX()
	{
		return x;
	}

	public double getXVal()
	{
		return x.getVal();
	}

	public void setX(DoubleValue x)
	{
		// Removes this point as a listener from the replaced coordinate before attaching to the
		// new one.
		if (null != this.x)
		{
			this.x.removeValueChangedListener(this);
		}
		initX(x);
	}

	public void setX(double x)
	{
		this.x.setVal(x);
	}

	public DoubleValue getY()
	{
		return y;
	}

	public double getYVal()
	{
		return y.getVal();
	}

	public void setY(DoubleValue y)
	{
		if (null != this.y)
		{
			this.y.removeValueChangedListener(this);
		}
		initY(y);
	}

	public void setY(double y)
	{
		this.y.setVal(y);
	}

	public DoubleValue getZ()
	{
		return z;
	}

	public double getZVal()
	{
		return z.getVal();
	}

	public void setZ(DoubleValue z)
	{
		if (null != this.z)
		{
			this.z.removeValueChangedListener(this);
		}
		initZ(z);
	}

	public void setZ(double z)
	{
		this.z.setVal(z);
	}

	public double[] getPt()
	{
		return new double[]{x.getVal(), y.getVal(), z.getVal()};
	}

	/**
	 * One notification may fire per changed coordinate, up to three in all.
	 */
	public void setPt(double[] pt)
	{
		x.setVal(pt[0]);
		y.setVal(pt[1]);
		z.setVal(pt[2]);
	}

	public void setPt(double x, double y, double z)
	{
		this.x.setVal(x);
		this.y.setVal(y);
		this.z.setVal(z);
	}

	/**
	 * reflect writes the field directly, so negating a coordinate here notifies no listener.
	 */
	public void reflectX()
	{
		x.reflect();
	}

	public void reflectY()
	{
		y.reflect();
	}

	public void reflectZ()
	{
		z.reflect();
	}

	/**
	 * Checks only that the point and its three coordinates are non-null.
	 */
	public static boolean validate(DoubleValuePoint3D p)
	{
		return
				p != null &&
						DoubleValue.validate(p.x) &&
						DoubleValue.validate(p.y) &&
						DoubleValue.validate(p.z);
	}
}
