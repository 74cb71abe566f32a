/*
 * Warns when a silkscreened graphic on a face uses many colors. checkThing3D handles ThickFace
 * objects only. checkThisFace gathers the face's existing, non-transient flats that
 * thingCausesError flags, then builds one result naming the flats container, the face and every
 * flagged item. When nothing qualifies it returns null, and checkThing3D passes that value to
 * addResult as it is.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.SilkscreenManyColors3DResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.Color;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class SilkscreenManyColors3DChecker extends AbstractThing3DChecker
{
	
	@Override
	public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo)
	{
		if(thing3DToCheck instanceof ThickFace)
		{
			ThickFace faceToCheck = (ThickFace)thing3DToCheck;
			DesignCheckResult result = checkThisFace(faceToCheck);
			designCheckInfo.addResult(result);
		}
	}

	private DesignCheckResult checkThisFace(ThickFace face)
	{
		List<Thing2D> errorSubjects = getErrorSubjects(face);
		if(!errorSubjects.isEmpty())
		{
			SilkscreenManyColors3DResult result = new SilkscreenManyColors3DResult();
			result.addErrorSubject(face.getFlats());
			result.addErrorSubject(face);
			result.addAllErrorSubjects(errorSubjects);
			return result;
		}
		return null;
	}
	
	private List<Thing2D> getErrorSubjects(ThickFace face)
	{
		return face.getFlats().streamExistingNonTransientIn2D()
			.filter(SilkscreenManyColors3DChecker::thingCausesError)
			.collect(Collectors.toList());
	}
	
	/**
	 * A thing counts only if it is an AWI graphic, lies on a silkscreen face of its containing
	 * face, and has at least ten raw colors: nine colors return false, ten return true.
	 */
	public static boolean thingCausesError(Thing2D thing2DToCheck)
	{
		if(!ThingInterrogator.isGraphicAWI(thing2DToCheck))
			return false;
		ThickFace face = thing2DToCheck.getContainingFace();
		if(!ThingInterrogator.isOnSilkscreenFace(face, thing2DToCheck))
			return false;
		Set<Color> colors = thing2DToCheck.getColorComponent().getRawColors();
		
		if(colors.size() < 10)
			return false;
		
		return true;
	}
}
