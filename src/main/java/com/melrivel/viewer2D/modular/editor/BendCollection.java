/*
 * Keeps an ordered list of bend lines without equals-duplicates. Bends can be added one at a time,
 * from a list, or by looking one up by name under a parent thing.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;

import java.util.ArrayList;
import java.util.List;

public class BendCollection {

	private final List<BendLine> bends = new ArrayList<>();

	public BendCollection() {
	}

	/**
	 * @return the bends
	 */
	public List<BendLine> getBends() {
		// Returns the live list, so additions made through it skip the duplicate check in addBend.
		return bends;
	}
	
	public void addBend(BendLine bend){
		if(!bends.contains(bend)){
			bends.add(bend);
		}
	}

	public void addBendByName(Thing2D parent, String bendName) {
		BendLine thingFound = (BendLine) ThingExplorer.findThing2DWithName(parent, bendName, BendLine.class,false);
		
		if(thingFound != null){
			addBend(thingFound);
		} else {
			// A name that matches no bend line is only logged, and the collection stays unchanged.
			Logger.getInstance().addEntry("error", "No BendLine with name: " + bendName);
		}
	}
	
	public void addBends(List<BendLine> bends){
		for(BendLine bend : bends){
			addBend(bend);
		}
	}
	
	public void removeBend(BendLine bend){
		bends.remove(bend);
	}
	
	public void clearBends(){
		bends.clear();
	}
	
	public boolean hasBend(BendLine otherBend) {
		for(BendLine bend : bends) {
			// Compares IDs ignoring case, unlike addBend and removeBend, which rely on equals.
			if(bend.getID().equalsIgnoreCase(otherBend.getID())) {
				return true;
			}
		}
		return false;
	}
}
