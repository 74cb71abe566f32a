/*
 * Reports an SVG file that could not be read cleanly, and holds a reference to the offending SVG
 * object alongside the usual error subjects. The message is a fixed support instruction, set once
 * and cached in the inherited field. An unset or NONE type defaults to WARNING.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult.DESIGN_CHECK_ERROR_TYPE;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.svg.ISVGThing;

import java.util.Set;

public class CorruptedSVGThing2DResult extends Thing2DDesignCheckResult {
	/**
	 * Set and read only through the accessors below; getErrorMessage does not use it.
	 */
	private ISVGThing badSvgThing2D;

	public CorruptedSVGThing2DResult() {
	}

	public CorruptedSVGThing2DResult(Thing2DDesignCheckResult source) {
		super(source);
	}

	@Override
	public CorruptedSVGThing2DResult copy() {
		return new CorruptedSVGThing2DResult(this);
	}

	public ISVGThing getBadSvgThing2D() {
		return badSvgThing2D;
	}

	public void setBadSvgThing2D(ISVGThing badSvgThing2D) {
		this.badSvgThing2D = badSvgThing2D;
	}

	@Override
	public String getErrorMessage() {
		if (null == errorMessage || errorMessage.isEmpty()) {
			Set<? extends Thing2D> errorSubjects = this.getErrorSubjects();
			// With no subjects the field is left as it was, so a null message returns null and an
			// empty one returns "".
			if (!errorSubjects.isEmpty()) {
				errorMessage = "The provided SVG file is corrupt. Please verify that the SVG document in the file does not have missing content and/or delimiters. For example, \"\\r\\t\\n\" may appear as rtn in the pda file. If it appears corrupt, you may want to request the pda and svg file from the customer and send them to support@vendor.example";
			}
		}
		return errorMessage;
	}

	@Override
	public DESIGN_CHECK_ERROR_TYPE getErrorType() {
		if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
			errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
		}
		return errorType;
	}

	@Override
	public String getDisplayName() {
		return "Corrupted SVG";
	}

}
