/*
 * Implemented by DXF objects that can produce a Thing2D from their data.
 */
package com.melrivel.io.dxf.objects.interfaces;

import com.melrivel.things.thing2d.Thing2D;

public interface IsConvertableToThing2D {
    public Thing2D convertToThing2D();
}
