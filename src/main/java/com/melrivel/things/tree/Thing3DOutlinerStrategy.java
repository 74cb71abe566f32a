/*
 * Visitor strategy that builds a plain-text outline of a Thing3D hierarchy, one line per visited
 * thing. getOutlineForThing3D runs a fresh strategy through Thing3DVisitor and returns the
 * collected text.
 */
package com.melrivel.things.tree;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;
import com.melrivel.utils.Constants;

public class Thing3DOutlinerStrategy implements Thing3DVisitorStrategy
{

    /**
     * Text builds up across every actOn call, so each instance holds one outline, and a reused
     * instance appends to its earlier text.
     */
    private final StringBuilder sb = new StringBuilder();

    @Override
    public void actOn(Thing3D thing3DToVisit)
    {
        // A visited Assembly named Base adds "Assembly: Base" followed by Constants.eol.
        sb.append(thing3DToVisit.getClass().getSimpleName());
        sb.append(": ");
        sb.append(thing3DToVisit.getName());
        sb.append(Constants.eol);
    }

    @Override
    public boolean followThisConnection(IsAttachment connection)
    {
        //only visit the existing, non-virtual children
        return (!connection.isVirtual() && connection.isExist() && connection.getChild().isExist());
    }

    @Override
    public String toString()
    {
        return sb.toString();
    }

    public static String getOutlineForThing3D(Thing3D thing3D)
    {
        Thing3DOutlinerStrategy strategy = new Thing3DOutlinerStrategy();
        Thing3DVisitor.visit(strategy,thing3D);
        return strategy.toString();
    }
}
