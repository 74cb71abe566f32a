/*
 * Walks up a chain of 2D attachments, one strategy per level, each built from the current thing's
 * attachment parent with the same destination. A level stops at the destination, at a null thing,
 * or where the thing or its parent has no attachment; getReturnObject gives the thing that level
 * was built with.
 */
package com.melrivel.utils.recursion;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

public class DescendAttachment2DRecursionStrategy extends RecursionStrategy {

    private final Thing2D thingToDescend;
    private final Thing2D destination;

    public DescendAttachment2DRecursionStrategy(Thing2D thingToDescend, Thing2D destination) {
        this.thingToDescend = thingToDescend;
        this.destination = destination;
    }

    @Override
    protected void doRecursiveStep() {
    }

    @Override
    protected void doRecursion() {
        if (canRecurse()) {
            // The new strategy gets the attachment parent and the same destination, so each recursion
            // step moves one level up the attachment chain.
            DescendAttachment2DRecursionStrategy descendTest = new DescendAttachment2DRecursionStrategy(thingToDescend.getAttach2D().getParent(), destination);
            descendTest.recurse();
        }
    }

    @Override
    protected boolean passesInitialCheck() {
        return true;
    }

    @Override
    protected boolean canRecurse() {
        if (thingToDescend == null || destination == null) {
            return false;
        }
        if (thingToDescend.equals(destination)) {
            return false;
        }
        Attachment2D descendTestAttach = thingToDescend.getAttach2D();
        if (descendTestAttach == null) {
            return false;
        }
        Thing2D parent = descendTestAttach.getParent();
        // The parent needs its own attachment too, so with A attached to an unattached B, A's
        // level does not recurse.
        return !(null == parent || null == parent.getAttach2D());
    }

    @Override
    public Thing2D getReturnObject() {
        return thingToDescend;
    }
    
}
