package com.melrivel.smt4j.touchables;

/**
 * An area of the screen that takes touches.
 */
public interface TouchableZone {
}
