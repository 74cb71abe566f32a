/*
 * Orders parameters by label length only, shortest first, with equal lengths comparing equal.
 */
package com.melrivel.formula.parameters;

import java.util.Comparator;

public class ParameterComparator implements Comparator<Parameter> {


	@Override
	public int compare(Parameter o1, Parameter o2) {
		// Both labels must be non-null.
		if(o1.getLabel().length() > o2.getLabel().length()) { return 1; }
		if(o1.getLabel().length() < o2.getLabel().length()) { return -1; }
		return 0;
	}
	
}
