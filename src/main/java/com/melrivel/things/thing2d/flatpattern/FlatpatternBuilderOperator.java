package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Part;

/**
 * One step of the flatpattern build, applied only to parts it accepts.
 */
public abstract class FlatpatternBuilderOperator {

	private boolean forDXFImport;

	public FlatpatternBuilderOperator() {
		this(false);
	}

	public FlatpatternBuilderOperator(boolean forDXFImport) {
		this.forDXFImport = forDXFImport;
	}

	/**
	 * @param part
	 * @return true if the operator can/should be applied with the specified part
	 */
	public abstract boolean canOperateOn(Part part);

	public abstract DesignCheckResults operateOn(FlatpatternBuilder builder, Part part);

	public boolean isForDXFImport() {
		return forDXFImport;
	}

	public void setForDXFImport(boolean forDXFImport) {
		this.forDXFImport = forDXFImport;
	}

}
