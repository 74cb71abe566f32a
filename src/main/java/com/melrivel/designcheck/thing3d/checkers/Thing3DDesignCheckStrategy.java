/*
 * Visitor strategy that runs the design checks on each visited Thing3D and gathers their results
 * in one DesignCheckResults. It also tells the traversal which attachment connections to follow.
 * actOn sends each thing to the Thing3DCheckerManager and merges what comes back.
 * followThisConnection returns false for non-existent, virtual, childless, hardware-related and
 * snap-point-footprint connections. The results object lasts until clearDesignCheckResults
 * replaces it.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DCheckerManager;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.attachments.relativeplace.FootPt;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

public class Thing3DDesignCheckStrategy implements Thing3DVisitorStrategy {

    private Thing3DCheckerManager thing3DCheckerManager;
    private DesignCheckResults designCheckResults;

    public Thing3DDesignCheckStrategy(Thing3DCheckerManager thing3DCheckerManager) {
        this.thing3DCheckerManager = thing3DCheckerManager;
        this.designCheckResults = new DesignCheckResults();
    }

    @Override
    public void actOn(Thing3D thing3DToVisit) {
        // Results accumulate across every actOn call until clearDesignCheckResults runs.
        designCheckResults.addResults(thing3DCheckerManager.checkThing3D(thing3DToVisit));
    }

    @Override
    public boolean followThisConnection(IsAttachment connection) {
        // Short-circuiting means getChild() is never dereferenced when it is null.
        boolean goodConnection = connection.isExist() &&
                !connection.isVirtual() &&
                connection.getChild() != null &&
                connection.getChild().isExist();

        // Hardware parts and footprints are not followed
        boolean notHardware = true;
        // The branches are tried in order, so a Part or Footprint child decides the outcome alone.
        // The RelativePlace parent-point test applies only when the child is neither.
        if (goodConnection) {
            if (connection.getChild() instanceof Part) {
                notHardware = !((Part) connection.getChild()).isHardware();
            } else if (connection.getChild() instanceof Footprint) {
                notHardware = !((Footprint)connection.getChild()).isHardware();
            } else if (connection instanceof RelativePlace) {
                RelativePlace placement = (RelativePlace)connection;
                // Example: a RelativePlace anchored at a FootPt of a hardware footprint sets
                // notHardware to false. That connection is then not followed, even though its own
                // child was never tested for hardware.
                if (placement.getParentPt() instanceof FootPt) {
                    notHardware = !((FootPt)placement.getParentPt()).getFootprint().isHardware();
                }
            }
        }

        // A SnapPtFootprint child is refused even when every other test passes.
        return goodConnection &&
                notHardware &&
                !(connection.getChild() instanceof SnapPtFootprint);
    }

    public void setThing3DCheckerManager(Thing3DCheckerManager thing3DCheckerManager) {
        // Results already gathered are kept; only later actOn calls use the new manager.
        this.thing3DCheckerManager = thing3DCheckerManager;
    }

    public DesignCheckResults getDesignCheckResults() {
        return this.designCheckResults;
    }

    /**
     * A DesignCheckResults obtained earlier from getDesignCheckResults keeps its contents but
     * stops receiving new results.
     */
    public void clearDesignCheckResults() {
        this.designCheckResults = new DesignCheckResults();
    }
}
