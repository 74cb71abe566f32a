/*
 * Sorts the PEMs under a 2D root into two lists by the side they stick out from. The owning part's
 * isSticksOutGreen decides the side from each PEM's bottom flag. gatherPems is the only path that
 * fills the lists.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;

import java.util.ArrayList;
import java.util.List;

public class PEMSticksOutCollector {
	
	private final Part part;
	private final List<PEM> sticksOutGreenSidePEMs;
	private final List<PEM> sticksOutRedSidePEMs;
	
	public PEMSticksOutCollector() {
		// This collector has no part and stays with empty lists; gatherPems returns it when the
		// root has no parent part.
		this(null);
	}
	public PEMSticksOutCollector(Part part) {
		this.part = part;
		this.sticksOutGreenSidePEMs = new ArrayList<PEM>();
		this.sticksOutRedSidePEMs = new ArrayList<PEM>();
	}
	
	private void processPem(PEM pem) {
		// Any PEM not judged green goes to the red list.
		if ( part.isSticksOutGreen(pem.isOnBottom()) ) {
			sticksOutGreenSidePEMs.add(pem);
		} else {
			sticksOutRedSidePEMs.add(pem);
		}
	}
	
	
	public List<PEM> getSticksOutGreenSidePEMs() { return sticksOutGreenSidePEMs; }
	public List<PEM> getSticksOutRedSidePEMs() { return sticksOutRedSidePEMs; }
	
	public static PEMSticksOutCollector gatherPems(Thing2D root) {
		return root.getParentPart()
				.map(part -> {
					PEMSticksOutCollector collector = new PEMSticksOutCollector(part);
					root.streamExistingByClassIn2D(PEM.class)
						.forEach(pem -> collector.processPem(pem));
					return collector;})
				.orElse(new PEMSticksOutCollector());
	}
	
}
