/*
 * Template for step-then-recurse algorithms. recurse() runs passesInitialCheck only on the first
 * call of a given instance and clears the flag, then calls doRecursiveStep and doRecursion in that
 * order. recurse itself never calls canRecurse.
 */
package com.melrivel.utils.recursion;

public abstract class RecursionStrategy {
    private boolean firstIteration;

    public RecursionStrategy() {
        this.firstIteration = true;
    }

    /**
     * Passing false skips the initial check on the first recurse() call.
     */
    public RecursionStrategy(boolean firstIteration) {
        this.firstIteration = firstIteration;
    }

    protected abstract void doRecursiveStep();
    protected abstract void doRecursion();

    public void recurse() {
        boolean canRecurse = true;

        if (firstIteration) {
            canRecurse = passesInitialCheck();
            firstIteration = false;
        }

        if (canRecurse) {
            doRecursiveStep();

            doRecursion();
        }
    }

    protected abstract boolean passesInitialCheck();
    protected abstract boolean canRecurse();

    public abstract Object getReturnObject();
}
