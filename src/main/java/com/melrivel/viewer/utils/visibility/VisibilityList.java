/*
 * Holds an ordered list of visibilities, where addVisibility keeps out null and duplicate entries.
 * It judges a single visibility by weighing priorities: the strongest entry that satisfies it
 * against the weakest entry that rejects it. Lists compare by mutual satisfaction. Export and
 * import map the list to a nested "Visibility List" structure, built from each entry's exportPD
 * and rebuilt through VisibilityFactory, where a missing key stands for a list holding only an
 * UnrestrictedVisibility.
 */
package com.melrivel.viewer.utils.visibility;

import com.melrivel.logger.Logger;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VisibilityList
{
	private final List<Visibility> visibilities;

	public VisibilityList()
	{
		// The no-argument list starts empty, and an empty list satisfies no visibility.
		this(false);
	}

	public VisibilityList(boolean unrestricted)
	{
		visibilities = new ArrayList<>();

		if (unrestricted)
		{
			visibilities.add(new UnrestrictedVisibility());
		}
	}

	public VisibilityList(Collection<Visibility> visibilities)
	{
		this.visibilities = new ArrayList<>(visibilities);
	}

	public VisibilityList(Visibility visibility)
	{
		visibilities = new ArrayList<>();
		visibilities.add(visibility);
	}

	public boolean satisfies(Visibility restriction)
	{
		// Largest is the highest priority among entries that satisfy the restriction, smallest the
		// lowest among those that reject it; each keeps its start value when no entry qualifies,
		// so an empty list always fails.
		Integer largest = Integer.MIN_VALUE;
		Integer smallest = Integer.MAX_VALUE;

		for (Visibility visibility : visibilities)
		{
			if(visibility.satisfies(restriction) && visibility.getPriority() > largest)
				largest = visibility.getPriority();
			if(visibility.rejects(restriction) && visibility.getPriority() < smallest)
				smallest = visibility.getPriority();
		}

		// Example: [Restricted("A","x") 1000, Reverse(Category "A") -100] against
		// Restricted("A","x") gives 1000 and -100, sum 900, so true; [Unrestricted 1,
		// Reverse(Category "A") -100] against Category "A" gives 1 + (-100), so false. With no
		// rejecting entry smallest stays Integer.MAX_VALUE and any satisfying positive priority
		// wins.
		if(largest > 0)
		{
			if(smallest > 0)
				return true;
			else
				return (largest + smallest) > 0;
		}
		return false;
	}

	public boolean satisfies(final VisibilityList other)
	{
		// Every entry of other must be satisfied; an empty other is satisfied trivially.
		return other.visibilities.stream().allMatch(this::satisfies);
	}
	
	public boolean hasVisibility(final Visibility other)
	{
		return visibilities.stream().anyMatch(visibility -> visibility.equals(other));
	}

	public boolean addVisibility(Visibility visibility)
	{
		boolean addedVisibility = false;

		// Duplicates are judged by the entries' equals.
		if (visibility != null && !visibilities.contains(visibility))
		{
			visibilities.add(visibility);
			addedVisibility = true;
		}

		return addedVisibility;
	}

	public void addAll(VisibilityList visibilityList)
	{
		for(Visibility v : visibilityList.visibilities)
		{
			addVisibility(v);
		}
	}

	public void addAll(List<Visibility> visibilities)
	{
		for(Visibility visibility : visibilities)
		{
			addVisibility(visibility);
		}
	}

	public void removeAll(VisibilityList visibilityList)
	{
		int idx = visibilityList.visibilities.size();
		while (--idx >= 0)
		{
			removeVisibility(visibilityList.visibilities.get(idx));
		}
	}

	public void clearVisibilities()
	{
		visibilities.clear();
	}

	public boolean isEmpty()
	{
		return visibilities.isEmpty();
	}

	public void setToAny()
	{
		visibilities.clear();
		visibilities.add(new UnrestrictedVisibility());
	}

	public void setToList(VisibilityList list)
	{
		visibilities.clear();
		// Shares the other list's entry objects instead of copying them, and skips the null and
		// duplicate checks of addVisibility.
		visibilities.addAll(list.visibilities);
	}

	public void setToVisibility(Visibility visibility)
	{
		visibilities.clear();
		visibilities.add(visibility);
	}

    public void removeVisibility(Visibility visibility)
    {
        int idx = visibilities.size();
        // An entry matches only if it has the argument's exact class and satisfies it, or, for
        // reverse entries, if the wrapped visibilities do; every match is removed. E.g. removing
        // Category "A" drops Category "A" but leaves Restricted("A","x").
        while (--idx >= 0)
        {
			Visibility vis = visibilities.get(idx);
			if(vis instanceof ReverseVisibility)
			{
				if(visibility instanceof ReverseVisibility)
				{
					Visibility nrVis = ((ReverseVisibility) vis).getNegativeVisibility();
					Visibility nrVisibility = ((ReverseVisibility) visibility).getNegativeVisibility();
					if(nrVis.getClass().equals(nrVisibility.getClass()) && nrVis.satisfies(nrVisibility))
					{
						visibilities.remove(vis);
					}
				}
			}
			else
			{
				if (vis.getClass().equals(visibility.getClass()) && vis.satisfies(visibility))
				{
					visibilities.remove(vis);
				}
			}
        }
    }

	public void exportToMap(Map<String,Object> exportMap)
	{
		// A single Unrestricted entry writes nothing, and import turns a missing
		// key into Unrestricted. An empty list is written with no entries and read back as empty.
		if(!(visibilities.size() == 1 && visibilities.get(0) instanceof UnrestrictedVisibility))
		{
			// Produces {Visibility List={Visibilities=[...]}} with one exportPD map per entry in
			// list order.
			List<Map<String,Object>> visList = new ArrayList<>();
			for (Visibility vis : visibilities)
				visList.add(vis.exportPD());

			Map<String, Object> map = new LinkedHashMap<>();
			map.put("Visibilities", visList);

			exportMap.put("Visibility List",map);
		}
	}

	public static VisibilityList importFromMap(Map<String,Object> importMap)
	{
		VisibilityList list = new VisibilityList(false);

		if(importMap.containsKey("Visibility List"))
		{
			Map<String, Object> visMap = (Map<String, Object>) importMap.get("Visibility List");
			if(visMap.containsKey("Visibilities"))
			{
				List<Map<String, Object>> visList = (List<Map<String, Object>>) visMap.get("Visibilities");
				for (Map<String, Object> visEntry : visList)
				{
					// The factory returns null for a map no callback handles, and addVisibility
					// discards it.
					list.addVisibility(VisibilityFactory.createVisibilityFromYAML(visEntry));
				}
			}
			else
			{
				Logger.getInstance().addEntry("debug", "format error in Visibility list");
			}
		}
		else
		{
			list.setToAny();
		}

		return list;
	}

	public VisibilityList copy()
	{
		VisibilityList newList = new VisibilityList(false);
		for (Visibility vis : visibilities)
		{
			if (vis != null)
			{
				// Entries are copied through their own copy methods; null entries are dropped.
				newList.addVisibility(vis.copy());
			}
		}
		return newList;
	}
	
	public List<Visibility> getVisibilities()
	{
		// Returns the live backing list, so callers' changes alter this VisibilityList directly.
		return visibilities;
	}

	public List<RestrictedVisibility> getRestrictedVisibilities()
	{
		List<RestrictedVisibility> restrictedVisibilities = new ArrayList<>();
		for(Visibility visibility : visibilities)
		{
			if(visibility instanceof RestrictedVisibility)
			{
				restrictedVisibilities.add((RestrictedVisibility)visibility);
			}
		}
		return restrictedVisibilities;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("VisibilityList:");
		for (Visibility vis : visibilities)
		{
			if (vis == null)
			{
				Logger.getInstance().addEntry("debug", "We had a null visibility in our list");
			}
			else
			{
				sb.append(Constants.eol);
				sb.append("  ");
				sb.append(vis.toString());
			}
		}
		sb.append(Constants.eol);

		return sb.toString();
	}

	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if ((obj == null) || (getClass() != obj.getClass()))
		{
			return false;
		}
		final VisibilityList other = (VisibilityList) obj;
		// Two lists are equal when each satisfies every entry of the other, not when their entries
		// match one by one.
		return this.satisfies(other) && other.satisfies(this);
	}

	public boolean isUnrestrictedList()
	{
		// True only for exactly one Unrestricted entry; [Unrestricted, Category "A"] returns
		// false.
		return visibilities.size() == 1 && visibilities.get(0) instanceof UnrestrictedVisibility;
	}
}
