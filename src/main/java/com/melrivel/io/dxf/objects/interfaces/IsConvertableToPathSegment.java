/*
 * Implemented by DXF objects that can turn themselves into a PathSegment.
 */
package com.melrivel.io.dxf.objects.interfaces;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

public interface IsConvertableToPathSegment {
    PathSegment convertToPathSegment();
}
