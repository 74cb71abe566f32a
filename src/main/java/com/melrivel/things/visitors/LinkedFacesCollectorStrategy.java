/*
 * Acts as a visitor strategy that collects ThickFaces whose LinkedFlats ID equals the ID of the
 * configured LinkedFlats, following only non-virtual connections. Faces accumulate across visits
 * until clearFaces is called, and setLinkedFlats lets one instance be reused for another group.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.LinkedFlats;
import com.melrivel.things.solids.faces.ThickFace;

import java.util.ArrayList;
import java.util.List;

public class LinkedFacesCollectorStrategy implements Thing3DVisitorStrategy{
	private List<ThickFace> faces;
	private LinkedFlats linkedFlats;
	
	/**
	 * This leaves linkedFlats null. setLinkedFlats must run before visiting a face that has linked
	 * flats, or the ID comparison throws NullPointerException.
	 */
	public LinkedFacesCollectorStrategy() {
		this(null);
	}
	public LinkedFacesCollectorStrategy(LinkedFlats linkedFlats) {
		this.faces = new ArrayList<ThickFace>();
		this.linkedFlats = linkedFlats;
	}

	@Override
	public void actOn(Thing3D thing3DToVisit) {
		if (thing3DToVisit instanceof ThickFace) {
			ThickFace face = (ThickFace)thing3DToVisit;
			// Matching is by ID, not by object identity.
			if (face.getLinkedFlats() != null && face.getLinkedFlats().getID().equals(linkedFlats.getID()))
				faces.add(face);
		}
	}

	@Override
	public boolean followThisConnection(IsAttachment connection) {
		return !connection.isVirtual();
	}
	
	public void setLinkedFlats(LinkedFlats linkedFlats) { this.linkedFlats = linkedFlats; }
	public List<ThickFace> getFaces() { return faces; }
	public void clearFaces() { faces.clear(); }
}
