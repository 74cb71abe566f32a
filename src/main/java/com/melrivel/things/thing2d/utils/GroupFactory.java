package com.melrivel.things.thing2d.utils;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Utility class to make groups
 */
public class GroupFactory {

    /**
     * Moves the selected things' outermost non-transient ancestors under a new group attached to
     * root. If the selection is empty or all its ancestors are transient, get(0) throws.
     */
    public static Thing2D groupThing2Ds(final List<Thing2D> selectedThings, final Thing2D root, final boolean onBottom) {
        List<Thing2D> fundamentalThings = extractFundamentalThing2Ds(selectedThings, root);

        // The group takes the layer of the first fundamental thing.
        String layer = fundamentalThings.get(0).getLayerName();

        // make copies of all selected attachments, these will go in group
        List<Thing2D> thingsToGroup = new ArrayList<>();

        final List<Attachment2D> attachments = root.getAttachment2Ds();
        // The group goes at the lowest attachment index among the selected things, e.g. indices 5,
        // 2, 7 give 2. A -1 (not attached to root) sorts lowest and is clamped to 0.
        int groupIndex = fundamentalThings.stream()
            .map((Thing2D t) -> t.getAttach2D())
            .mapToInt(attachments::indexOf)
            .sorted()
            .findFirst().orElse(0);
        if (groupIndex < 0) {
            groupIndex = 0;
        }

        // Copies are taken before removal so they still carry the full attachment. Each former
        // parent is notified once, through distinct().
        fundamentalThings.stream()
        .map((fundamentalThing) -> {
            final Thing2D thingToGroup = fundamentalThing.copyWithAttach2D();

            // the new thingToGroup is an exact copy and has the same ID, need to
            // reset this before the rest of the copying process can occur
            thingToGroup.setID(fundamentalThing.getID());

            thingsToGroup.add(thingToGroup);
            // Runs before the thing is removed from its parent.
            fundamentalThing.onRemovalFromFace();
            return fundamentalThing;
        })
        .map((fundamentalThing) -> fundamentalThing.removeFromParentQuietly())
        .filter((Optional<Thing2D> t) -> t.isPresent())
        .map((Optional<Thing2D> t) -> t.get())
        .distinct()
        .forEach(Thing2DModifier::onChildrenChanged);

        // make group
        final Parser parser = root.getParser();
        final Thing2D group = new Thing2D("new group", parser);
        group.setLayerName(layer);

        final Thing2D firstChild = fundamentalThings.get(0);
        // The group reuses the first child's attachment settings at groupIndex, so it takes the
        // selection's place in z order.
        firstChild.getAttach2D().copyTo(root, group, groupIndex);
        group.getAttach2D().setOnSameSide(onBottom);

        // Children are appended in the order of fundamentalThings, which follows the selection
        // order without duplicates.
        thingsToGroup.forEach((thingToGroup) -> {
            Attachment2DModifierFactory.descendThing2DTo(thingToGroup, group);
            Thing2DModifier.addAttach2DToEndQuietly(group, thingToGroup.getAttach2D());
        });

        // Runs before the bounds are read, so getRect reflects the new children.
        Thing2DModifier.onChildrenChanged(group);

        final Rectangle2D.Double bounds = group.getLocalBoundaryComponent().getRect();

        // set this group bounds for drawing
        group.setX(new Value(bounds.getMinX(), parser));
        group.setY(new Value(bounds.getMinY(), parser));
        group.setWidth(new Value(bounds.getWidth(), parser));
        group.setHeight(new Value(bounds.getHeight(), parser));

        return group;
    }

    /**
     * Goes up tree to find 'most extreme' ancestor
     *
     * @param things
     * @param root
     * @return
     */
    private static List<Thing2D> extractFundamentalThing2Ds(final List<Thing2D> things, Thing2D root) {
        List<Thing2D> fundamentalThing2Ds = new ArrayList<>();
        for (final Thing2D thing : things) {
            // find the "most extreme" ancestor for this thing on its face
            Thing2D fundamentalThing2D = thing.getFundamentalThing2DRelativeTo(root);
            // Duplicates and transient ancestors are dropped; order of first appearance is kept.
            if (!Thing2DInterrogator.isTransient(fundamentalThing2D) && !fundamentalThing2Ds.contains(fundamentalThing2D)) {
                fundamentalThing2Ds.add(fundamentalThing2D);
            }
        }
        return fundamentalThing2Ds;
    }

    /**
     * Returns the ungrouped children of all groups in one list, in group order.
     */
    public static List<Thing2D> ungroupGroups(final List<Thing2D> groups, final boolean ungroupTemplatedThings) {
        return groups.stream()
                .flatMap(group -> ungroupAGroup(group, ungroupTemplatedThings).stream())
                .collect(Collectors.toList());
    }

    /**
     * @param group
     * @param ungroupTempletedThings
     * @return UnGrouped children
     */
    private static List<Thing2D> ungroupAGroup(final Thing2D group, final boolean ungroupTempletedThings) {
        // Returns an empty list and leaves the group in place when it is a template that may not
        // be ungrouped, or when it has no non-transient children.
        List<Thing2D> ungroupedChildren = new ArrayList<>();

        // only proceed if group AND (is not templated or you tell me to ungroup templated things)
        if (!group.getDesignTraits().isTemplate() || ungroupTempletedThings) {

            if (Thing2DInterrogator.hasNonTransientChildren(group)) {
                String layerName = group.getLayerName();
                List<Thing2D> children = Thing2DExplorer.getNonTransientChildren(group);

                // if the group is deeply nested, ungroup needs to go to attach2D's child
                // since that is the face (child is transient)
                Thing2D root = group.get2DRoot();
                // Every child is inserted at this same index, last child first. Children A, B, C
                // end up as A, B, C where the group was.
                int groupIndex = root.getAttachment2Ds().indexOf(group.getAttach2D());

                int idx = children.size();
                // go top down to get z order correct
                while (--idx >= 0) {
                    // Snap point footprints are not moved to root and are not returned.
                    if (children.get(idx) instanceof SnapPtFootprint) {
                        continue;
                    }

                    // copy transform, traits to root
                    Thing2D ungroupChild = Attachment2DModifier.ascendThing2DGeometry(children.get(idx), root);

                    // add to the root at spot where group was located
                    root.addAttach2DQuietlyAt(ungroupChild.getAttach2D(), groupIndex);
                    ungroupChild.setLayerName(layerName);

                    // maintain order of kids in group
                    ungroupedChildren.add(0, ungroupChild);
                }

                // remove the empty group
                root.removeAttach2DQuietly(group.getAttach2D());
                // Runs once after all children are moved and the group is removed.
                Thing2DModifier.onChildrenChanged(root);
            }
        }
        return ungroupedChildren;
    }

    public static List<Thing2D> getGroupChildren(final Thing2D parentThing2D) {
        return Thing2DExplorer.streamNonTransientChildren(parentThing2D)
                .filter((Thing2D child) -> Thing2DInterrogator.isGroupIncludingTemplates(child) && child.isExist())
                .collect(Collectors.toList());
    }

    /**
     * Continue to ungroup groups until there are no more
     *
     * @param rootThing2D
     * @param ungroupTemplateThings
     */
    public static void doDeepUngroup(final Thing2D rootThing2D, final boolean ungroupTemplateThings) {
        // Ungrouping lifts nested groups to root level, so the group list is fetched again until
        // none remain apart from groups that were left in place.
        List<Thing2D> leftGroups = new ArrayList<>();
        List<Thing2D> groups = getGroupChildren(rootThing2D);
        while (!groups.isEmpty()) {
            int idx = groups.size();
            while (--idx >= 0) {
                if (ungroupAGroup(groups.get(idx), ungroupTemplateThings).isEmpty()) {
                    leftGroups.add(groups.get(idx));
                }
            }
            groups = new ArrayList<>(getGroupChildren(rootThing2D));
            groups.removeAll(leftGroups);
        }
    }

}
