package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.utils.ProgrammaticIDUtils;

import java.util.ArrayList;
import java.util.List;

public class WIThing2DsByRootIDRetrieverStrategy implements Thing2DVisitorStrategy
{
	private final List<Thing2D> thing2Ds = new ArrayList<>();
	
	private final List<String> idsToFind;

	public WIThing2DsByRootIDRetrieverStrategy(String id) {
		idsToFind = new ArrayList<>();
		idsToFind.add(id);
	}

	public WIThing2DsByRootIDRetrieverStrategy(List<String> idsToFind) {
		this.idsToFind = idsToFind;
	}
	
	
	@Override
	public void actOn(Thing2D thing2DToVisit)
	{
		// get the root
		String rootID = thing2DToVisit.getRootID();
		String visibilityStr = thing2DToVisit.getVisibilityList().toString();
		
		if (idsToFind.contains(rootID)) {
			thing2Ds.add(thing2DToVisit);
		}
		else {
			
			// Didn't find an ID that matched.
			//
			// There is a case where the information can have multiple replaceable visibility items,
			// and the question is if BOOLVisibility or COLORVisibility. The visibility can be "set out of order"
			// in the XML file because it comes from a Map, which is why there is a special case to
			// split up and parse each visibility item individually.
			for (String idToFind : idsToFind) {

				if (idToFind.contains("VisibilityList") && rootID.contains("VisibilityList")) {

					// split right at final "}", and then take the last part
					String[] tokens = rootID.split("\\}"); //  splits: {BOOLVisibility=FALSE, COLORVisibility=BLACK, IDVisibility=0}
					String s1 = tokens[tokens.length-1].trim();
					
					tokens = idToFind.split("\\}"); //  splits: {BOOLVisibility=FALSE, COLORVisibility=BLACK, IDVisibility=0}
					String s2 = tokens[tokens.length-1].trim();
					
					// When the tails match, the visibility-list text from the requested ID must
					// appear in this Thing2D's visibility string. The method returns after this
					// first tail match, even if the check fails.
					if (s1.equals(s2)) { // found matching replaceable text with same ID.
						
						// take the text of the requested ID that comes before its tail s2.
						String s3 = ProgrammaticIDUtils.extractVisibilityFromID(idToFind);
						s3 = s3.split("VisibilityList\\:")[1].trim();
						if (visibilityStr.contains(s3))
							thing2Ds.add(thing2DToVisit);
						
						return;
					}
				}
			}
			
		}

	}

	@Override
	public boolean followThisAttachment(Attachment2D attachment2D)
	{
		// Only existing, non-null children are followed, so non-existing subtrees are never
		// searched.
		return ( attachment2D != null && attachment2D.getChild() != null && attachment2D.getChild().isExist() );
	}

	public List<Thing2D> getThing2Ds() 	{
		return thing2Ds;
	}
	
}
