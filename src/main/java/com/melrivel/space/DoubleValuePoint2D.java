/*
 * Holds a 2D point as two DoubleValue coordinates and registers itself as a listener on each, so a
 * change made through a coordinate's setVal is passed on to the point's own listeners via
 * valueChanged. Setters that take a DoubleValue move that listener from the old coordinate to the
 * new one, while the double setters change the existing coordinate in place. Import and export go
 * through maps or lists of the coordinates' string or number forms.
 */
package com.melrivel.space;

import com.melrivel.logger.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class DoubleValuePoint2D extends ObservableValue implements ValueChangedListener
{
	private DoubleValue x;
	private DoubleValue y;

	public DoubleValuePoint2D()
	{
		x = new DoubleValue(0);
		y = new DoubleValue(1);
	}

	public DoubleValuePoint2D(double[] pt)
	{
		this(pt[0], pt[1]);
	}

	public DoubleValuePoint2D(double x, double y)
	{
		this(new DoubleValue(x), new DoubleValue(y));
	}

	/**
	 * The given DoubleValues are kept, not copied, so later changes the caller makes to them also
	 * reach this point's listeners.
	 */
	public DoubleValuePoint2D(DoubleValue x, DoubleValue y)
	{
		initX(x);
		initY(y);
	}

	/**
	 * Reads only the current values into fresh DoubleValues, so this point does not follow later
	 * changes to other.
	 */
	public DoubleValuePoint2D(ValuePoint2D other)
	{
		initX(other.getX().getVal());
		initY(other.getY().getVal());
	}

	/**
	 * Copies each coordinate, so the new point listens to its own values and stays independent of
	 * other.
	 */
	private DoubleValuePoint2D(DoubleValuePoint2D other)
	{
		initX(other.x.copy());
		initY(other.y.copy());
	}

	public DoubleValuePoint2D copy()
	{
		return new DoubleValuePoint2D(this);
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

	/**
	 * Keys come out in x, y order, each value as the string from DoubleValue.exportPD, which
	 * importYAML(Map) can parse back.
	 */
	public Map<String, Object> exportPD()
	{
		Map<String, Object> valuePointMap = new LinkedHashMap<>();
		valuePointMap.put("x", x.exportPD());
		valuePointMap.put("y", y.exportPD());
		return valuePointMap;
	}

	/**
	 * Both keys are required. Each value is read through its toString, so numbers and numeric
	 * strings both work, and a value that does not parse throws NumberFormatException. A missing
	 * key logs the message and the map and gives empty.
	 */
	public static Optional<DoubleValuePoint2D> importYAML(Map<String, Object> map) throws NumberFormatException
	{
		if (map.containsKey("x") && map.containsKey("y"))
		{
			DoubleValue x = new DoubleValue(map.get("x").toString());
			DoubleValue y = new DoubleValue(map.get("y").toString());
			return Optional.of(new DoubleValuePoint2D(x, y));
		}
		else
		{
			Logger.getInstance().addEntry("minor", "Bad DoubleValuePoint2D import");
			Logger.getInstance().addEntry("minor", map.toString());
			return Optional.empty();
		}
	}

	/**
	 * Reads element 0 as x and element 1 as y; if either is not an Integer, Double or String the
	 * result is empty.
	 */
	public static Optional<DoubleValuePoint2D> importYAML(List pointList) throws NumberFormatException
	{
		Optional<DoubleValue> x, y;
		x = DoubleValue.importYAML(pointList.get(0));
		y = DoubleValue.importYAML(pointList.get(1));
		if (x.isPresent() && y.isPresent()) {
			return Optional.of(new DoubleValuePoint2D(x.get(), y.get()));
		}
		return Optional.empty();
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
		// Detaches from the old coordinate first so it no longer triggers this point's listeners.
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

	public double[] getPt()
	{
		return new double[]{x.getVal(), y.getVal()};
	}

	public void setPt(double[] pt)
	{
		setPt(pt[0], pt[1]);
	}

	/**
	 * Each coordinate that actually changes fires its own notification, so the point's listeners
	 * can be told twice.
	 */
	public void setPt(double x, double y)
	{
		this.x.setVal(x);
		this.y.setVal(y);
	}

	/**
	 * Uses DoubleValue.add, which notifies no listener; the same holds for reflectX and reflectY.
	 */
	public void addInPlace(double [] pt)
	{
		this.x.add(pt[0]);
		this.y.add(pt[1]);
	}

	public void reflectX()
	{
		x.reflect();
	}

	public void reflectY()
	{
		y.reflect();
	}

	public void rotate(double rotDegrees)
	{
		// Rotates the current pair by rotDegrees with VecMath.apply2DRotationDegrees and writes
		// the result back through setPt, so listeners are notified.
		setPt(VecMath.apply2DRotationDegrees(rotDegrees, getPt()));
	}

	public static boolean validate(DoubleValuePoint2D p)
	{
		return
				p != null &&
						DoubleValue.validate(p.x) &&
						DoubleValue.validate(p.y);
	}

	/**
	 * True only when both points and all their coordinates are non-null and each coordinate
	 * matches by ScalarMath.equal.
	 */
	public boolean duplicates(DoubleValuePoint2D p)
	{
		return
				DoubleValuePoint2D.validate(this) &&
						DoubleValuePoint2D.validate(p) &&
						this.x.duplicates(p.x) &&
						this.y.duplicates(p.y);
	}

	public double[] getDPoint()
	{
		return new double[] {getXVal(), getYVal()};
	}

	@Override
	public String toString()
	{
		return "Point2D:(" + x.getVal() + ", " + y.getVal() + ")";

	}
}
