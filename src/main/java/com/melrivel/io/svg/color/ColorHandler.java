/*
 * Contract for one color format: canHandle tests a string, and process converts a string it
 * accepted.
 */
package com.melrivel.io.svg.color;

import java.awt.Color;

public interface ColorHandler {
    public boolean canHandle(String colorStr);
    public Color process(String colorStr);
}
