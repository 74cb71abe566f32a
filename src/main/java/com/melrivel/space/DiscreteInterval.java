/*
 * Keeps a closed range of integers [min, max] that grows to cover added numbers, with both ends
 * null meaning empty. contains, intersects, liesBefore and liesAfter all test against this range,
 * and the move methods shift the ends while keeping min no greater than max.
 */
package com.melrivel.space;

public class DiscreteInterval
{
	/**
	 * Both null means empty; addToInterval sets both on the first add.
	 */
	private Integer min, max;

	public DiscreteInterval()
	{
		this.min = null;
		this.max = null;
	}

	public DiscreteInterval(int min, int max)
	{
		this.min = min;
		this.max = max;
	}

	public int getMin()
	{
		return min;
	}

	public int getMax()
	{
		return max;
	}

	/**
	 * Widens the range just enough to cover sideNumber: from empty, adding 5 gives [5,5], then 2
	 * gives [2,5], and 3 changes nothing because it is already contained.
	 */
	public void addToInterval(int sideNumber)
	{
		if (!contains(sideNumber))
		{
			if (min == null || sideNumber < min)
			{
				min = sideNumber;
			}
			if (max == null || sideNumber > max)
			{
				max = sideNumber;
			}
		}
	}

	public boolean intersects(DiscreteInterval other)
	{
		// Walks every integer of other from min to max and stops at the first one this interval
		// contains, so the cost grows with other's length.
		for (int i=other.min; i<=other.max; i++)
		{
			if (this.contains(i))
			{
				return true;
			}
		}
		return false;
	}

	public boolean liesBefore(DiscreteInterval other)
	{
		// True only when there is no overlap and this ends before other starts, e.g. [1,3] before
		// [5,8].
		return !this.intersects(other) && this.max < other.min;
	}

	public boolean liesAfter(DiscreteInterval other)
	{
		return !this.intersects(other) && this.min > other.max;
	}

	public void moveBy(int delta)
	{
		// The end that moves away from the other goes first, so neither is clamped by the other's
		// old place: moveBy(10) on [2,5] yields [12,15].
		if (delta > 0)
		{
			moveMaxBy(delta);
			moveMinBy(delta);
		}
		else
		{
			moveMinBy(delta);
			moveMaxBy(delta);
		}
	}

	public void moveMinBy(int delta)
	{
		if (min != null)
		{
			// Clamped so min never rises above max: moving [2,5] by 10 gives min 5, which is why
			// moveBy moves max first.
			min = Math.min(max, min + delta);
		}
	}

	public void moveMaxBy(int delta)
	{
		if (max != null)
		{
			// Clamped so max never falls below min: moving [2,5] by -10 gives max 2.
			max = Math.max(min, max + delta);
		}
	}

	public boolean contains(int number)
	{
		return min != null && max != null && min <= number && max >= number;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 59 * hash + this.min;
		hash = 59 * hash + this.max;
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final DiscreteInterval other = (DiscreteInterval) obj;
		return this.min.equals(other.min) && this.max.equals(other.max);
	}

	@Override
	public String toString() {
		if (min != null && max != null)
		{
			return "Interval{" +
				"min=" + min +
				", max=" + max +
				'}';
		}
		return "Empty Interval";
	}
}
