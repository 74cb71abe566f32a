/*
 * Gathers the distinct LinkedFlats referenced by ThickFaces under a 3D thing. It can keep only
 * those with a given ID and skip one given LinkedFlats. Each static finder builds a configured
 * retriever. runRetriever streams all non-transient descendants and passes each face's LinkedFlats
 * to addLinkedFlat, which applies the tests. Results go into a HashSet, so duplicates collapse
 * under LinkedFlats equality.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.LinkedFlats;
import com.melrivel.things.solids.faces.ThickFace;

import java.util.HashSet;
import java.util.Set;

public class LinkedFlatsRetriever {
	private final Set<LinkedFlats> linkedFlats;
	private final String ID;
	private final LinkedFlats badLinkedFlat;

	public Set<LinkedFlats> getLinkedFlats() { return linkedFlats; }


	/**
	 * Null input is ignored, and a value equal to badLinkedFlat is skipped. When ID is null, every
	 * other value is kept.
	 */
	public void addLinkedFlat(LinkedFlats linkedFlat) {
		if (linkedFlat != null && !linkedFlat.equals(badLinkedFlat)) {
			if (ID != null) {
				if (linkedFlat.getID().equals(ID))
					linkedFlats.add(linkedFlat);
			} else {
				linkedFlats.add(linkedFlat);
			}
		}
	}

	public LinkedFlatsRetriever() {
		this.ID = null;
		this.linkedFlats = new HashSet<LinkedFlats>();
		this.badLinkedFlat = null;
	}
	public LinkedFlatsRetriever(String ID) {
		this.ID = ID;
		this.linkedFlats = new HashSet<LinkedFlats>();
		this.badLinkedFlat = null;
	}

	public LinkedFlatsRetriever(String ID, LinkedFlats badLinkedFlats) {
		this.ID = ID;
		this.linkedFlats = new HashSet<LinkedFlats>();
		this.badLinkedFlat = badLinkedFlats;
	}

	/**
	 * A null top thing gives a fresh empty set.
	 */
	public static Set<LinkedFlats> findLinkedFlatsIn(Thing3D topLevelThing3D) {
		if ( topLevelThing3D == null ) {
			return new HashSet<LinkedFlats>();
		}
		LinkedFlatsRetriever retriever = new LinkedFlatsRetriever();
		return runRetriever(topLevelThing3D, retriever);
	}

	private static Set<LinkedFlats> runRetriever(Thing3D topLevelThing3D, LinkedFlatsRetriever retriever) {
		topLevelThing3D.streamAllNonTransient()
				.filter(child -> child instanceof ThickFace)
				.map(child -> (ThickFace)child)
				.forEach(face -> retriever.addLinkedFlat(face.getLinkedFlats()));
		return retriever.getLinkedFlats();
	}

	public static Set<LinkedFlats> findLinkedFlatsByIDIn(Thing3D topLevelThing3D, String ID) {
		if ( topLevelThing3D == null ) {
			return new HashSet<LinkedFlats>();
		}
		LinkedFlatsRetriever retriever = new LinkedFlatsRetriever(ID);
		return runRetriever(topLevelThing3D, retriever);
	}

	public static Set<LinkedFlats> findLinkedFlatsByIDIn(Thing3D topLevelThing3D, LinkedFlats linkedFlats) {
		if ( topLevelThing3D == null ) {
			return new HashSet<LinkedFlats>();
		}
		// The linkedFlats argument must be non-null. Because it is excluded, the result holds only
		// other LinkedFlats sharing its ID.
		LinkedFlatsRetriever retriever = new LinkedFlatsRetriever(linkedFlats.getID(),linkedFlats);
		return runRetriever(topLevelThing3D, retriever);
	}


}
