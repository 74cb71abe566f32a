/*
 * Callback that WeldSetupsTree calls with the welds selected in its tree.
 */
package com.melrivel.utils.dialogs.weldSetup;

public interface WeldsSelectedListener 
{
    public void onWeldsSelected(WeldsSelectedEvent evt);

}
