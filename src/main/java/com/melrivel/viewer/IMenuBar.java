package com.melrivel.viewer;

/**
 * A marker type. Callers only need a reference to the menu bar.
 */
public interface IMenuBar {

    //Intentionally Empty
}
