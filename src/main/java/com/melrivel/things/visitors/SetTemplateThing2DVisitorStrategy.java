package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

/**
 * This is a visitor that uses connections on Thing2D objects. Do not mistake
 * it for the Thing3D Visitor.
 */
class SetTemplateThing2DVisitorStrategy implements Thing2DVisitorStrategy {

    /**
     * Marks the visited 2D thing as a template. A Footprint also sends its assembly into a new
     * full template visit, which spreads the mark to the assembly and the things attached to it.
     */
    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // set this thing to a template
        thing2DToVisit.getDesignTraits().setTemplate(true);

        // set the parent of this Thing (if any) to a template
        if (thing2DToVisit instanceof Footprint) {
            Footprint fp = (Footprint) thing2DToVisit;
            if (fp.getAssembly() != null) {
                Thing3D parentThing = fp.getAssembly();
                SetTemplateVisitor.setToTemplate(parentThing);
            }
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return attachment2D != null && attachment2D.getChild() != null;
    }
}
