/*
 * Maintains a list of visited Thing2D ids with no duplicates and decides whether an attachment's
 * child still needs visiting. A MultiStatePath adds its path entity ids rather than its own id.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.MultiStatePath;

import java.util.List;

public class MergedFlatsVisitorUtils {

    public static void addToVisitStack(final List<String> visitStack, final Thing2D thing2DToVisit) {
        if (null != thing2DToVisit) {
            if (thing2DToVisit instanceof MultiStatePath) {
                addToVisitStack(visitStack, ((MultiStatePath) thing2DToVisit).getPathEntities());
            } else {
                addToVisitStack(visitStack, thing2DToVisit.getID());
            }
        }
    }
    
    public static void addToVisitStack(final List<String> visitStack, final String id) {
        // contains is a linear scan, so each add costs time proportional to the list length.
        if (!visitStack.contains(id)) {
            visitStack.add(id);
        }
    }    

    public static void addToVisitStack(final List<String> visitStack, final List<String> ids) {
        ids.forEach(id -> addToVisitStack(visitStack, id));
    }

    public static boolean followThisAttachment(final List<String> visitStack, final Attachment2D attachment2D) {
        if (attachment2D == null) {
            return false;
        }

        final Thing2D child = attachment2D.getChild();

        // A missing attachment, a missing child or a non-existent child is never followed;
        // otherwise the child is followed only if its id is not yet listed.
        if (child == null || !child.isExist()) {
            return false;
        }

        return !visitStack.contains(child.getID());
    }
}
