package com.melrivel.io.svg;

import com.melrivel.things.thing2d.svg.SVGThing2D;
import com.melrivel.utils.dialogs.status.IStatusable;
import com.melrivel.utils.dialogs.status.MessageStatusImp;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Simple class used to track different things on an SVGImport
 */
public class SVGImportReturn {

	/**
	 * SVGThing2D that was imported from the svgFile
	 */
	private Optional<SVGThing2D> svgThing2D = Optional.empty();

	/**
	 * List of all problems encountered when importing the SVG
	 */
	private final List<IStatusable> statuses = new ArrayList<>();

	public Optional<SVGThing2D> getSVGThing2D() {
		return svgThing2D;
	}

	public void setSVGThing2D(SVGThing2D svgThing2D) {
		// A null argument becomes Optional.empty() rather than being stored.
		this.setSVGThing2D(Optional.ofNullable(svgThing2D));
	}

	/**
	 * The Optional is stored as given, so passing null makes getSVGThing2D return null.
	 */
	public void setSVGThing2D(Optional<SVGThing2D> svgThing2D) {
		this.svgThing2D = svgThing2D;
	}

	/**
	 * Returns the live list; callers can add to it directly, bypassing the null check.
	 */
	public List<IStatusable> getStatuses() {
		return statuses;
	}

	public void addStatus(IStatusable status) {
		//Won't add if null
		if (null != status)
			statuses.add(status);
	}

	public void addMessageStatus(String status) {
		this.addStatus(new MessageStatusImp(status));
	}
}
