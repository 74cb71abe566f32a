/*
 * Static queries that gather the attachment points of a whole Thing3D tree. Each list method
 * collects from the matching stream method. Every stream starts from the Thing3Ds returned by the
 * top-level Thing's streamExistingNonTransient, optionally filtered, and flattens each one's
 * getAttachPts. Further filters then narrow by subclass, parent type, connection, ID or name. The
 * find methods return the first match in stream order.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.ThickFace;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AttachPtCollector {

    // all

    public static List<AttachPt> getAttachPtsInThing3D(Thing3D topLevelThing) {
        return streamAttachPtsInThing3D(topLevelThing).collect(Collectors.toList());
    }

    public static Stream<AttachPt> streamAttachPtsInThing3D(Thing3D topLevelThing) {
        // Non-Thing3D members of the stream are dropped because only Thing3D exposes getAttachPts.
        return topLevelThing.streamExistingNonTransient()
                .filter(o -> o instanceof Thing3D)
                .map(o -> (Thing3D)o)
                .flatMap(thing3D -> thing3D.getAttachPts().stream());
    }

    // all with filters

    public static List<AttachPt> getFilteredAttachPtsInThing3D(Thing3D topLevelThing, Predicate<IsAttachment>... filters) {
        return streamFilteredAttachPtsInThing3D(topLevelThing, filters).collect(Collectors.toList());
    }

    public static Stream<AttachPt> streamFilteredAttachPtsInThing3D(Thing3D topLevelThing, Predicate<IsAttachment>... filters) {
        // The varargs filters are handed to streamExistingNonTransient, so they select which
        // Things are walked, not which points are kept.
        return topLevelThing.streamExistingNonTransient(filters)
                .filter(o -> o instanceof Thing3D)
                .map(o -> (Thing3D)o)
                .flatMap(thing3D -> thing3D.getAttachPts().stream());
    }

    // specials

    public static List<AttachPt> getNonTransientAttachPtsInThing3D(Thing3D topLevelThing3D) {
        return streamNonTransientAttachPtsInThing3D(topLevelThing3D).collect(Collectors.toList());
    }

    public static Stream<AttachPt> streamNonTransientAttachPtsInThing3D(Thing3D topLevelThing3D) {
        // Drops points whose isTransient returns true; the base AttachPt never does.
        return streamAttachPtsInThing3D(topLevelThing3D)
                .filter(attachPt -> !attachPt.isTransient());
    }

    public static List<SolidMatePt> getSolidMatePtsInThing3D(Thing3D topLevelThing3D) {
        return streamSolidMatePtsInThing3D(topLevelThing3D).collect(Collectors.toList());
    }

    public static Stream<SolidMatePt> streamSolidMatePtsInThing3D(Thing3D topLevelThing3D) {
        return streamAttachPtsInThing3D(topLevelThing3D)
                .filter(attachPt -> attachPt instanceof SolidMatePt)
                .map(attachPt -> (SolidMatePt) attachPt);
    }

    public static List<SolidMatePt> getSolidMatePtsWithParentFaceInThing3D(Thing3D topLevelThing3D) {
        return streamSolidMatePtsWithParentFaceInThing3D(topLevelThing3D).collect(Collectors.toList());
    }

    public static Stream<SolidMatePt> streamSolidMatePtsWithParentFaceInThing3D(Thing3D topLevelThing3D) {
        // Keeps only points whose parent is a ThickFace.
        return streamSolidMatePtsInThing3D(topLevelThing3D)
                .filter(solidMatePt -> solidMatePt.getParent() instanceof ThickFace);
    }

    public static List<PartMatePt> getPartMatePtsInThing3D(Thing3D topLevelThing3D) {
        return streamAttachPtsInThing3D(topLevelThing3D)
                .filter(attachPt -> attachPt instanceof PartMatePt)
                .map(attachPt -> (PartMatePt) attachPt)
                .collect(Collectors.toList());
    }

    /**
     * Returns the first SolidMatePt with no connection, or an empty Optional when every one is
     * connected.
     */
    public static Optional<SolidMatePt> findSolidMatePtWithNoConnection(Thing3D topLevelThing3D) {
        return streamSolidMatePtsInThing3D(topLevelThing3D)
                .filter(solidMatePt -> solidMatePt.getConnection() == null)
                .findFirst();
    }

    public static Optional<SolidMatePt> findSolidMatePtWithNoConnectionInThis(Thing3D topLevelThing3D) {
        return streamSolidMatePtsInThing3D(topLevelThing3D)
                .filter(solidMatePt -> solidMatePt.getConnection() == null && solidMatePt.getParent() == null)
                .findFirst();
    }


    /**
     * If IDs repeat, for example after a copy, the first point in stream order wins.
     */
    public static Optional<AttachPt> findAttachPtByID(Thing3D topLevelThing3D, String ID) {
        return streamAttachPtsInThing3D(topLevelThing3D)
                .filter(attachPt -> attachPt.getUUID().equals(ID))
                .findFirst();
    }

    public static Optional<AttachPt> findAttachPtByName(Thing3D topLevelThing3D, String name) {
        // Uses AttachPt's String overload of equals, which matches on name only.
        return streamAttachPtsInThing3D(topLevelThing3D)
                .filter(attachPt -> attachPt.equals(name))
                .findFirst();
    }
}
