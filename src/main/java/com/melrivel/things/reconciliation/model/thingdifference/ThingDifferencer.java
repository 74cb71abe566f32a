package com.melrivel.things.reconciliation.model.thingdifference;

import com.melrivel.formula.parameters.Parameter;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Static helpers that compare two thing trees level by level, matching children by ID, and report
 * added, deleted, modified, moved and parser differences.
 */
public class ThingDifferencer {

    public static ConflictingThingDifferences removeConflicts(
            Collection<ThingDifference> differences) {

        // Thing references serve as grouping keys, so their equals and hashCode decide which
        // differences share a thing.
        ConflictingThingDifferences conflictingThingDifferences = new ConflictingThingDifferences();
        // group the differences by the thing they refer to
        Collection<List<ThingDifference>> differencesOfSameThing
                = differences.stream().collect(Collectors.groupingBy(diff -> diff.getThingRef(), Collectors.toList()))
                .values();

        differencesOfSameThing.stream().forEach(thingDiffCollection -> {

            // Two or more differences on one thing form a conflict, whatever their kinds.
            if (thingDiffCollection.size() > 1) {
                // We will have a conflict, add it and get them out of the visible collection of normal differences
                ThingDifferences thingDifferences = new ThingDifferences(thingDiffCollection);
                // Changes the caller's collection, so it must be modifiable; removal depends on
                // the differences' equals.
                differences.removeAll(thingDifferences);
                conflictingThingDifferences.add(thingDifferences);
            }
        });

        return conflictingThingDifferences;

    }

    /**
     * Collects the differences between topThingFrom and each of the modified
     * things.
     *
     * @param topThingFrom
     * @param modifiedThings
     * @return
     */
    public static ThingDifferences differences(Thing topThingFrom,
            Collection<? extends Thing> modifiedThings) {

        ThingDifferences differences = new ThingDifferences();

        // Results are appended per modified thing, so a change present in two modified things
        // yields two differences.
        modifiedThings.stream().forEach((modifiedThing) -> {
            differences.addAll(difference(topThingFrom, modifiedThing));
        });

        return differences;
    }

    /**
     * Returns the differences between two assembly trees. The tops themselves
     * are only compared when they share the same ID.
     *
     * @param topThingFrom its here for later insertions
     * @param topThingTo this must be the same "guy" (check the ID#)
     * @return a differences list
     */
    public static ThingDifferences difference(Thing topThingFrom, Thing topThingTo) {

        List<ThingDifference> resultingDifferences = new ArrayList<>();

        // Tops with different IDs are not compared with each other, but their children still are.
        boolean topsEqual = equalID(topThingFrom, topThingTo);
        if (topsEqual) {
            // use real index since no dels yet.
            checkAndAddDifference(topThingTo, topThingFrom, 0, 0, resultingDifferences);
        }
        // When the from top is a hardware footprint, nothing under it is reported.
        if (shouldGoToChildren(topThingFrom)) {
            childrenDifferences(topThingFrom, topThingTo, resultingDifferences);
        }

        return new ThingDifferences(resultingDifferences);
    }

    private static boolean equalID(Thing topThingFrom, Thing topThingTo) {
        // Throws NullPointerException when the from thing's ID is null.
        return topThingFrom.getID().equals(topThingTo.getID());
    }

    /**
     * Populates resultingDifferences with the added, removed and modified
     * differences among the direct children, recursing into matched children.
     *
     * @param topThingFrom
     * @param topThingTo
     * @param resultingDifferences
     */
    public static void childrenDifferences(Thing topThingFrom, Thing topThingTo,
            List<ThingDifference> resultingDifferences) {

        // Both sides use the same filters, so only children kept on both sides are compared.
        List<Thing> fromList = topThingFrom.streamOneLevel(
                StreamFilters.transientFilter(false),
                StreamFilters.derivedFilter(false)).collect(Collectors.toList());

        List<Thing> toList = topThingTo.streamOneLevel(
                StreamFilters.transientFilter(false),
                StreamFilters.derivedFilter(false)).collect(Collectors.toList());

        // Compare elements in toList with those current fromList to find added items. They will have to be removed from toList. Notice that they have to be removed
        // or comparing elements will change indices.
        processAddedDiffs(toList, fromList, topThingFrom, resultingDifferences);

        // Find deleted and modified items between fromList and the remaining toList.
        processRemovedAndModifiedDiffs(fromList, toList, resultingDifferences, topThingFrom);

    }

    /**
     * This will insert children, adding them into resultingDifferences..
     * BUT, no modified difference checks or no deleted checks will happen.
     *
     * @param topThingFrom
     * @param topThingTo
     * @param resultingDifferences
     */
    public static void findAddedChildren(Thing topThingFrom, Thing topThingTo,
            List<ThingDifference> resultingDifferences) {

        List<Thing> fromList = topThingFrom.streamOneLevel(
                StreamFilters.transientFilter(false),
                StreamFilters.derivedFilter(false)).collect(Collectors.toList());

        List<Thing> toList = topThingTo.streamOneLevel(
                StreamFilters.transientFilter(false),
                StreamFilters.derivedFilter(false)).collect(Collectors.toList());

        // Unlike childrenDifferences, this does not recurse, so only direct children are checked.
        processAddedDiffs(toList, fromList, topThingFrom, resultingDifferences);

    }

    /**
     * Compares the elements of fromList with those of toList by ID. A from
     * thing without a match is deleted; matched things are checked for
     * modifications and their children are compared recursively.
     *
     * @param fromList
     * @param toList
     * @param resultingDifferences
     */
    private static void processRemovedAndModifiedDiffs(List<Thing> fromList,
            List<Thing> toList, List<ThingDifference> resultingDifferences, Thing topThingFrom) {

        // Restores positions lost to deletions. Example: from [A,B,C] and to [A,C]; B is deleted,
        // then C matches at toIdx 1 and is passed as 2, its from index.
        int removedCount = 0; // number of from things without a match so far
        // Each from thing scans the to list until the first ID match, so a duplicate ID in the to
        // list is matched only by its first copy.
        for (int fromIdx = 0; fromIdx < fromList.size(); fromIdx++) {
            Thing fromThing = fromList.get(fromIdx);
            boolean foundMatch = false;
            for (int toIdx = 0; toIdx < toList.size(); toIdx++) {
                Thing toThing = toList.get(toIdx);
                // match by ID, not by equals()
                if (equalID(fromThing, toThing)) {
                    foundMatch = true;
                    checkAndAddDifference(toThing, fromThing, toIdx + removedCount, fromIdx, resultingDifferences);

                    // Recursing right after the match puts a thing's own differences before those
                    // of its descendants.
                    childrenDifferences(fromThing, toThing, resultingDifferences);
                    break;
                }

            }

            if (false == foundMatch) {
                // Corresponding "to" thing here doesn't exist, so delete this thing.
                resultingDifferences.add(new DeletedThingDifference(fromThing, topThingFrom));
                removedCount++;
            }

        }

    }

    /**
     * Compare elements in toList with those current fromList to find added
     * items. They will have to be removed from toList. Notice that they have to
     * be removed or comparing elements will change indices.
     * @param toList
     * @param fromList
     * @param topThingFrom
     * @param resultingDifferences
     */
    private static void processAddedDiffs(List<Thing> toList,
            List<Thing> fromList, Thing topThingFrom,
            List<ThingDifference> resultingDifferences) {

        // Added things are recorded back to front. Example: to [X,A,Y] with from [A] records Y,
        // then X, and leaves toList as [A].
        int toListIdx = toList.size(); // start from back
        while (--toListIdx >= 0) { // go back so removals don't shift unvisited indices

            Thing toThing = toList.get(toListIdx);
            boolean foundMatch = false;

            // A linear scan for each to thing, so the cost grows with the product of the two list
            // sizes.
            for (Thing fromThing : fromList) {
                if (equalID(fromThing, toThing)) {
                    foundMatch = true;
                    break;
                }
            }
            // If addedThing not found in children, then its added. Add a difference.
            if (false == foundMatch) {
                // an addition happens, so remove it from toList
                toList.remove(toListIdx);
                resultingDifferences.add(new AddedThingDifference(toThing, topThingFrom));
            }
        }
    }

    /**
     * Checks which modifications have occurred between fromThing and toThing
     * and adds a matching ThingDifference for each to resultingDifferences.
     * Only looks at the two things themselves, not their children.
     *
     * @param toThing
     * @param fromThing
     * @param toIdx
     * @param fromIdx
     * @param resultingDifferences
     */
    private static void checkAndAddDifference(Thing toThing, Thing fromThing,
            int toIdx, int fromIdx, List<ThingDifference> resultingDifferences) {

        // These checks are independent, so one pair can yield a modified, a moved and a parser
        // difference together.
        if (isValidForThingCheck(fromThing, toThing) && modifiedThing(fromThing, toThing)) {
            resultingDifferences.add(new ModifiedThingDifference(fromThing, toThing));
        }
        // At most one moved difference per pair; the 3D check runs only when the 2D one does not
        // fire.
        if (isValidForThing2DMoveChecktoThing(fromThing, toThing) && modifiedAttach2d((Thing2D) fromThing, (Thing2D) toThing)) {
            resultingDifferences.add(new ModifiedMovedDifference(fromThing, toThing));
        } else if (isValidForThing3DMoveChecktoThing(fromThing, toThing) && modifiedAttach3d((Thing3D) fromThing, (Thing3D) toThing)) {
            resultingDifferences.add(new ModifiedMovedDifference(fromThing, toThing));
        }

        // Parser differences arise only when both things are their own top assembly.
        if (isValidForParserModifiedCheck(fromThing, toThing) && parserModified(fromThing, toThing)) {
            resultingDifferences.add(new ModifiedParserDifference(fromThing, toThing));
        }
    }

    /**
     * Private utility to help search within a collection for a given thing
     * (only checks the ID.)
     *
     * @param thing
     * @param otherThings
     * @return
     */
    private static Optional<Thing> getMatchingById(Thing thing, Collection<Thing> otherThings) {
        return otherThings.stream().filter(otherThing -> doIDsEqual(otherThing, thing)).findAny();
    }
    
    private static boolean doIDsEqual(Thing toThing, Thing fromThing) {
        return toThing.getID().equals(fromThing.getID());
    }

    private static boolean modifiedThing(Thing fromThing, Thing toThing) {
        // Constants.eps is the tolerance for every approximate comparison in this class.
        return !fromThing.thingApproxEquals(toThing, Constants.eps);
    }

    private static boolean modifiedAttach2d(Thing2D fromThing, Thing2D toThing) {
        return !Attachment2D.approxEquals(toThing.getAttach2D(), fromThing.getAttach2D(), Constants.eps);
    }

    private static boolean modifiedAttach3d(Thing3D fromThing, Thing3D toThing) {
        return !Connectable.approxEquals(fromThing.getParentConnection(), toThing.getParentConnection(), Constants.eps);
    }

    /**
     *
     * @param fromThingTop Thing to grab the parser parameters from
     * @param toThings grab these parameter sets too
     * @return set of differences where the parsers differ (size OR NOT equivalent parameter sets.)
     */
    public static ThingDifferences getParserDiffs(Thing fromThingTop, Collection<? extends Thing> toThings) {

        List<ThingDifference> thingDifferences = new ArrayList<>();
        for (Thing toThingTop : toThings) {
            // Only the tops' parsers are compared; each modified top whose template parameters
            // differ yields one difference.
            boolean parserModified = parserModified(fromThingTop, toThingTop);
            if (parserModified) {
                thingDifferences.add(new ModifiedParserDifference(fromThingTop, toThingTop));
            }
        }
        return new ThingDifferences(thingDifferences);
    }

    /**
     * Helper function.
     *
     * @param fromThing
     * @param toThing
     * @return true if the template params of the two parsers differ in their count, or are NOT equivalent.
     */
    private static boolean parserModified(Thing fromThing, Thing toThing) {
        List<Parameter> templatedParamsFromThing = fromThing.getParser().getParameterSet().getTemplateParams();
        List<Parameter> templatedParamsToThing = toThing.getParser().getParameterSet().getTemplateParams();
        // A count mismatch alone means modified, for example two template parameters against
        // three.
        if (templatedParamsFromThing.size() != templatedParamsToThing.size()) {
            return true;
        }

        if (templatedParamsFromThing.isEmpty()) { // No more conditions to check. Equivalent!
            return false;
        }

        // Each from parameter needs some equivalent to parameter, and one to parameter may satisfy
        // several from parameters.
        return templatedParamsFromThing
                .stream().anyMatch(parameterFrom
                        -> false == hasMatchingParameter(templatedParamsToThing, parameterFrom));
    }

    /**
     * Helper function.
     *
     * @param templatedParamsToThing
     * @param parameterFrom
     * @return true if parameterFrom is equivalent to at least one other parameter
     */
    public static boolean hasMatchingParameter(List<Parameter> templatedParamsToThing,
            Parameter parameterFrom) {
        return templatedParamsToThing.stream()
                .anyMatch(parameterTo -> parameterTo.equivalent(parameterFrom));
    }

    /**
     * Helper function - checks that both things are their own top assemblies.
     *
     * @param fromThing
     * @param toThing
     * @return
     */
    private static boolean isValidForParserModifiedCheck(Thing fromThing, Thing toThing) {
        // Identity, not equals: true only when the top assembly is the thing itself, and an empty
        // result never matches.
        return (fromThing.getTopAssembly().orElse(null) == fromThing)
                && (toThing.getTopAssembly().orElse(null) == toThing);
    }

    /**
     * @param fromThing a thing you want to check for differences
     * @param toThing
     * @return true if both things support an approximate comparison of their
     * properties.
     */
    private static boolean isValidForThingCheck(Thing fromThing, Thing toThing) {
        return hasApproxCheck(fromThing) && hasApproxCheck(toThing);
    }

    private static boolean isValidForThing2DMoveChecktoThing(Thing fromThing,
            Thing toThing) {
        return fromThing instanceof Thing2D && toThing instanceof Thing2D;
    }

    private static boolean isValidForThing3DMoveChecktoThing(Thing fromThing,
            Thing toThing) {
        if (fromThing instanceof Thing3D && fromThing instanceof Thing3D) {

        }
        return false;
    }

    /**
     * Helper function.
     *
     * @param thing
     * @return Returns true if this item has an approx check method. Not all of
     * them do...
     */
    private static boolean hasApproxCheck(Thing thing) {
        // Only these types are checked for property changes; any other type never yields a
        // modified difference.
        if (thing instanceof BendLine || thing instanceof Circle
                || thing instanceof CompositePath || thing instanceof Ellipse
                || thing instanceof PEM || thing instanceof Rectangle
                || thing instanceof Text2D) {
            return true;
        }
        return false;
    }

    /**
     * Finds the index in directParent's attachments at which the attachment of
     * thingToFindIndex should be placed.
     *
     * @param thingToFindIndex the thing whose attachment is being placed
     * @param directParent the parent to insert into
     * @param originalSiblingAttachmentsBefore the sibling attachments that originally came before it
     * @return
     */
    public static int findInsertionIndex(Thing thingToFindIndex, Thing directParent, List<IsAttachment> originalSiblingAttachmentsBefore) {

        List<IsAttachment> currentSiblingAttachments = directParent.getAttachments();
        IsAttachment attachmentToFindIndex = thingToFindIndex.getParentAttachment();

        // already a child of directParent: use its current index
        if (directParent == thingToFindIndex.getParent()) {
            // indexOf relies on the attachments' equals; if it misses, the in-parent ID search
            // below runs next.
            int index = currentSiblingAttachments.indexOf(attachmentToFindIndex);
            if (-1 != index) {
                return index;
            }
        }
        // a sibling with the same child in-parent id?
        int indexById = getIndexByChildId(attachmentToFindIndex, currentSiblingAttachments);

        // A sibling with the same in-parent ID gives its slot, so the saved attachment takes the
        // old one's place.
        if (indexById != -1) {
            return indexById;
        }

        // Example: saved predecessors [A,B] and current [A,X]; B is gone and A is at 0, so the
        // result is 1.
        int originalIndex = originalSiblingAttachmentsBefore.size();
        // find the last original predecessor still present; insert right after it
        while (--originalIndex >= 0) {

            IsAttachment siblingAttach = originalSiblingAttachmentsBefore.get(originalIndex);
            int currentIndex = getIndexByChildId(siblingAttach, currentSiblingAttachments);
            if (currentIndex != -1) {
                return currentIndex + 1;
            }
        }
        
        // No original predecessor is left, so the thing goes first.
        return 0;

    }

    static int getIndexByChildId(IsAttachment attach, List<IsAttachment> attachments) {

        // Scans from the end, so when in-parent IDs repeat, the last match wins.
        int index = attachments.size();
        boolean found = false;
        while (--index >= 0) {
            IsAttachment otherAttach = attachments.get(index);
            if (equalByInParentId(otherAttach, attach)) {
                found = true;
                break;
            }
        }
        return ((found) ? index : -1);
    }

    /**
     * Does not check the parent!
     *
     * @param attach0
     * @param attach1
     * @return
     */
    static boolean equalByInParentId(IsAttachment attach0, IsAttachment attach1) {
        // Both attachments, their children and attach0's in-parent ID must be non-null; null list
        // entries are not skipped by callers of this.
        return attach0.getChild().getInParentID().equals(attach1.getChild().getInParentID());
    }

    static Thing findThingByID(Thing root, String id) {
        // With several matches any one may be returned, as findAny gives no order; null when none
        // matches.
        return root.streamAll().filter(t -> t.getID().equals(id)).findAny().orElse(null);
    }

    /**
     * false to ignore all children of hardware footprints.
     *
     * @return
     */
    private static boolean shouldGoToChildren(Thing topThingFrom) {
        if (topThingFrom instanceof Footprint) {
            Footprint fp = (Footprint) topThingFrom;
            // Footprints that are not hardware are descended into like any other thing.
            return fp.isHardware() ? false : true;
        }
        return true;
    }

}
