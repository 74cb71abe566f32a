/*
 * Callback interface whose single method, onStarted, receives a JDesigner instance.
 */
package com.melrivel.designer.client;

public interface IStartupCompleteListener
{

  public void onStarted(JDesigner designer);

}
