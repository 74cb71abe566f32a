/*
 * Marker interface with no members.
 */
package com.melrivel.viewer.rendering.camera;

public interface IsViewPoint {
}
