package com.melrivel.io.svg;

import com.melrivel.things.thing2d.svg.SVGThing2D_v2;
import com.melrivel.utils.dialogs.status.IStatusable;
import com.melrivel.utils.dialogs.status.MessageStatusImp;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Tracks the result of an SVG import read into the older SVGThing2D_v2, as SVGImportReturn does for
 * SVGThing2D.
 */
public class SVGImportReturn_v2 {

	private Optional<SVGThing2D_v2> svgThing2D = Optional.empty();

	private final List<IStatusable> statuses = new ArrayList<>();

	public Optional<SVGThing2D_v2> getSVGThing2D() {
		return svgThing2D;
	}

	public void setSVGThing2D(SVGThing2D_v2 svgThing2D) {
		// Null leaves the Optional empty and clears any thing set before.
		this.svgThing2D = Optional.ofNullable(svgThing2D);
	}

	public List<IStatusable> getStatuses() {
		// This is the live list, not a copy, so a caller's changes show up here.
		return statuses;
	}

	public void addStatus(IStatusable status) {
		// Null statuses are dropped, so the list never holds null.
		if (null != status)
			statuses.add(status);
	}

	public void addMessageStatus(String status) {
		this.addStatus(new MessageStatusImp(status));
	}
}
