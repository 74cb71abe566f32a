package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.utils.ProgrammaticIDUtils;

import java.util.ArrayList;
import java.util.List;

public class WIThing2DByIDRetrieverStrategy implements Thing2DVisitorStrategy
{
	private final List<Thing2D> thing2Ds = new ArrayList<>();
	
	private final List<String> idsToFind;
	private final boolean useRootID;

	public WIThing2DByIDRetrieverStrategy(String id) {
		this(id, false);
	}
	
	public WIThing2DByIDRetrieverStrategy(String id, boolean useRootID) {
		idsToFind = new ArrayList<>();
		idsToFind.add(id);
		this.useRootID = useRootID;
	}

	public WIThing2DByIDRetrieverStrategy(List<String> idsToFind) {
		this.idsToFind = idsToFind;
		useRootID = false;
	}

	public WIThing2DByIDRetrieverStrategy(List<String> idsToFind, boolean useRootID) {
		this.idsToFind = idsToFind;
		this.useRootID = useRootID;
	}
	
	
	@Override
	public void actOn(Thing2D thing2DToVisit)
	{
		// if using root ID, then traverse to the root and get its ID
		String thing2DID = this.useRootID ? thing2DToVisit.getRootID() : thing2DToVisit.getID();
		String visibilityStr = thing2DToVisit.getVisibilityList().toString();
		
		// An exact ID match is tried first. The visibility-string comparison is only a fallback.
		if (idsToFind.contains(thing2DID)) {
			thing2Ds.add(thing2DToVisit);
		}
		else {
			
			// Didn't match. There is a case where the text can have multiple replaceable Visibility items,
			// and the question is if BOOLVisibility or COLORVisibility. The visibility can be "set out of order"
			// in the XML file because it comes from a Map, which is why it contains a search in a string list.
			for (String idToFind : idsToFind) {

				if (idToFind.contains("VisibilityList") && thing2DID.contains("VisibilityList")) {

					// split right at final "}", and then take the last part
					String[] tokens = thing2DID.split("\\}"); //  splits: {BOOLVisibility=FALSE, COLORVisibility=BLACK, IDVisibility=0}
					// s1 is the text after the last "}", meaning the part that follows the
					// visibility map.
					String s1 = tokens[tokens.length-1].trim();
					
					tokens = idToFind.split("\\}"); //  splits: {BOOLVisibility=FALSE, COLORVisibility=BLACK, IDVisibility=0}
					String s2 = tokens[tokens.length-1].trim();
					
					// The tails match, so the visibility text before the tail must appear within
					// this Thing2D's visibility list. The method returns after the first matching
					// tail, whether or not that check succeeded.
					if (s1.equals(s2)) { // found matching replaceable text with same ID. Compare Visibility lists
						
						// s3 is the text before the tail s2, taken literally.
						String s3 = ProgrammaticIDUtils.extractVisibilityFromID(idToFind);
						String[] parts = s3.split("VisibilityList\\:");
						if (parts.length > 1 && visibilityStr.contains(parts[1].trim()))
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
		// Only existing children are followed, and null attachments and null children are never
		// followed.
		return ( attachment2D != null && attachment2D.getChild() != null && attachment2D.getChild().isExist() );
	}

	public List<Thing2D> getThing2Ds() 	{
		return thing2Ds;
	}
	
}
