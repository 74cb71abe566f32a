/*
 * Turns a 3D thing tree into a list of IGES representation entities and, for assemblies, nests the
 * group entities the visit produced. convert runs an IgesTranslatorVisitorStrategy over the thing
 * with Thing3DVisitor and takes the reps it collected. Only when the root is an Assembly does it
 * find that assembly's group and add to it a group for each sheet part, and each part group in
 * turn gets the groups of that part's faces. Groups are matched to things by their parent, so
 * nesting works only where the visit already made a group whose parent equals the thing.
 * convertOld takes a separate path through IgesConverterVisitor and builds no nested groups.
 */
package com.melrivel.iges.translator;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.iges.objects.IgesRepresentationEntity;
import com.melrivel.iges.objects.internal.IgesGroupAssociativity_Form15;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.utils.dialogs.status.IStatusCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class IgesTranslator
{

    /**
     * Converts a thing to its IGES model representation
     *
     * @param thing
     * @return A list of IGES Representation entities that represent the thing
     */
    public static List<IgesRepresentationEntity> convert(Thing3D thing)
    {
        // Delegates with no status collector, so no progress messages are appended anywhere.
        return convert(thing, Optional.empty());
    }

    /**
     * Converts a thing to its IGES model representation
     *
     * @param thing
     * @param statusCollector
     * @return A list of IGES Representation entities that represent the thing
     */
    public static List<IgesRepresentationEntity> convert(Thing3D thing, Optional<? extends IStatusCollector> statusCollector)
    {
        statusCollector.ifPresent(s -> s.appendStatus("Iges Export Starting!"));
        // The same optional collector goes to the strategy, so its per-part and per-solid messages
        // land alongside the ones appended here.
        IgesTranslatorVisitorStrategy strategy = new IgesTranslatorVisitorStrategy(statusCollector);
        Thing3DVisitor.visit(strategy, thing);

        List<IgesRepresentationEntity> reps = strategy.getIgesReps();

        // Only an Assembly root gets the nested grouping; a Part or Solid root returns the visited
        // reps unchanged.
        if (thing instanceof Assembly)
        {
            // Changes group entities already inside reps, so the list returned is the same one the
            // strategy filled.
            createAssemblyGroup(thing, reps, statusCollector);
        }

        return reps;
    }

    private static void createAssemblyGroup(Thing3D thing, List<IgesRepresentationEntity> igesReps, Optional<? extends IStatusCollector> statusCollector)
    {
        statusCollector.ifPresent(s -> s.appendStatus("Making Assembly Group for " + thing.getDisplayName()));
        // If no group has the assembly as its parent, nothing is nested and no part groups are
        // looked up.
        findIgesGroupFor(igesReps, thing).ifPresent(assemblyGroup
                -> ThingInterrogator.getSheetParts(thing).stream()
                .forEach(part -> createPartGroup(part, igesReps, statusCollector).ifPresent(partGroup
                                -> assemblyGroup.addEntity(partGroup))));
    }

    private static Optional<IgesGroupAssociativity_Form15> createPartGroup(Part part, List<IgesRepresentationEntity> igesReps, Optional<? extends IStatusCollector> statusCollector)
    {
        statusCollector.ifPresent(s -> s.appendStatus("Making Part Group for " + part.getDisplayName()));

        // A part group is returned even when none of its faces has a group; an empty Optional
        // means the part had no group, so the assembly gets nothing for that part.
        Optional<IgesGroupAssociativity_Form15> partGroup = findIgesGroupFor(igesReps, part);
        if (partGroup.isPresent())
        {
            ThingExplorer.getFaces(part).forEach(face ->
            {
                statusCollector.ifPresent(s -> s.appendStatus("Making Face Group for " + face.getDisplayName()));
                findIgesGroupFor(igesReps, face).ifPresent(faceGroup
                        -> partGroup.get().addEntity(faceGroup));
            });
        }
        return partGroup;
    }

    private static Optional<IgesGroupAssociativity_Form15> findIgesGroupFor(List<IgesRepresentationEntity> igesReps, Thing3D thing)
    {
        // Flattens every rep's entities and returns the first Form 15 group whose parent equals
        // the thing; when several match, the one in the earlier rep wins, and an empty list gives
        // an empty Optional.
        return igesReps.stream()
                .flatMap(rep -> rep.getEntities().stream())
                .filter(entity -> entity instanceof IgesGroupAssociativity_Form15)
                .map(entity -> (IgesGroupAssociativity_Form15) entity)
                .filter(group -> group.getParent().equals(thing))
                .findFirst();
    }

    /**
     * Converts a thing to its IGES model representation
     *
     * @param thing
     * @return A list of IGES Representation entities that represent the thing
     */
    public static List<IgesRepresentationEntity> convertOld(Thing3D thing)
    {
        // The visitor starts with a fresh empty list, which it fills during the visit and then
        // returns.
        IgesConverterVisitor visitor = new IgesConverterVisitor(new ArrayList<>());

        visitor.visitThing3Ds(thing);
        return visitor.getIgesReps();
    }

}
