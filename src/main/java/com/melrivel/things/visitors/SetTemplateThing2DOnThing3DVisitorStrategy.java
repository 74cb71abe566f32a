/*
 * Marks each visited 3D thing as a template, then hands it to the base strategy, which runs the
 * supplied 2D strategy over the flats of path faces.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

class SetTemplateThing2DOnThing3DVisitorStrategy extends Thing2DOnThing3DVisitorStrategy {

    public SetTemplateThing2DOnThing3DVisitorStrategy(
                Thing2DVisitorStrategy thing2DVisitorStrategy) {
        super(thing2DVisitorStrategy);
    }

    public SetTemplateThing2DOnThing3DVisitorStrategy(
                Thing2DVisitorStrategy thing2DVisitorStrategy,
                boolean existingOnly) {
        super(thing2DVisitorStrategy, existingOnly);
    }

    /**
     * Follows every non-null connection, including virtual and non-existing ones that the base
     * class can skip.
     */
    @Override
    public boolean followThisConnection(IsAttachment connection) {
        return null != connection;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit) {
        // set this thing to a template
        thing3DToVisit.getDesignTraits().setTemplate(true);
        // The flag is set before the base class visits the face's 2D things.
        super.actOn(thing3DToVisit);
    }
}
