/*
 * Callback interface whose single method receives a JDesigner instance.
 */
package com.melrivel.designer;

public interface IStartupCompleteListener
{
	public void onStarted(JDesigner designer);
}
