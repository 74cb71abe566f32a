package com.melrivel.viewer;

/**
 * Marker type for the viewer's status bar; it declares no members.
 */
public interface IStatusBar {
}
