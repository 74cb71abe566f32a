/*
 * Callers test canHandleError first, then call createComponent to build the component for a
 * matching result.
 */
package com.melrivel.designcheck.errors;

import com.melrivel.designcheck.DesignCheckResult;

public interface DesignCheckErrorComponentCreator {

	public boolean canHandleError(DesignCheckResult error);
	public DesignCheckErrorComponent createComponent(DesignCheckResult error);
	
}
