/*
 * Normalises IDs of things loaded from files. Line endings in the ID and in-parent ID are
 * converted for every thing; things with a file version below 11.0 are also cleaned. Cleaning
 * first sets the flatpattern flag on a 2D thing's attachment. It then runs the registered cleaners
 * in sequence over the root ID, the in-parent ID and each snap-point reference ID. A value is
 * written back only when it changed.
 */
package com.melrivel.things.id.cleaners;

import com.melrivel.designerAPI.IdInterrogator;
import com.melrivel.reference.IsSnapPtReference;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.utils.StringHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class IdCleaningUtility {

    /**
     * Order matters: each cleaner receives the previous one's output, so the Flatpattern segment
     * is stripped before Assembly, Part and Face.
     */
    private static final List<IdCleaner> ID_CLEANERS = new ArrayList<>();

    static {
        ID_CLEANERS.add(new FlatpatternIdCleaner());
        ID_CLEANERS.add(new AssemblyIdCleaner());
        ID_CLEANERS.add(new PartIdCleaner());
        ID_CLEANERS.add(new FaceIdCleaner());
    }

    /**
     * Declared after the static block because static initialisers run in textual order; declared
     * earlier it would be built from an empty list. IdCleaner.splitOnIdClause reads it to spot
     * later markers.
     */
    public static final List<String> IDENTIFIERS = ID_CLEANERS.stream()
            .map(IdCleaner::getIdentifier)
            .collect(Collectors.toList());

    /**
     * Null IDs are skipped rather than converted. Files at version 11.0 or later keep their IDs
     * except for line endings.
     */
    public static void doIdCorrectionsOnImport(Thing thing) {
        String id = thing.getID();
        if (null != id) {
            id = StringHelpers.replaceAllEOLCharactersWithSystemDependentEOLCharacter(id);
            thing.setID(id);
        }

        String inParentId = thing.getInParentID();
        if (null != inParentId) {
            inParentId = StringHelpers.replaceAllEOLCharactersWithSystemDependentEOLCharacter(inParentId);
            thing.setInParentID(inParentId);
        }

        if (thing.getFileVersion() < 11.0) {
            clean(thing);
        }
    }

    /**
     * Attachments are fixed before any ID is rewritten, so the flatpattern check sees the ID as
     * loaded.
     */
    private static void clean(Thing thing) {
        fixFlatpatternAttachments(thing);

        cleanId(thing);
        cleanInParentId(thing);
        cleanSnapPtRefs(thing);
    }

    /**
     * Decides the flatpattern flag in priority order. A flatpattern ID sets it. A missing parent
     * part or a panel parent clears it. Otherwise the flag is set when the visibility list's text
     * names one of the listed views, and left unchanged when none match.
     */
    public static void fixFlatpatternAttachments(Thing thing) {
        if (!(thing instanceof Thing2D)) {
            return;
        }

        Thing2D thing2D = (Thing2D) thing;
        Attachment2D attachment = thing2D.getAttach2D();
        if (null == attachment) {
            return;
        }

        if (IdInterrogator.isFlatpatternId(thing2D.getID())) {
            attachment.setAsFlatpatternAttachment();
            return;
        }

        Optional<Part> parentPart = thing2D.getParentPart();
        if (!parentPart.isPresent() || parentPart.get().getModelCache().isPanel()) {
            attachment.setFlatpatternAttachment(false);
            return;
        }

        // Matching is done on the list's toString text, so any entry merely containing one of
        // these words also counts.
        String visibilityStr = thing2D.getVisibilityList().toString();
        if (visibilityStr.contains("Folder")
                || visibilityStr.contains("Press Brake")
                || visibilityStr.contains("Countersink")
                || visibilityStr.contains("Tapped Holes")
                || visibilityStr.contains("Travelling Page")) {
            attachment.setAsFlatpatternAttachment();
        }
    }

    /**
     * Only references that are IsSnapPtReference are rewritten; others gathered from the thing are
     * ignored.
     */
    private static void cleanSnapPtRefs(Thing thing) {
        // replace old id styles with new one for SnapPtRefs
        thing.gatherReferences()
                .filter(IsSnapPtReference.class::isInstance)
                .map(IsSnapPtReference.class::cast)
                .forEach((IsSnapPtReference snapPtRef) -> {
                    String oldSnapId = snapPtRef.getIdStr();
                    String newSnapId = cleanSnapPtRef(oldSnapId);
                    if (!oldSnapId.equals(newSnapId)) {
                        snapPtRef.setId(newSnapId);
                    }
                });
    }

    /**
     * Works on the root ID rather than getID.
     */
    private static void cleanId(Thing thing) {
        String id = thing.getRootID();
        if (null != id) {
            String newId = clean(id);
            if (!id.equals(newId)) {
                thing.setRootID(newId);
            }
        }
    }

    private static void cleanInParentId(Thing thing) {
        String inParentID = thing.getInParentID();
        if (null != inParentID) {
            String newId = clean(inParentID);
            if (!inParentID.equals(newId)) {
                thing.setInParentID(newId);
            }
        }
    }

    /**
     * Chains every registered cleaner over the string: "Assembly: A1, Part: P2, Edge 4" loses its
     * Assembly segment, then its Part segment. Face finds no match, so the result is "Edge 4".
     */
    public static String clean(String id) {
        String newId = id;

        for (IdCleaner cleaner : ID_CLEANERS) {
            newId = cleaner.clean(newId);
        }

        return newId;
    }

    /**
     * Same chain without the Flatpattern cleaner, built from fresh instances on each call.
     */
    public static String cleanSnapPtRef(String oldSnapId) {
        String newSnapId = oldSnapId;

        List<IdCleaner> cleaners = Arrays.asList(
                new AssemblyIdCleaner(),
                new PartIdCleaner(),
                new FaceIdCleaner());

        for (IdCleaner cleaner : cleaners) {
            newSnapId = cleaner.clean(newSnapId);
        }

        return newSnapId;
    }
}
