package com.melrivel.designcheck;

/**
 * Designates a class that can Fix itself.
 *
 */
public interface IDesignCheckFixable {
	/**
	 * Applies the correction in place; no result is returned to the caller.
	 */
	public void doFix();
  }
