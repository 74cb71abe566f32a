/*
 * Flags countersinks that a part's metal is too thin for, giving one result per countersink angle.
 * checkThing3D acts only on Part objects and hands them to checkThisPart, which wraps the list
 * built by getIncompatibleCountersinkByCountersinkType. That method walks the part's countersunk
 * circles and sorts the failing ones into lists keyed by angle. It then turns each non-empty list
 * into an IncompatibleCounterSinkResult.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.IncompatibleCounterSinkResult;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.Countersink;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.paths.Circle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class IncompatibleCountersinkInPartChecker extends AbstractThing3DChecker
{
	@Override
	public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo)
	{
		if(thing3DToCheck instanceof Part)
		{
			Part partToCheck = (Part)thing3DToCheck;
			designCheckInfo.addResults(checkThisPart(partToCheck));
		}
	}
	
	private DesignCheckResults checkThisPart(Part part)
	{
		List<DesignCheckResult> errors = getIncompatibleCountersinkByCountersinkType(part);
		// The LinkedHashSet keeps the list's order while dropping results that compare equal.
		return new DesignCheckResults(new LinkedHashSet<>(errors));
	}
	
	private List<DesignCheckResult> getIncompatibleCountersinkByCountersinkType(Part part)
	{
		// Keys are the angle's toString text, so two angles share a group only when they print the
		// same.
		Map<String, List<Circle>> counterSinksByAngle = new HashMap<>();
	
		List<DesignCheckResult> results = new ArrayList<>();
		
		for(Circle counterSinkCircle : ThingExplorer.getCirclesWithCountersinks(part))
		{
			if(!counterSinkCircle.isExist()||counterSinkCircle.getDesignTraits().isTemplate())
				continue;
			if(ThingInterrogator.isScrewHoleForAHandle(counterSinkCircle)) // special case: screw holes for handles are skipped
				continue;
			
			Countersink cSK = counterSinkCircle.getCountersink();
			List<Circle> ellipsesForAngle = counterSinksByAngle.get(cSK.getAngle().toString());
			// A list is made for every angle seen, even when none of its circles fail, which is
			// why empty lists are skipped below.
			if(null == ellipsesForAngle)
			{
				ellipsesForAngle = new ArrayList<>();
				counterSinksByAngle.put(cSK.getAngle().toString(), ellipsesForAngle);
			}
			double metalThickness = part.getMetal().getThickness();
			if(!cSK.isValidForMetal(metalThickness))
				ellipsesForAngle.add(counterSinkCircle);
		}
		
		// HashMap iteration order is unspecified, so results for different angles come out in no
		// fixed order.
		for(Map.Entry<String, List<Circle>> entry: counterSinksByAngle.entrySet())
		{
			if(!entry.getValue().isEmpty())
			{
				IncompatibleCounterSinkResult counterSinkResult = new IncompatibleCounterSinkResult();
				// Only the first failing circle is named: three failing circles at one angle give
				// one result holding that circle and the part.
				counterSinkResult.addErrorSubject(entry.getValue().get(0));
				counterSinkResult.addErrorSubject(part);
				results.add(counterSinkResult);
			}
		}
		return results;
	}


}
