/*
 * Compares one main Thing3D against a collection of modified Thing3Ds and answers questions about
 * how they differ. Part queries work on the direct child parts of each thing and match them by ID:
 * IDs found only in the modified things count as added, IDs found only in the main thing count as
 * deleted, and IDs found in both are checked for bend changes. Wider differences come from
 * ThingDifferencer, with things that ThingInterrogator.isWIThing flags dropped unless includeAWI
 * is set. Queries that go through getModifiedAssemblies cast every modified thing to Assembly, so
 * they need all of them to be assemblies.
 */
package com.melrivel.things.reconciliation.model;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.reconciliation.logic.PartBendIterrogator;
import com.melrivel.things.reconciliation.logic.ThingDifferencesMapper;
import com.melrivel.things.reconciliation.model.thingdifference.BendToolingThingDifference;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifference;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifferencer;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifferences;
import com.melrivel.things.visitors.ThingByIDRetriever;
import com.melrivel.workstations.instructions.BendParameterListObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ReconciliationModel implements IsReconciliationModel
{

    private Thing3D mainThing;
    private Collection<Thing3D> comparisonThings;
    private boolean includeAWI;
    /**
     * Differences grouped by part ID. The map is built on the first call to getPartToThingDiff and
     * then reused, so later edits to the things are not reflected in it.
     */
    private Map<String, List<ThingDifference>> partToThingDiffs;

    /**
     * Matches parts whose ID is in the given set. Callers pass the IDs of the modified assemblies'
     * child parts.
     */
    private static Predicate<Part> isInComparisonThings(Set<String> partIds)
    {
        return p -> partIds.contains(p.getID());
    }

    /**
     * The collection is kept by reference and not copied, so changes to the caller's collection
     * show through the model.
     */
    public ReconciliationModel(Thing3D mainThing, Collection<Thing3D> modifiedThings, boolean includeAwi)
    {
        this.mainThing = mainThing;
        this.comparisonThings = modifiedThings;
        this.includeAWI = includeAwi;
    }

    @Override
    public Thing3D getMainThing()
    {
        return this.mainThing;
    }

    @Override
    public Collection<Thing3D> getModifiedThings()
    {
        return this.comparisonThings;
    }

    public Map<String, List<ThingDifference>> getPartToThingDiff()
    {
        // The differences are computed only on the first call. Every later call returns the same
        // map.
        if (null == this.partToThingDiffs)
        {
            ThingDifferences differences = getThingDifferences();
            this.partToThingDiffs = ThingDifferencesMapper.getByPartID(differences);
        }
        return this.partToThingDiffs;
    }

    public ThingDifferences getThingDifferences()
    {
        ThingDifferences differences = ThingDifferencer.differences(this.mainThing, this.comparisonThings);
        // strip AWI
        if (!includeAWI)
        {
            // The differences are rebuilt into a new ThingDifferences from the kept entries,
            // instead of removing entries from the one ThingDifferencer returned.
            differences = new ThingDifferences(
                    differences.stream()
                            .filter(thingDiff -> !ThingInterrogator.isWIThing(thingDiff.getThingRef()))
                            .collect(Collectors.toList())
            );
        }
        return differences;
    }

    /**
     * Parser differences are recomputed on every call, and none of them are cached.
     */
    public boolean hasModifiedParsers()
    {
        ThingDifferences differences = ThingDifferencer.getParserDiffs(this.mainThing, this.comparisonThings);
        return differences.size() > 0;
    }

    public ThingDifferences getModifiedParserDiffs()
    {
        ThingDifferences differences = ThingDifferencer.getParserDiffs(this.mainThing, this.comparisonThings);
        return differences;
    }

    /**
     * Searches main parts before modified parts and takes the first match. When an ID exists on
     * both sides, the main part's display name wins. When no part has the ID, the literal fallback
     * string is returned.
     */
    public String getPartDisplayNameForPartID(String partID)
    {
        List<String> ids = getAllParts().map(Thing::getID).collect(Collectors.toList());
        return getAllParts()
                .filter(p -> partID.equals(p.getID()))
                .findFirst()
                .map(x -> x.getDisplayName())
                .orElse("UNKOWN PART");

    }

    /**
     * Yields the main thing's child parts whose IDs also appear among the modified assemblies'
     * child parts, that is, the parts present on both sides.
     */
    private Stream<Part> getPartsNotAddedOrRemoved()
    {
        return this.mainThing.getChildParts().stream()
                .filter(isInComparisonThings(getModifiedPartIds()));
    }

    public boolean hasAddedOrDeletedParts()
    {
        return !getAddedPartsByID().isEmpty() || !getDeletedPartsByID().isEmpty();
    }

    /**
     * Example: main IDs {A,B} and modified IDs {B,C} give [C]. The order follows hash-set
     * iteration, so it is not stable between runs.
     */
    public List<String> getAddedPartsByID()
    {
        Set<String> mainParts = getMainThingPartIDs();
        Set<String> modifiedParts = getModifiedPartIds();
        return modifiedParts.stream().filter(p -> !mainParts.contains(p)).collect(Collectors.toList());
    }

    @Override
    public List<Part> getAddedParts()
    {
        List<Part> addedParts = new ArrayList<>();
        List<String> addedPartIds = getAddedPartsByID();

        addedPartIds.stream()
                .flatMap(id -> getPartFromModifiedByID(id))
                .forEach(p -> addedParts.add(p));
        return addedParts;
    }

    @Override
    public List<Part> getMainParts()
    {
        return getMainThing().getChildParts();
    }

    /**
     * Yields one part for each modified thing in which ThingByIDRetriever finds the ID. Things
     * without it contribute nothing.
     */
    private Stream<Part> getPartFromModifiedByID(String ID)
    {
        return getModifiedThings().stream()
                .map(t -> getPartInAssemblyByID(ID, t))
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    private static Optional<Part> getPartInAssemblyByID(String id, Thing3D assembly)
    {
        return ThingByIDRetriever.getThingByID(assembly, new DesignerID(id), Part.class);
    }

    /**
     * IDs that ThingByIDRetriever cannot find in the main thing are dropped from the result.
     */
    public List<Part> getDeletedParts()
    {
        return getDeletedPartsByID()
                .stream()
                .map(id -> getPartInAssemblyByID(id, mainThing))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    /**
     * Example: main IDs {A,B} and modified IDs {B,C} give [A].
     */
    public List<String> getDeletedPartsByID()
    {
        Set<String> mainParts = getMainThingPartIDs();
        Set<String> modifiedParts = getModifiedPartIds();
        return mainParts.stream().filter(p -> !modifiedParts.contains(p)).collect(Collectors.toList());
    }

    private Set<String> getMainThingPartIDs()
    {
        Set<String> fromParts = mainThing.getChildParts()
                .stream()
                .map(Thing::getID)
                .collect(Collectors.toSet());

        return fromParts;
    }

    private Set<String> getModifiedPartIds()
    {
        return getModifiedAssemblies().stream()
                .map(Thing3D::getChildParts)
                .flatMap(a -> a.stream())
                .map(Thing::getID)
                .collect(Collectors.toSet());
    }

    /**
     * The cast throws ClassCastException if any modified thing is not an Assembly.
     */
    public List<Assembly> getModifiedAssemblies()
    {
        return comparisonThings.stream()
                .map(Assembly.class::cast)
                .collect(Collectors.toList());
    }

    private Stream<Part> getModifiedParts()
    {
        return getModifiedAssemblies().stream()
                .map(Thing3D::getChildParts)
                .flatMap(a -> a.stream());
    }

    private Stream<Part> getAllParts()
    {
        // Main parts come first, which gives them priority in first-match lookups such as
        // getPartDisplayNameForPartID.
        return Stream.concat(mainThing.getChildParts().stream(), getModifiedParts());
    }

    private Stream<Part> getModifiedPartsWithID(String id)
    {
        return getModifiedParts()
                .filter(modThing -> modThing.getID().equals(id))
                .map(Part.class::cast);
    }

    /**
     * True when every shared main part has the same bends as every modified part with its ID. With
     * no shared parts, allMatch on the empty stream returns true. The local hasDiffBends is
     * actually true when the bends are the same.
     */
    public boolean hasNoDifferentBends()
    {
        return getPartsNotAddedOrRemoved()
                .allMatch(mainPart ->
                {
                    Stream<Part> matchingParts = getModifiedPartsWithID(mainPart.getID());
                    boolean hasDiffBends = matchingParts.allMatch(
                            matchingPart -> (PartBendIterrogator.hasSameBends(mainPart, matchingPart))
                    );

                    return hasDiffBends;
                }
                );
    }

    /**
     * Each pairing of a shared main part with a same-ID modified part whose bends differ yields
     * one BendToolingThingDifference. That difference is built on the main part, and the modified
     * part's first-bend settings become its new values.
     */
    public List<ThingDifference> getBendDiffs()
    {
        List<ThingDifference> bendDiffs = new ArrayList<>();

        for (Part mainPart : getPartsNotAddedOrRemoved().collect(Collectors.toList()))
        {
            Stream<Part> matchingParts = getModifiedPartsWithID(mainPart.getID());
            List<ThingDifference> diffs = matchingParts.filter(matchingPart -> !PartBendIterrogator.hasSameBends(mainPart, matchingPart))
                    .map((Part differentBendPart) ->
                                 {
                                     List<BendParameterListObject> bplos = BendParameterListObject.makeBPLOs(differentBendPart).collect(Collectors.toList());
                                     // The first bend's settings stand in for the whole part; a
                                     // part with no bends has no tooling to report and is
                                     // skipped.
                                     if (bplos.isEmpty())
                                     {
                                         return null;
                                     }
                                     BendParameterListObject initialBPLO = bplos.get(0);
                                     // The modified part's bend radius is passed as a string. When
                                     // the bend has no irad parameter, the bend's IRad value
                                     // string is used; otherwise the parameter's formula is used.
                                     String initialIRadFormula = initialBPLO.getIradParameter() == null ? initialBPLO.getBend().getIRad().getValStr() : initialBPLO.getIradParameter().getFormula();
                                     return new BendToolingThingDifference(mainPart, initialIRadFormula, initialBPLO.getKFactor(), initialBPLO.getBend().getUpperToolName(), initialBPLO.getBend().getLowerToolName(), initialBPLO.getBend().isUrethane());
                                 }
                    ).filter(Objects::nonNull).collect(Collectors.toList());

            bendDiffs.addAll(diffs);

        }

        return bendDiffs;
    }


    /**
     * Matches partID against top-level thing IDs, with modified things checked before the main
     * thing. get() throws NoSuchElementException when nothing matches.
     */
    public String getDisplayNameForTopThing(String partID)
    {
        // get topLevel thing that should be with this part id
        Collection<Thing3D> topThings = new ArrayList<>(getModifiedThings());
        // The main thing is added to a copy, so the model's own collection is not changed.
        topThings.add(this.mainThing);
        return topThings.stream().filter(tt -> partID.equals(tt.getID())).findFirst().get().getDisplayName();
    }

    /**
     * Returns the modified things whose ID differs from the main thing's ID. Things with a null ID
     * are excluded as well.
     */
    public List<Thing3D> getUnrelatedModifiedThings()
    {
        String mainThingId = getMainThing().getID();
        return getModifiedThings().stream()
                .filter(modifiedThing -> notEqualIds(modifiedThing.getID(), mainThingId))
                .collect(Collectors.toList());
    }

    private boolean notEqualIds(String id, String anotherId)
    {
        // A null id is treated as equal, so notEqualIds returns false and the thing is filtered
        // out.
        return id == null ? false : !id.equals(anotherId);
    }

    @Override
    public List<Part> getPartsFromModifiedThings()
    {
        // Unlike getModifiedParts, this does not cast to Assembly. Parts from different things are
        // concatenated without removing duplicates.
        return getModifiedThings().stream()
                .flatMap(thing -> thing.getChildParts().stream())
                .collect(Collectors.toList());
    }
}
