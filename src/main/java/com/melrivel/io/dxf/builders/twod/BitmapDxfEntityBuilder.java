/*
 * Matches Bitmap things and yields an empty entity string for them, so bitmaps add nothing to the
 * DXF output.
 */
package com.melrivel.io.dxf.builders.twod;

import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;

public class BitmapDxfEntityBuilder extends DefaultThing2DDxfEntityBuilder {

    public boolean canBuild(Thing2D thing) {
        return thing instanceof Bitmap;
    }

    /**
     * Bitmaps are not exported to DXF.
     */
    public String buildEntity(Thing2D thing) {
        return "";
    }
    
}
