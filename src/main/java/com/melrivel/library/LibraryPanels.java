/*
 * Six fixed library panel constants, whose declaration order sets their ordinals.
 */
package com.melrivel.library;

public enum LibraryPanels {
    CUTOUTS, GRAPHICS, HARDWARE, FASTENERS, COMPONENTS, PERSONAL
}
