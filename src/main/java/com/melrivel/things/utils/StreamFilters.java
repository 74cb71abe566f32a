/*
 * Supplies Predicate factories for filtering streams of attachments, Things, Thing2Ds, Parts,
 * visibility holders and undo items. Many take a flag or a class that, when true or null, makes
 * the predicate accept everything, so callers can pass options straight through without branching.
 * Attachment filters are built to be combined, and reduceToAndsFilterOf joins any number of them
 * into one predicate.
 */
package com.melrivel.things.utils;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.utils.visibility.HasVisibilityList;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class StreamFilters {


    public static Predicate<IsAttachment> partOnlyFilter(Part part) {
        return a -> {
            // Because && binds tighter than ||, non-Part children always pass, and a Part child
            // passes only if it is neither the given part nor a sheet part.
            return !(a.getChild() instanceof Part) || !a.getChild().equals(part) && !ThingInterrogator.isSheetPart((Part) a.getChild());
        };
    }

    public static Predicate<IsAttachment> thingOnlyFilter(Thing thing) {
        return a -> !a.getChild().equals(thing);
    }

    public static Predicate<IsAttachment> dndFilter(SolidsToNotDraw solidsToNotDraw) {
        // Rejects attachments with no child as well as those whose child is listed in
        // solidsToNotDraw.
        return a -> null != a.getChild() && !solidsToNotDraw.containsID(a.getChild());
    }

    public static Predicate<Thing> isAssignableFromThingClassFilter(Class classToCollect) {
        // A null class accepts every Thing; otherwise subclasses and implementers match too, so
        // Part.class would also accept any subclass of Part.
        return t -> (classToCollect == null) ? true : (classToCollect.isAssignableFrom(t.getClass()));
    }

    public static <T> Predicate<T> isAssignableFromClassFilter(Class classToCollect) {
        return t -> (classToCollect == null) ? true : (classToCollect.isAssignableFrom(t.getClass()));
    }

    /**
     * Unlike isAssignableFromClassFilter, only the exact class matches and a subclass instance is
     * rejected; a null class still accepts all.
     */
    public static <T> Predicate<T> isSameClassFilter(Class classToCollect) {
        return t -> {
            if (null == classToCollect) {
                return true;
            }
            Class classToCheck = t.getClass();
            return classToCheck.getName().equals(classToCollect.getName())
                    && classToCheck.equals(classToCollect);
        };
    }

    public static Predicate<Thing> templateFilter(boolean includeTemplates) {
        // With includeTemplates true every Thing passes; with false, Things whose design traits
        // mark them as templates are dropped.
        return t -> (includeTemplates) ? true : !t.getDesignTraits().isTemplate();
    }

    public static Predicate<Thing> templateOnlyFilter() {
        return t -> t.getDesignTraits().isTemplate();
    }

    public static Predicate<Thing> nameFilter(String name) {
        // The argument is the receiver of equals, so a Thing whose name is null simply fails the
        // match; the same holds for the display name, partnumber and ID filters below.
        return t -> name.equals(t.getName());
    }

    public static Predicate<Thing> displayNameFilter(String displayName) {
        return t -> displayName.equals(t.getDisplayName());
    }

    public static Predicate<Thing> partnumberFilter(String partnumber) {
        return t -> partnumber.equals(t.getPartnumber());
    }

    public static Predicate<Thing> idFilter(String id) {
        return t -> id.equals(t.getID());
    }

    public static Predicate<Thing> inParentIdFilter(String id) {
        return t -> id.equals(t.getInParentID());
    }

    public static Predicate<Solid> pickableSolidFilter() {
        return s -> s.isPickable();
    }

    /**
     * With visitSubAssemblies true everything passes, even attachments without a child; otherwise
     * childless attachments and subassembly children are dropped.
     */
    public static Predicate<IsAttachment> subAssemblyFilter(boolean visitSubAssemblies) {
        return c -> {
            if (visitSubAssemblies) {
                return true;
            }
            Thing child = c.getChild();
            if (null == child) {
                return false;
            }
            return !child.isSubassembly();
        };
    }

    public static Predicate<Attachment2D> subAssemblyFilter2D(boolean visitSubAssemblies) {
        return c -> {
            if (visitSubAssemblies) {
                return true;
            }
            Thing2D child = c.getChild();
            if (null == child) {
                return false;
            }
            return !child.isSubassembly();
        };
    }

    public static Predicate<IsAttachment> transientFilter(boolean visitTransients) {
        // When transients are not visited, a null attachment is rejected as well.
        return c -> (visitTransients) ? true : ((c != null) && !c.isTransientAttachment());
    }

    public static Predicate<IsAttachment> derivedFilter(boolean visitDerived) {
        return c -> (visitDerived) ? true : !c.isDerived();
    }

    public static Predicate<Thing> snapPtFilter(boolean includeSnapPts) {
        return i -> (includeSnapPts) ? true : !(i instanceof IsSnapPt);
    }

    public static Predicate<Thing> visibilityFilter(VisibilityList visibilityToFind) {
        return i -> (i.getVisibilityList().satisfies(visibilityToFind));
    }

    public static Predicate<HasVisibilityList> thingVisibilityFilter(Visibility visibilityToFind) {
        return i -> (i.getVisibilityList().satisfies(visibilityToFind));
    }

    public static Predicate<IsAttachment> visibilityFilter(Visibility visibilityToFind) {
        return c -> (c.getChild().getVisibilityList().satisfies(visibilityToFind));
    }
    public static Predicate<Thing2D> graphicsFilter() {
        return t -> (Thing2DInterrogator.isSameType(t, PathType.GRAPHIC) || Thing2DInterrogator.isSameType(t, PathType.MANUAL_PROCESS_GRAPHIC));
    }

    /**
     * Combines graphicsFilter's type check with an exact match on which side the Thing2D is on.
     */
    public static Predicate<Thing2D> graphicsOneSideFilter(boolean onBottom) {
        return t -> ((Thing2DInterrogator.isSameType(t, PathType.GRAPHIC) || Thing2DInterrogator.isSameType(t, PathType.MANUAL_PROCESS_GRAPHIC)) && (t.isOnBottom() == onBottom));
    }

    public static Predicate<Thing2D> typeFilter(PathType type) {
        return t -> (Thing2DInterrogator.isSameType(t, type));
    }

    /**
     * A null onBottom disables the side check; otherwise the Boolean is unboxed and compared with
     * the Thing2D's side.
     */
    public static Predicate<Thing2D> onBottomFilter(Boolean onBottom) {
        return t -> (onBottom == null) || (t.isOnBottom() == onBottom);
    }

    /**
     * Passes only attachments that exist, have a child and are not virtual.
     */
    public static Predicate<IsAttachment> isNonVirtualAttachmentFilter() {
        return a -> {
            return null != a && null != a.getChild() && !a.isVirtual();
        };
    }

    /**
     * Types are compared by identity, and an item passes if its type is any of those given; with
     * no types given, anyMatch over an empty stream is false, so every item is rejected.
     */
    public static Predicate<UndoItem> undoTypeFilter(UndoItem.UNDO_ACTION_TYPE... undoTypes) {
        return undoItem -> Stream.of(undoTypes).anyMatch(type -> type == undoItem.getUndoType());
    }

    public static Predicate<Thing2D> wiThingFilter() {
        return t -> ThingInterrogator.isWIThing(t);
    }

    public static Predicate<? super Thing2D> cutoutFilter() {
        return t -> t.getType() == PathType.CUTOUT;
    }

    /**
     * Parts outside an assembly, or whose assembly sits under no footprint, are rejected;
     * otherwise the footprint must be neither a PEM nor transient.
     */
    public static Predicate<Part> getNonPemPartFilter() {
        return (Part part) -> {

            Optional<Assembly> a = part.getParentAssembly();
            if (!a.isPresent()) {
                return false;
            }
            Optional<Footprint> fp = a.get().getParentFootprint();
            return fp.isPresent() && !(fp.get() instanceof PEM) && !Thing2DInterrogator.isTransient(fp.get());
        };
    }
    /**
     * Works like getNonPemPartFilter but also rejects parts whose assembly's footprint is a Screw.
     */
    public static Predicate<Part> getNonFastenerPartFilter() {
        return (Part part) -> {

            Optional<Assembly> a = part.getParentAssembly();
            if (!a.isPresent()) {
                return false;
            }
            Optional<Footprint> fp = a.get().getParentFootprint();
            return fp.isPresent() && !Thing2DInterrogator.isTransient(fp.get()) && !(fp.get() instanceof PEM) && !(fp.get() instanceof Screw);
        };
    }

    /**
     * Rejects only attachments whose parent is an Assembly placed under a footprint other than a
     * SnapPtFootprint; non-assembly parents, assemblies with no footprint and snap-point
     * footprints all pass.
     */
    public static Predicate<IsAttachment> getNonFootprintAssemblyFilter() {
        return attachment -> {
            Thing parent = attachment.getParent();
            if (!(parent instanceof Assembly)) {
                return true;
            }
            Optional<Footprint> parentFootprint = parent.getParentFootprint();
            if (!parentFootprint.isPresent()) {
                return true;
            }
            if (parentFootprint.get() instanceof SnapPtFootprint) {
                return true;
            }
            return false;
        };

    }

    /**
     * With customerHardware true, only hardware parts that are not templates match; otherwise any
     * hardware part passes.
     */
    public static Predicate<Part> getHardwarePartFilter(boolean customerHardware) {
        return part -> {
            if (customerHardware) {
                return !part.getDesignTraits().isTemplate() && part.isHardware();
            } else {
                return part.isHardware();

            }
        };
    }

    /**
     * With no filters every attachment passes, and a single filter is returned unchanged. More
     * filters are chained with Predicate.and, which evaluates left to right and stops at the first
     * false, so a filter that rejects null children, placed first, keeps later filters from seeing
     * them.
     */
    @SuppressWarnings("unchecked")
    public static Predicate<IsAttachment> reduceToAndsFilterOf(Predicate<IsAttachment>... attachmentFilters) {
        if (attachmentFilters.length == 0) {
            return a -> true;
        }
        if (attachmentFilters.length == 1) {
            return attachmentFilters[0];
        }
        return Arrays.stream(attachmentFilters).reduce(Predicate::and).get();
    }

}
