/*
 * Callback contract with one no-argument onFirstRender notification.
 */
package com.melrivel.viewer.rendering;

public interface IFirstRenderListener {
	public void onFirstRender();
}
