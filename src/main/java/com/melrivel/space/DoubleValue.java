/*
 * Wraps one mutable double that notifies its ObservableValue listeners when setVal changes it, and
 * converts to and from the string and YAML forms used for saving.
 */
package com.melrivel.space;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.logger.Logger;

import java.util.Optional;

/**
 * a mutable double.
 */
@Persist(type = Persist.PersistType.SINGLE)
public class DoubleValue extends ObservableValue implements HasDoubleVal
{
	@Persist
	private double val;

	public DoubleValue()
	{
		this.val = 0;
	}

	public DoubleValue(double val)
	{
		this.val = val;
	}

	public DoubleValue(String val) throws NumberFormatException
	{
		this.val = Double.parseDouble(val);
	}

	public DoubleValue copy()
	{
		return new DoubleValue(val);
	}

	@Override
	public DoubleValue clone() throws CloneNotSupportedException
	{
		return new DoubleValue(val);
	}

	@Override
	public Double getVal() {
		return val;
	}

	@Override
	public void setVal(Double val) {
		setVal(val.doubleValue());
	}

	/**
	 * Listeners fire only if the new value differs from the old one by ScalarMath.equal, so
	 * setting the same value again stays silent.
	 */
	public void setVal(double val) {
		double oldVal = this.val;
		this.val = val;
		if (!ScalarMath.equal(this.val, oldVal))
		{
			fireValueChangedListeners();
		}
	}

	/**
	 * add and reflect write the field directly, so unlike setVal they notify no listener.
	 */
	public void add(double v)
	{
		this.val += v;
	}

	public void reflect()
	{
		this.val *= -1;
	}

	/**
	 * Accepts an Integer, a Double or a numeric String; a String that does not parse throws
	 * NumberFormatException, and any other type is logged at debug level and yields empty.
	 */
	public static Optional<DoubleValue> importYAML(Object value) throws NumberFormatException
	{
		if (value instanceof Integer)
		{
			return Optional.of(new DoubleValue((double) ((Integer) value)));
		}
		else if (value instanceof Double)
		{
			return Optional.of(new DoubleValue((double) ((Double) value)));
		}
		else if (value instanceof String)
		{
			return Optional.of(new DoubleValue((String) value));
		}
		else
		{
			Logger.getInstance().addEntry("debug", "could not read value from " + value.getClass().getName());
			return Optional.empty();
		}
	}

	public String exportPD()
	{
		return Double.toString(val);
	}

	public static boolean validate(DoubleValue v)
	{
		return v != null;
	}

	public boolean duplicates(DoubleValue value)
	{
		return
				DoubleValue.validate(this) &&
						DoubleValue.validate(value) &&
						ScalarMath.equal(this.val, value.val);
	}

	/**
	 * Skips both the change check and the listener notification that setVal does.
	 */
	@Override
	public void setValQuietly(Double val) {
		this.val = val;
	}
}
