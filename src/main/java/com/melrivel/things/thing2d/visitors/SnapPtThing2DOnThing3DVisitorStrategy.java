/*
 * Extends the inherited connection rule by also refusing connections that have no child or whose
 * child's ID is in the DND list; only the child's own ID is checked.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.List;

public class SnapPtThing2DOnThing3DVisitorStrategy extends Thing2DOnThing3DVisitorStrategy {
    private final List<String> dnds;
    public SnapPtThing2DOnThing3DVisitorStrategy(Thing2DVisitorStrategy thing2DVisitorStrategy, List<String> dnds) {
        super(thing2DVisitorStrategy);
        this.dnds = dnds;
    }



    @Override
    public boolean followThisConnection(IsAttachment connection) {
        return super.followThisConnection(connection)
                && null != connection.getChild()
                && ! dnds.contains(connection.getChild().getID());
    }
}
