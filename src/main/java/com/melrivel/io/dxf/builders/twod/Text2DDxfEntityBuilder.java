/*
 * Claims every Text2D, including subclasses, through an instanceof check in canBuild; buildEntity
 * returns an empty string for any such thing.
 */
package com.melrivel.io.dxf.builders.twod;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.text2d.Text2D;

public class Text2DDxfEntityBuilder extends DefaultThing2DDxfEntityBuilder {

    @Override
    public boolean canBuild(Thing2D thing) {
        return thing instanceof Text2D;
    }

    //TODO: Implement the text export
    @Override
    public String buildEntity(Thing2D thing) {
        String dxfString = "";
        return dxfString;
    }

}
