/*
 * Visitor strategy that, for each visited Thing3D, removes its FootPt points and clears the link
 * held by the child point of any connection in which the FootPt is the parent. The visitor follows
 * only connections that are non-null, existing and non-virtual.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

import java.util.List;

class FootPtCleanserStrategy implements Thing3DVisitorStrategy {
    @Override
    public void actOn(Thing3D thing3DToVisit) {
        List<AttachPt> attachPts = thing3DToVisit.getAttachPts();
        int idx = attachPts.size();
        // Iterating from the end keeps the unvisited indexes valid if removeFromParent shrinks the
        // list returned by getAttachPts.
        while (--idx >= 0) {
            if (attachPts.get(idx) instanceof FootPt) {
                FootPt footPt = (FootPt) attachPts.get(idx);
                // A FootPt built by its public constructor has a null parent, and in that case
                // this call does nothing.
                footPt.removeFromParent();
                RelativePlace rp = footPt.getConnection();
                if (rp != null) {
                    // Only the child side is cleared, and only when the FootPt is the parent of
                    // the link; the FootPt's own connection field is left as it is.
                    if (rp.isParentPt(footPt) && rp.getChildPt() != null) rp.getChildPt().clearConnection();
                }
            }
        }
    }

    @Override
    public boolean followThisConnection(IsAttachment connection) {
        // Null, non-existent or virtual connections are not followed.
        return connection != null && connection.isExist() && !connection.isVirtual();
    }
}
