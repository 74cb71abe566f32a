/*
 * Base for part-number values that notify observers when they change. Subclasses supply the text,
 * formula, copy, concatenation and export. register calls the new observer at once, while
 * registerQuietly does not. changed() calls each valid observer and then drops the invalid ones.
 */
package com.melrivel.things.partnumber;

import com.melrivel.formula.Parser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AbstractPartnumber
{

	private final Set<IPartnumberChangedObserver> observers = new HashSet<>();

	/**
	 * Does nothing here, and ParsedPartnumber overrides it to switch parsers.
	 */
	public void setParser(Parser parser)
	{
	}

	public abstract AbstractPartnumber copy();

	public static AbstractPartnumber empty()
	{
		return new NoPartnumber();
	}

	// what if getPartnumber() returns null?
	public abstract boolean isEmpty();

	public abstract String getPartnumber();

	public abstract String getPartnumberFormula();

	public abstract AbstractPartnumber concat(String addition);

	public void register(IPartnumberChangedObserver observer)
	{
		observers.add(observer);
		observer.changed(this);
	}

	public void registerQuietly(IPartnumberChangedObserver observer)
	{
		observers.add(observer);
	}

	public void unregister(IPartnumberChangedObserver observer)
	{
		observers.remove(observer);
	}

	public void unregisterAll()
	{
		observers.clear();
	}

	void changed()
	{
		// Iterates over a copy, so observers may register or unregister during their callbacks
		// without disturbing the loop.
		ArrayList<IPartnumberChangedObserver> localObs = new ArrayList<>(observers);
		int i = localObs.size();
		while (--i >= 0)
		{
			IPartnumberChangedObserver obs = localObs.get(i);
			if (obs.valid())
			{
				obs.changed(this);
			}
		}
		// Pruning runs after the notifications, so an observer that becomes invalid inside its own
		// callback is removed too.
		observers.removeIf(observer -> !observer.valid());
	}

	public abstract void exportToMap(Map<String, Object> map);

	@Override
	public String toString()
	{
		// Returns whatever the subclass gives, which may be null.
		return getPartnumber();
	}
}
