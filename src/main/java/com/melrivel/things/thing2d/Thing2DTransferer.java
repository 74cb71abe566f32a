/*
 * Moves copies of children from one Thing2D parent to another. Each non-template child is cloned
 * with its attachment, detached quietly, and has its attachment inserted at the start of the
 * target. The target is then told once that its children changed.
 */
package com.melrivel.things.thing2d;

import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class Thing2DTransferer {

    public static void transferChildren(Thing2D fromParent, Thing2D toParent) {
        List<Thing2D> fromThings = Thing2DExplorer.getNonTransientChildren(fromParent);
        // The list is reversed because each transfer prepends to the target, so the original order
        // comes back: A, B, C becomes C, B, A, and prepending C, then B, then A gives A, B, C.
        Collections.reverse(fromThings);
        transferChildren(fromThings, fromParent, toParent);
    }

    public static List<Thing2D> transferChildren(List<Thing2D> thingsToTransfer, Thing2D fromParent, Thing2D toParent) {
        List<Thing2D> transferredThings
                = thingsToTransfer.stream()
                        .filter(fromChild -> !fromChild.getDesignTraits().isTemplate())
                        .map(fromChild -> transferOneThing2D(fromChild, toParent))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());

        // This runs once after the whole batch, even when nothing was transferred.
        Thing2DModifier.onChildrenChanged(toParent);

        return transferredThings;
    }

    private static Thing2D transferOneThing2D(Thing2D t, Thing2D toFlats) {
        // Transfers a clone, leaving the original child in place; an absent clone makes this null
        // and the child is skipped.
        Thing2D newThing = Thing2DInterrogator.getCloneWithAttach2D(t).orElse(null);
        if (newThing == null) {
            return null;
        }
        newThing.onRemovalFromFace();

        // remove from the parent quietly
        newThing.removeFromParentQuietly();

        /*
         * Need to change to either AddAttachment2DQuietly(parent,
         * thing2DToAdd) or parent.addAttachmentQuietly(theToAdd)
         */
        Thing2DModifier.addAttach2DToStartQuietly(toFlats, newThing.getAttach2D());
        return newThing;
    }
}
