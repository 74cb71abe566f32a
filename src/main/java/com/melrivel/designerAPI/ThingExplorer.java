/*
 * Static lookup helpers over a tree of things, where 3D things such as parts, faces, solids and
 * bends carry 2D things such as paths, fasteners and text. Nearly every method first picks a way
 * to walk the tree: a streamExisting variant, visitChildren with a guard on each attachment, or a
 * retriever strategy run by Thing2DVisitor or Thing2DOnThing3DVisitor. It then filters by class,
 * ID, name, visibility, side or hole type, and collects into a list, map, Optional or stream.
 * Part-scoped variants either apply StreamFilters.partOnlyFilter or use a guard that refuses child
 * Parts, so content from nested parts is left out. Each call builds its own strategy object, which
 * holds the matches and is read only after its traversal returns.
 */
package com.melrivel.designerAPI;

import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.geom.twodimensional.AreaInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Face;
import com.melrivel.things.HasNotes;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.hinges.PianoHinge;
import com.melrivel.things.id.ID;
import com.melrivel.things.notes.Note;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.machining.MachinedThing;
import com.melrivel.things.solids.machining.Sketch;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.fasteners.Spacer;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.things.thing2d.visitors.Thing2DByIDAndClassRetrieverStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DByIDClassAndVisibilityRetrieverStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DByIDRetrieverStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DByNameAndClassRetrieverStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DOnThing3DVisitor;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.thing2d.visitors.ThingsWithNotesCollector;
import com.melrivel.things.thing2d.visitors.WIThing2DByIDRetrieverStrategy;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.things.visitors.PartCollector;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Has no fields, and every method is static, so calls share no state and need no set-up order.
 */
public class ThingExplorer {

    /**
     * Returns parent itself when it passes the class, ID and existence tests, and otherwise walks
     * its children. A null clazz accepts any class. id is dereferenced whenever the class test
     * passes, so it must not be null then. A null parent gives an empty result at once.
     */
    public static <T extends Thing> Optional<T> find(Thing parent, ID id, Class<T> clazz, boolean exists) {

        if (parent == null) return Optional.empty();
        // A one-element array, because the lambdas below can only capture effectively final locals
        // but must still record the match.
        Thing[] result = new Thing[1];

        // Existence is checked on the root itself only here. For children, existence is enforced
        // by the guard below rather than in the visitor.
        if ((null == clazz || clazz.isInstance(parent)) && id.matches(parent) && (!exists || parent.isExist())) result[0] = parent;
        else {
            // The guard tests result[0] == null, so once a match is stored it returns false for
            // every later attachment. It also rejects null attachments and null children, and when
            // exists is true, attachments whose child does not exist.
            parent.visitChildren((child) -> {
                if ((null == clazz || clazz.isInstance(child)) && id.matches(child)) {
                    result[0] = child;
                }
            }, (at) -> result[0] == null && null != at && null != at.getChild() && (!exists || at.getChild().isExist()));
        }

        if (null == result[0]) return Optional.empty();
        // The cast to T is unchecked. Only clazz.isInstance backs it, so with a null clazz the
        // caller's T is not verified here.
        return Optional.of((T) result[0]);
    }

    /**
     * Instances carry no state. Everything the class offers is reached through the static methods.
     */
    public ThingExplorer() {
    }

    /**
     * Climbs parent links until it meets a Sketch, counting the thing itself. For example, a path
     * whose parent's parent is a Sketch returns that Sketch after two steps. thing must be
     * non-null, because getParent is called on it.
     */
    public static Optional<Sketch> findParentSketch(Thing thing){

        if (thing instanceof Sketch ) {
            return Optional.of((Sketch) thing);
        }

        Thing parent = thing.getParent();
        if(null == parent) {

            // A parentless PathObject continues through its owner path. The thing != owner test
            // stops a path that owns itself from recursing forever.
            if (thing instanceof PathObject && null != ((PathObject)thing).getOwnerPath() && thing != ((PathObject)thing).getOwnerPath()) {
                return findParentSketch(((PathObject)thing).getOwnerPath());
            } else {
                return Optional.empty();
            }
        }
        if (parent instanceof Sketch) {
            return Optional.of((Sketch) parent);
        }
        return findParentSketch(parent);
    }

    /**
     * sketch must be non-null. The result is empty when the sketch holds no machined thing.
     */
    public static Optional<MachinedThing> findMachinedThingFor(final Sketch sketch){
        return Optional.ofNullable(sketch.getMachinedThing());
    }

    /**
     * Chooses the stream that fits the thing's kind. A Face streams the existing 2D content of its
     * flats. A Thing3D inside a part streams only what partOnlyFilter allows for that part. Other
     * 2D things stream their existing 2D content, and null yields an empty stream.
     */
    public static Stream<? extends Thing> streamProperThingsFrom(Thing thing) {
        Stream<? extends Thing> things;

        // Face is tested before Thing3D, so a thing that is both takes the flats branch.
        if(thing instanceof Face) {
            things = ((Face) thing).getFlats().streamExistingIn2D();
        } else if( thing instanceof Thing3D) {
            // Without a parent part, no part filter applies and every existing thing under it is
            // streamed.
            things = thing.getParentPart().isPresent() ?
                    thing.streamExisting(StreamFilters.partOnlyFilter(thing.getParentPart().get())) :
                    thing.streamExisting();
        } else if (thing instanceof Thing2D) {
            things = ((Thing2D)thing).streamExistingIn2D();
        } else if (null != thing){
            things = thing.streamExisting();
        } else {
            things = Stream.empty();
        }

        return things;
    }

    /**
     * A thing whose direct parent is a FlatpatternThing2D is returned as is. Otherwise the first
     * existing thing in the parent part's flat pattern with the same runtime class and an equal ID
     * is returned. Without a parent part the result is empty.
     */
    public static <T extends Thing> Optional<T> getThingInFlatpattern(final T thing){
        if (thing.getParent() instanceof FlatpatternThing2D) return Optional.of(thing);

        final Optional<Part> p = thing.getParentPart();
        if (!p.isPresent()) return Optional.empty();

        return (Optional<T>) p.get().getFlatpattern().streamExistingByClass(thing.getClass())
                .map(flatpattherThing -> (Thing) flatpattherThing)
                .filter(flatpatternThing -> flatpatternThing.getID().equals(thing.getID())).findFirst();
    }

    /**
     * Matches a flat-pattern thing either by its in-parent ID or by its own ID, both compared with
     * thingID's string. The first such thing in stream order wins.
     */
    public static <T extends Thing2D> Optional<T> getThingInFlatpattern(final ID thingID, Class<T> clazz, FlatpatternThing2D flatpattern){
        return flatpattern.streamExistingByClass(clazz)
                .filter(fpThing -> thingID.getIdStr().equals(fpThing.getInParentID())
                        || thingID.getIdStr().equals(fpThing.getID())).findFirst();
    }

    /**
     * Searches the parent part itself, not its flat pattern, for an existing thing of the same
     * runtime class with an equal ID. There is no early return for a thing already in place, so
     * the thing itself may be what comes back.
     */
    public static <T extends Thing> Optional<T> getThingInModel(final T thing){

        final Optional<Part> p = thing.getParentPart();
        if (!p.isPresent()) return Optional.empty();

        return (Optional<T>) p.get().streamExistingByClass(thing.getClass())
                .map(flatpattherThing -> (Thing) flatpattherThing)
                .filter(flatpatternThing -> flatpatternThing.getID().equals(thing.getID())).findFirst();
    }

    public static List<PianoHinge> getPianoHinges(Thing thing) {
        return streamPianoHinges(thing).collect(Collectors.toList());
    }

    /**
     * Goes through streamProperThingsFrom, so the scoping depends on the thing's kind; that
     * applies to every stream built on it below.
     */
    public static Stream<PianoHinge> streamPianoHinges(Thing thing) {
        return streamProperThingsFrom(thing).filter(ThingInterrogator::isPianoHinge).map(PianoHinge.class::cast);
    }

    public static List<PathObject> getPockets(Thing thing) {
        return streamPockets(thing).collect(Collectors.toList());
    }

    /**
     * Keeps only what ThingInterrogator.isOnlyRenderablePocket accepts. That test is separate from
     * isPocket, so the result can differ from getPockets.
     */
    public static List<PathObject> getOnlyRenderablePockets(Thing thing) {
        return streamProperThingsFrom(thing).filter(ThingInterrogator::isOnlyRenderablePocket)
                .map(PathObject.class::cast).collect(Collectors.toList());
    }
    /**
     * Keeps cutouts whose visibility list holds at least one restricted visibility. Cutouts
     * visible without restriction are dropped.
     */
    public static List<PathObject> getCutoutsWithRestrictedVisibilty(Thing thing){
        return streamProperThingsFrom(thing).filter(ThingInterrogator::isCutout)
                .map(PathObject.class::cast)
                .filter(po -> !po.getVisibilityList().getRestrictedVisibilities().isEmpty())
                .collect(Collectors.toList());
    }

    public static Stream<PathObject> streamPockets(Thing thing) {
        return streamProperThingsFrom(thing).filter(ThingInterrogator::isPocket)
                .map(PathObject.class::cast);
    }

    public static Stream<PEM> streamPEMs(Thing thing) {
        return streamProperThingsFrom(thing).filter(ThingInterrogator::isPEM)
                .map(PEM.class::cast);
    }

    public static Stream<Spacer> streamSpacers(Thing thing) {
        return streamProperThingsFrom(thing).filter(ThingInterrogator::isSpacer)
                .map(Spacer.class::cast);
    }

    /**
     * A null thing is logged at "minor" level and yields a new empty list, not an exception.
     * Otherwise the result holds every circle from streamProperThingsFrom that reports a
     * countersink.
     */
    public static List<Circle> getCirclesWithCountersinks(Thing thing) {

        if (thing == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of countersinks on null thing3D");
            return new ArrayList<>();
        }

        return streamProperThingsFrom(thing).filter(Circle.class::isInstance)
                .map(Circle.class::cast).filter(Circle::hasCountersink)
                .collect(Collectors.toList());
    }

    /**
     * Same selection as getCirclesWithCountersinks, but lazy. A null thing gives an empty stream
     * after the same log entry.
     */
    public static Stream<Circle> streamCirclesWithCountersinks(Thing thing) {
        if (thing == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of countersinks on null thing3D");
            return Stream.empty();
        }

        return streamProperThingsFrom(thing).filter(Circle.class::isInstance)
                .map(Circle.class::cast).filter(Circle::hasCountersink);
    }

    /**
     * Groups by the countersink's toString, so two countersinks with equal text share a key. For
     * example, circles c1 and c2 with "A" and c3 with "B" give {"A":[c1,c2], "B":[c3]}. A null
     * thing3D reaches an empty list and so returns an empty map. Key order follows HashMap.
     */
    public static Map<String, List<Circle>> getCountersinksByType(Thing3D thing3D) {

        List<Circle> circles = getCirclesWithCountersinks(thing3D);
        Map<String, List<Circle>> map = new HashMap<>();

        for (Circle circle : circles) {
            String type = circle.getCountersink().toString();
            if (!map.containsKey(type)) {
                map.put(type, new ArrayList<>());
            }
            map.get(type).add(circle);

        }
        return map;
    }


    /**
     * The match is case-sensitive, and parts with a null name are skipped. Existence is not
     * checked here, only non-transience.
     */
    public static List<Part> findChildPartsContainingName(Thing3D thing3D, String name) {

        return thing3D.streamAllNonTransient()
                .filter(t -> t instanceof Part)
                .map(t -> (Part) t)
                .filter(p -> p.getName() != null && p.getName().contains(name))
                .collect(Collectors.toList());
    }

    /**
     * Uses findAny, so with several matching parts the one returned is not fixed. The partnumber
     * is not null-checked before contains is called on it.
     */
    public static Optional<Part> findChildPartContainsPartnumber(Thing3D thing3D, String partnumberPattern) {

        return thing3D.streamAllNonTransient()
                .filter(Part.class::isInstance)
                .map((Part.class::cast))
                .filter((part) -> part.getPartnumber().contains(partnumberPattern))
                .findAny();

    }

    /**
     * Unlike the part search above, this match ignores case on both sides. Face names are not
     * null-checked.
     */
    public static List<ThickFace> findChildFacesContainingName(Thing3D thing3D, String name) {
        return thing3D.streamAllNonTransient()
                .filter(t -> t instanceof ThickFace)
                .map(t -> (ThickFace) t)
                .filter(f -> f.getName().toLowerCase().contains(name.toLowerCase()))
                .collect(Collectors.toList());
    }

    /**
     * Looks only at existing things; it is the same as passing existsOnly = true to the overload
     * below.
     */
    public static Optional<Thing> findChildByID(Thing parent, ID id) {
        return ThingExplorer.find(parent, id, Thing.class, true);
    }
    public static Optional<Thing> findChildByID(Thing parent, ID id, boolean existsOnly) {
        return ThingExplorer.find(parent, id, Thing.class, existsOnly);
    }

    /**
     * Matching by name is done by ClassCollector; this method only fixes the class to ThickFace.
     */
    public static List<ThickFace> findFacesWithName(Thing3D thing3D, String name) {
        return ClassCollector.findThingByClassAndNameIn(thing3D, ThickFace.class, name);
    }

    /**
     * Only a Thing3D is searched. Any other kind, including null, gives an empty result.
     */
    public static Optional<ThickFace> findChildFaceWithID(Thing thing, String id) {
        if(thing instanceof Thing3D) {
            return Optional.ofNullable(findChildFaceWithID((Thing3D) thing, id));
        }
        return Optional.empty();
    }

    /**
     * Depth-first pre-order search over get3DChildren. The thing itself is tested before its
     * children, and the first hit in child order ends the loop. Existence and transience are not
     * checked, and a null thing3D or no match returns null.
     */
    public static ThickFace findChildFaceWithID(Thing3D thing3D, String id) {
        ThickFace face = null;
        if (thing3D != null) {
            if (thing3D instanceof ThickFace && thing3D.getID().equals(id)) {
                face = (ThickFace) thing3D;
            } else {
                for(Thing3D child : thing3D.get3DChildren()) {
                    face = findChildFaceWithID(child, id);
                    if (face != null){
                        break;
                    }
                }
            }
        }
        return face;
    }

    /**
     * Goes through streamBends, so a part searches only its own bends. The first bend whose ID
     * equals id wins.
     */
    public static Optional<PathBend> findPathBendByIDInPart(Part part, final String id) {
        return streamBends(part).filter(bend -> bend.getID().equals(id)).findFirst();
    }

    /**
     * Recursive and unfiltered. It adds thing3D itself when it is a PathBend, then every
     * descendant bend, whether or not it exists. Unlike streamBends, it applies no part-only
     * filter. thing3D must be non-null.
     */
    public static List<PathBend> findChildBends(Thing3D thing3D) {
        List<PathBend> bends = new LinkedList<PathBend>();

        if (thing3D instanceof PathBend) {
            bends.add((PathBend) thing3D);
        }

        for (Thing3D child : thing3D.get3DChildren()) {
            bends.addAll(findChildBends(child));
        }
        return bends;
    }

    /**
     * Keeps the item's notes in their original order, dropping each note whose visibility list
     * does not satisfy the given visibility.
     */
    public static List<Note> findVisibleNotesOn(HasNotes item, Visibility visibility) {
        List<Note> notes = new ArrayList<>();
        for (Note note : item.getNotes()) {
            if(note.getVisibilityList().satisfies(visibility)) {
                notes.add(note);
            }
        }
        return notes;
    }

    /**
     * Dispatches on the runtime kind. Anything that is neither a Thing3D nor a Thing2D, including
     * null, gives an empty result.
     */
    public static <T extends Thing2D> Optional<T> findThing2DWithID(Thing thingToCheck, String id, @SuppressWarnings("rawtypes") Class classToFind) {
        if (thingToCheck instanceof Thing3D) {
            return findThing2DWithID((Thing3D)thingToCheck, id, classToFind);
        } else if (thingToCheck instanceof Thing2D) {
            return findThing2DWithID((Thing2D)thingToCheck, id, classToFind);
        }
        return Optional.empty();
    }

    /**
     * The 2D strategy records the match. It is wrapped so the 3D visitor can apply it to the 2D
     * things reached from non-transient 3D things, and the match is read only after the walk
     * returns.
     */
    public static <T extends Thing2D> Optional<T> findThing2DWithID(Thing3D thingToCheck, String id, @SuppressWarnings("rawtypes") Class classToFind){
        Thing2DByIDAndClassRetrieverStrategy<T> strat = new Thing2DByIDAndClassRetrieverStrategy<T>(id, classToFind);
        Thing2DOnThing3DVisitorStrategy strat3D = new Thing2DOnThing3DVisitorStrategy(strat, true);
        Thing2DOnThing3DVisitor.visitNonTransientThing2Ds(strat3D, thingToCheck);
        return Optional.ofNullable(strat.getThing2D());
    }

    public static <T extends Thing2D> Optional<T> findThing2DWithID(Thing2D parent, String id, @SuppressWarnings("rawtypes") Class classToFind) {
        return findThing2DWithID(parent, id, classToFind, true);
    }

    /**
     * includeSnapPts chooses between the full visit and visitNonSnapPt; the other 2D lookups below
     * make the same choice.
     */
    public static <T extends Thing2D> Optional<T> findThing2DWithID(Thing2D parent, String id, @SuppressWarnings("rawtypes") Class classToFind, boolean includeSnapPts) {
        Thing2DByIDAndClassRetrieverStrategy<T> strat = new Thing2DByIDAndClassRetrieverStrategy<T>(id, classToFind);
        if (includeSnapPts == true) {
            Thing2DVisitor.visit(strat, parent);
        }
        else {
            Thing2DVisitor.visitNonSnapPt(strat, parent);
        }
        return Optional.ofNullable(strat.getThing2D());
    }

    /**
     * Unlike the ID lookups, this returns null rather than an empty Optional when nothing matches.
     */
    public static <T extends Thing2D> T findThing2DWithName(Thing2D parent, String name, @SuppressWarnings("rawtypes") Class classToFind) {
        return findThing2DWithName(parent, name, classToFind, true);
    }

    public static <T extends Thing2D> T findThing2DWithName(Thing2D parent, String name, @SuppressWarnings("rawtypes") Class classToFind, boolean includeSnapPts) {
        Thing2DByNameAndClassRetrieverStrategy<T> strat = new Thing2DByNameAndClassRetrieverStrategy<T>(name, classToFind);
        if (includeSnapPts == true) {
            Thing2DVisitor.visit(strat, parent);
        }
        else {
            Thing2DVisitor.visitNonSnapPt(strat, parent);
        }
        return strat.getThing2D();
    }

    /**
     * Collects every 2D thing with the ID, not just the first, across the non-transient 3D tree.
     */
    public static List<Thing2D> findThing2DsWithID(Thing3D parent, String id) {
        Thing2DByIDRetrieverStrategy strat = new Thing2DByIDRetrieverStrategy(id);
        Thing2DOnThing3DVisitorStrategy strat3D = new Thing2DOnThing3DVisitorStrategy(strat, true);
        Thing2DOnThing3DVisitor.visitNonTransientThing2Ds(strat3D, parent);
        return strat.getThing2Ds();
    }

    /**
     * Takes the first of all matches. When more than one is found, the ID, class and visibility
     * are logged at "silly" level, but the first match is still returned.
     */
    public static <T extends Thing2D> Optional<T> findThing2DWithIDClassAndVisibility(Thing parent, String id, Class<T> classToFind, Visibility visibilityToFind) {
        List<T> thing2Ds = findThing2DsWithIDClassAndVisiblity(parent, id, classToFind, visibilityToFind);
        if(!thing2Ds.isEmpty()) {
            if(thing2Ds.size() > 1) {
                Logger.getInstance()
                        .addEntry("silly", "More than one thing found with id: "+id+", class: "+classToFind.getSimpleName()+", visibility: "+visibilityToFind.toString());

            }
            return Optional.ofNullable(thing2Ds.get(0));
        }
        return Optional.empty();
    }
    /**
     * Dispatches on the parent's kind; any other kind, including null, gives a new empty list.
     */
    public static <T extends Thing2D> List<T> findThing2DsWithIDClassAndVisiblity(Thing parent, String id, Class<T> classToFind, Visibility visibilityToFind){
        if(parent instanceof Thing2D) {
            return findThing2DsWithIDClassAndVisiblity((Thing2D) parent, id, classToFind, visibilityToFind);
        } else if( parent instanceof Thing3D) {
            return findThing2DsWithIDClassAndVisiblity((Thing3D) parent, id, classToFind, visibilityToFind);
        }
        return new ArrayList<>();
    }
    public static <T extends Thing2D> List<T> findThing2DsWithIDClassAndVisiblity(Thing2D parent, String id, Class<T> classToFind, Visibility visibilityToFind) {
        final Thing2DByIDClassAndVisibilityRetrieverStrategy<T> strategy = new Thing2DByIDClassAndVisibilityRetrieverStrategy<T>(id, classToFind, visibilityToFind);
        Thing2DVisitor.visit(strategy, parent);
        return strategy.getThing2DsWithIDClassNVisibility();
    }
    /**
     * Same strategy as the 2D overload, wrapped in Thing2DOnThing3DVisitorStrategy so the 2D
     * things under the 3D tree are reached.
     */
    public static <T extends Thing2D> List<T> findThing2DsWithIDClassAndVisiblity(Thing3D parent, String id, Class<T> classToFind, Visibility visibilityToFind) {
        final Thing2DByIDClassAndVisibilityRetrieverStrategy<T> strategy = new Thing2DByIDClassAndVisibilityRetrieverStrategy<T>(id, classToFind, visibilityToFind);
        Thing2DOnThing3DVisitorStrategy strat3D = new Thing2DOnThing3DVisitorStrategy(strategy, true);
        Thing2DOnThing3DVisitor.visitNonTransientThing2Ds(strat3D, parent);
        return strategy.getThing2DsWithIDClassNVisibility();
    }

    public static List<Thing2D> findThing2DsWithID(Thing2D parent, String id) {
        Thing2DByIDRetrieverStrategy strat = new Thing2DByIDRetrieverStrategy(id);
        Thing2DVisitor.visit(strat, parent);
        return strat.getThing2Ds();
    }

    /**
     * Snap points are included by default. The three-argument form passes the flag to the 3D
     * strategy wrapper.
     */
    public static List<Thing2D> findWIThing2DsWithVisibilityID(Thing3D parent, List<String> idsToFind) {
        return findWIThing2DsWithVisibilityID(parent, idsToFind, true);
    }
    public static List<Thing2D> findWIThing2DsWithVisibilityID(Thing3D parent, List<String> idsToFind, boolean includeSnapPts) {
        WIThing2DByIDRetrieverStrategy strategy = new WIThing2DByIDRetrieverStrategy(idsToFind);
        Thing2DOnThing3DVisitorStrategy strategy3D = new Thing2DOnThing3DVisitorStrategy(strategy, true, includeSnapPts);
        Thing2DOnThing3DVisitor.visitNonTransientThing2Ds(strategy3D, parent);
        return strategy.getThing2Ds();
    }

    public static List<Thing2D> findWIThing2DsWithVisibilityID(Thing2D parent, List<String> idsToFind) {
        return findWIThing2DsWithVisibilityID(parent, idsToFind, true);
    }

    /**
     * One strategy takes the whole ID list, so a thing is collected in a single pass whichever of
     * the IDs it matches.
     */
    public static List<Thing2D> findWIThing2DsWithVisibilityID(Thing2D parent, List<String> idsToFind, boolean includeSnapPts) {
        WIThing2DByIDRetrieverStrategy strategy = new WIThing2DByIDRetrieverStrategy(idsToFind);
        if (includeSnapPts == true) {
            Thing2DVisitor.visit(strategy, parent);
        }
        else {
            Thing2DVisitor.visitNonSnapPt(strategy, parent);
        }

        return strategy.getThing2Ds();
    }

    public static List<Thing2D> findWIThing2DsWithVisibilityRootID(Thing2D parent, List<String> idsToFind) {
        return findWIThing2DsWithVisibilityRootID(parent, idsToFind, true);
    }

    /**
     * The strategy gets a second argument of true, unlike the plain visibility-ID lookups. The
     * returned list is then narrowed further by checkAgainstRootID below.
     */
    public static List<Thing2D> findWIThing2DsWithVisibilityRootID(Thing2D parent, List<String> idsToFind, boolean includeSnapPts) {
        WIThing2DByIDRetrieverStrategy strategy = new WIThing2DByIDRetrieverStrategy(idsToFind, true);
        if (includeSnapPts == true) {
            Thing2DVisitor.visit(strategy, parent);
        }
        else {
            Thing2DVisitor.visitNonSnapPt(strategy, parent);
        }

        List<Thing2D> thingsWithProperVisibility = strategy.getThing2Ds();
        // Runs once per ID on its own copy, so with several IDs a thing survives if its root ID
        // matches the outer parts of any VisibilityList-bearing ID.
        List<String> visibilityIDs = idsToFind.stream().filter(idToFind -> idToFind.contains("VisibilityList")).collect(Collectors.toList());
        // When no ID contains "VisibilityList", the strategy's list is returned unchanged. When
        // some do, a thing matched through a plain ID is kept only if its root ID also fits one of
        // the VisibilityList IDs.
        if (!visibilityIDs.isEmpty()) {
            // A HashSet of survivors, so retainAll below depends on Thing2D's equals and hashCode.
            Set<Thing2D> kept = new HashSet<>();
            for (String idToFind : visibilityIDs) {
                // A fresh copy for each ID, because checkAgainstRootID removes from the list it is
                // given.
                List<Thing2D> candidates = new ArrayList<>(thingsWithProperVisibility);
                checkAgainstRootID(idToFind, candidates);
                kept.addAll(candidates);
            }
            thingsWithProperVisibility.retainAll(kept);
        }
        return thingsWithProperVisibility;
    }

    // Drops things whose root ID differs from the ID to find outside of the VisibilityList section
    private static void checkAgainstRootID(String idToFind, List<Thing2D> thingsWithProperVisibility) {
        int idx;

        if(idToFind.contains("VisibilityList")) {
            // Compares only the text before the marker and the text after the last "}". For
            // example, "F1 VisibilityList{a}{b} H2" splits into "F1 " and "{a}{b} H2", then the
            // second part into "{a", "{b", " H2", giving "F1" and "H2". When the ID ends in "}",
            // split drops the trailing empty token, so the last group, such as "{b", becomes the
            // after-part.
            String[] tokens = idToFind.split("VisibilityList");
            String beforeVisIDToFind = tokens[0].trim();
            tokens = tokens[1].split("\\}");
            String afterVisIDToFind = tokens[tokens.length-1].trim();

            // Walks backwards, so removing at idx never shifts the elements still to be checked.
            idx = thingsWithProperVisibility.size();
            while(--idx >= 0) {
                String rootID = thingsWithProperVisibility.get(idx).getRootID();
                // Each root ID must contain "VisibilityList" with text after it. Otherwise
                // tokens[1] is out of range and an ArrayIndexOutOfBoundsException is thrown.
                tokens = rootID.split("VisibilityList");
                String beforeVisThing = tokens[0].trim();
                tokens = tokens[1].split("\\}");
                String afterVisThing = tokens[tokens.length-1].trim();
                // Both the before-part and the after-part must be equal for a thing to stay.
                if(!beforeVisIDToFind.equals(beforeVisThing) ||
                        !afterVisIDToFind.equals(afterVisThing)){
                    thingsWithProperVisibility.remove(idx);
                }
            }
        }
    }

    /**
     * The single-ID overloads from here on wrap the ID in a one-element list and delegate. The
     * list forms without a flag include snap points.
     */
    public static List<Thing2D> findWIThing2DsWithVisibilityID(Thing3D parent, String idToFind) {
        List<String> idsToFind = new ArrayList<String>();
        idsToFind.add(idToFind);
        return findWIThing2DsWithVisibilityID(parent, idsToFind);
    }

    public static List<Thing2D> findWIThing2DsWithVisibilityID(Thing3D parent, String idToFind, boolean includeSnapPts) {
        List<String> idsToFind = new ArrayList<String>();
        idsToFind.add(idToFind);
        return findWIThing2DsWithVisibilityID(parent, idsToFind, includeSnapPts);
    }

    public static List<Thing2D> findWIThing2DsWithVisibilityRootID(Thing2D parent, String idToFind) {
        return findWIThing2DsWithVisibilityRootID(parent, idToFind, true);
    }

    public static List<Thing2D> findWIThing2DsWithVisibilityRootID(Thing2D parent, String idToFind, boolean includeSnapPts) {
        List<String> idsToFind = new ArrayList<String>();
        idsToFind.add(idToFind);
        return findWIThing2DsWithVisibilityRootID(parent, idsToFind, includeSnapPts);
    }

    public static List<Thing2D> findWIThing2DsWithVisibilityID(Thing2D parent, String idToFind) {
        return findWIThing2DsWithVisibilityID(parent, idToFind, true);
    }

    public static List<Thing2D> findWIThing2DsWithVisibilityID(Thing2D parent, String idToFind, boolean includeSnapPts) {
        List<String> idsToFind = new ArrayList<String>();
        idsToFind.add(idToFind);
        return findWIThing2DsWithVisibilityID(parent, idsToFind, includeSnapPts);
    }

    /**
     * Returns null when nothing matches, or when thingToCheck is neither a Thing3D nor a Thing2D.
     */
    public static <T extends Thing2D> T findThing2DWithRootID(Thing thingToCheck, String rootID, @SuppressWarnings("rawtypes") Class classToFind) {
        return findThing2DWithRootID(thingToCheck, rootID, classToFind, true);
    }

    public static <T extends Thing2D> T findThing2DWithRootID(Thing thingToCheck, String rootID, @SuppressWarnings("rawtypes") Class classToFind, boolean includeSnapPts) {
        if (thingToCheck instanceof Thing3D) {
            return findThing2DWithRootID((Thing3D)thingToCheck, rootID, classToFind, includeSnapPts);
        } else if (thingToCheck instanceof Thing2D) {
            return findThing2DWithRootID((Thing2D)thingToCheck, rootID, classToFind, includeSnapPts);
        }
        return null;
    }

    private static <T extends Thing2D> T findThing2DWithRootID(Thing3D thingToCheck, String rootID, @SuppressWarnings("rawtypes") Class classToFind, boolean includeSnapPts){
        // The third argument, true, sets this strategy apart from the plain ID lookups. Here
        // rootID is matched by the strategy.
        Thing2DByIDAndClassRetrieverStrategy<T> strat = new Thing2DByIDAndClassRetrieverStrategy<T>(rootID, classToFind, true);
        // The snap-point choice goes to the 3D wrapper, because the 3D walk cannot call
        // visitNonSnapPt itself.
        Thing2DOnThing3DVisitorStrategy strat3D = new Thing2DOnThing3DVisitorStrategy(strat, true, includeSnapPts);
        Thing2DOnThing3DVisitor.visitNonTransientThing2Ds(strat3D, thingToCheck);
        return strat.getThing2D();
    }

    private static <T extends Thing2D> T findThing2DWithRootID(Thing2D parent, String rootID, @SuppressWarnings("rawtypes") Class classToFind, boolean includeSnapPts) {
        Thing2DByIDAndClassRetrieverStrategy<T> strat = new Thing2DByIDAndClassRetrieverStrategy<T>(rootID, classToFind, true);
        if (includeSnapPts == true) {
            Thing2DVisitor.visit(strat, parent);
        }
        else {
            Thing2DVisitor.visitNonSnapPt(strat, parent);
        }

        return strat.getThing2D();
    }

    /**
     * Keeps existing, non-transient circles of type CUTOUT that report a drilled hole. A null
     * thing3D is logged and gives an empty list.
     */
    public static List<Circle> getCirclesWithDrilledHoles(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of countersinks on null thing3D");
            return new ArrayList<>();
        }


        return thing3D.streamExistingNonTransient()
                .filter(t -> t instanceof Circle && ((Circle) t).getType() == PathType.CUTOUT)
                .map( t -> (Circle) t)
                .filter(c -> c.hasDrilledHole())
                .collect(Collectors.toList());
    }

    /**
     * The guard accepts only existing, non-transient, non-virtual attachments whose child is not a
     * Part. Drilled holes in nested parts are therefore never visited.
     */
    public static List<Circle> getCirclesWithDrilledHolesPartOnly(Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get number of countersinks on null part");
            return new ArrayList<>();
        }

        final List<Circle> drilledHoles = new ArrayList<>();
        // ThingInterrogator.isDrilledHole guards the cast to Circle.
        part.visitChildren(child -> {
                    if(ThingInterrogator.isDrilledHole(child))
                        drilledHoles.add((Circle)child);
                }, at -> null != at && null != at.getChild() && at.isExist()
                && !at.isTransientAttachment() && !at.isVirtual() && !(at.getChild() instanceof Part));
        return drilledHoles;
    }

    /**
     * A null thing is logged and gives an empty list. Otherwise the thing's existing,
     * non-transient circles with tapped holes are collected.
     */
    public static List<Circle> getCirclesWithTappedholes(Thing thing) {
        if (thing == null) {
            Logger.getInstance().addEntry("minor", "tried to get tappedholes on null thing3D");
            return new ArrayList<>();
        }
        return getExistingCirclesWithTappedHoles(thing.streamExistingNonTransient()).collect(Collectors.toList());
    }

    public static List<Circle> getTappedHolesInFace(final ThickFace face) {
        if (face == null) {
            Logger.getInstance().addEntry("minor", "tried to get tappedholes on null face");
            return new ArrayList<>();
        }
        // The map to Thing only widens the element type to fit the Stream<Thing> parameter.
        return getExistingCirclesWithTappedHoles(getThing2DsInFaceOnly(face).map(t -> (Thing)t)).collect(Collectors.toList());

    }

    /**
     * Groups by drill name into a concurrent map. For example, holes drilled "3" twice and "5"
     * once give {"3":[c1,c2], "5":[c3]}. Concurrent maps reject null keys, so a hole whose drill
     * is null makes the collection throw NullPointerException.
     */
    public static Map<String, List<Circle>> getDrilledHolesByType(Thing thing) {
        if (thing == null) {
            Logger.getInstance().addEntry("minor", "tried to get drilled holes on null thing3D");
            return new HashMap<>();
        }

        return getExistingCirclesWithDrilledHoles(thing.streamExistingNonTransient())
                .collect(Collectors.groupingByConcurrent(c -> c.getDrilledHole().getDrill(), Collectors.toList()));
    }

    /**
     * Takes Stream<Thing>, so callers holding a narrower stream must map it to Thing first.
     */
    public static Stream<Circle> getExistingCirclesWithDrilledHoles(Stream<Thing> thingStream) {
        return thingStream.filter( t -> t instanceof Circle)
                .map(t -> (Circle) t)
                .filter(c -> c.hasDrilledHole());
    }

    /**
     * Same grouping as getDrilledHolesByType, keyed by the tapped hole's screw size, with the same
     * null-key rule.
     */
    public static Map<String, List<Circle>> getTappedHolesByType(Thing thing) {
        if (thing == null) {
            Logger.getInstance().addEntry("minor", "tried to get tappedholes on null thing3D");
            return new HashMap<>();
        }

        return getExistingCirclesWithTappedHoles(thing.streamExistingNonTransient())
                .collect(Collectors.groupingByConcurrent(c -> c.getTappedHole().getScrewSize(), Collectors.toList()));
    }

    /**
     * A 2D thing reached through the face is kept only when its containing face equals this face.
     * Things reached here but belonging to another face are dropped.
     */
    public static Stream<Thing2D> getThing2DsInFaceOnly(ThickFace face) {
        return face.streamExistingNonTransient()
                .filter( t -> t instanceof Thing2D)
                .map(t -> (Thing2D) t)
                .filter( t -> face.equals(t.getContainingFace()));
    }

    /**
     * Combines the face-only stream with the tapped-hole filter. A null face is logged and gives
     * an empty map.
     */
    public static Map<String, List<Circle>> getTappedHolesByTypeFaceOnly(final ThickFace face) {
        if (face == null) {
            Logger.getInstance().addEntry("minor", "tried to get tappedholes on null face");
            return new HashMap<>();
        }

        return getExistingCirclesWithTappedHoles(getThing2DsInFaceOnly(face).map(t -> (Thing)t))
                .collect(Collectors.groupingByConcurrent(c -> c.getTappedHole().getScrewSize(), Collectors.toList()));
    }

    /**
     * Only Circles can pass, so any other 2D thing with a tapped hole is not counted.
     */
    public static Stream<Circle> getExistingCirclesWithTappedHoles(Stream<Thing> thingStream) {
        return thingStream.filter( t -> t instanceof Circle)
                .map(t -> (Circle) t)
                .filter(c -> c.hasTappedHole());
    }

    /**
     * Checks each Text2D among the face's existing, non-transient graphics. It keeps those whose
     * font style FontStyleMap does not accept for their font family.
     */
    public static List<Text2D> getText2DsWithIncompatibleFontStyle(Face face) {
        return streamGraphics(face.getFlats())
                .filter(Text2D.class::isInstance).map(Text2D.class::cast)
                .filter(text -> !FontStyleMap.isValidStyleFor(text.getFontStyle(), text.getFontFamily()))
                .collect(Collectors.toList());
    }

    public static Stream<Thing2D> streamGraphics(Thing2D thing ) {
        return thing.streamExistingNonTransientIn2D().filter(StreamFilters.graphicsFilter());
    }

    public static Stream<Thing2D> streamGraphics(Face face) {
        return streamGraphics(face.getFlats());
    }

    /**
     * Filters the graphics stream by isOnBottom. The Face overload below uses
     * graphicsOneSideFilter instead, a separate filter from StreamFilters.
     */
    public static Stream<Thing2D> streamGraphics(Thing2D root, boolean onBottom) {
        return streamGraphics(root).filter(thing2D -> thing2D.isOnBottom() == onBottom);
    }

    public static List<Thing2D> getGraphicsOnSide(final ThickFace face, boolean onBottom) {
        return streamGraphicsOnSide(face, onBottom).collect(Collectors.toList());
    }

    public static Stream<Thing2D> streamGraphicsOnSide(Face face, boolean onBottom) {
        return face.getFlats().streamExistingNonTransientIn2D().filter(StreamFilters.graphicsOneSideFilter(onBottom));
    }

    public static List<Thing2D> getGraphics(Thing2D root, boolean onBottom) {
        return streamGraphics(root, onBottom).collect(Collectors.toList());
    }

    /**
     * Drops the graphics that AreaInterrogator.outsideBoundary places outside the face outline's
     * Area. The outline is built once and reused for every graphic.
     */
    public static List<Thing2D> getAWIGraphicsOnSide(final ThickFace face, boolean onBottom) {
        List<Thing2D> graphics = getGraphicsOnSide(face, onBottom);
        final Area faceArea = AreaFactory.getAreaOfOutline(face);

        // The loop runs from the end of the list, so each remove leaves the indices still to be
        // checked unchanged.
        for (int idx = graphics.size()-1; idx >= 0; idx--) {
            if(AreaInterrogator.outsideBoundary(faceArea, graphics.get(idx))) {
                graphics.remove(idx);
            }
        }

        return graphics;
    }

    public static List<Thing2D> getGraphics(final ThickFace face){
        return streamGraphics(face).collect(Collectors.toList());
    }

    /**
     * Same boundary pruning as getAWIGraphicsOnSide, but over the graphics of both sides.
     */
    public static List<Thing2D> getAWIGraphics(final ThickFace face) {
        List<Thing2D> graphics = getGraphics(face);
        final Area faceArea = AreaFactory.getAreaOfOutline(face);

        for (int idx = graphics.size()-1; idx >= 0; idx--) {
            if(AreaInterrogator.outsideBoundary(faceArea, graphics.get(idx))) {
                graphics.remove(idx);
            }
        }
        return graphics;
    }

    /**
     * Only MergedThing2D instances themselves are excluded. Which children the stream yields is
     * decided by Thing2DExplorer.
     */
    public static List<Thing2D> getNonMergedThing2DChildren(Thing2D thing2D) {

        return Thing2DExplorer.streamNonTransientChildren(thing2D)
                .filter(t -> !(t instanceof MergedThing2D))
                .collect(Collectors.toList());
    }

    public static List<Thing2D> getAllNonMergedThing2DChildren(Thing2D thing2D) {
        return streamAllNonMergedThing2DsIn(thing2D).collect(Collectors.toList());
    }

    public static Stream<Thing2D> streamAllNonMergedThing2DsIn(final Thing2D root) {
        return Thing2DExplorer.streamAllNonTransientChildren(root)
                .filter(t -> !(t instanceof MergedThing2D));
    }
    /**
     * Keeps what isCutout accepts and isPocket rejects, then casts to PathObject, excluding merged
     * things first.
     */
    public static Stream<PathObject> streamAllNonMergedCutoutsIn(final Thing2D root) {
        return streamAllNonMergedThing2DsIn(root).filter(ThingInterrogator::isCutout)
                .filter(child -> !ThingInterrogator.isPocket(child))
                .map(PathObject.class::cast);
    }

    public static List<PathObject> getFillablePathsIn(Thing2D topLevelThing) {
        return streamFillablePathsIn(topLevelThing).collect(Collectors.toList());
    }

    /**
     * A null root gives an empty stream. Things with no path object are skipped, and path objects
     * are kept only when their brush allows the fill to change.
     */
    public static Stream<PathObject> streamFillablePathsIn(Thing2D topLevelThing) {
        if (topLevelThing == null) {
            return Stream.empty();
        }
            return topLevelThing.streamExistingNonTransientIn2D().map(Thing2D::getPathObject)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .filter( po -> po.getBrush().canChangeFill());
    }

    /**
     * A Part streams only the solids that its partOnlyFilter allows. Any other thing streams every
     * existing Solid under it. streamBends, streamPathFaces and streamFaces follow the same rule.
     */
    public static Stream<Solid> streamSolids(Thing thing) {
        if (thing instanceof Part) {
            Predicate<IsAttachment> partOnFilter = StreamFilters.partOnlyFilter((Part) thing);
            return thing.streamExistingByClass(Solid.class, partOnFilter);
        } else {
            return thing.streamExistingByClass(Solid.class);
        }
    }

    /**
     * Returns ThickFaces from streamFaces that pass Solid::isPickable, so part scoping applies as
     * in streamFaces.
     */
    public static List<Face> getPickableFaces(Thing3D thing) {
        return streamFaces(thing).filter(Solid::isPickable).collect(Collectors.toList());
    }

    /**
     * A null thing3D is logged and gives an empty set. Otherwise the collecting is done by
     * ThingsWithNotesCollector.
     */
    public static Set<ThickFace> getFacesWithNotesIn(Thing3D thing3D) {

        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to find faces with notes on a null thing3D");
            return new HashSet<>();
        }

        return ThingsWithNotesCollector.getFacesWithNotesIn(thing3D);
    }

    public static Stream<PathBend> streamBends(Thing thing) {
        if (thing instanceof Part) {
            Predicate<IsAttachment> partOnFilter = StreamFilters.partOnlyFilter((Part) thing);
            return thing.streamExistingByClass(PathBend.class, partOnFilter);
        } else {
            return thing.streamExistingByClass(PathBend.class);
        }
    }

    /**
     * Despite the parameter name, any Thing is accepted; only a Part gets part-only scoping.
     */
    public static List<PathBend> getBends(Thing thing3D) {
        return streamBends(thing3D).collect(Collectors.toList());
    }

    public static List<PathFace> getPathFaces(Thing3D thing) {
        return streamPathFaces(thing).collect(Collectors.toList());
    }

    /**
     * An empty Optional gives a new empty list instead of failing on get.
     */
    public static List<ThickFace> getFaces(final Optional<? extends Thing3D> thing) {
        if (!thing.isPresent()) {
            return new ArrayList<>();
        }
        return getFaces(thing.get());
    }

    public static List<ThickFace> getFaces(Thing3D thing) {
        return streamFaces(thing).collect(Collectors.toList());
    }

    public static Stream<PathFace> streamPathFaces(Thing thing) {
        if (thing instanceof Part) {
            Predicate<IsAttachment> partOnFilter = StreamFilters.partOnlyFilter((Part) thing);
            return thing.streamExistingByClass(PathFace.class, partOnFilter);
        } else {
            return thing.streamExistingByClass(PathFace.class);
        }
    }

    public static Stream<ThickFace> streamFaces(Thing thing) {
        if (thing instanceof Part) {
            Predicate<IsAttachment> partOnFilter = StreamFilters.partOnlyFilter((Part) thing);
            return thing.streamExistingByClass(ThickFace.class, partOnFilter);
        } else {
            return thing.streamExistingByClass(ThickFace.class);
        }
    }

    /**
     * A null part is logged and gives an empty map. The counting per part number is done by
     * Class2DCollector.
     */
    public static Map<String, Integer> getPEMListInPartOnly(Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get list of pems in null thing3D");
            return new HashMap<>();
        }
        return Class2DCollector.getPemsByPartnumberInPartOnly(part, PEM.class);
    }

    public static List<PEM> getPEMs(Thing thing) {
        return streamPEMs(thing).collect(Collectors.toList());
    }

    /**
     * Uses the same guard as getCirclesWithDrilledHolesPartOnly, so PEMs in nested parts are not
     * visited. part is not null-checked here, unlike getPEMListPartOnly.
     */
    public static List<PEM> getPEMsPartOnly(Part part) {
        List<PEM> pems = new ArrayList<>();
        part.visitChildren(child -> {
            if(ThingInterrogator.isPEM(child)) {
                pems.add((PEM) child);
            }
        }, at -> null != at && null != at.getChild() &&
                !at.isTransientAttachment() && at.isExist() && !at.isVirtual()
                && !(at.getChild() instanceof Part));
        return pems;
    }

    /**
     * Goes through getPEMs, and so through the scoping of streamProperThingsFrom, not the
     * visitChildren guard used by getPEMsPartOnly.
     */
    public static boolean hasPEMsInPartOnly(Part part) {
        return !getPEMs(part).isEmpty();
    }

    /**
     * Maps each part number to the IDs of its PEMs. The merge function appends the second list to
     * the first on a repeated key. For example, PEMs p1 and p2 with part number "X" and p3 with
     * "Y" give {"X":[p1's ID, p2's ID], "Y":[p3's ID]}.
     */
    public static Map<String, List<String>> getPEMsByPartnumber(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get list of pems in null thing3D");
            return new HashMap<>();
        }

        return streamPEMs(thing3D).collect(Collectors.toMap(Thing::getPartnumber,
                u -> new ArrayList<>(Arrays.asList(u.getID())),
                (u, v) -> {
                    u.addAll(v);
                    return u;
                }));
    }

    /**
     * Counts PEMs per part number by summing 1 for each. For example, three PEMs numbered "X",
     * "X", "Y" give {"X":2, "Y":1}. No part-only filter is applied here.
     */
    public static Map<String, Integer> getPEMList(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get list of pems in null thing3D");
            return new HashMap<>();
        }

        return thing3D.streamExistingByClass(PEM.class)
                .map(Thing::getPartnumber)
                .collect(Collectors.groupingBy(Function.identity(),
                        Collectors.summingInt(p -> 1)));
    }

    /**
     * Same counting as getPEMList, but fed by the part-only guard, so PEMs in nested parts are
     * left out. A null part is logged and gives an empty map.
     */
    public static Map<String, Integer> getPEMListPartOnly(Part part) {
        if (part == null) {
            Logger.getInstance().addEntry("minor", "tried to get list of pems in null part");
            return new HashMap<>();
        }

        List<PEM> pems = new ArrayList<>();
        part.visitChildren(child -> {
            if(ThingInterrogator.isPEM(child)) {
                pems.add((PEM) child);
            }
        }, at -> null != at && null != at.getChild() &&
                !at.isTransientAttachment() && at.isExist() && !at.isVirtual()
                && !(at.getChild() instanceof Part));

        return pems.stream().map(Thing::getPartnumber)
                .collect(Collectors.groupingBy(Function.identity(),
                        Collectors.summingInt(p -> 1)));
    }

    /**
     * Counts spacers per part number the same way getPEMList counts PEMs, without a part-only
     * filter.
     */
    public static Map<String, Integer> getSpacerList(Thing3D thing3D) {
        if (thing3D == null) {
            Logger.getInstance().addEntry("minor", "tried to get list of pems in null thing3D");
            return new HashMap<>();
        }

        return thing3D.streamExistingByClass(Spacer.class)
                .map(Thing::getPartnumber)
                .collect(Collectors.groupingBy(Function.identity(),
                        Collectors.summingInt(p -> 1)));
    }

    public static List<PEM> getPEMS(Thing2D root, boolean isOnBottom) {
        return streamPEMS(root, isOnBottom).collect(Collectors.toList());
    }

    /**
     * Streams the existing, non-transient PEMs under root whose isOnBottom equals onBottom, so
     * true selects bottom-side PEMs only.
     */
    public static Stream<PEM> streamPEMS(Thing2D root, final boolean onBottom) {
        return root.streamExistingNonTransientIn2D(PEM.class)
                .filter(pem -> pem.isOnBottom() == onBottom);
    }

    public static Stream<Screw> streamScrews(Thing thing) {
        return streamProperThingsFrom(thing).filter(Screw.class::isInstance).map(Screw.class::cast);
    }

    /**
     * Without a top assembly, all screws from the part are returned unfiltered. With one, the
     * whole top assembly is searched and only screws for which isBaseParent holds for this part
     * are kept. A null part gives an empty stream.
     */
    public static Stream<Screw> streamBaseScrews(final Part part) {
        if(null == part) return Stream.empty();
        if(!part.getTopAssembly().isPresent()) {
            return streamScrews(part);
        }
        return streamScrews(part.getTopAssembly().get())
                .filter(screw -> ScrewInterrogator.isBaseParent(screw, part));
    }

    /**
     * Takes the non-hardware parts of this assembly from PartCollector and removes each part whose
     * visibility list has either of the two restricted visibilities built here. A null assembly is
     * logged and gives an empty list.
     */
    public static List<Part> getUserNonHardwarePartsThisThingOnly(final Assembly assembly) {
        if(assembly == null) {
            Logger.getInstance().addEntry("minor", "tried to get parts list for null assembly");
            return new ArrayList<>();
        }
        List<Part> parts = PartCollector.getNonHardwarePartsThisThingOnly(assembly);
        RestrictedVisibility adminVisibility = new RestrictedVisibility("Admin", "MainEditor");
        RestrictedVisibility weldStationVisibility = new RestrictedVisibility("Welding Station Manager", "Welding Page:  - Corner Jig");
        parts.removeIf(part -> part.getVisibilityList().hasVisibility(adminVisibility));
        parts.removeIf(part -> part.getVisibilityList().hasVisibility(weldStationVisibility));
        return parts;
    }
}
